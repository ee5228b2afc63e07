/*
 * Fetches the job page with a GetMethod that is kept so its response headers can be read later.
 * The next URL comes from the page through rule 0. When nothing is found, the step sets a status
 * and a wait of 5 and returns false. Otherwise the response header named by rule 1 is copied into
 * the header named by rule 2 on a GET of the next URL. That request goes to
 * UrlRouter.fetchFollowing with the flag from setResultIfPresent.
 */
package app.captcha.task;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class ErrorCheckStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        HttpClient client = clientFactory.newClient();

        if (job.isStopped()) {
            return false;
        }

        GetMethod captchaPage = new GetMethod(job.getUrl());
        String content = HttpUtil.fetchText(client, captchaPage);
        String nextUrl = TextUtil.extract(rules.get(0).get(0), content);

        // An empty extraction is the only failure this step checks on the page.
        if (nextUrl.equals("")) {
            job.setStatus(UrlRouter.decrypt("e9b53535703844bbec22d64048125726d26a149b6e5a55031ad92ab5b52fa0c5393962547c4ecc239c5f6809a96b0530"));
            job.setWait(5);
            return false;
        }

        if (job.isStopped()) {
            return false;
        }

        boolean skipProgress = setResultIfPresent(job, fileName);

        // The first response must carry the header named by rule 1: with HttpClient,
        // getResponseHeader gives null when it is absent, and getValue below would then throw.
        Header result = captchaPage.getResponseHeader(rules.get(0).get(1));
        GetMethod imagePage = new GetMethod(nextUrl);
        imagePage.setRequestHeader(rules.get(0).get(2), result.getValue());
        return UrlRouter.fetchFollowing(client, imagePage, job, state, savePath, 1024L, skipProgress);
    }

    @Override
    public String getSiteKey() {
        return "30305a49ec3bfb964f943e5a326aa9e5ec2ac0fb8d152b27684a8575e97d37d6";
    }
}
