/*
 * Serializable bean for one download job, filled in by the download code and read by the task
 * table and panel. getName picks the display name from the server's name, the result or the link,
 * in that order. The stopped flag is volatile so it can be set and read from different threads.
 */
package app.core.ui.jobs;

import java.io.Serializable;

/**
 * One download: the link and its host, where and under which name it is saved, and how far it
 * got. Type 1 marks a job that is queued or running; any other type, one that waits for the user.
 */
public class CaptchaJob implements Serializable {
    private String url;
    /**
     * Text fields start as "" rather than null, so getName and the table can compare and show them
     * without null checks.
     */
    private String host = "";
    private int type;
    private String savePath;
    private String rename = "";
    private String fileName = "";
    private long fileSize = -1;
    private long downloaded;
    private String result = "";
    private String status = "";
    private int wait;
    /**
     * Volatile so a stop set on one thread is seen by the thread running the download, without
     * locking.
     */
    private volatile boolean stopped;

    public CaptchaJob(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** The file name the user asked for, "" for none. */
    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    /** The file name the server gave, "" for none. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** -1 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    /** The name the file is known by, found by the host's solver or given by the user. */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /** The name the file is saved under: the server's, else the result, else the link's last part. */
    public String getName() {
        if (!fileName.equals("")) {
            return fileName;
        }
        // A link ending in "/files/a.zip" gives "a.zip". A link with no '/' gives the whole link,
        // because lastIndexOf returns -1 and the substring starts at 0. url must not be null when
        // both names are empty.
        return result.equals("") ? url.substring(url.lastIndexOf('/') + 1) : result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Seconds after which a failed job is tried again; 0 for never. */
    public int getWait() {
        return wait;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
