/*
 * Shows one download job's details as read-only text in a scroll pane, wrapped in a single tab
 * only when showTabs returns true, and keeps the task list that applySettings is given. showJob
 * builds the text from the job's getters, and passing null clears it.
 */
package app.core.tasks.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import app.core.ui.jobs.CaptchaJob;

/**
 * Holds the tasks (the config's panel settings) and shows the selected one, in a tab when
 * showTabs says so.
 */
public class TaskPanel extends JPanel {
    /** The tasks, as CaptchaJob. */
    public List items = new ArrayList();
    final JTextArea info = new JTextArea();

    public TaskPanel(BaseToolBar toolBar) {
        super(new BorderLayout());
        setPreferredSize(new Dimension(0, 120));
        info.setEditable(false);
        JScrollPane pane = new JScrollPane(info);
        // showTabs and getTabPosition are called while the panel is being built, before a
        // subclass's own field initializers run, so an override must not depend on its own fields.
        if (showTabs()) {
            JTabbedPane tabs = new JTabbedPane(getTabPosition());
            tabs.addTab("任务信息", pane);
            add(tabs);
        }
        else {
            add(pane);
        }
    }

    public int getTabPosition() {
        return JTabbedPane.TOP;
    }

    public boolean showTabs() {
        return false;
    }

    public void applySettings(List items) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        this.items = items;
    }

    public void showJob(CaptchaJob job) {
        info.setText(job == null ? "" : "下载链接：" + job.getUrl() + "\n网盘：" + job.getHost()
                     + "\n存放路径：" + job.getSavePath() + "\n文件名：" + job.getName()
                     + "\n状态：" + job.getStatus());
    }
}
