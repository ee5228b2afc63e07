/*
 * Helpers for Swing and HTTP tests. message runs an action on the calling thread while a
 * background thread finds the option pane it opens and answers it. findAll and button search
 * component trees, waitFor polls a condition, and serve starts a loopback server that records each
 * request's headers in requests.
 */
package app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/** Answers option panes, finds components, waits, and serves pages on loopback. */
public class TestSupport {
    /** The request headers last sent to each served path. */
    public static final Map<String, Headers> requests = new ConcurrentHashMap<String, Headers>();
    /**
     * Identity set of panes already answered, so a pane that is still showing while its answer is
     * processed is never answered twice, across calls too.
     */
    static final Set<JOptionPane> answered =
        Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());

    /** Runs the action while another thread answers the option pane it opens; its message. */
    public static Object message(Runnable action, final int answer) throws Exception {
        final Thread caller = Thread.currentThread();
        FutureTask<Object> pane = new FutureTask<Object>(new Callable<Object>() {
            public Object call() throws Exception {
                // Polls every 50 ms for 200 rounds, about 10 seconds, looking for a showing window
                // that holds a pane not yet answered.
                for (int i = 0; i < 200; i++, Thread.sleep(50)) {
                    for (Window window : Window.getWindows()) {
                        List<JOptionPane> panes = findAll(window, JOptionPane.class);
                        if (window.isShowing() && !panes.isEmpty() && answered.add(panes.get(0))) {
                            final JOptionPane found = panes.get(0);
                            // Answered once the caller waits in the dialog's loop: a dialog
                            // hidden before that loop starts would never let it return.
                            for (int j = 0; j < 100 && !waitsInDialog(caller); j++) {
                                Thread.sleep(20);
                            }
                            // setValue on the event thread closes the pane, and its show call then
                            // returns the answer to the blocked caller.
                            SwingUtilities.invokeLater(() -> found.setValue(answer));
                            return found.getMessage();
                        }
                    }
                }
                return null;
            }
        });
        new Thread(pane).start();
        // Runs on the caller thread, which blocks inside the modal pane until the poller answers;
        // pane.get then waits up to 10 seconds, so an action that opens no pane ends in null or a
        // TimeoutException.
        action.run();
        return pane.get(10, TimeUnit.SECONDS);
    }

    static boolean waitsInDialog(Thread caller) {
        // A modal dialog parks its caller inside WaitDispatchSupport's loop, so finding that frame
        // together with the WAITING state means the dialog loop is running and can take the
        // answer.
        for (StackTraceElement frame : caller.getStackTrace()) {
            if (frame.getClassName().equals("java.awt.WaitDispatchSupport")) {
                return caller.getState() == Thread.State.WAITING;
            }
        }
        return false;
    }

    public static Object message(Runnable action) throws Exception {
        return message(action, JOptionPane.OK_OPTION);
    }

    /**
     * Depth first, with the component itself before its children, so get(0) is the first match in
     * tree order.
     */
    public static <T> List<T> findAll(Component component, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    public static AbstractButton button(Component component, String text) {
        for (AbstractButton button : findAll(component, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 tries 50 ms apart, about 15 seconds, then one last check that fails with an
        // AssertionError.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        if (!condition.call()) {
            throw new AssertionError("condition not met in 15 s");
        }
    }

    /** Serves each path's text as UTF-8 HTML on a loopback port. */
    public static HttpServer serve(final Map<String, String> pages) throws Exception {
        // Port 0 lets the system choose a free port, which address reads back.
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Keyed by path without the query and overwritten on each request, so only the latest
            // headers sent to a path remain.
            requests.put(exchange.getRequestURI().getPath(), exchange.getRequestHeaders());
            byte[] body = pages.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
