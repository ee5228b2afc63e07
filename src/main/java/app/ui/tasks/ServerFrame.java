/*
 * Base window for a task tool: subclasses build the toolbar, task list and tree and pass them to
 * initLayout, and they supply per-host workers, task creation, an identifier and shutdown. The
 * close button is routed through shutdown before the JVM exits.
 */
package app.ui.tasks;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JFrame;

import app.core.tasks.engine.TransferTask;
import app.core.tasks.model.AppConfig;
import app.core.tasks.ui.BaseToolBar;
import app.core.tasks.ui.BaseTreePanel;
import app.core.tasks.ui.TaskListPanel;
import app.core.ui.jobs.CaptchaJob;
import app.core.workers.Worker;

/**
 * The frame of a task tool: the subclass builds the toolbar, task list and tree and hands them to
 * initLayout. Closing the window shuts the tool down and exits.
 */
public abstract class ServerFrame extends JFrame {
    public AppConfig config = AppConfig.getInstance();
    /** The worker of each host. */
    public HashMap<String, Worker> workers = new HashMap<String, Worker>();
    public BaseToolBar toolBar;
    public TaskListPanel taskPanel;
    public BaseTreePanel treePanel;

    public ServerFrame(String title) {
        super(title);
        // Closing is handled only by the listener below, so shutdown always runs before
        // System.exit ends the process.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                shutdown();
                System.exit(0);
            }
        });
    }

    public BaseToolBar getToolBar() {
        return toolBar;
    }

    public TaskListPanel getTaskPanel() {
        return taskPanel;
    }

    /** Toolbar on top, tree on the left, task list in the centre. */
    public void initLayout(BaseToolBar toolBar, TaskListPanel taskPanel, BaseTreePanel treePanel) {
        // The parts are only placed here, not stored, so the subclass must assign toolBar and
        // taskPanel itself for the getters to return them.
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(treePanel, BorderLayout.WEST);
        getContentPane().add(taskPanel, BorderLayout.CENTER);
        // A fixed 800 by 560 window, centred on the screen because the reference component is
        // null.
        setSize(800, 560);
        setLocationRelativeTo(null);
    }

    public abstract Worker getWorker(String host);

    public abstract TransferTask createTask(CaptchaJob job);

    public abstract String getIdentifier();

    public abstract void shutdown();
}
