/*
 * Base for host-specific download steps. download loads the host's rule strings into rules and
 * hands off to the subclass's solve, turning any exception into a false result. Helpers let solve
 * stop on a page marker, record a file name as the result, pause and make HTTP clients. frame and
 * captchaCode are set from outside for solve to read.
 */
package app.captcha.task;

import java.util.List;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.download.host.CaptchaSolver;
import app.download.ui.DiskDownloadFrame;
import app.launcher.UrlRouter;
import org.apache.commons.httpclient.HttpClient;

/**
 * The base of the step classes: a download runs solve with the host's rules, the strings that the
 * host config gives for each rule.
 */
public abstract class CaptchaSolverBase implements CaptchaSolver {
    public DiskDownloadFrame frame;
    protected List<List<String>> rules;
    protected final ClientFactory clientFactory = new ClientFactory();
    /** The code that the user typed into CaptchaDialog, "" for none. */
    public String captchaCode;

    /**
     * Each newClient call builds a separate HttpClient with its own cookie state.
     */
    public static class ClientFactory {
        public HttpClient newClient() {
            return new HttpClient();
        }
    }

    public void setFrame(DiskDownloadFrame frame) {
        this.frame = frame;
    }

    /** Runs solve with the save path and the user's file name; a thrown exception fails it. */
    public boolean download(String url, String savePath, CaptchaJob job, Progress progress) {
        // Read again on every call, so rules always match the current job's host.
        rules = UrlRouter.getRules(job.getHost());
        try {
            return solve(savePath, job.getRename(), job, progress);
        }
        catch (Exception e) {
            return false;
        }
    }

    public abstract boolean solve(String savePath, String fileName, CaptchaJob job, Progress state)
        throws Exception;

    public String getSiteKey() {
        return "";
    }

    /** False, with the marker as the job's status, when the page holds the marker. */
    protected boolean rejectIfContains(CaptchaJob job, String text, String marker) {
        // A marker found at any index, even 0, gives false and sets the job's status to the
        // marker. True means the page is clear to go on.
        if (text.indexOf(marker) > -1) {
            job.setStatus(marker);
            return false;
        }
        return true;
    }

    /** Stores a non-empty name as the job's result; true when there is none to store. */
    protected boolean setResultIfPresent(CaptchaJob job, String name) {
        // Null and empty both count as no name and leave the job's result unchanged.
        if (name == null || name.equals("")) {
            return true;
        }
        job.setResult(name);
        return false;
    }

    protected void sleep(long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
        }
    }
}
