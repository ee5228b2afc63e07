/*
 * Builds the main window's right-hand column of buttons and keeps the start and stop buttons in
 * step with the enabled flags of the tasks in SessionRegistry.tasks. Starting a task sets its flag
 * and gives it a ForumTimerTask built with the refresh interval. It also hands a KeepAliveThread
 * to the worker for its forum from MainFrame.getOrStartWorker. Stopping only clears the flag. The
 * table's selected row is used as an index into SessionRegistry.tasks, so table rows and the list
 * must stay in the same order.
 */
package forum.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.forum.keepalive.ForumTimerTask;
import app.forum.keepalive.KeepAliveThread;
import app.session.SessionRegistry;
import app.task.TaskItem;
import app.ui.SettingsDialog;
import app.core.widgets.layout.RowColumnLayout;

public class ControlPanel
    extends JPanel {
    JButton paramButton = new JButton("参数设置");
    JButton userButton = new JButton("用户设置");
    JButton startSelectedButton = new JButton("开始选中");
    JButton stopSelectedButton = new JButton("停止选中");
    JButton startAllButton = new JButton("开始所有");
    JButton stopAllButton = new JButton("停止所有");
    /**
     * Refresh interval in seconds. validateInterval rejects values below 30 and non-integers
     * before any start.
     */
    public JTextField intervalField = new JTextField("30", 3);
    JButton helpButton = new JButton("捐        助");
    JButton forumButton = new JButton("软件论坛");
    JButton exitButton = new JButton("退出软件");

    /**
     * HTML pane that MainFrame fills from a background thread.
     */
    public JEditorPane infoPane = new JEditorPane("text/html", "");


    PostTableModel table;
    MainFrame frame;

    public ControlPanel(PostTableModel table, final MainFrame frame) {
        super();
        this.table = table;
        this.frame = frame;
        // One column of twelve rows, one per component added below.
        RowColumnLayout layout = new RowColumnLayout(1, 12, 5, 5);

        this.setLayout(layout);
        this.add(paramButton);
        this.add(userButton);
        this.add(new JLabel("刷新间隔(秒)："));
        this.add(intervalField);
        this.add(startSelectedButton);
        this.add(stopSelectedButton);
        this.add(startAllButton);
        this.add(stopAllButton);
        this.add(this.helpButton);
        this.add(this.forumButton);
        this.add(this.exitButton);
        this.add(infoPane);

        layout.setRowHeight(0, 40);

        // Stop buttons begin disabled. refresh corrects all four once a row is clicked.
        this.stopSelectedButton.setEnabled(false);
        this.stopAllButton.setEnabled(false);

        addListeners();
    }

    private void addListeners() {
        this.startSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table.getSelectedRow() == -1) {
                    return;
                }

                // A bad interval aborts before any button or task state changes.
                if (validateInterval() == -1) {
                    return;
                }

                stopSelectedButton.setEnabled(true);
                stopAllButton.setEnabled(true);
                startSelectedButton.setEnabled(false);

                TaskItem task = (TaskItem) SessionRegistry.tasks.get(
                    table.getSelectedRow());

                task.setEnabled(true);

                // Start All is disabled once every task is running. With a single task this is
                // true right after it starts.
                if (allChecked()) {
                    startAllButton.setEnabled(false);
                }

                // The interval is parsed again here, and validateInterval has already confirmed it
                // is an integer of at least 30.
                task.setTimerTask(new ForumTimerTask(task, frame.table,
                    Integer.parseInt(intervalField.getText().trim())));


                    // One worker per forum name is created on first use and shared by every task
                    // of that forum.
                    frame.getOrStartWorker(task.getForum()).setTask(new KeepAliveThread(task,
                        frame));


            }

        });
        this.startAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (validateInterval() == -1) {
                    return;
                }

                // Stop Selected is enabled only when a row is selected, since it acts on that row.
                if (table.getSelectedRow() > -1)
                    stopSelectedButton.setEnabled(true);
                stopAllButton.setEnabled(true);
                startSelectedButton.setEnabled(false);
                startAllButton.setEnabled(false);

                for (TaskItem task : (ArrayList<TaskItem>) SessionRegistry.tasks) {
                    // Running tasks are skipped, so they keep their timer and thread instead of
                    // getting a second one.
                    if (!task.isEnabled()) {
                        task.setEnabled(true);
                        task.setTimerTask(new ForumTimerTask(task, frame.table,
                            Integer.parseInt(intervalField.getText().trim())));
                        frame.getOrStartWorker(task.getForum()).setTask(new
                            KeepAliveThread(task, frame));
                    }
                }
            }
        });

        this.stopSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table.getSelectedRow() == -1) {
                    return;
                }

                startSelectedButton.setEnabled(true);
                startAllButton.setEnabled(true);
                stopSelectedButton.setEnabled(false);

                TaskItem task = (TaskItem) SessionRegistry.tasks.get(
                    table.getSelectedRow());

                // Only the flag changes here. No timer or worker is touched.
                task.setEnabled(false);

                // Stop All stays enabled while any other task is still running.
                if (noneChecked()) {
                    stopAllButton.setEnabled(false);
                }

            }
        });
        this.stopAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                startSelectedButton.setEnabled(true);
                startAllButton.setEnabled(true);
                stopSelectedButton.setEnabled(false);
                stopAllButton.setEnabled(false);

                for (TaskItem task : (ArrayList<TaskItem>) SessionRegistry.tasks) {
                    if (task.isEnabled())
                        task.setEnabled(false);

                }
            }
        });

        this.helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Opens the page through the Windows URL handler. An IOException is ignored,
                    // so a failed launch shows nothing.
                    Runtime.getRuntime().exec(
                        "rundll32   url.dll,FileProtocolHandler   " +
                        "http://www.toolsite.example/read.php?tid=23");
                }
                catch (IOException ex) {
                }
            }

        });
        this.forumButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Runtime.getRuntime().exec(
                        "rundll32   url.dll,FileProtocolHandler   " +
                        "http://www.toolsite.example");
                }
                catch (IOException ex) {
                }
            }

        });
        this.exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exiting runs MainFrame's shutdown hook, which saves configs and tasks.
                System.exit(0);
            }

        });

        paramButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new SettingsDialog(frame, true).setVisible(true);
            }
        });
        userButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is modal, so this call returns only after it closes. Its Close button
                // has already reloaded the table by then.
                new UserSettingsDialog(frame).setVisible(true);
            }
        });
    }

    /**
     * Returns 0 for an integer of 30 or more and -1 otherwise, after a warning and focusing the
     * field. For example, "29" and "30s" both give -1, and "45" gives 0.
     */
    private int validateInterval() {
        String intervalText = intervalField.getText().trim();
        try {
            int interval = Integer.parseInt(intervalText);
            if (interval < 30) {
                JOptionPane.showMessageDialog(frame, "刷新间隔不能小于30秒！", "提示",
                                              JOptionPane.WARNING_MESSAGE);
                intervalField.requestFocus();
                return -1;
            }
        }
        catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(frame, "刷新间隔必须是整数！", "提示",
                                          JOptionPane.WARNING_MESSAGE);
            intervalField.requestFocus();
            return -1;
        }
        return 0;
    }

    /**
     * True when every task is enabled, and also when the list is empty.
     */
    private boolean allChecked() {
        for (TaskItem task : (ArrayList<TaskItem>) SessionRegistry.tasks) {
            if (!task.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no task is enabled, and also when the list is empty.
     */
    private boolean noneChecked() {
        for (TaskItem task : (ArrayList<TaskItem>) SessionRegistry.tasks) {
            if (task.isEnabled()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Called on each mouse press in the table. Does nothing when no row is selected.
     */
    public void refresh() {
        if (table.getSelectedRow() == -1) {
            return;
        }

        // A running selected task allows only stopping. Start All stays enabled while some other
        // task is idle.
        if (((TaskItem)table.getSelectedItem()).isEnabled()) {
            startSelectedButton.setEnabled(false);

            if (allChecked()) {
                startAllButton.setEnabled(false);
            }

            stopSelectedButton.setEnabled(true);
            stopAllButton.setEnabled(true);
        }

        else {
            // For an idle selected task, Stop All stays enabled while some other task is running.
            startSelectedButton.setEnabled(true);
            startAllButton.setEnabled(true);
            stopSelectedButton.setEnabled(false);

            if (noneChecked()) {
                stopAllButton.setEnabled(false);
            }

        }

    }
}
