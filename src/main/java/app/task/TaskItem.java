/*
 * Plain holder for one forum account: user, password and forum, plus the state kept while it is
 * online, namely its ForumTimerTask, the online hours read from the forum page and the hang-time
 * text. Every method only reads or writes its own field, so callers own all checks and the order
 * of updates.
 */
package app.task;

import app.forum.keepalive.ForumTimerTask;

/**
 * One forum account, and while it is kept online, its timer task and what the forum shows.
 */
public class TaskItem {
    private String user;
    private String password;
    private String forum;
    /** The online hours that the forum page shows, null until read. */
    private String onlineHours;
    private boolean enabled;
    /**
     * Only stored here: nothing in this class starts, cancels or replaces the task, and it stays
     * null until setTimerTask is called.
     */
    private ForumTimerTask timerTask;
    /** The hang time so far, or why the account is not kept online. */
    private String hangTime = "";

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getForum() {
        return forum;
    }

    public void setForum(String forum) {
        this.forum = forum;
    }

    public String getOnlineHours() {
        return onlineHours;
    }

    public void setOnlineHours(String onlineHours) {
        this.onlineHours = onlineHours;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ForumTimerTask getTimerTask() {
        return timerTask;
    }

    public void setTimerTask(ForumTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public String getHangTime() {
        return hangTime;
    }

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }
}
