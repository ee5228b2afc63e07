/*
 * Keeps the jobs of one type in a synchronized Vector. update adds a matching job only once,
 * because contains is checked first, and drops a job whose type no longer matches. A job whose
 * type changes from 1 to 2 therefore moves from the type-1 queue to the type-2 queue once both
 * queues are told of it.
 */
package app.core.tasks.ui;

import java.util.Vector;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;

/**
 * The jobs of one type: a job joins when it is told of with this type, and leaves when told of
 * with another.
 */
public class TaskQueue extends Vector implements Progress {
    final int type;

    public TaskQueue(int type) {
        this.type = type;
    }

    public synchronized void update(CaptchaJob job) {
        // contains and remove compare with equals, which CaptchaJob does not override, so only the
        // same job object is matched.
        if (job.getType() != type) {
            remove(job);
        }
        else if (!contains(job)) {
            add(job);
        }
    }
}
