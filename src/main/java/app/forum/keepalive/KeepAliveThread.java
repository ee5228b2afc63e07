/*
 * Logs one account in by posting its user and password to the forum's login path; the field names,
 * the path and the success marker all come from SessionRegistry.entries. On success it starts the
 * ForumTimerTask whose client made the login, so the session cookie carries over. Any exception,
 * or a page without the marker, disables the account and updates the UI on the event thread.
 */
package app.forum.keepalive;

import java.util.Properties;

import javax.swing.SwingUtilities;

import app.core.AppUtils;
import app.core.util.HttpUtil;
import app.session.SessionRegistry;
import app.task.TaskItem;
import forum.ui.MainFrame;

/**
 * Run on its forum's worker: logs the account in on its forum and starts its timer task. A failed
 * login stops the account and shows 登录失败 in its row.
 */
public class KeepAliveThread extends Thread {
    final TaskItem task;
    final MainFrame frame;
    /** The timer task set with this thread: a later start sets another. */
    final ForumTimerTask timer;

    public KeepAliveThread(TaskItem task, MainFrame frame) {
        this.task = task;
        this.frame = frame;
        // Read in the constructor, so the TaskItem must already hold its timer task when this
        // thread is created; that task's client is the one that logs in.
        timer = task.getTimerTask();
    }

    @Override
    public void run() {
        Properties entries = SessionRegistry.entries;
        try {
            String page = HttpUtil.postForm(timer.client,
                SessionRegistry.addressOf(task.getForum()) + entries.getProperty("login.path"),
                new String[][] {
                    {entries.getProperty("login.user"), task.getUser()},
                    {entries.getProperty("login.password"), task.getPassword()}});
            // The login counts as successful only when the success marker appears somewhere in the
            // returned page.
            if (page.indexOf(entries.getProperty("login.ok")) > -1) {
                AppUtils.log(task.getUser() + "@" + task.getForum() + " 登录成功");
                timer.start();
                // Returning here skips the failure steps below.
                return;
            }
        }
        catch (Exception e) {
        }
        AppUtils.log(task.getUser() + "@" + task.getForum() + " 登录失败");
        task.setEnabled(false);
        task.setHangTime("登录失败");
        // Runs the repaint and the controls refresh on the event thread, since this thread is a
        // worker.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.table.repaint();
                frame.controls.refresh();
            }
        });
    }
}
