/*
 * Starts a named class's static launch(String[]) only when the decrypted licence text hashes to
 * the expected MD5, and otherwise shows an error dialog.
 */
package app.base.util;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.swing.JOptionPane;

import app.core.AppUtils;

/**
 * The protection gate in front of a program. The licence is hidden data: only when its decrypted
 * text has the given MD5 digest is the program's static launch(String[]) called.
 */
public class SecureLauncher {
    public static void launch(String digest, String licence, String className) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                AppUtils.decrypt(licence).getBytes("UTF-8"));
            // The digest is compared as 32 lower-case hex digits with leading zeros, so the
            // expected value must be written in that form.
            if (String.format("%032x", new BigInteger(1, md5)).equals(digest)) {
                Class.forName(className).getMethod("launch", String[].class)
                    .invoke(null, (Object) new String[0]);
                return;
            }
        }
        catch (Exception e) {
        }
        // Any exception ends up here and shows the same message, including one thrown by the
        // launched method.
        JOptionPane.showMessageDialog(null, "软件授权验证失败，程序不能启动！", "提示",
                                      JOptionPane.ERROR_MESSAGE);
    }
}
