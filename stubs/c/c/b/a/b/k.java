/*
 * Stand-in for the HTTP client that the sources bundle under short names: the GET method. A
 * thin class that hands on to commons-httpclient 3.1 (GetMethod).
 */
package c.c.b.a.b;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.GetMethod;

import c.c.b.a.ah;
import c.c.b.a.n;

public class k extends n {
    public k(String url) {
        super(new GetMethod(url));
    }

    /** All response headers of that name. */
    public ah[] do__4(String name) {
        Header[] headers = method.getResponseHeaders(name);
        ah[] result = new ah[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = ah.of(headers[i]);
        }
        return result;
    }
}
