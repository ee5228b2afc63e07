/*
 * Does nothing: solve returns false for every job without reading its arguments, and doNothing has
 * an empty body.
 */
package app.captcha.task;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;

public class EmptyStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        return false;
    }

    public static void doNothing(String[] args) throws Exception {
    }
}
