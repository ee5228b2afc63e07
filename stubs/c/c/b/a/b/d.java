/*
 * Stand-in for the HTTP client that the sources bundle under short names: the POST method. A
 * thin class that hands on to commons-httpclient 3.1 (PostMethod).
 */
package c.c.b.a.b;

import org.apache.commons.httpclient.methods.PostMethod;

import c.c.b.a.n;

public class d extends n {
    public d(String url) {
        super(new PostMethod(url));
    }

    /** Adds a form parameter. */
    public void int__6(String name, String value) {
        ((PostMethod) method).addParameter(name, value);
    }
}
