/*
 * Thin wrappers over java.util.regex that compile the pattern on every call and read groups by
 * number. They search with find, so a match can sit anywhere in the text. extract goes through
 * extractParts with one group.
 */
package app.core.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression helpers for scraped pages. A missing match gives "" or an empty array, never
 * null.
 */
public class TextUtil {
    /** Group 1 of the first match, or "". */
    public static String extract(String regex, String text) {
        return extractParts(regex, text, 1)[0];
    }

    /** Groups 1 to n of the first match; n empty strings when nothing matches. */
    public static String[] extractParts(String regex, String text, int n) {
        String[] parts = new String[n];
        Matcher m = Pattern.compile(regex).matcher(text);
        boolean found = m.find();
        for (int i = 0; i < n; i++) {
            // When a match is found, n above the pattern's group count makes group throw
            // IndexOutOfBoundsException.
            parts[i] = found ? m.group(i + 1) : "";
        }
        return parts;
    }

    /** The whole first match, or "". */
    public static String findMatch(String pattern, String text) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? m.group() : "";
    }

    /** Groups 1 to n of every match, one row a match. */
    public static String[][] findAllGroups(String regex, String text, int n) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String[] row = new String[n];
            for (int i = 0; i < n; i++) {
                row[i] = m.group(i + 1);
            }
            rows.add(row);
        }
        // With no match the result is an empty array, not null.
        return rows.toArray(new String[rows.size()][]);
    }

    /** Group 1 of every match, or the whole match when the pattern has no group. */
    public static String[] findAll(String regex, String text) {
        ArrayList<String> found = new ArrayList<String>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            // With "id=(\d+)" each entry is the digits alone; with "\d+", which has no group, each
            // entry is the whole run of digits.
            found.add(m.group(m.groupCount() > 0 ? 1 : 0));
        }
        return found.toArray(new String[found.size()]);
    }
}
