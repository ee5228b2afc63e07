/*
 * Table model over the rows list of jobs, with subclasses supplying column names, widths and
 * sortability. getValueAt maps each column to a job getter. update is called with every changed
 * job; it moves to the event thread and then either asks the task list to refresh, when the job's
 * membership has changed, or repaints every row.
 */
package app.core.tasks.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;

/**
 * The task table: the jobs that the task list picked, one a row. As a Progress it shows each
 * change of a job.
 */
public abstract class TaskTableModel extends AbstractTableModel implements Progress {
    protected String[] columnNames = {"文件名", "网盘", "大小", "进度", "状态"};
    protected int[] columnWidths = {220, 70, 90, 60, 160};
    final BaseToolBar toolBar;
    List rows = new ArrayList();

    public TaskTableModel(BaseToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public abstract String[] getColumnNames();

    public abstract int[] getColumnWidths();

    public abstract boolean isSortable();

    /** Takes the column widths that the config kept, when there are some. */
    public void applySettings(int[] widths) {
        // Widths of another length are ignored and the defaults stay, so 4 saved widths against 5
        // columns keep the built-in widths.
        if (widths != null && widths.length == columnWidths.length) {
            columnWidths = widths;
        }
    }

    void setRows(List rows) {
        this.rows = rows;
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return getColumnNames().length;
    }

    @Override
    public String getColumnName(int column) {
        return getColumnNames()[column];
    }

    public Object getValueAt(int row, int column) {
        CaptchaJob job = (CaptchaJob) rows.get(row);
        switch (column) {
            case 0:
                return job.getName();
            case 1:
                return job.getHost();
            case 2:
                // A size of -1 means unknown and shows as a blank cell.
                return job.getFileSize() < 0 ? "" : String.valueOf(job.getFileSize());
            case 3:
                // Integer percent: 512 of 2048 bytes gives 25%. A size of 0 or below shows blank,
                // which also avoids dividing by zero.
                return job.getFileSize() > 0 ? job.getDownloaded() * 100 / job.getFileSize() + "%" : "";
            default:
                return job.getStatus();
        }
    }

    /** A job that joins or leaves the shown ones refreshes the list; any other repaints. */
    public void update(final CaptchaJob job) {
        // Runs on the event dispatch thread, so rows and the table are read and fired only there,
        // whatever thread reported the change.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TaskListPanel list = toolBar.list;
                // The two differ when a shown job no longer matches the list's filter, or a
                // matching job is not yet shown; the list then rebuilds.
                if (rows.contains(job) != list.matches(job)) {
                    list.refresh();
                }
                else if (!rows.isEmpty()) {
                    fireTableRowsUpdated(0, rows.size() - 1);
                    list.showSelected();
                }
            }
        });
    }
}
