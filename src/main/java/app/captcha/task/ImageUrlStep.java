/*
 * Runs a captcha flow where the image is loaded from a URL. It reads the job page, posts an id
 * scraped from it to a second URL, and branches on markers in that response. It may decode a
 * packed block and wait, then loads the image into a CaptchaDialog. The typed captchaCode is
 * posted through UrlRouter.fetchFollowing. content is reassigned at each stage, so later
 * extractions read the latest response.
 */
package app.captcha.task;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import app.launcher.UrlRouter;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.ui.tasks.CaptchaDialog;
import app.core.util.EncodingUtil;
import app.core.util.HttpUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class ImageUrlStep extends CaptchaSolverBase {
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

        // The scraped, trimmed name is written only when setResultIfPresent returns true;
        // otherwise no scraped name is written here.
        if (setResultIfPresent(job, fileName)) {
            job.setResult(TextUtil.extract(rules.get(0).get(1), content).trim());
        }

        String nextUrl = TextUtil.extract(rules.get(0).get(2), content);
        if (job.isStopped()) {
            return false;
        }

        String id = TextUtil.extract(rules.get(0).get(3), content);

        content = HttpUtil.postForm(client, nextUrl, new String[][]{
                {rules.get(0).get(4), rules.get(0).get(5)},
                {rules.get(0).get(6), id}
        });

        // The rule-7 marker sets a status and calls sleep(120000L) before returning false; the
        // rule-8 marker sets a status and returns at once.
        if (content.indexOf(rules.get(0).get(7)) > -1) {
            job.setStatus(UrlRouter.decrypt("1f5dd4b6fdff90bcacaa1a7b9731d3a3392614e2b7579e5ff3473c76e0f0695ed453821150617db7ba9b0601816e489dfded172fa4045048a4e580dec6b470f054bdd322df94fe51e68ab37bfb318b40522cb6dcae11ae6257235df47dccf6a1684a8575e97d37d6"));
            sleep(120000L);
            return false;
        }

        if (content.indexOf(rules.get(0).get(8)) > -1) {
            job.setStatus(UrlRouter.decrypt("d8197c2a858157159f79020db52546246ca31fc67ab5f007c6d8592c512c0b7416b2115e7274d0d8a8d9a80c85fd3ea55209f7497b1bac55a7e5c07198dba225a1fe4b9fe7fa45e1211cc9c64af47f60d55754f793bf663dcf7fa34b79bc0efc8604e055944a04b7ef3cfd509554e0a4b5a9fba5be34a2dbb3add4572cd9182f"));
            return false;
        }

        nextUrl = TextUtil.extract(rules.get(0).get(9), content);
        if (job.isStopped()) {
            return false;
        }

        // When the response has no image URL, it is looked for in a packed block taken by rule 10.
        // An empty block sets a wait of 3 and ends the step, and a decode failure also ends it.
        if (nextUrl.trim().equals("")) {
            String packed = TextUtil.extract(rules.get(0).get(10), content);
            if (packed.trim().equals("")) {
                job.setWait(3);
                return false;
            }

            try {
                packed = EncodingUtil.decode(packed);
            } catch (Exception ex) {
                return false;
            }

            String wait = TextUtil.extract(rules.get(0).get(11), content);

            // content becomes the decoded text, so the image URL and the form URL come from it,
            // while wait was read from the undecoded response.
            content = packed;
            nextUrl = TextUtil.extract(rules.get(0).get(12), content);

            if (!wait.equals("")) {
                // Waits the announced time plus five: a wait of "10" shows 15 and sleeps 15000.
                job.setStatus(UrlRouter.decrypt("fa95269fc9cd3ebfbab366511044a49d684a8575e97d37d6") + (Integer.parseInt(wait) + 5) + UrlRouter.decrypt("76520825ed3a1423684a8575e97d37d6"));
                sleep((Integer.parseInt(wait) + 5) * 1000);
            }
        }

        // formUrl comes from the decoded text on the packed path and from the post response
        // otherwise.
        String formUrl = TextUtil.extract(rules.get(0).get(13), content);

        try {
            URL url = new URL(nextUrl);
            // Any IOException while loading the image from nextUrl is printed and ends the step
            // with false.
            BufferedImage image = ImageIO.read(url);
            CaptchaDialog dialog = new CaptchaDialog(image, this);
            dialog.setTimeout(-1);
            dialog.setSize(250, 130);
            dialog.setVisible(true);

            if (captchaCode == null || captchaCode.equals("")) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (job.isStopped()) {
            return false;
        }

        PostMethod form = new PostMethod(formUrl);
        form.addParameter(rules.get(0).get(14), captchaCode);
        form.addParameter(rules.get(0).get(15), rules.get(0).get(16));
        // The form URL is also sent as the value of the header named by rule 17.
        form.setRequestHeader(rules.get(0).get(17), formUrl);

        return UrlRouter.fetchFollowing(client, form, job, state, savePath, 1024L, false);
    }

    @Override
    public String getSiteKey() {
        return "2ab06ab99a12f3fc0c2b4208bddb1800db2785f7f6519965684a8575e97d37d6";
    }

    /**
     * Only constructs an HttpClient and discards it.
     */
    public static void warmUp(String[] args) throws Exception {
        new HttpClient();
    }
}
