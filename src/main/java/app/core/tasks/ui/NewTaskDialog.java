/*
 * Subclasses supply the sizing, the completion and check of each job, the worker for a job and
 * which settings are kept. addJobs ties these together, saving settings once per press and then
 * refreshing the task list.
 */
package app.core.tasks.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import app.core.tasks.engine.TransferTask;
import app.core.ui.jobs.CaptchaJob;
import app.core.workers.Worker;
import app.ui.tasks.ServerFrame;

/**
 * The base of the new task dialogs: links one a line, and the buttons. OK and apply make a job of
 * each line and hand the valid ones to the frame as tasks; started ones go to their worker. OK
 * also closes the dialog when the close option is ticked.
 */
public abstract class NewTaskDialog extends JDialog {
    protected final ServerFrame frame;
    protected JTextArea inputArea = new JTextArea();
    protected JScrollPane inputScrollPane = new JScrollPane(inputArea);
    protected JCheckBox startOption = new JCheckBox("开始", true);
    protected JCheckBox closeOption = new JCheckBox("关闭", true);
    protected JButton okButton = new JButton("确定");
    protected JButton applyButton = new JButton("应用");
    protected JButton resetButton = new JButton("重置");
    protected JButton cancelButton = new JButton("取消");

    public NewTaskDialog(ServerFrame frame, String title) {
        super(frame, title, true);
        this.frame = frame;
        // initSize runs inside this constructor, before subclass fields are set, and must size the
        // dialog before setLocationRelativeTo centres it.
        initSize();
        setLocationRelativeTo(frame);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addJobs();
                if (closeOption.isSelected()) {
                    dispose();
                }
            }
        });
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addJobs();
            }
        });
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inputArea.setText("");
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    /** Completes the job from the dialog's fields; false, after telling the user, to drop it. */
    protected abstract boolean validateJob(CaptchaJob job);

    protected abstract void saveSettings();

    protected abstract Worker getWorker(CaptchaJob job);

    protected abstract void initSize();

    void addJobs() {
        // Splitting on "\n" leaves a trailing "\r" from Windows line ends, which trim removes
        // along with spaces.
        for (String line : inputArea.getText().split("\n")) {
            if (line.trim().equals("")) {
                continue;
            }
            CaptchaJob job = new CaptchaJob(line.trim());
            // Type 1 marks a job to start now and 0 lists it idle. The type is read again after
            // validateJob.
            job.setType(startOption.isSelected() ? 1 : 0);
            if (validateJob(job)) {
                // Making the task adds the job to the task list, as TransferTask's constructor
                // does, so jobs that are not started show as well.
                TransferTask task = frame.createTask(job);
                if (job.getType() == 1) {
                    getWorker(job).setTask(task);
                }
            }
        }
        // Runs even when no line was valid.
        saveSettings();
        frame.getTaskPanel().refresh();
    }
}
