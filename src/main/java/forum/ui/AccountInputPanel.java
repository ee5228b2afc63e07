/*
 * Holds the user, password and forum fields of the account dialog and moves data between them and
 * SessionRegistry.tasks. loadAccount copies the task at a list index into the fields, and
 * clearForm empties them. readAccount validates the fields and writes them into the task at the
 * list's selected index. The forum choices are read from SessionRegistry.configNames() once, when
 * the panel is created.
 */
package forum.ui;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import app.session.SessionRegistry;
import app.task.TaskItem;
import app.base.gui.CellRenderers;
import app.core.widgets.layout.RowColumnLayout;

public class AccountInputPanel
    extends JPanel {
    JComboBox forumCombo = new JComboBox(SessionRegistry.configNames());

    JTextField userField = new JTextField(3);
    JPasswordField passwordField = new JPasswordField(3);
    UserList accountList;

    public AccountInputPanel(UserList accountList) {
        super();
        this.accountList = accountList;
        // Two columns and three rows, matching the three label and field pairs added below and the
        // three row heights set after.
        RowColumnLayout layout = new RowColumnLayout(2, 3, 5, 5);
        setLayout(layout);

        this.add(new JLabel("论坛用户："));
        this.add(userField);
        this.add(new JLabel("用户密码："));

        this.add(passwordField);
        this.add(new JLabel("所属论坛："));
        this.add(forumCombo);

        layout.setRowHeight(0, 30);
        layout.setRowHeight(1, 30);
        layout.setRowHeight(2, 30);
    }

    public void loadAccount(int index) {
        // -1 means no selection. Any other index must point at an existing task.
        if (index == -1) {
            return;
        }
        TaskItem task = (TaskItem) SessionRegistry.tasks.get(index);

        this.forumCombo.setSelectedItem(task.getForum());
        this.userField.setText(task.getUser());
        this.passwordField.setText(task.getPassword());

    }

    public void clearForm() {
        // Index -1 leaves the combo with no selection, which readAccount treats as missing input.
        this.forumCombo.setSelectedIndex( -1);

        this.userField.setText("");
        this.passwordField.setText("");
    }

    public TaskItem readAccount() {
        // Checks run in the order user, password, forum. The first empty one gets a warning and
        // focus, and null is returned without touching the registry.
        if (userField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(CellRenderers.windowOf(this), "请输入论坛用户！",
                                          "提示",
                                          JOptionPane.WARNING_MESSAGE);
            userField.requestFocus();
            return null;
        }
        // Whitespace-only passwords count as empty, and the stored password is trimmed as well.
        if (passwordField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(CellRenderers.windowOf(this), "请输入用户密码！",
                                          "提示",
                                          JOptionPane.WARNING_MESSAGE);
            passwordField.requestFocus();
            return null;
        }
       if (forumCombo.getSelectedIndex() ==-1) {
            JOptionPane.showMessageDialog(CellRenderers.windowOf(this), "请选择所属论坛！",
                                          "提示",
                                          JOptionPane.WARNING_MESSAGE);
            forumCombo.requestFocus();
            return null;
        }
        TaskItem task = null;
        // An index at or past the end of tasks is a placeholder row from the Add button, so a new
        // task is appended. UserList drops such a row once it is left, so it is the last one and
        // list and registry stay aligned.
        if (accountList.getSelectedIndex() >= SessionRegistry.tasks.size()) {
            task = new TaskItem();
            SessionRegistry.tasks.add(task);
        }
        else {
            task = (TaskItem) SessionRegistry.tasks.get(accountList.getSelectedIndex());
        }

        task.setUser(userField.getText().trim());
        task.setPassword(passwordField.getText().trim());
        // The combo holds the names from configNames, so the selected item is cast to String.
        task.setForum((String) forumCombo.getSelectedItem());

        return task;
    }
}
