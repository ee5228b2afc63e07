/*
 * Per-host downloader: setFrame gives it the download window, and download fetches the link into
 * savePath, reporting through the job and progress, and returns whether the file is whole.
 */
package app.download.host;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.download.ui.DiskDownloadFrame;

/**
 * The download of one host's links; UrlRouter makes one for each host from the host config.
 */
public interface CaptchaSolver {
    void setFrame(DiskDownloadFrame frame);

    /** Saves the job's file in the folder savePath; true when it is whole. */
    boolean download(String url, String savePath, CaptchaJob job, Progress progress);
}
