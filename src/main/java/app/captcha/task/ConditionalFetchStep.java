/*
 * Turns a job's page into a download. It fetches the job URL and ends with false when
 * rejectIfContains fails on the text in rule 0. Otherwise it scrapes the next URL and a name from
 * the page and records the name, or a non-empty fileName, as the job result. It then passes a GET
 * of the next URL to UrlRouter.fetch, and each job.isStopped check returns false before more
 * network work.
 */
package app.captcha.task;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class ConditionalFetchStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        if (job.isStopped()) {
            return false;
        }

        HttpClient client = clientFactory.newClient();
        String content = HttpUtil.getText(client, job.getUrl());
        if (!rejectIfContains(job, content, rules.get(0).get(0))) {
            return false;
        }

        String nextUrl = TextUtil.extract(rules.get(0).get(1), content);
        if (job.isStopped()) {
            return false;
        }

        String generatedName = TextUtil.extract(rules.get(0).get(2), content);
        // The extraction above always runs; caller-supplied fileName, when non-empty, only replaces
        // its outcome.
        if (fileName != null && !fileName.equals("")) {
            generatedName = fileName;
        }
        job.setResult(generatedName);

        GetMethod next = new GetMethod(nextUrl);
        // The second request goes through the same client as the page fetch, with the job URL as
        // the value of the header named by rule 3.
        next.setRequestHeader(rules.get(0).get(3), job.getUrl());

        return UrlRouter.fetch(client, next, job, state, savePath, 1024L);
    }

    @Override
    public String getSiteKey() {
        return "953a00c15d9dc10a8e69567c2622687c684a8575e97d37d6";
    }
}
