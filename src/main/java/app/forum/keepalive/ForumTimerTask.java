/*
 * Periodic keep-alive for one forum account, run on a shared daemon Timer. KeepAliveThread logs in
 * with client and then calls start. From then on, run fetches the page, stores the online hours
 * and the elapsed minutes on the TaskItem, and repaints the table. run cancels itself once the
 * account is disabled or its TaskItem holds a different ForumTimerTask.
 */
package app.forum.keepalive;

import java.util.Timer;
import java.util.TimerTask;

import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import app.session.SessionRegistry;
import app.task.TaskItem;
import org.apache.commons.httpclient.HttpClient;
import forum.ui.PostTableModel;

/**
 * Keeps an account online: every interval it fetches the forum page again with the logged in
 * client, stores the online hours the page shows and the hang time so far, and repaints the
 * table. It ends itself once the account is stopped or has a newer timer task.
 */
public class ForumTimerTask extends TimerTask {
    /**
     * One timer thread serves every account, so the tasks run one after another and a slow fetch
     * delays the rest. It is a daemon thread, so it does not keep the JVM running.
     */
    static final Timer timer = new Timer(true);
    final TaskItem task;
    final PostTableModel table;
    final int seconds;
    /** The client that logs in and keeps the session's cookie. */
    public final HttpClient client = new HttpClient();
    long started;

    public ForumTimerTask(TaskItem task, PostTableModel table, int seconds) {
        this.task = task;
        this.table = table;
        this.seconds = seconds;
        client.getParams().setContentCharset(SessionRegistry.entries.getProperty("charset"));
    }

    /** Starts the keep-alive, once the account is logged in. */
    public void start() {
        started = System.currentTimeMillis();
        // First run happens at once, then every seconds. The long multiply keeps a large interval
        // from overflowing int. A TimerTask can be scheduled only once, so a second start throws
        // IllegalStateException.
        timer.schedule(this, 0, seconds * 1000L);
    }

    @Override
    public void run() {
        if (!task.isEnabled() || task.getTimerTask() != this) {
            cancel();
            return;
        }
        try {
            String page = HttpUtil.getText(client, SessionRegistry.addressOf(task.getForum())
                                           + SessionRegistry.entries.getProperty("page.path"));
            String hours = TextUtil.extract(SessionRegistry.entries.getProperty("online.hours"), page);
            // An empty match keeps the hours found earlier.
            if (!hours.equals("")) {
                task.setOnlineHours(hours);
            }
        }
        catch (Exception e) {
        }
        // Whole minutes since start: 150000 ms gives 2分钟. This line also runs after a failed
        // fetch, so the hang time keeps growing either way.
        task.setHangTime((System.currentTimeMillis() - started) / 60000 + "分钟");
        table.repaint();
    }
}
