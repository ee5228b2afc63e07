/*
 * Stand-in for the HTTP client that the sources bundle under short names: the request method.
 * A thin class that hands on to commons-httpclient 3.1 (HttpMethodBase).
 */
package c.c.b.a;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpMethodBase;

public abstract class n {
    public final HttpMethodBase method;

    protected n(HttpMethodBase method) {
        this.method = method;
    }

    /** The request header of that name, or null. */
    public ah byte_(String name) {
        return ah.of(method.getRequestHeader(name));
    }

    /** Sets a request header. */
    public void a(String name, String value) {
        method.setRequestHeader(name, value);
    }

    /** The response status code. */
    public int for__3() {
        return method.getStatusCode();
    }

    /** The response header of that name, or null. */
    public ah for_(String name) {
        return ah.of(method.getResponseHeader(name));
    }

    /** The response body. */
    public InputStream d() throws IOException {
        return method.getResponseBodyAsStream();
    }

    /** The response content length, -1 when not given. */
    public long D() {
        return method.getResponseContentLength();
    }

    /** Releases the connection. */
    public void goto_() {
        method.releaseConnection();
    }
}
