/*
 * Builds the program's folder paths from system properties. The home folder has no trailing
 * separator, so callers add File.separator; the base folder already ends with one.
 */
package app.core.util;

import java.io.File;

/**
 * Where the tools keep their files. The home folder is the system property app.home when set,
 * else .javatools in the user's home.
 */
public class AppPaths {
    /** The home folder, without a trailing separator. */
    public static String getHomeDir() {
        return System.getProperty("app.home",
            System.getProperty("user.home") + File.separator + ".javatools");
    }

    /** The folder the program runs in, with a trailing separator. */
    public static String getBaseDir() {
        return System.getProperty("user.dir") + File.separator;
    }
}
