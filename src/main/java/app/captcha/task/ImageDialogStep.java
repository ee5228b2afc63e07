/*
 * Runs a captcha flow that needs a person to type the code. It reads the job page, derives a file
 * name and a base URL, and may wait out a countdown before fetching a follow-up page. It then
 * downloads the captcha image to a file under AppPaths.getBaseDir, shows it in a CaptchaDialog and
 * reads the typed captchaCode. The code is posted in a form through UrlRouter.fetch. params0
 * carries header values from one response into later requests, pathPart holds two different URL
 * pieces in turn, and any exception in the countdown or dialog stages ends the step with false.
 */
package app.captcha.task;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.ui.tasks.CaptchaDialog;
import app.core.util.AppPaths;
import app.core.util.EncodingUtil;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class ImageDialogStep extends CaptchaSolverBase {
    @Override
    public boolean solve(String savePath, String fileName, CaptchaJob job, Progress state) throws Exception {
        if (job.isStopped()) {
            return false;
        }

        HttpClient client = clientFactory.newClient();
        // The compatibility cookie policy applies to every request sent through this client in the
        // step.
        client.getParams().setCookiePolicy("compatibility");
        String formUrl;
        String pathPart = "";

        GetMethod captchaPage = new GetMethod(job.getUrl());
        String content = HttpUtil.fetchText(client, captchaPage);
        if (!rejectIfContains(job, content, rules.get(0).get(0))) {
            return false;
        }

        String captchaApiPath = TextUtil.extract(rules.get(0).get(1), content);

        if (fileName == null || fileName.equals("")) {
            // Scraped fileName is captchaApiPath from the index given by rule 2 up to the first
            // rule 3; a non-numeric rule 2 makes parseInt throw, and a missing rule 3 gives -1 and
            // a StringIndexOutOfBoundsException.
            fileName = captchaApiPath.substring(Integer.parseInt(rules.get(0).get(2)),
                    captchaApiPath.indexOf(rules.get(0).get(3))).trim();
        }

        job.setResult(fileName);

        String nextUrl = TextUtil.extract(rules.get(0).get(4), content);
        if (job.isStopped()) {
            return false;
        }

        String nextHtml = "";
        String apiBase = job.getUrl().substring(0, job.getUrl().lastIndexOf(rules.get(0).get(5)));

        String seconds = TextUtil.extract(rules.get(0).get(6), content);
        String params0 = "";
        String params1 = "";
        // With no countdown found, nextHtml stays empty, so both extractions below run on "".
        // params0 also stays empty, so the image request gets no extra header.
        if (!seconds.equals("")) {
            String targetUrl = apiBase + nextUrl;
            try {
                job.setStatus(seconds + EncodingUtil.decode(rules.get(0).get(7)));
                // waits the announced countdown plus one second
                Thread.sleep((Integer.parseInt(seconds) + 1) * 1000);

                // This GetMethod is handed to HttpUtil.post, and its response header named by rule
                // 11 is read into params0 afterwards.
                GetMethod nextPage = new GetMethod(targetUrl);
                String response = HttpUtil.post(client, nextPage, new String[][]{
                        {rules.get(0).get(8), job.getUrl()},
                        {rules.get(0).get(9), rules.get(0).get(10)}
                });
                params0 = nextPage.getResponseHeader(rules.get(0).get(11)).getValue();
                nextHtml = EncodingUtil.decode(response);
            } catch (Exception ex) {
                return false;
            }

            // A countdown that yields an empty decoded response ends the step.
            if (nextHtml.equals("")) {
                return false;
            }
        }

        formUrl = TextUtil.extract(rules.get(0).get(12), nextHtml);
        pathPart = TextUtil.extract(rules.get(0).get(13), nextHtml);

        try {
            GetMethod imagePage = new GetMethod(apiBase + pathPart);
            imagePage.setRequestHeader(rules.get(0).get(14), job.getUrl());
            if (!params0.equals("")) {
                // params1 is params0 up to, but not including, its first rule-16 text; "abc;def"
                // with rule 16 ";" gives "abc".
                params1 = params0.substring(0, params0.indexOf(rules.get(0).get(16)));
                imagePage.setRequestHeader(rules.get(0).get(15), params1);
            }
            HttpUtil.download(client, imagePage, AppPaths.getBaseDir() + rules.get(0).get(17));
            // params0 is now replaced by the image response's header named by rule 18, which the
            // form header below is built from.
            params0 = imagePage.getResponseHeader(rules.get(0).get(18)).getValue();

            // The image is read from rule 19's path, so rules 17 and 19 must name the same file
            // for the downloaded image to be shown.
            File imageFile = new File(AppPaths.getBaseDir() + rules.get(0).get(19));
            BufferedImage image1 = ImageIO.read(imageFile);
            CaptchaDialog dialog1 = new CaptchaDialog(image1, this);
            dialog1.setSize(150, 130);
            dialog1.setVisible(true);
            // The image file is deleted whether or not a code was entered.
            imageFile.delete();

            // An empty captchaCode after the dialog returns ends the step with false.
            if (captchaCode == null || captchaCode.equals("")) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

        PostMethod form = new PostMethod(formUrl);
        // pathPart is reused: it is now the job URL text after the last rule-20 text and before
        // the last rule-21 text. Rule 20 "/" and rule 21 "." on ".../x/abc.html" give "abc".
        pathPart = job.getUrl().substring(job.getUrl().lastIndexOf(rules.get(0).get(20)) + 1,
                job.getUrl().lastIndexOf(rules.get(0).get(21)));
        form.addParameter(rules.get(0).get(22), pathPart);
        form.addParameter(rules.get(0).get(23), captchaCode);
        // The header value is params0 up to its first rule-25 text, followed by rule 26, pathPart
        // and rule 27.
        form.setRequestHeader(rules.get(0).get(24),
                params0.substring(0, params0.indexOf(rules.get(0).get(25))) + rules.get(0).get(26) + pathPart + rules.get(0).get(27));

        return UrlRouter.fetch(client, form, job, state, savePath, 1024L);
    }

    @Override
    public String getSiteKey() {
        return "dc2ff3fd446558078e69567c2622687c684a8575e97d37d6";
    }
}
