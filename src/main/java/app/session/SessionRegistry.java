/*
 * Static store for the forum tool. loadConfigEntries reads the page description from the
 * classpath; loadTasks and loadConfigs rebuild the lists from their files; saveTasks and
 * saveConfigs write them back. The lists are shared and not synchronized. addressOf, configNames
 * and taskNames read them, so addressOf finds nothing until loadConfigs has run.
 */
package app.session;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import app.core.util.AppPaths;
import app.task.TaskItem;
import app.util.FileUtil;

/**
 * The forum tool's data: the accounts (tasks), the forums (configs, each {name, address}) and
 * the description of the forum pages (config entries, from /forum.properties). Accounts and
 * forums are kept in accounts.txt and forums.txt in the home folder, one a line, fields split by
 * tabs.
 */
public class SessionRegistry {
    /** The accounts, as TaskItem, in the order of the table and the accounts list. */
    public static ArrayList tasks = new ArrayList();
    /** The forums, each a String[] {name, address}. */
    public static ArrayList configs = new ArrayList();
    /**
     * Holds the keys the keep-alive code reads, such as charset, page.path, online.hours,
     * login.path, login.user, login.password and login.ok.
     */
    public static Properties entries = new Properties();

    public static void loadConfigEntries() {
        try {
            // Read through a UTF-8 reader; Properties.load with a bare InputStream would read
            // ISO-8859-1, so values outside Latin-1 would be garbled.
            entries.load(new InputStreamReader(
                SessionRegistry.class.getResourceAsStream("/forum.properties"), "UTF-8"));
        }
        catch (IOException e) {
            // Turns a read failure into an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static void loadTasks() {
        // Cleared first, so a reload replaces the list instead of adding to it.
        tasks.clear();
        for (String[] fields : read("accounts.txt", 3)) {
            TaskItem task = new TaskItem();
            task.setUser(fields[0]);
            task.setPassword(fields[1]);
            task.setForum(fields[2]);
            tasks.add(task);
        }
    }

    public static void loadConfigs() {
        configs.clear();
        for (String[] fields : read("forums.txt", 2)) {
            configs.add(fields);
        }
    }

    public static void saveTasks() {
        StringBuffer text = new StringBuffer();
        for (Object item : tasks) {
            TaskItem task = (TaskItem) item;
            // Fields are joined with tabs and lines with newlines, so a field must not contain
            // either or it will read back split.
            text.append(task.getUser() + "\t" + task.getPassword() + "\t" + task.getForum() + "\n");
        }
        write("accounts.txt", text);
    }

    public static void saveConfigs() {
        StringBuffer text = new StringBuffer();
        for (Object config : configs) {
            text.append(((String[]) config)[0] + "\t" + ((String[]) config)[1] + "\n");
        }
        write("forums.txt", text);
    }

    /** Keeps the accounts and forums just edited. */
    public static void initAll() {
        // Forums are written first, then accounts; write catches its own failure, so one failed
        // file does not stop the other.
        saveConfigs();
        saveTasks();
    }

    public static String[] configNames() {
        String[] names = new String[configs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((String[]) configs.get(i))[0];
        }
        return names;
    }

    public static String[] taskNames() {
        String[] names = new String[tasks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TaskItem) tasks.get(i)).getUser();
        }
        return names;
    }

    /** The address of the forum with that name, or null. */
    public static String addressOf(String forum) {
        for (Object config : configs) {
            // With duplicate names, the first forum listed wins.
            if (((String[]) config)[0].equals(forum)) {
                return ((String[]) config)[1];
            }
        }
        return null;
    }

    /** The lines of the file with the given number of fields. */
    static ArrayList<String[]> read(String name, int fields) {
        ArrayList<String[]> lines = new ArrayList<String[]>();
        String path = AppPaths.getHomeDir() + File.separator + name;
        for (String line : FileUtil.readFile(path).toString().split("\n")) {
            // split drops trailing empty strings: "user\t\tforum" keeps three fields with an empty
            // password, but "user\tpass\t" gives two and the line is skipped. Blank lines are
            // skipped the same way.
            String[] values = line.split("\t");
            if (values.length == fields) {
                lines.add(values);
            }
        }
        return lines;
    }

    static void write(String name, StringBuffer text) {
        try {
            FileUtil.writeFile(AppPaths.getHomeDir() + File.separator + name, text.toString());
        }
        catch (IOException e) {
            // A failed write is only printed, so callers are not told of it.
            e.printStackTrace();
        }
    }
}
