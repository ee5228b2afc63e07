/*
 * Decodes escape-encoded text in decode, one character at a time. hex reads the fixed number of
 * digits after a % and returns -1 when any digit is missing or not hex, which makes decode copy
 * the % unchanged.
 */
package app.core.util;

/**
 * The escape encoding that pages use for packed text: %XX for a byte-sized character and %uXXXX
 * for any other, as JavaScript's escape writes them. A % that starts neither is copied as it is,
 * as unescape copies it.
 */
public class EncodingUtil {
    public static String decode(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0, code; i < text.length(); i++) {
            char c = text.charAt(i);
            // i += 5, plus the loop's i++, steps over all six characters of %uXXXX.
            if (c == '%' && text.startsWith("u", i + 1) && (code = hex(text, i + 2, 4)) >= 0) {
                out.append((char) code);
                i += 5;
            }
            else if (c == '%' && (code = hex(text, i + 1, 2)) >= 0) {
                out.append((char) code);
                i += 2;
            }
            else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The number that the count hex digits at from write, -1 when they are not all there. */
    static int hex(String text, int from, int count) {
        // A "%4" at the end of the text fails here, because from + 2 runs past the length.
        if (from + count > text.length()) {
            return -1;
        }
        int value = 0;
        for (int i = from; i < from + count; i++) {
            int digit = Character.digit(text.charAt(i), 16);
            if (digit < 0) {
                return -1;
            }
            value = value * 16 + digit;
        }
        return value;
    }
}
