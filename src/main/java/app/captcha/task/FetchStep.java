/*
 * Fetches the job page, decoded with the charset named by rule 0. It records either the trimmed
 * name scraped by rule 1 or the caller's fileName as the job result. It then requests the URL
 * scraped by rule 2, with the job URL in the header named by rule 3, through
 * UrlRouter.fetchFollowing with skipProgress fixed at false.
 */
package app.captcha.task;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class FetchStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        if (job.isStopped()) {
            return false;
        }

        HttpClient client = clientFactory.newClient();
        // The charset is set on the client before getText, so the page text is decoded with it.
        client.getParams().setContentCharset(rules.get(0).get(0));
        String content = HttpUtil.getText(client, job.getUrl());

        // A non-empty fileName argument wins over the scraped value; null and "" both count as
        // absent.
        if (fileName == null || fileName.equals("")) {
            job.setResult(TextUtil.extract(rules.get(0).get(1), content).trim());
        } else {
            job.setResult(fileName);
        }

        String nextUrl = TextUtil.extract(rules.get(0).get(2), content);
        GetMethod next = new GetMethod(nextUrl);
        next.setRequestHeader(rules.get(0).get(3), job.getUrl());

        // skipProgress is the literal false here, whatever fileName was passed in.
        return UrlRouter.fetchFollowing(client, next, job, state, savePath, 1024L, false);
    }

    @Override
    public String getSiteKey() {
        return "f6341feb5fd22acb9e1cdc23053e3c7b684a8575e97d37d6";
    }
}
