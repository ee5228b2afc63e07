/*
 * Tests the launcher classes by starting each one the way its main or its caller does. Windows and
 * timers work on other threads, so results are polled with waitFor. Dialog counts are compared
 * against a count taken before each action.
 */
package app.launcher;

import static app.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.junit.Test;

/** The launcher pieces, each started as its main or caller starts it. */
public class LauncherTest {
    /**
     * Counts the showing dialogs titled bbb. On each one it asserts that the dialog is undecorated
     * and always on top, and that its second JPanel has a red LineBorder. A bbb dialog with
     * another kind of border fails on the cast instead of being skipped.
     */
    static int redDialogs() {
        int count = 0;
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JDialog
                && "bbb".equals(((JDialog) window).getTitle())) {
                JDialog dialog = (JDialog) window;
                JPanel panel = findAll(dialog.getContentPane(), JPanel.class).get(1);
                assertTrue(dialog.isUndecorated() && dialog.isAlwaysOnTop());
                assertEquals(Color.RED, ((LineBorder) panel.getBorder()).getLineColor());
                count++;
            }
        }
        return count;
    }

    @Test
    public void mainOpensTheFrameAndEachClickAnotherRedDialog() throws Exception {
        // Counting first keeps dialogs that earlier tests left showing out of the result. main
        // must add exactly one dialog, and the click must add one more.
        int before = redDialogs();
        DraggableFrame.main(new String[0]);
        waitFor(() -> redDialogs() == before + 1);
        Frame aaa = null;
        // Keeps the last showing frame that holds any JButton and passes over frames that have
        // none.
        for (Frame frame : Frame.getFrames()) {
            aaa = frame.isShowing() && !findAll(frame, javax.swing.JButton.class).isEmpty() ? frame : aaa;
        }
        button(aaa, "aaa").doClick();
        waitFor(() -> redDialogs() == before + 2);
    }

    @Test
    public void draggingTheTopStripMovesTheFrame() {
        DraggableFrame frame = new DraggableFrame("drag");
        frame.setBounds(100, 100, 200, 100);
        frame.setVisible(true);
        // A press at (50,10) dragged to (55,12) moves the frame by (5,2), from (100,100) to
        // (105,102). The press at y 30 below falls outside the strip, so the frame stays where it
        // is.
        drag(frame, 50, 10, 55, 12);
        assertEquals(new Point(105, 102), frame.getLocation());
        drag(frame, 50, 30, 60, 40);
        assertEquals(new Point(105, 102), frame.getLocation());
        frame.dispose();
    }

    /**
     * Sends the press, drag and release straight to the frame, in frame coordinates, so no real
     * mouse input is needed.
     */
    static void drag(Frame frame, int x, int y, int toX, int toY) {
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, 0, toX, toY, 1, false));
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false));
    }

    @Test
    public void splashWindowFadesItsImageIn() throws Exception {
        SplashWindow splash = new SplashWindow();
        splash.setVisible(true);
        assertEquals(1021, splash.getWidth());
        assertEquals(731, splash.getHeight());
        // fadePanel is private, so it is read by reflection. An alpha above 0.1 shows that the
        // fade has begun.
        Field panel = SplashWindow.class.getDeclaredField("fadePanel");
        panel.setAccessible(true);
        SplashWindow.FadePanel fade = (SplashWindow.FadePanel) panel.get(splash);
        waitFor(() -> fade.alpha > 0.1f);
        splash.dispose();
    }

    @Test
    public void scheduledTaskRunsOnceTenSecondsLater() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        new TaskScheduler().schedule(() -> {
            ran.countDown();
            return null;
        });
        assertTrue(ran.await(15, TimeUnit.SECONDS));
        // The await caps the wait at 15 seconds, and the elapsed check allows 100 ms of slack
        // below ten seconds.
        assertTrue(System.currentTimeMillis() - start >= 9900);
    }

    @Test
    public void responseCheckerAnswersFalse() throws Exception {
        // Null and empty arguments give false from both checks.
        assertFalse(ResponseChecker.checkResponse(null, null, null, null, "", 0));
        assertFalse(ResponseChecker.checkFile("", "", null, null));
    }
}
