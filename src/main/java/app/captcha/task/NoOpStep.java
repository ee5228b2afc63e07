package app.captcha.task;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import org.apache.commons.httpclient.HttpClient;

/**
 * solve always returns false; warmUp only constructs an HttpClient and discards it.
 */
public class NoOpStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        return false;
    }

    public static void warmUp(String[] args) throws Exception {
        new HttpClient();
    }
}
