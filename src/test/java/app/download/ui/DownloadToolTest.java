/*
 * End-to-end test of the download tool's window, run in name order because every step works on the
 * same frame and task list left by the steps before it. It starts from a deleted download.cfg,
 * adds tasks through the new-download and extract dialogs, drives the toolbar and tree, and
 * changes settings. It ends with shutdown saving the config and StartupThread resuming a task.
 * Option panes are answered through message, and waits use waitFor because tasks run on worker
 * threads.
 */
package app.download.ui;

import static app.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.core.download.background.StartupThread;
import app.core.tasks.model.AppConfig;
import app.core.tasks.status.StatusFormatter;
import app.core.tasks.ui.SettingsDialog;
import app.core.tasks.ui.TaskListPanel;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.AppPaths;
import app.launcher.RetryTask;
import app.launcher.UrlRouter;

/** The network-disk download tool, started as its main does. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadToolTest {
    /**
     * Compared as a whole: present in the running config's keys, and gone from the config that
     * shutdown saves.
     */
    static final String KEY = "dc4aebfcceda8dcf27532d558537586c0e41aff526042b4d684a8575e97d37d6";
    static DiskDownloadFrame frame;
    static TaskListPanel list;

    @BeforeClass
    public static void start() {
        // Removing the saved config makes the frame start with defaults and no tasks, which the
        // item counts in step2 depend on.
        new File(AppPaths.getHomeDir(), "download.cfg").delete();
        frame = new DiskDownloadFrame();
        frame.setVisible(true);
        list = frame.getTaskPanel();
    }

    static List items() {
        // This list is the task list itself: adding to it, as step6 does, adds a task the table
        // can show.
        return frame.config.getPanelSettings();
    }

    static JTextArea input(Container dialog) {
        return findAll(dialog, JTextArea.class).get(0);
    }

    static CaptchaJob last() {
        return (CaptchaJob) items().get(items().size() - 1);
    }

    static int row(String name) {
        // Searches only the rows the current filter shows, by the name in column 0; -1 when the
        // task is hidden or absent.
        for (int row = 0; row < list.table.getRowCount(); row++) {
            if (name.equals(list.table.getValueAt(row, 0))) {
                return row;
            }
        }
        return -1;
    }

    /** Selects the tree node at the row and the table's first row. */
    static void show(int treeRow) {
        // Selecting a tree row changes which tasks the table lists; in step4, row 1 lists the
        // failed download and row 3 the recycled one.
        frame.treePanel.tree.setSelectionRow(treeRow);
        if (list.table.getRowCount() > 0) {
            list.table.setRowSelectionInterval(0, 0);
        }
    }

    @Test
    public void step1_windowOpensWithToolbarTreeAndTableAndNoHiddenHosts() {
        assertTrue(frame.isShowing());
        for (String text : new String[] {"新建", "提取", "设置", "开始", "停止", "删除", "主页"}) {
            assertTrue(button(frame.toolBar, text).isShowing());
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.treePanel.tree.getModel().getRoot();
        assertEquals("正在下载", root.getChildAt(0).toString());
        assertEquals("已下载", root.getChildAt(1).toString());
        assertEquals(0, root.getChildAt(1).getChildCount());
        assertEquals("回收站", root.getChildAt(2).toString());
        assertTrue(list.table.isShowing());
        assertTrue(frame.config.keys.contains(KEY));
    }

    @Test
    public void step2_newDownloadRejectsUnknownLinksAndQueuesByType() throws Exception {
        NewDownloadDialog dialog = new NewDownloadDialog(frame);
        input(dialog).setText("http://nohost.example/a.zip");
        // message clicks OK on the error pane and returns its text, the link followed by the
        // error.
        assertEquals("http://nohost.example/a.zip下载链接有错误！",
                     message(() -> button(dialog, "应用").doClick()));
        input(dialog).setText(" \n");
        // Blank input must add nothing and open no pane, since no thread would answer one and
        // doClick would block in it.
        button(dialog, "应用").doClick();
        assertEquals(0, items().size());

        // Registers testhost and its link prefix so links under it are routed; nothing removes
        // them, so later steps rely on them too.
        UrlRouter.hosts = new String[] {"testhost"};
        UrlRouter.redirects.put("testhost", "http://testhost.example/");
        // With 开始 cleared, 应用 only puts the task in the waiting queue and keeps the dialog open;
        // with it set, 确定 starts the host's worker and closes the dialog.
        button(dialog, "开始").setSelected(false);
        input(dialog).setText("http://testhost.example/later.zip");
        button(dialog, "应用").doClick();
        assertTrue(list.getWaitingQueue().contains(last()));
        assertEquals("testhost", last().getHost());
        button(dialog, "开始").setSelected(true);
        input(dialog).setText("http://testhost.example/now.zip");
        button(dialog, "确定").doClick();
        assertTrue(frame.workers.get("testhost").isAlive());
        assertFalse(dialog.isDisplayable());
        assertEquals(2, items().size());
    }

    @Test
    public void step3_layoutPlacesTheDialogsCellsInAddOrder() {
        NewDownloadDialog dialog = new NewDownloadDialog(frame);
        // Laying out at 600 by 320 without showing the dialog fixes the sizes and positions that
        // the assertions check.
        dialog.getContentPane().setSize(600, 320);
        dialog.getContentPane().doLayout();
        assertEquals(600, dialog.getContentPane().getComponent(1).getWidth());
        assertEquals(150, dialog.getContentPane().getComponent(1).getHeight());
        assertEquals(50, dialog.browseButton.getWidth());
        assertEquals(dialog.savePathBox.getY(), dialog.browseButton.getY());
        assertEquals(dialog.renameField.getY(), button(dialog, "关闭").getY());
        assertEquals(60, dialog.renameField.getX() - 5);
    }

    @Test
    public void step4_extractionRunsFailsAndCanBeStartedAgainAndRecycled() throws Exception {
        NewExtractDialog dialog = new NewExtractDialog(frame);
        // fs2you is recognised without any registration here, and the job ends in 下载失败 on its own.
        input(dialog).setText("http://fs2you.example/file.zip");
        button(dialog, "确定").doClick();
        CaptchaJob job = last();
        assertEquals("fs2you", job.getHost());
        waitFor(() -> "下载失败".equals(job.getStatus()));
        show(1);
        waitFor(() -> row("file.zip") > -1 && "下载失败".equals(list.table.getValueAt(row("file.zip"), 4)));

        list.table.setRowSelectionInterval(row("file.zip"), row("file.zip"));
        // Clearing the status before starting again lets the wait below see a fresh failure and
        // the job leaving the active queue.
        job.setStatus("");
        button(frame.toolBar, "开始").doClick();
        waitFor(() -> "下载失败".equals(job.getStatus()) && !list.getActiveQueue().contains(job));

        // The first delete marks the selected job recycled; in the recycle-bin view a second
        // delete removes it from the task list.
        SwingUtilities.invokeAndWait(() -> {
            list.table.setRowSelectionInterval(row("file.zip"), row("file.zip"));
            button(frame.toolBar, "删除").doClick();
        });
        assertEquals(StatusFormatter.RECYCLED, job.getStatus());
        show(3);
        assertEquals(job.getName(), list.table.getValueAt(0, 0));
        button(frame.toolBar, "删除").doClick();
        assertFalse(items().contains(job));
    }

    @Test
    public void step5_settingsAreAppliedAndKept() {
        // The tool's own settings dialog from app.core.tasks.ui; AppConfig.load rereads the saved
        // file, so the asserts show the changes were written and not only applied.
        SettingsDialog dialog = new SettingsDialog(frame);
        findAll(dialog, JTextField.class).get(0).setText("/tmp/saved-here");
        findAll(dialog, JCheckBox.class).get(0).setSelected(false);
        button(dialog, "确定").doClick();
        assertFalse(list.statusPanel.isVisible());
        AppConfig kept = AppConfig.load();
        assertEquals("/tmp/saved-here", kept.getDefaultSavePath());
        assertEquals("/tmp/saved-here", kept.getPathHistory()[0]);
        assertFalse(kept.getStatusSettings());
        assertEquals("/tmp/saved-here", new NewExtractDialog(frame).savePathBox.getSelectedItem());
    }

    @Test
    public void step6_treePicksTheTasksAndToolbarFollowsTheSelection() throws Exception {
        // Added straight to the list without a worker; the downloading view hides it until the
        // filter names its status and host in the form status-host.
        CaptchaJob done = new CaptchaJob("http://testhost.example/done.zip");
        done.setHost("testhost");
        done.setStatus(StatusFormatter.DOWNLOADED);
        items().add(done);
        show(1);
        assertFalse(button(frame.toolBar, "停止").isEnabled());
        assertEquals(-1, row("done.zip"));
        list.setFilter(StatusFormatter.DOWNLOADED + "-testhost");
        list.table.setRowSelectionInterval(0, 0);
        assertEquals("done.zip", list.table.getValueAt(0, 0));
        assertTrue(button(frame.toolBar, "开始").isEnabled());
        assertTrue(findAll(list.statusPanel, JLabel.class).get(0).getText().startsWith("done.zip"));
        assertTrue(findAll(list.taskPanel, JTextArea.class).get(0).getText().contains("done.zip"));
        list.setFilter(StatusFormatter.DOWNLOADED + "-otherhost");
        assertEquals(0, list.table.getRowCount());
        assertFalse(button(frame.toolBar, "开始").isEnabled());

        // A selected task that ends frees 开始 and 删除 even when its queue is told late.
        CaptchaJob ended = new CaptchaJob("http://testhost.example/ended.zip");
        ended.setHost("testhost");
        ended.setType(1);
        // The callback waits for pending event-thread work before it updates the active queue.
        RetryTask task = new RetryTask(frame, frame.getWorker("testhost"), ended, items(),
                                       list.getTableModel(), job -> {
            try {
                SwingUtilities.invokeAndWait(() -> { });
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            list.getActiveQueue().update(job);
        });
        SwingUtilities.invokeAndWait(() -> {
            list.setFilter(StatusFormatter.DOWNLOADING);
            list.table.setRowSelectionInterval(row("ended.zip"), row("ended.zip"));
        });
        assertTrue(button(frame.toolBar, "停止").isEnabled());
        // Runs on this thread, so it has finished before the asserts; the empty invokeAndWait then
        // flushes pending event-thread work before the buttons are checked.
        task.run();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("下载失败", ended.getStatus());
        assertFalse(button(frame.toolBar, "停止").isEnabled());
        assertTrue(button(frame.toolBar, "开始").isEnabled());
        assertTrue(button(frame.toolBar, "删除").isEnabled());
    }

    @Test
    public void step7_shutdownSavesTasksAndStartupQueuesTheRunningOnes() throws Exception {
        // Saving drops KEY and keeps every task, as the reread config shows.
        frame.shutdown();
        AppConfig kept = AppConfig.load();
        assertFalse(kept.keys.contains(KEY));
        assertEquals(items().size(), kept.getPanelSettings().size());

        CaptchaJob running = (CaptchaJob) items().get(0);
        // The same type value the ended task used; StartupThread picks this task up, and it ends
        // in 下载失败.
        running.setType(1);
        new StartupThread(frame, frame.config).run();
        waitFor(() -> "下载失败".equals(running.getStatus()));
    }
}
