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
    private String url;
    private boolean enabled;
    private ForumTimerTask proxy;
    /** The hang time so far, or why the account is not kept online. */
    private String resolvedTag = "";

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ForumTimerTask getProxy() {
        return proxy;
    }

    public void setProxy(ForumTimerTask proxy) {
        this.proxy = proxy;
    }

    public String getResolvedTag() {
        return resolvedTag;
    }

    public void setResolvedTag(String resolvedTag) {
        this.resolvedTag = resolvedTag;
    }
}
