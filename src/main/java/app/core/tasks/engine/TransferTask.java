/*
 * Drives one attempt of a job. run marks the job downloading, calls the subclass's execute, and
 * then either requeues a copy after the host's wait or sets the final status. The stopped flag,
 * the wait seconds and the type on the job are shared with the toolbar and other threads. Both
 * listeners are told after every status change.
 */
package app.core.tasks.engine;

import java.util.List;

import app.core.progress.Progress;
import app.core.tasks.status.StatusFormatter;
import app.core.ui.jobs.CaptchaJob;
import app.core.workers.Worker;

/**
 * A job's download, run on its host's worker. The job joins the task list when the task is made;
 * the outcome is recorded in the job's status, and the listeners hear of every change.
 */
public abstract class TransferTask implements Runnable {
    protected final Worker worker;
    protected final CaptchaJob job;
    protected final Progress callback;
    protected final Progress handler;

    public TransferTask(Worker worker, CaptchaJob job, List items, Progress callback,
                        Progress handler) {
        this.worker = worker;
        this.job = job;
        this.callback = callback;
        this.handler = handler;
        // Guarded by the list's own lock. The contains check keeps a job that gets a new task, as
        // on a retry, from being listed twice.
        synchronized (items) {
            if (!items.contains(job)) {
                items.add(job);
            }
        }
        tell();
    }

    /** Downloads the job's file; true when it is whole. */
    public abstract boolean execute();

    /** A new task for the same job, to try it again. */
    public abstract TransferTask copy();

    /** The queue first, since the table's update sets the toolbar from it. */
    void tell() {
        handler.update(job);
        callback.update(job);
    }

    public void run() {
        boolean done = false;
        if (!job.isStopped()) {
            // Clears any earlier wait so that a stale value cannot trigger a retry below.
            job.setWait(0);
            job.setStatus(StatusFormatter.DOWNLOADING);
            tell();
            try {
                done = execute();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (!done && !job.isStopped() && job.getWait() > 0) {
            // The host asked for a later try: the job goes back on its worker after the wait.
            job.setStatus(job.getWait() + "秒后重试");
            tell();
            try {
                // A wait of 30 sleeps 30000 ms. The long factor keeps large waits from overflowing
                // int.
                Thread.sleep(job.getWait() * 1000L);
            }
            catch (InterruptedException e) {
            }
            if (!job.isStopped()) {
                worker.setTask(copy());
                // Returns before setType(0), so the job keeps its type while the copy waits on the
                // worker.
                return;
            }
        }
        // Type 0 marks the job as no longer queued. StartupThread resumes only type 1 jobs.
        job.setType(0);
        job.setStatus(job.isStopped() ? "已停止" : done ? StatusFormatter.DOWNLOADED : "下载失败");
        tell();
    }
}
