/*
 * Lays out the account dialog with the name list on the left, the input form in the middle and the
 * buttons below. The list is created first because the input panel takes it. The button panel is
 * created in the constructor because it needs the dialog and frame.
 */
package forum.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UserPanel
    extends JPanel {
    UserList userList = new UserList(this);
    AccountInputPanel inputPanel = new AccountInputPanel(userList);
    AccountButtonPanel buttonPanel;

    public UserPanel(JDialog dialog,JFrame frame) {
        super();
        buttonPanel = new AccountButtonPanel(dialog, this,frame);
        JScrollPane sp = new JScrollPane(userList,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setPreferredSize(new Dimension(150, 200));
        this.setLayout(new BorderLayout());

        this.add(sp, BorderLayout.WEST);
        this.add(inputPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

    }
}
