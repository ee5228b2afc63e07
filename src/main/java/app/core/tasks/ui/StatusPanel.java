/*
 * Holds one label whose text showJob replaces whenever the selection changes.
 */
package app.core.tasks.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.ui.jobs.CaptchaJob;

/**
 * One line under the task list: the selected task's name, status and bytes downloaded.
 */
public class StatusPanel extends JPanel {
    /**
     * A space rather than empty text keeps the label, and so the panel, one line high.
     */
    final JLabel label = new JLabel(" ");

    public StatusPanel(BaseToolBar toolBar) {
        super(new BorderLayout());
        add(label);
    }

    /** Whether the panel shows. */
    public void applySettings(boolean visible) {
        setVisible(visible);
    }

    public void showJob(CaptchaJob job) {
        // A negative, unknown file size shows as 0, so 500 bytes of an unknown size reads as 500 /
        // 0.
        label.setText(job == null ? " " : job.getName() + "    " + job.getStatus() + "    "
                      + job.getDownloaded() + " / " + Math.max(job.getFileSize(), 0) + " 字节");
    }
}
