/*
 * Edits the shared AppConfig instance directly. The fields start from its current values, and only
 * OK writes them back.
 */
package app.core.tasks.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.core.tasks.model.AppConfig;
import app.core.widgets.layout.RowColumnLayout;
import app.ui.tasks.ServerFrame;

/**
 * The download tool's settings: the default save path and whether the status panel shows. OK
 * applies and saves them.
 */
public class SettingsDialog extends JDialog {
    final AppConfig config = AppConfig.getInstance();
    final JTextField pathField = new JTextField(config.getDefaultSavePath());
    final JCheckBox statusOption = new JCheckBox("显示状态栏", config.getStatusSettings());
    final JButton okButton = new JButton("确定");
    final JButton cancelButton = new JButton("取消");

    public SettingsDialog(final ServerFrame frame) {
        super(frame, "设置", true);
        RowColumnLayout layout = new RowColumnLayout(2, 3, 5, 5);
        getContentPane().setLayout(layout);
        getContentPane().add(new JLabel("默认存放路径："));
        getContentPane().add(pathField);
        getContentPane().add(statusOption);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons);
        layout.setColumnWidth(0, 100);
        layout.mergeCells(0, 1, 1, 1);
        layout.mergeCells(0, 2, 1, 2);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The trimmed path also moves to the front of the path history, so getPathHistory
                // returns it first.
                config.setDefaultSavePath(pathField.getText().trim());
                config.addPathHistory(pathField.getText().trim());
                config.setStatusSettings(statusOption.isSelected());
                // Takes effect at once. revalidate lets the layout give the panel's space back to
                // the list or take it.
                frame.getTaskPanel().statusPanel.applySettings(statusOption.isSelected());
                frame.getTaskPanel().revalidate();
                // Writes the whole config, tasks and column widths included, not only these two
                // settings.
                config.save();
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing is applied, because the config changes only in the OK handler.
                dispose();
            }
        });
        setSize(420, 140);
        setLocationRelativeTo(frame);
    }
}
