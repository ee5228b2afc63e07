/*
 * Links the tree filter, the table and the panels below it. refresh rebuilds the rows from
 * taskPanel.items under that list's lock, keeping the jobs that match the filter, then restores
 * the selection and updates the task panel, status panel and toolbar through showSelected. The
 * table may be sorted, so every row index is converted between view and model. The filter starts
 * as downloading, so those jobs show until a node is chosen.
 */
package app.core.tasks.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import app.core.tasks.model.AppConfig;
import app.core.tasks.status.StatusFormatter;
import app.core.ui.jobs.CaptchaJob;

/**
 * The task table, showing the tasks that the tree's selected node picks, with the task panel and
 * the status panel for the selected task below it. The header that the constructor takes is not
 * shown: the tool passes none.
 */
public class TaskListPanel extends JPanel {
    final AppConfig config;
    public final TaskPanel taskPanel;
    final TaskTableModel tableModel;
    public final StatusPanel statusPanel;
    final BaseToolBar toolBar;
    final TaskQueue activeQueue = new TaskQueue(1);
    final TaskQueue waitingQueue = new TaskQueue(0);
    public final JTable table;
    /** The key of the tree node whose tasks show. */
    String filter = StatusFormatter.DOWNLOADING;

    public TaskListPanel(AppConfig config, TaskPanel taskPanel, JComponent header,
                         TaskTableModel tableModel, StatusPanel statusPanel) {
        super(new BorderLayout());
        this.config = config;
        this.taskPanel = taskPanel;
        this.tableModel = tableModel;
        this.statusPanel = statusPanel;
        toolBar = tableModel.toolBar;
        // Must be set before the refresh below, which reaches toolBar.refresh through
        // showSelected.
        toolBar.list = this;
        table = new JTable(tableModel);
        // The model decides whether rows sort; with sorting on, view rows and model rows differ.
        table.setAutoCreateRowSorter(tableModel.isSortable());
        int[] widths = tableModel.getColumnWidths();
        for (int i = 0; i < widths.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        // Column widths the user sets are kept in the config.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int[] widths = new int[table.getColumnCount()];
                for (int i = 0; i < widths.length; i++) {
                    TableColumn column = table.getColumnModel().getColumn(i);
                    // Stored by model index, so each width stays with its column wherever it sits
                    // on screen. The widths reach disk only when the config is saved.
                    widths[column.getModelIndex()] = column.getWidth();
                }
                TaskListPanel.this.config.setTableSettings(widths);
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                showSelected();
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table),
                                          taskPanel);
        // The table gets 70% of any extra height and the task panel gets the rest.
        split.setResizeWeight(0.7);
        add(split, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);
        refresh();
    }

    public TaskQueue getActiveQueue() {
        return activeQueue;
    }

    public TaskQueue getWaitingQueue() {
        return waitingQueue;
    }

    public TaskTableModel getTableModel() {
        return tableModel;
    }

    /** Shows the tasks of the tree node with this key. */
    public void setFilter(String key) {
        filter = key;
        refresh();
    }

    /**
     * Whether the job shows under the current node: recycled and downloaded jobs under their
     * nodes (downloaded ones also under their host's), all others under downloading.
     */
    boolean matches(CaptchaJob job) {
        String key = job.getStatus();
        // Any other status, such as a retry countdown or a failure, files the job under
        // downloading.
        if (!key.equals(StatusFormatter.RECYCLED) && !key.equals(StatusFormatter.DOWNLOADED)) {
            key = StatusFormatter.DOWNLOADING;
        }
        // A downloaded job on host h shows when the filter is 已下载 or 已下载-h. A failed job on h
        // shows for 正在下载 or 正在下载-h.
        return filter.equals(key) || filter.equals(key + "-" + job.getHost());
    }

    /** Picks the rows again, keeping the selection. */
    public void refresh() {
        // Read before the rows change, while the table's rows still match the old selection.
        List<CaptchaJob> selected = getSelectedJobs();
        ArrayList rows = new ArrayList();
        synchronized (taskPanel.items) {
            for (Object job : taskPanel.items) {
                if (matches((CaptchaJob) job)) {
                    rows.add(job);
                }
            }
        }
        tableModel.setRows(rows);
        for (CaptchaJob job : selected) {
            if (rows.contains(job)) {
                // rows.indexOf gives the model index, which the sorter maps to the row on screen.
                // Jobs no longer in the rows stay unselected.
                int row = table.convertRowIndexToView(rows.indexOf(job));
                table.addRowSelectionInterval(row, row);
            }
        }
        showSelected();
    }

    public List<CaptchaJob> getSelectedJobs() {
        List<CaptchaJob> jobs = new ArrayList<CaptchaJob>();
        for (int row : table.getSelectedRows()) {
            // Each selected view row is mapped to the model before indexing the model's rows.
            jobs.add((CaptchaJob) tableModel.rows.get(table.convertRowIndexToModel(row)));
        }
        return jobs;
    }

    void showSelected() {
        List<CaptchaJob> selected = getSelectedJobs();
        // Only the first selected job is shown; with no selection, null clears both panels.
        CaptchaJob job = selected.isEmpty() ? null : selected.get(0);
        taskPanel.showJob(job);
        statusPanel.showJob(job);
        toolBar.refresh();
    }
}
