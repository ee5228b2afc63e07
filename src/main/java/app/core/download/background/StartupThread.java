/*
 * Runs off the Swing thread. It copies the saved job list under that list's lock, gives each
 * running job (type 1) a fresh task on its host's worker, and only then schedules the list refresh
 * on the event thread.
 */
package app.core.download.background;

import app.core.tasks.model.AppConfig;
import app.core.ui.jobs.CaptchaJob;
import app.ui.tasks.ServerFrame;

import javax.swing.SwingUtilities;

/**
 * Started once the window is laid out: the saved tasks that were running go back on their
 * workers, and the task list shows the saved tasks.
 */
public class StartupThread extends Thread {
    final ServerFrame frame;
    final AppConfig config;

    public StartupThread(ServerFrame frame, AppConfig config) {
        this.frame = frame;
        this.config = config;
    }

    @Override
    public void run() {
        Object[] jobs;
        synchronized (config.getPanelSettings()) {
            // Copying under the lock lets the loop below make tasks without holding the list's
            // lock.
            jobs = config.getPanelSettings().toArray();
        }
        for (Object item : jobs) {
            CaptchaJob job = (CaptchaJob) item;
            if (job.getType() == 1) {
                frame.getWorker(job.getHost()).setTask(frame.createTask(job));
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getTaskPanel().refresh();
            }
        });
    }
}
