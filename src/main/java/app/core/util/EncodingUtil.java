package app.core.util;

/**
 * The escape encoding that pages use for packed text: %XX for a byte-sized character and %uXXXX
 * for any other, as JavaScript's escape writes them.
 */
public class EncodingUtil {
    public static String decode(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '%') {
                out.append(c);
            }
            else if (text.charAt(i + 1) == 'u') {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            }
            else {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            }
        }
        return out.toString();
    }
}
