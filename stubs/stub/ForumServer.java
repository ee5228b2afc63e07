/*
 * Stand-in for the forums that the keep-alive tool logs in to (outside servers): a small forum on
 * a loopback port. It holds the accounts given on its command line, checks the login posted to
 * /login, keeps the session by cookie, and shows on every other page the session's online time,
 * counted from the session's own requests: each adds the time since the session's previous one.
 * A session left idle longer than IDLE_LIMIT ends, and its pages then ask for a login (请先登录).
 * The tool reads these paths and texts from /forum.properties.
 * Start: java -cp "target/classes:target/lib/*" stub.ForumServer 8089 alice:secret bob:secret
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ForumServer implements HttpHandler {
    /** The longest gap between a session's requests that keeps it online. */
    static final long IDLE_LIMIT = 10 * 60 * 1000L;
    final Properties accounts = new Properties();
    /** Session id to {user, online time, time of its last request}. */
    final HashMap<String, Object[]> sessions = new HashMap<String, Object[]>();
    final Random random = new Random();

    public static HttpServer start(int port, String[] accounts) throws IOException {
        ForumServer forum = new ForumServer();
        for (String account : accounts) {
            forum.accounts.setProperty(account.substring(0, account.indexOf(':')),
                                       account.substring(account.indexOf(':') + 1));
        }
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", forum);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String[] accounts = new String[args.length - 1];
        System.arraycopy(args, 1, accounts, 0, accounts.length);
        start(Integer.parseInt(args[0]), accounts);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        long now = System.currentTimeMillis();
        String page;
        if (exchange.getRequestURI().getPath().equals("/login")) {
            Properties form = new Properties();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    form.setProperty(URLDecoder.decode(nameValue[0], "UTF-8"),
                                     URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
            String user = form.getProperty("username", "");
            String password = accounts.getProperty(user);
            if (password != null && password.equals(form.getProperty("password"))) {
                String id = Long.toHexString(random.nextLong());
                sessions.put(id, new Object[] {user, 0L, now});
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + id + "; Path=/");
                page = "登录成功，欢迎 " + user;
            }
            else {
                page = "登录失败：用户名或密码错误";
            }
        }
        else {
            Object[] session = null;
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Matcher id = Pattern.compile("sid=(\\w+)").matcher(cookie == null ? "" : cookie);
            if (id.find()) {
                session = sessions.get(id.group(1));
            }
            if (session != null && now - (Long) session[2] > IDLE_LIMIT) {
                sessions.remove(id.group(1));
                session = null;
            }
            if (session == null) {
                page = "请先登录";
            }
            else {
                session[1] = (Long) session[1] + now - (Long) session[2];
                session[2] = now;
                long hours = (Long) session[1] / 3600000L;
                page = "欢迎 " + session[0] + "，在线时间：" + hours + " 小时";
            }
        }
        byte[] body = ("<html><body>" + page + "</body></html>").getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
