/*
 * Callback given the job after each status change or written chunk.
 */
package app.core.progress;

import app.core.ui.jobs.CaptchaJob;

/**
 * Told whenever a job's state or progress changes.
 */
public interface Progress {
    void update(CaptchaJob job);
}
