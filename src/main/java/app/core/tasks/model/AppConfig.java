/*
 * Holds the download tool's persistent settings and task list as one Java-serialized object.
 * getInstance loads it lazily and all callers share that object; save writes the whole object
 * back, tasks included. Every field must stay serializable, and a file that no longer deserializes
 * is replaced by defaults on load.
 */
package app.core.tasks.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import app.core.util.AppPaths;

/**
 * The download tool's settings and tasks, kept in download.cfg in the home folder. One instance,
 * loaded on first use.
 */
public class AppConfig implements Serializable {
    private static AppConfig instance;

    /** The keys registered with UrlRouter.register. */
    public ArrayList keys = new ArrayList();
    private ArrayList pathHistory = new ArrayList();
    /**
     * Set from the home folder at construction and serialized with the config, so a loaded config
     * keeps the path it was saved with.
     */
    private String defaultSavePath = AppPaths.getHomeDir() + File.separator + "downloads";
    /** The task table's column widths, null until the user sizes a column. */
    private int[] tableSettings;
    /** Whether the status panel shows. */
    private boolean statusSettings = true;
    /** The tasks, as CaptchaJob. */
    private ArrayList panelSettings = new ArrayList();

    /**
     * Synchronized so that two threads cannot both load. load itself is public and returns a
     * separate object that is not cached.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    static File file() {
        return new File(AppPaths.getHomeDir(), "download.cfg");
    }

    /** The saved config, or a new one when there is none. */
    public static AppConfig load() {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()));
            try {
                return (AppConfig) in.readObject();
            }
            finally {
                in.close();
            }
        }
        catch (Exception e) {
            // A missing file, unreadable data or a class mismatch all give a fresh config with
            // default values.
            return new AppConfig();
        }
    }

    public synchronized void save() {
        try {
            // The home folder may not exist yet. A write failure is printed and not passed on.
            file().getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
            try {
                out.writeObject(this);
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The save paths used so far, the default first when there are none. */
    public String[] getPathHistory() {
        if (pathHistory.isEmpty()) {
            return new String[] {defaultSavePath};
        }
        // When the history is empty, the default is offered but not added to the history.
        return (String[]) pathHistory.toArray(new String[pathHistory.size()]);
    }

    /** Puts the path first in the history. */
    public void addPathHistory(String path) {
        // From [a, b], adding b gives [b, a], and adding c after that gives [c, b, a]. The history
        // has no size limit.
        pathHistory.remove(path);
        pathHistory.add(0, path);
    }

    public String getDefaultSavePath() {
        return defaultSavePath;
    }

    public void setDefaultSavePath(String path) {
        defaultSavePath = path;
    }

    public int[] getTableSettings() {
        return tableSettings;
    }

    public void setTableSettings(int[] widths) {
        tableSettings = widths;
    }

    public boolean getStatusSettings() {
        return statusSettings;
    }

    public void setStatusSettings(boolean visible) {
        statusSettings = visible;
    }

    /**
     * The live list, not a copy. Callers synchronize on it, as StartupThread does.
     */
    public ArrayList getPanelSettings() {
        return panelSettings;
    }
}
