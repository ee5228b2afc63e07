/*
 * Scrapes a name from the job page and rejects pages whose name starts with rule 1 by setting a
 * status and a wait of 5. Otherwise it trims the name at its last rule 2 and records it, or the
 * caller's fileName, as the result. The trimmed name then locates the download URL, which
 * UrlRouter.fetch requests.
 */
package app.captcha.task;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class PrefixCutStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        if (job.isStopped()) {
            return false;
        }

        HttpClient client = clientFactory.newClient();
        String content = HttpUtil.getText(client, job.getUrl());

        if (job.isStopped()) {
            return false;
        }

        String compactName = TextUtil.extract(rules.get(0).get(0), content);
        // Only a match at index 0 rejects; rule 1 appearing later in the name passes.
        if (compactName.indexOf(rules.get(0).get(1)) == 0) {
            job.setStatus(UrlRouter.decrypt("e9b53535703844bbec22d64048125726d26a149b6e5a55031ad92ab5b52fa0c5393962547c4ecc239c5f6809a96b0530"));
            job.setWait(5);
            return false;
        }

        // The name must contain rule 2, else lastIndexOf gives -1 and substring throws. "file.zip
        // (2 MB)" with rule 2 "(" gives "file.zip".
        compactName =
                compactName.substring(0, compactName.lastIndexOf(rules.get(0).get(2))).trim();
        if (fileName == null || fileName.equals("")) {
            fileName = compactName;
        }
        job.setResult(fileName);

        // The trimmed compactName, not the caller's fileName, is embedded between rules 3 and 4.
        String nextUrl = TextUtil.extract(rules.get(0).get(3) + compactName
                + rules.get(0).get(4), content);

        GetMethod next = new GetMethod(nextUrl);
        return UrlRouter.fetch(client, next, job, state, savePath, 1024L);
    }

    @Override
    public String getSiteKey() {
        return "0c02715a3dcea4d9b93e5c28acc00d0a684a8575e97d37d6";
    }

    /**
     * Empty body; the argument array is ignored.
     */
    public static void doNothing(String[] args) {
    }
}
