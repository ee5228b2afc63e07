/*
 * decrypt and decode are a stand-in: the program hides some of its own strings (hex literals),
 * and this stand-in hands its argument back unchanged, so that a job stops where it needs one.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

import app.core.tasks.model.AppConfig;
import app.core.util.AppPaths;
import app.core.util.HttpUtil;
import org.apache.commons.httpclient.HttpClient;

/**
 * What both tools share: the home folder, the log, the update check and the registration in the
 * download tool's config.
 */
public class AppUtils {
    /**
     * Null until initEnvironment runs, so log and flushLog do nothing before then.
     */
    static PrintStream log;

    /** Stand-in: hands the text back unchanged (see the top of this file). */
    public static String decrypt(String text) {
        return text;
    }

    /** The same stand-in as decrypt. */
    public static String decode(String text) {
        return decrypt(text);
    }

    /** Makes the home folder ready and opens the log in it. */
    public static void initEnvironment() {
        // The home folder must exist before the log file can be opened inside it.
        initialize();
        try {
            // Opened for appending, in UTF-8 and without auto-flush, so lines can sit in the
            // buffer until flushLog. If opening fails, messages go to standard error.
            log = new PrintStream(new FileOutputStream(
                new File(AppPaths.getHomeDir(), "log.txt"), true), false, "UTF-8");
        }
        catch (IOException e) {
            log = System.err;
        }
    }

    public static void log(String message) {
        if (log != null) {
            log.println(new Date() + " " + message);
        }
    }

    public static void flushLog() {
        if (log != null) {
            log.flush();
        }
    }

    public static String getVersion() {
        // checkUpdate compares this as text, so a newer version must sort higher as a string. That
        // holds for digit strings of the same length, such as 080510 and 080511.
        return "080510";
    }

    /** The address of the latest version number on the site. */
    public static String buildUrl(String site) {
        return site + "/version.txt";
    }

    /**
     * Fetches the latest version number at url and, when it is newer than version, shows the text
     * in the pane. Any failure leaves the pane as it was.
     */
    public static void checkUpdate(JFrame frame, JEditorPane pane, String url, String version,
                                   String text) {
        try {
            // trim strips the line break a version file may end with. A result above zero means
            // the fetched text sorts after version. Network or read failures fall into the empty
            // catch.
            if (HttpUtil.getText(new HttpClient(), url).trim().compareTo(version) > 0) {
                pane.setText(text);
            }
        }
        catch (Exception e) {
        }
    }

    public static void initialize() {
        new File(AppPaths.getHomeDir()).mkdirs();
    }

    public static void saveConfig() {
        AppConfig.getInstance().save();
    }

    /** Records the key in the config. */
    public static void register(AppConfig config, String key) {
        // Keeps each key once. Nothing reaches disk until the config is saved.
        if (!config.keys.contains(key)) {
            config.keys.add(key);
        }
    }

    public static void unregister(AppConfig config, String key) {
        config.keys.remove(key);
    }
}
