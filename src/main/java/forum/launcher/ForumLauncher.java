/*
 * Starts the application by handing two fixed strings and the main window's class name to
 * SecureLauncher.launch.
 */
package forum.launcher;

import app.base.util.SecureLauncher;
import forum.ui.MainFrame;

public class ForumLauncher {
    public static void main(String[] args) {
        SecureLauncher.launch(
            "83fc633818bd0f4f17c0d9322991c59a",
            "32795055c632507ff47464aef3b38271ec2b72fe0dcb887db577ebbcdc724e140e3d3025a924ccc1",
            MainFrame.class.getName());
    }
}
