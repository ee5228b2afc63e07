package app.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.NameValuePair;

import c.c.b.a.h;
import c.c.b.a.n;
import c.c.b.a.b.d;
import c.c.b.a.b.k;

/**
 * Requests through the project's HTTP client. Each call executes the method, reads the whole
 * body and releases the connection; the method's headers stay readable afterwards.
 */
public class HttpUtil {
    public static String getText(h client, String url) throws IOException {
        return fetchText(client, new k(url));
    }

    public static String fetchText(h client, n method) throws IOException {
        try {
            client.a(method);
            return method.method.getResponseBodyAsString();
        }
        finally {
            method.goto_();
        }
    }

    /** Sends the pairs as form parameters of a POST method, or as the query of any other. */
    public static String post(h client, n method, String[][] pairs) throws IOException {
        NameValuePair[] query = new NameValuePair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            if (method instanceof d) {
                ((d) method).int__6(pairs[i][0], pairs[i][1]);
            }
            query[i] = new NameValuePair(pairs[i][0], pairs[i][1]);
        }
        if (!(method instanceof d)) {
            method.method.setQueryString(query);
        }
        return fetchText(client, method);
    }

    public static String postForm(h client, String url, String[][] pairs) throws IOException {
        return post(client, new d(url), pairs);
    }

    /** Writes the body to the file at path. */
    public static void download(h client, n method, String path) throws IOException {
        try {
            client.a(method);
            InputStream in = method.d();
            OutputStream out = new FileOutputStream(new File(path));
            try {
                byte[] buffer = new byte[4096];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            }
            finally {
                out.close();
            }
        }
        finally {
            method.goto_();
        }
    }
}
