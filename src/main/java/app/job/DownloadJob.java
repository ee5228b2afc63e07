/*
 * Passes the worker, the job, the item list and both progress callbacks to TransferTask. The class
 * is abstract, so a concrete subclass is needed to run a download.
 */
package app.job;

import java.util.List;

import app.core.progress.Progress;
import app.core.tasks.engine.TransferTask;
import app.core.ui.jobs.CaptchaJob;
import app.core.workers.Worker;
import app.ui.tasks.ServerFrame;

/**
 * The download tool's transfer task.
 */
public abstract class DownloadJob extends TransferTask {
    public DownloadJob(ServerFrame owner, Worker worker, CaptchaJob job, List items,
                       Progress callback, Progress handler) {
        super(worker, job, items, callback, handler);
    }
}
