/*
 * Tests against a loopback server: a host's fetch step driven by RetryTask, StreamDownloader
 * saving and stopping, CaptchaDialog's submit and timeout, the text helpers on input without
 * matches, UrlRouter.matchUrl and the steps' page checks. Tests that register testhost with
 * UrlRouter rely on the After method to remove it again.
 */
package app.captcha.task;

import static app.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.core.StreamDownloader;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.EncodingUtil;
import app.core.util.TextUtil;
import app.core.workers.Worker;
import app.launcher.RetryTask;
import app.launcher.UrlRouter;
import app.ui.tasks.CaptchaDialog;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/** The download chain: RetryTask, a host's step class, UrlRouter, StreamDownloader. */
public class DownloadChainTest {
    /**
     * The server's handler reads this map at request time, so pages added after serve started are
     * still served.
     */
    static final Map<String, String> pages = new HashMap<String, String>();
    static String base;
    static final File dir = new File("target/chain");
    final Progress progress = job -> { };

    @BeforeClass
    public static void serveHost() throws Exception {
        base = address(serve(pages));
        pages.put("/page", "<a href=\"" + base + "/file\">name: report.txt</a>");
        // 3000 NUL characters turned into 'x', which is 3000 bytes in UTF-8, the size the download
        // test checks.
        pages.put("/file", new String(new char[3000]).replace('\0', 'x'));
    }

    @After
    public void forgetTheHost() {
        UrlRouter.handlers.remove("testhost");
        UrlRouter.rules.remove("testhost");
        UrlRouter.hosts = new String[0];
    }

    static CaptchaJob job(String url) {
        CaptchaJob job = new CaptchaJob(url);
        job.setHost("testhost");
        return job;
    }

    @Test
    public void theHostsStepRunsUpToTheHiddenHeaderName() {
        // The page holds text matching the name pattern and an href matching the link pattern; the
        // assertions below show the result is report.txt, /file was requested with the page URL as
        // Referer, and no file was saved.
        UrlRouter.rules.put("testhost", new ArrayList<Object>(Arrays.asList(new ArrayList<String>(
            Arrays.asList("UTF-8", "name: (\\S+)<", "href=\"(.*?)\"", "Referer")))));
        UrlRouter.handlers.put("testhost", new FetchStep());
        CaptchaJob job = job(base + "/page");
        job.setSavePath(dir.getPath());
        assertFalse(new RetryTask(null, new Worker("testhost", 1), job, new ArrayList<Object>(),
                                  progress, progress).execute());
        assertEquals("report.txt", job.getResult());
        assertEquals(job.getUrl(), requests.get("/file").getFirst("Referer"));
        assertFalse(new File(dir, "report.txt").exists());
    }

    @Test
    public void streamDownloaderSavesTheServedBodyWithProgressAndStops() throws Exception {
        GetMethod method = new GetMethod(base + "/file");
        new HttpClient().executeMethod(method);
        CaptchaJob job = job(base + "/file");
        // The served body's content length, 3000, becomes the job's file size.
        job.setFileSize(method.getResponseContentLength());
        assertTrue(StreamDownloader.save(method.getResponseBodyAsStream(), job, progress, dir.getPath(), 1024));
        assertEquals(3000, new File(dir, "file").length());
        assertEquals(3000, job.getDownloaded());

        // A new request is needed because the first body has been read to its end; with the job
        // stopped, save returns false.
        method = new GetMethod(base + "/file");
        new HttpClient().executeMethod(method);
        job.setStopped(true);
        assertFalse(StreamDownloader.save(method.getResponseBodyAsStream(), job, progress, dir.getPath(), 1024));
    }

    @Test
    public void captchaDialogTakesTheCodeOrClosesEmptyOnItsTimeout() throws Exception {
        EmptyStep solver = new EmptyStep();
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        CaptchaDialog dialog = new CaptchaDialog(image, solver);
        // setVisible blocks on a modal dialog, so it runs on its own thread while this one fills
        // the field and clicks OK.
        Thread shown = new Thread(() -> dialog.setVisible(true));
        shown.start();
        waitFor(() -> dialog.isShowing());
        // The padding checks that the submit trims the code.
        findAll(dialog, JTextField.class).get(0).setText(" ab12 ");
        button(dialog, "确定").doClick();
        shown.join(5000);
        assertEquals("ab12", solver.captchaCode);

        CaptchaDialog timed = new CaptchaDialog(image, solver);
        // One second, well under the five-second join; captchaCode is empty because the new dialog
        // cleared the earlier 'ab12'.
        timed.setTimeout(1);
        shown = new Thread(() -> timed.setVisible(true));
        shown.start();
        shown.join(5000);
        assertFalse(timed.isShowing());
        assertEquals("", solver.captchaCode);
    }

    @Test
    public void textHelpersGiveEmptyResultsWithoutAMatch() {
        assertEquals("", TextUtil.extract("a(\\d)", "xyz"));
        assertEquals(0, TextUtil.findAllGroups("(a)(b)", "xyz", 2).length);
        assertArrayEquals(new String[] {"", ""}, TextUtil.extractParts("(a)(b)", "xyz", 2));
        assertEquals("b", TextUtil.findAllGroups("(a)(b)", "xab", 2)[0][1]);
        assertArrayEquals(new String[] {"1", "2"}, TextUtil.findAll("(\\d)", "a1b2"));
        assertEquals("下载!", EncodingUtil.decode("%u4E0B%u8F7D%21"));
        // A malformed escape and stray percent signs are left as they are.
        assertEquals("<td width=\"100%\">%u4E0G 50%", EncodingUtil.decode("<td width=\"100%\">%u4E0G 50%"));
    }

    @Test
    public void matchUrlTriesEachListedPrefixOnTheLink() {
        UrlRouter.hosts = new String[] {"testhost"};
        UrlRouter.redirects.put("testhost", "http://a.testhost/" + UrlRouter.decrypt(
            "5e8e51903e35425a684a8575e97d37d6") + "http://b.testhost/");
        // Only a link under the second listed prefix is asserted to match; another scheme or host
        // gives the empty string.
        assertEquals("testhost", UrlRouter.matchUrl("http://b.testhost/f.zip"));
        assertEquals("", UrlRouter.matchUrl("ftp://c.testhost/f.zip"));
        assertEquals("", UrlRouter.matchUrl("http://other.example/f.zip"));
    }

    @Test
    public void stepsRejectMarkedPagesAndKeepTheUsersName() {
        FetchStep step = new FetchStep();
        CaptchaJob job = job("http://testhost/x");
        // True when the marker is absent; when it is present, false, and the marker becomes the
        // job's status.
        assertTrue(step.rejectIfContains(job, "<p>ok</p>", "文件不存在"));
        assertFalse(step.rejectIfContains(job, "<p>文件不存在</p>", "文件不存在"));
        assertEquals("文件不存在", job.getStatus());
        // An empty name returns true with the result left empty; a non-empty name returns false
        // and becomes the result.
        assertTrue(step.setResultIfPresent(job, ""));
        assertEquals("", job.getResult());
        assertFalse(step.setResultIfPresent(job, "mine.zip"));
        assertEquals("mine.zip", job.getResult());
    }
}
