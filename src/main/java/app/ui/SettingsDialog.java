/*
 * Edits the in-memory forum list SessionRegistry.configs through a list whose rows share its
 * indexes; each entry is a String array of name then address. Selecting a row copies its pair into
 * the two fields, add appends a blank placeholder row, and save writes the fields into configs at
 * the selected index and renames the row. Delete drops the row and, for a saved one, its config
 * after a confirmation. Nothing here writes to disk, and close only disposes the dialog.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.widgets.layout.RowColumnLayout;
import app.session.SessionRegistry;

/**
 * The forums that accounts can belong to, edited as the accounts are: the list's rows match
 * SessionRegistry.configs, and a row added past its end becomes a forum when saved.
 */
public class SettingsDialog extends JDialog {
    /**
     * Row i shows configs entry i; a row at or past configs.size() is an unsaved placeholder with
     * no entry behind it.
     */
    final DefaultListModel names = new DefaultListModel();
    final JList forumList = new JList(names);
    final JTextField nameField = new JTextField(3);
    final JTextField addressField = new JTextField(3);
    final JButton addButton = new JButton("添加");
    final JButton deleteButton = new JButton("删除");
    final JButton saveButton = new JButton("保存");
    final JButton closeButton = new JButton("关闭");

    public SettingsDialog(JFrame parent, boolean modal) {
        super(parent, "论坛设置", modal);
        for (String name : SessionRegistry.configNames()) {
            names.addElement(name);
        }
        JPanel form = new JPanel();
        RowColumnLayout layout = new RowColumnLayout(2, 2, 5, 5);
        form.setLayout(layout);
        form.add(new JLabel("论坛名称："));
        form.add(nameField);
        form.add(new JLabel("论坛地址："));
        form.add(addressField);
        layout.setRowHeight(0, 30);
        layout.setRowHeight(1, 30);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttons.add(addButton);
        buttons.add(deleteButton);
        buttons.add(saveButton);
        buttons.add(closeButton);
        JScrollPane sp = new JScrollPane(forumList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setPreferredSize(new Dimension(150, 200));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(sp, BorderLayout.WEST);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addListeners();
        setSize(400, 300);
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    void addListeners() {
        forumList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int index = forumList.getSelectedIndex();
                // No selection (-1) or a placeholder row yields two empty strings, so the fields
                // are cleared rather than left showing the previous forum.
                String[] forum = index > -1 && index < SessionRegistry.configs.size()
                    ? (String[]) SessionRegistry.configs.get(index) : new String[] {"", ""};
                nameField.setText(forum[0]);
                addressField.setText(forum[1]);
            }
        });
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selecting the new last row fires the selection listener, which blanks the fields
                // because that index equals configs.size().
                names.addElement("     ");
                forumList.setSelectedIndex(names.size() - 1);
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = forumList.getSelectedIndex();
                // The row is renamed only when save succeeded, so an empty name or address leaves
                // both the row text and configs unchanged; on success the row shows the same
                // trimmed name that was stored.
                if (index > -1 && save(index)) {
                    names.set(index, nameField.getText().trim());
                }
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = forumList.getSelectedIndex();
                if (index == -1) {
                    return;
                }
                // A placeholder has no config, so it is dropped at once without asking and configs
                // is left alone.
                if (index >= SessionRegistry.configs.size()) {
                    names.remove(index);
                }
                else if (JOptionPane.showConfirmDialog(SettingsDialog.this,
                    "确定要删除" + names.get(index) + "论坛吗？", "提示",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // Both removals use the same index, which keeps the later rows aligned with
                    // their configs entries.
                    names.remove(index);
                    SessionRegistry.configs.remove(index);
                }
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    /**
     * Writes the fields into the forum at index, appending a new one past the end. False after a
     * warning when the name or address is empty.
     */
    boolean save(int index) {
        // Both values are trimmed before the emptiness check, so an all-space field counts as
        // empty, and ' A ' is stored as 'A'.
        String name = nameField.getText().trim();
        String address = addressField.getText().trim();
        if (name.length() == 0 || address.length() == 0) {
            JOptionPane.showMessageDialog(this, "请输入论坛名称和地址！", "提示",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (index >= SessionRegistry.configs.size()) {
            // Any index at or past the end appends the pair at configs.size(); a saved index gets
            // a new array in place of the old one.
            SessionRegistry.configs.add(new String[] {name, address});
        }
        else {
            SessionRegistry.configs.set(index, new String[] {name, address});
        }
        return true;
    }
}
