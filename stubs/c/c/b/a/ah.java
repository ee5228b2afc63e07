/*
 * Stand-in for the HTTP client that the sources bundle under short names: a header. A thin
 * class that hands on to commons-httpclient 3.1 (org.apache.commons.httpclient.Header).
 */
package c.c.b.a;

import org.apache.commons.httpclient.Header;

public class ah {
    final Header header;

    ah(Header header) {
        this.header = header;
    }

    public static ah of(Header header) {
        return header == null ? null : new ah(header);
    }

    /** The header's value. */
    public String a() {
        return header.getValue();
    }
}
