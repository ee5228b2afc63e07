/*
 * Drives the forum keep-alive tool end to end against ForumServer on a loopback port. forums.txt
 * and accounts.txt are written into the app's home directory before MainFrame.launch, so the frame
 * starts with saved accounts. All tests share one MainFrame, its ControlPanel and the static
 * SessionRegistry task list. NAME_ASCENDING therefore runs them from step1 to step8, and each step
 * builds on the state the previous one left. For example, step2 leaves alice and carol, step3 adds
 * 第二论坛, step4 starts accounts, and step8 checks what the exit hook writes back. A single step run
 * alone does not hold.
 */
package forum.ui;

import static app.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.sun.net.httpserver.HttpServer;

import app.core.AppUtils;
import app.core.util.AppPaths;
import app.forum.keepalive.ForumTimerTask;
import app.forum.keepalive.KeepAliveThread;
import app.session.SessionRegistry;
import app.task.TaskItem;
import app.ui.SettingsDialog;
import app.util.FileUtil;
import forum.launcher.ForumLauncher;
import stub.ForumServer;

/** The forum keep-alive tool, started behind the gate, against the stand-in forum. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ForumToolTest {
    /**
     * Ends with a separator, so file names can be appended directly.
     */
    static final String HOME = AppPaths.getHomeDir() + File.separator;
    static MainFrame frame;
    static ControlPanel controls;

    @BeforeClass
    public static void launch() throws Exception {
        // Port 0 lets the server pick a free port, which address(forum) puts into the forum URL.
        // Only alice and carol can log in; bob exists only in accounts.txt.
        HttpServer forum = ForumServer.start(0, new String[] {"alice:secret", "carol:secret"});
        // The lines are name TAB address and user TAB password TAB forum. step8 expects
        // accounts.txt back in this same format.
        FileUtil.writeFile(HOME + "forums.txt", "测试论坛\t" + address(forum) + "\n");
        FileUtil.writeFile(HOME + "accounts.txt", "alice\tsecret\t测试论坛\nbob\tsecret\t测试论坛\n");
        MainFrame.launch(new String[0]);
        // Keeps the last MainFrame among all frames; launch opened exactly one, as step1 checks.
        for (Frame shown : Frame.getFrames()) {
            frame = shown instanceof MainFrame ? (MainFrame) shown : frame;
        }
        controls = frame.controls;
    }

    /** Selects the row as a press on it does, which re-syncs the buttons. */
    static void press(int row) {
        frame.table.setRowSelectionInterval(row, row);
        // A y of 5 plus row times the row height lands 5 pixels inside the wanted row. For
        // example, row 2 at a height of 16 gives 37.
        frame.table.dispatchEvent(new MouseEvent(frame.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5,
                                                 5 + row * frame.table.getRowHeight(), 1, false));
    }

    static TaskItem task(int index) {
        // The index follows the task list order, which is also the table's row order.
        return (TaskItem) SessionRegistry.tasks.get(index);
    }

    @Test
    public void step1_gateRefusesAndLaunchShowsTheSavedAccounts() throws Exception {
        // The gate refuses to start, and the count below shows that it opened no second MainFrame
        // beside the one from launch().
        assertEquals("软件授权验证失败，程序不能启动！",
                     message(() -> ForumLauncher.main(new String[0])));
        int frames = 0;
        for (Frame shown : Frame.getFrames()) {
            frames += shown instanceof MainFrame ? 1 : 0;
        }
        assertEquals(1, frames);
        assertTrue(frame.isShowing());
        assertNotNull(frame.getIconImage());
        assertTrue(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel);
        // Row 1 is bob: column 0 holds the 1-based row number as text, and column 3 stays empty
        // before the account is started.
        assertEquals(2, frame.table.getRowCount());
        assertEquals("2", frame.table.getValueAt(1, 0));
        assertEquals("bob", frame.table.getValueAt(1, 1));
        assertEquals("测试论坛", frame.table.getValueAt(1, 2));
        assertEquals("", frame.table.getValueAt(1, 3));
    }

    @Test
    public void step2_accountsAreCheckedSavedAndDeletedInStep() throws Exception {
        UserPanel panel = new UserPanel(new JDialog(frame), frame);
        Runnable save = () -> panel.buttonPanel.saveButton.doClick();
        // A blank row from 添加 is dropped once another row is selected.
        panel.userList.setSelectedIndex(0);
        panel.buttonPanel.addButton.doClick();
        panel.userList.setSelectedIndex(1);
        assertEquals(2, panel.userList.getModel().getSize());
        // Three saves follow with fields filled one at a time. The messages show the checks run in
        // order: user, then password, then forum.
        panel.buttonPanel.addButton.doClick();
        panel.buttonPanel.addButton.doClick();
        assertEquals("请输入论坛用户！", message(save));
        panel.inputPanel.userField.setText(" carol ");
        assertEquals("请输入用户密码！", message(save));
        panel.inputPanel.passwordField.setText("secret");
        assertEquals("请选择所属论坛！", message(save));
        panel.inputPanel.forumCombo.setSelectedIndex(0);
        save.run();
        // The user " carol " is saved trimmed, and it becomes the third task, after alice and bob.
        assertEquals("carol", panel.userList.getModel().getElementAt(2));
        assertEquals("carol", task(2).getUser());

        panel.userList.setSelectedIndex(1);
        // YES_OPTION answers the confirmation. bob then leaves both the registry and the list, and
        // carol moves up to index 1.
        assertEquals("确定要删除bob配置吗？",
                     message(() -> panel.buttonPanel.deleteButton.doClick(), JOptionPane.YES_OPTION));
        assertArrayEquals(new String[] {"alice", "carol"}, SessionRegistry.taskNames());
        assertEquals("carol", panel.userList.getModel().getElementAt(1));

        panel.userList.clearSelection();
        panel.buttonPanel.closeButton.doClick();
        // Closing the panel with nothing selected updates the main table, where carol now fills
        // row 1.
        assertEquals("carol", frame.table.getValueAt(1, 1));
        // Loading the tasks again and resetting the table must still give alice and carol, so the
        // deletion is not only in memory.
        SessionRegistry.loadTasks();
        frame.table.setRows(SessionRegistry.tasks);
        assertArrayEquals(new String[] {"alice", "carol"}, SessionRegistry.taskNames());
    }

    @Test
    public void step3_forumsAreAddedAndKept() throws Exception {
        SettingsDialog dialog = new SettingsDialog(frame, true);
        button(dialog, "添加").doClick();
        // Saving right after 添加 with both fields empty gives the message.
        assertEquals("请输入论坛名称和地址！", message(() -> button(dialog, "保存").doClick()));
        findAll(dialog, JTextField.class).get(0).setText("第二论坛");
        // The first two text fields are name and address. This step only stores the address and
        // never connects to it.
        findAll(dialog, JTextField.class).get(1).setText("http://127.0.0.1:9");
        button(dialog, "保存").doClick();
        button(dialog, "关闭").doClick();
        // A save followed by a load must round-trip the new forum, which the account panel's combo
        // then lists second, after 测试论坛.
        SessionRegistry.saveConfigs();
        SessionRegistry.loadConfigs();
        assertEquals("http://127.0.0.1:9", SessionRegistry.addressOf("第二论坛"));
        UserPanel accounts = new UserPanel(new JDialog(frame), frame);
        assertEquals("第二论坛", accounts.inputPanel.forumCombo.getItemAt(1));
    }

    @Test
    public void step4_intervalIsCheckedAndStartedAccountsStayOnline() throws Exception {
        press(0);
        controls.intervalField.setText("29");
        // 29 is below the minimum of 30, and abc is not an integer. Both refusals leave alice
        // unstarted.
        assertEquals("刷新间隔不能小于30秒！", message(() -> controls.startSelectedButton.doClick()));
        controls.intervalField.setText("abc");
        assertEquals("刷新间隔必须是整数！", message(() -> controls.startSelectedButton.doClick()));
        assertFalse(task(0).isEnabled());

        // " 30 " is trimmed and accepted, so exactly 30 seconds passes the check.
        controls.intervalField.setText(" 30 ");
        controls.startSelectedButton.doClick();
        // While the task reports 0分钟, column 3 of its row shows 0小时.
        waitFor(() -> "0分钟".equals(task(0).getHangTime()));
        assertEquals("0小时", frame.table.getValueAt(0, 3));
        assertTrue(controls.stopSelectedButton.isEnabled());
        assertFalse(controls.startSelectedButton.isEnabled());

        // Kept online at a 1-second interval: each cleared online time comes back from another
        // page the forum answers for the account, and none once it is stopped.
        task(0).setTimerTask(new ForumTimerTask(task(0), frame.table, 1));
        // Makes the forum's worker run a KeepAliveThread for alice, which is driven by the
        // 1-second timer task set above.
        frame.getOrStartWorker("测试论坛").setTask(new KeepAliveThread(task(0), frame));
        // ForumServer reports whole hours, online milliseconds divided by 3600000, so a fresh
        // session always reads 0. Two rounds prove the fetch repeats.
        for (int fetch = 0; fetch < 2; fetch++) {
            task(0).setOnlineHours(null);
            waitFor(() -> "0".equals(task(0).getOnlineHours()));
        }
        assertEquals("0分钟", frame.table.getValueAt(0, 4));
        controls.stopSelectedButton.doClick();
        // Each 1.5-second wait is longer than the 1-second interval, so a fetch still running
        // would have refilled the cleared value.
        Thread.sleep(1500);
        task(0).setOnlineHours(null);
        Thread.sleep(1500);
        assertNull(task(0).getOnlineHours());

        // Starting all brings carol online in row 1 and keeps the forum's worker thread alive.
        controls.startAllButton.doClick();
        waitFor(() -> "0小时".equals(frame.table.getValueAt(1, 3)));
        assertTrue(frame.workerRegistry.get("测试论坛").isAlive());
        assertFalse(controls.startAllButton.isEnabled());
    }

    @Test
    public void step5_failedLoginIsShownInTheRow() throws Exception {
        // dave is not an account on ForumServer, so the login is refused and his row shows 登录失败.
        TaskItem dave = new TaskItem();
        dave.setUser("dave");
        dave.setPassword("wrong");
        dave.setForum("测试论坛");
        SessionRegistry.tasks.add(dave);
        frame.table.reload();
        press(2);
        controls.startSelectedButton.doClick();
        waitFor(() -> "登录失败".equals(frame.table.getValueAt(2, 4)));
        assertFalse(dave.isEnabled());
        waitFor(() -> controls.startSelectedButton.isEnabled());
        // dave is removed again so that later steps, and the saved accounts in step8, see only
        // alice and carol.
        SessionRegistry.tasks.remove(dave);
        frame.table.reload();
    }

    @Test
    public void step6_stopEndsKeepAliveAndButtonsFollowTheSelection() throws Exception {
        // The timer is taken before stopping, because stopping may replace or drop it.
        ForumTimerTask timer = task(0).getTimerTask();
        press(0);
        controls.stopSelectedButton.doClick();
        // Run once after the stop, the timer ends itself, so the later cancel returns false.
        timer.run();
        assertFalse("ended itself", timer.cancel());
        assertTrue(controls.startSelectedButton.isEnabled());
        // carol is still running, so stopping all stays possible.
        assertTrue(controls.stopAllButton.isEnabled());

        controls.stopAllButton.doClick();
        assertFalse(task(1).isEnabled());
        // Forcing the button on checks that pressing a row re-syncs it. With nothing running, both
        // stop buttons turn off.
        controls.stopAllButton.setEnabled(true);
        press(0);
        assertFalse(controls.stopAllButton.isEnabled());
        assertFalse(controls.stopSelectedButton.isEnabled());
    }

    @Test
    public void step7_hiddenInfoTextShowsAsItIsAndTheUpdateCheckTellsOfANewerVersion()
        throws Exception {
        // Waits until the info pane holds that text exactly as given.
        waitFor(() -> info().contains("79fef6c6123cadee8c92"));
        // Serves /version.txt holding 080601 from a second loopback server.
        Map<String, String> version = Collections.singletonMap("/version.txt", "080601\n");
        String url = AppUtils.buildUrl(address(serve(version)));
        // Against a current version of 080701, the served 080601 brings no notice.
        AppUtils.checkUpdate(frame, controls.infoPane, url, "080701", "有新版本");
        assertFalse(info().contains("有新版本"));
        // With the app's own version, the served 080601 does bring the notice.
        AppUtils.checkUpdate(frame, controls.infoPane, url, AppUtils.getVersion(), "有新版本");
        assertTrue(info().contains("有新版本"));
    }

    static String info() throws Exception {
        return controls.infoPane.getDocument().getText(0, controls.infoPane.getDocument().getLength());
    }

    @Test
    public void step8_exitHookSavesAccountsAndForumsAndFlushesTheLog() throws Exception {
        // The files are deleted so that only the exit hook can recreate them.
        new File(HOME + "accounts.txt").delete();
        new File(HOME + "forums.txt").delete();
        // Reads the JDK's private table of registered shutdown hooks by reflection.
        Field hooks = Class.forName("java.lang.ApplicationShutdownHooks").getDeclaredField("hooks");
        hooks.setAccessible(true);
        // Runs only hooks whose class name starts with MainFrame's name, such as its nested
        // classes. run() executes each hook on this thread without starting it.
        for (Object hook : ((Map) hooks.get(null)).keySet()) {
            if (hook.getClass().getName().startsWith(MainFrame.class.getName())) {
                ((Thread) hook).run();
            }
        }
        // The accounts are written in the format used in launch(), and the log keeps alice's login
        // from step4.
        assertEquals("alice\tsecret\t测试论坛\ncarol\tsecret\t测试论坛\n",
                     FileUtil.readFile(HOME + "accounts.txt").toString());
        assertTrue(FileUtil.readFile(HOME + "forums.txt").toString().contains("第二论坛"));
        assertTrue(FileUtil.readFile(HOME + "log.txt").toString().contains("alice@测试论坛 登录成功"));
    }
}
