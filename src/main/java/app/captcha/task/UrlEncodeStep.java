/*
 * Prefixes the job URL when needed, then fetches it while keeping the GetMethod for its response
 * headers. It derives a file name from the scraped next URL and builds the download URL from the
 * next URL's directory plus the URL-encoded name. Response header values named by rule 3 are
 * joined into one request header, and UrlRouter.fetch makes the final request.
 */
package app.captcha.task;

import java.net.URLEncoder;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class UrlEncodeStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        if (job.isStopped()) {
            return false;
        }

        HttpClient client = clientFactory.newClient();

        String queryString = job.getUrl();

        // Rule 11 is prepended only when the URL lacks the rule-10 start. Only the request uses
        // this form; the job URL is unchanged and is what goes in the header named by rule 6.
        if (!queryString.startsWith(rules.get(0).get(10))) {
            queryString = rules.get(0).get(11) + queryString;
        }

        GetMethod captchaPage = new GetMethod(queryString);
        String content = HttpUtil.fetchText(client, captchaPage);
        if (!rejectIfContains(job, content, rules.get(0).get(0))) {
            return false;
        }

        String nextUrl = TextUtil.extract(rules.get(0).get(1), content);

        if (fileName == null || fileName.equals("")) {
            // Scraped fileName is the text after the last rule 2; if rule 2 is absent, -1 + 1 keeps
            // the whole nextUrl.
            fileName = nextUrl.substring(nextUrl.lastIndexOf(rules.get(0).get(2)) + 1);
        }

        job.setResult(fileName);

        if (job.isStopped()) {
            return false;
        }

        Header[] results = captchaPage.getResponseHeaders(rules.get(0).get(3));

        String headerValues = "";
        // Each value is cut just after its first rule-4 text and appended with no separator: "a=1;
        // x" and "b=2; y" with rule 4 ";" give "a=1;b=2;". With no matching headers the value
        // stays "", and a value lacking rule 4 adds "".
        for (Header entry : results) {
            headerValues += entry.getValue().substring(0, entry.getValue().indexOf(rules.get(0).get(4)) + 1);
        }

        // Keeps nextUrl through its last rule-5 text and appends the encoded name. ".../d/old"
        // with rule 5 "/" and fileName "a b" gives ".../d/a+b", since the one-argument
        // URLEncoder.encode uses the platform default encoding.
        String targetUrl = nextUrl.substring(0, nextUrl.lastIndexOf(rules.get(0).get(5)) + 1) + URLEncoder.encode(fileName);

        GetMethod next = new GetMethod(targetUrl);
        next.setRequestHeader(rules.get(0).get(6), job.getUrl());
        next.setRequestHeader(rules.get(0).get(7), headerValues);
        next.setRequestHeader(rules.get(0).get(8), rules.get(0).get(9));

        return UrlRouter.fetch(client, next, job, state, savePath, 1024L);
    }

    @Override
    public String getSiteKey() {
        return "9bcacf16c8b9f3b2193ae9084ce88b92";
    }
}
