/*
 * Provides the Add, Delete, Save and Close buttons of the account dialog, acting on the
 * UserPanel's list and form and on the shared SessionRegistry.tasks list. List rows are expected
 * to line up index for index with the tasks. So Delete removes from both at the same index, and
 * Save writes the form into the task at the selected index. Close refreshes whichever frame opened
 * the dialog, then disposes the dialog.
 */
package forum.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.session.SessionRegistry;
import app.task.TaskItem;
import app.ui.tasks.ServerFrame;
import app.base.gui.CellRenderers;

public class AccountButtonPanel
    extends JPanel {
    JButton addButton = new JButton("添加");
    JButton deleteButton = new JButton("删除");
    JButton saveButton = new JButton("保存");
    JButton closeButton = new JButton("关闭");

    public AccountButtonPanel(final JDialog dialog, final UserPanel panel,final JFrame frame) {
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        this.add(addButton);
        this.add(deleteButton);
        this.add(saveButton);
        this.add(closeButton);

        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The blank entry is a placeholder row. readAccount sees its index past the end of
                // tasks and appends a new task on save, and UserList drops it if the selection
                // moves away first.
                panel.userList.addAndSelect("     ");
                panel.inputPanel.clearForm();
            }

        });
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int index = panel.userList.getSelectedIndex();
                if (index > -1) {

                    String acc = (String)panel.userList.getSelectedValue();
                    // A blank placeholder has no task behind it, so only the list row is removed
                    // and the registry is left untouched.
                    if(acc==null||acc.trim().equals("")){
                        panel.userList.removeAt(index);
                        panel.inputPanel.clearForm();
                        return;
                    }

                    if (JOptionPane.showConfirmDialog(
                        CellRenderers.windowOf(panel), "确定要删除" +
                        panel.userList.getSelectedValue() + "配置吗？", "提示",
                        JOptionPane.YES_NO_OPTION) ==
                        JOptionPane.YES_OPTION) {
                        panel.userList.removeAt(index);
                        // Uses the same index as the list row, which keeps the list and the
                        // registry aligned.
                        SessionRegistry.tasks.remove(index);
                        panel.inputPanel.clearForm();
                    }
                }
            }

        });

        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int index = panel.userList.getSelectedIndex();
                if (index > -1) {
                    // readAccount shows a warning and returns null when a field is empty. On
                    // success it has already stored the values into the task, appending one for a
                    // placeholder row.
                    TaskItem task = panel.inputPanel.readAccount();
                    if (task != null) {

                        // Reloads the form from the stored task, so the trimmed values are shown.
                        panel.inputPanel.loadAccount(index);
                        // Replaces the placeholder or old text with the saved user name.
                        panel.userList.replaceSelected(task.getUser());
                    }
                }
            }

        });

        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // With a row selected, Close first runs the same validation and save as Save. An
                // invalid form keeps the dialog open.
                if(panel.userList.getSelectedIndex()>-1&&panel.inputPanel.readAccount() == null){
                    return;
                }
                // Any frame that is not a ServerFrame is treated as a MainFrame.
                if(frame instanceof ServerFrame){
                    ((ServerFrame)frame).taskPanel.refresh();
                }else {
                    MainFrame mainFrame = (MainFrame)frame;
                    // Registry state is rebuilt before the table is given the tasks list again and
                    // redrawn.
                    SessionRegistry.initAll();
                    mainFrame.table.setRows(SessionRegistry.tasks);
                    mainFrame.table.reload();
                }


                dialog.dispose();
            }

        });

    }
}
