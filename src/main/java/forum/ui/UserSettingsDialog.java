/*
 * Modal, fixed-size dialog hosting a UserPanel for editing accounts. The parent frame is passed on
 * so Close can refresh it.
 */
package forum.ui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class UserSettingsDialog
    extends JDialog {
    public UserSettingsDialog(JFrame parent) {
        super(parent, "设置用户", true);
        setResizable(false);
        setSize(400, 300);
        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(new UserPanel(this,parent), BorderLayout.CENTER);

        setLocationRelativeTo(parent);
    }

}
