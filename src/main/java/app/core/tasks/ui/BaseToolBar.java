/*
 * The buttons act on the jobs selected in the TaskListPanel that sets list, using its active queue
 * to tell running jobs from idle ones. Start puts new tasks on host workers. Stop only raises the
 * job's stopped flag for the running transfer to notice. Delete works in two steps through the
 * recycled status. refresh must run after every selection or state change to keep the buttons in
 * step.
 */
package app.core.tasks.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JToolBar;

import app.core.tasks.status.StatusFormatter;
import app.core.ui.jobs.CaptchaJob;
import app.ui.tasks.ServerFrame;

/**
 * The task toolbar: new, start, stop and delete of the selected tasks, and the home page. It ends
 * with slots separators, the room where a subclass puts its own buttons; the subclass wires the
 * new button.
 */
public class BaseToolBar extends JToolBar {
    protected ServerFrame frame;
    /** Set by the task list that this toolbar acts on. */
    TaskListPanel list;
    String homePage;
    public JButton newButton = new JButton("新建");
    JButton startButton = new JButton("开始");
    JButton stopButton = new JButton("停止");
    JButton deleteButton = new JButton("删除");
    JButton homeButton = new JButton("主页");

    public BaseToolBar(ServerFrame frame, int slots) {
        this.frame = frame;
        setFloatable(false);
        add(newButton);
        addSeparator();
        add(startButton);
        add(stopButton);
        add(deleteButton);
        addSeparator();
        add(homeButton);
        addSeparator();
        for (int i = 0; i < slots; i++) {
            addSeparator();
        }
        // list is still null here, since TaskListPanel sets it later, so all three task buttons
        // start disabled.
        refresh();
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (CaptchaJob job : list.getSelectedJobs()) {
                    // Jobs already active are skipped, so a mixed selection starts only the idle
                    // ones.
                    if (!list.getActiveQueue().contains(job)) {
                        job.setType(1);
                        // Clears an earlier stop; otherwise the new task's run would skip execute
                        // and end at once.
                        job.setStopped(false);
                        list.getWaitingQueue().update(job);
                        BaseToolBar.this.frame.getWorker(job.getHost()).setTask(
                            BaseToolBar.this.frame.createTask(job));
                    }
                }
                list.refresh();
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (CaptchaJob job : list.getSelectedJobs()) {
                    if (list.getActiveQueue().contains(job)) {
                        // Only the flag changes. The transfer checks it between chunks and after
                        // execute, and then reports the stopped status to the listeners.
                        job.setStopped(true);
                    }
                }
            }
        });
        // A task leaves for the recycle bin, and from there it is removed for good.
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (CaptchaJob job : list.getSelectedJobs()) {
                    if (list.getActiveQueue().contains(job)) {
                        continue;
                    }
                    // A downloaded job pressed once becomes recycled and moves to the recycle
                    // node. Pressed again, it leaves items altogether.
                    if (StatusFormatter.RECYCLED.equals(job.getStatus())) {
                        // The same lock that TaskListPanel.refresh takes while it reads items.
                        synchronized (list.taskPanel.items) {
                            list.taskPanel.items.remove(job);
                        }
                    }
                    else {
                        job.setStatus(StatusFormatter.RECYCLED);
                    }
                }
                list.refresh();
            }
        });
        // As the forum tool opens pages: rundll32 exists only on Windows, elsewhere nothing
        // happens.
        homeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Runtime.getRuntime().exec("rundll32   url.dll,FileProtocolHandler   " + homePage);
                }
                catch (IOException ex) {
                }
            }
        });
    }

    public void setHomePage(String url) {
        homePage = url;
    }

    /** Start and delete act on the selected tasks that are not running, stop on those that are. */
    public void refresh() {
        // With one running and one idle job selected, all three buttons are enabled. With nothing
        // selected, all three are disabled.
        boolean running = false;
        boolean idle = false;
        if (list != null) {
            for (CaptchaJob job : list.getSelectedJobs()) {
                boolean active = list.getActiveQueue().contains(job);
                running |= active;
                idle |= !active;
            }
        }
        startButton.setEnabled(idle);
        deleteButton.setEnabled(idle);
        stopButton.setEnabled(running);
    }
}
