/*
 * Fetches the job URL twice, the second time with rule 0 appended, and stops if rejectIfContains
 * fails on rule 1 in the second response. It then posts a form to the fixed URL in rule 2, with a
 * fixed pair and the tail of the job URL. The post goes to UrlRouter.fetchFollowing with the flag
 * from setResultIfPresent.
 */
package app.captcha.task;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.HttpUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class PostCheckStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        if (job.isStopped()) {
            return false;
        }

        HttpClient client = clientFactory.newClient();
        // the response of this first request is discarded
        HttpUtil.getText(client, job.getUrl());
        if (!rejectIfContains(job, HttpUtil.getText(client, job.getUrl() + rules.get(0).get(0)),
                rules.get(0).get(1))) {
            return false;
        }

        if (job.isStopped()) {
            return false;
        }

        PostMethod form = new PostMethod(rules.get(0).get(2));
        form.addParameter(rules.get(0).get(3), rules.get(0).get(4));
        // The tail is the text after the first rule-6 text; if rule 6 is absent, -1 + 1 keeps the
        // whole job URL.
        form.addParameter(rules.get(0).get(5), job.getUrl().substring(job.getUrl().indexOf(rules.get(0).get(6)) + 1));

        boolean skipProgress = setResultIfPresent(job, fileName);
        return UrlRouter.fetchFollowing(client, form, job, state, savePath, 1024L, skipProgress);
    }

    @Override
    public String getSiteKey() {
        return "5bc01a2a20c2c823668015f339327c6ff66a70ef11bbf052684a8575e97d37d6";
    }
}
