/*
 * Stand-in for the HTTP client that the sources bundle under short names: the client. A thin
 * class that hands on to commons-httpclient 3.1 (org.apache.commons.httpclient.HttpClient).
 */
package c.c.b.a;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.params.HttpClientParams;

public class h {
    public final HttpClient client = new HttpClient();

    /** Executes the method and answers its status code. */
    public int a(n method) throws IOException {
        return client.executeMethod(method.method);
    }

    public Params do_() {
        return new Params(client.getParams());
    }

    /** The client's parameters. */
    public static class Params {
        final HttpClientParams params;

        Params(HttpClientParams params) {
            this.params = params;
        }

        /** The cookie policy, for example "compatibility". */
        public void case_(String policy) {
            params.setCookiePolicy(policy);
        }

        /** The charset of request and response bodies that do not name their own. */
        public void else_(String charset) {
            params.setContentCharset(charset);
        }
    }
}
