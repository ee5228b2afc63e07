/*
 * Status strings the task list compares against to file jobs under tree nodes.
 */
package app.core.tasks.status;

/**
 * The statuses that place a job in the task tree; every other status counts as downloading.
 */
public class StatusFormatter {
    public static final String DOWNLOADING = "正在下载";
    public static final String DOWNLOADED = "已下载";
    public static final String RECYCLED = "已删除";
}
