/*
 * Downloads the job URL directly, with no page scraped. setResultIfPresent supplies the
 * skipProgress flag, and UrlRouter.fetchFollowing makes the request.
 */
package app.captcha.task;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class FlagStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        // The client is built before the stop check, so it is created even for a stopped job.
        HttpClient client = clientFactory.newClient();

        if (job.isStopped()) {
            return false;
        }

        boolean skipProgress = setResultIfPresent(job, fileName);
        GetMethod page = new GetMethod(job.getUrl());
        return UrlRouter.fetchFollowing(client, page, job, state, savePath, 1024L, skipProgress);
    }

    @Override
    public String getSiteKey() {
        return "3e03f54d1426d0a0c8d397f3f0fa9115684a8575e97d37d6";
    }
}
