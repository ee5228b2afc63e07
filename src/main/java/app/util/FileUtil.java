/*
 * Reads and writes whole text files as UTF-8; the reader hides errors, while the writer passes
 * them on to its caller.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Text files in UTF-8.
 */
public class FileUtil {
    /** The file's text; empty when the file does not exist or cannot be read. */
    public static StringBuffer readFile(String path) {
        StringBuffer text = new StringBuffer();
        try {
            Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8");
            try {
                char[] buffer = new char[4096];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    text.append(buffer, 0, count);
                }
            }
            finally {
                in.close();
            }
        }
        catch (IOException e) {
        }
        // Also reached after a missing file or a read failure, both swallowed; the text then holds
        // whatever was read before the failure, possibly nothing.
        return text;
    }

    /** Writes the text, creating the file's folder when needed. */
    public static void writeFile(String path, String text) throws IOException {
        // getAbsoluteFile gives a bare name like 'a.txt' a parent folder; the result of mkdirs is
        // ignored, so a folder that cannot be made surfaces as the FileOutputStream below
        // throwing.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
        try {
            out.write(text);
        }
        finally {
            out.close();
        }
    }
}
