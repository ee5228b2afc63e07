/*
 * Wraps commons-httpclient calls. getText and postForm build a method and pass it to fetchText, or
 * to post, which adds the pairs first. Every path executes on the given client, so its cookies and
 * parameters apply, and releases the connection in a finally block even when executing or reading
 * throws.
 */
package app.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Requests through commons-httpclient. Each call executes the method, reads the whole
 * body and releases the connection; the method's headers stay readable afterwards.
 */
public class HttpUtil {
    public static String getText(HttpClient client, String url) throws IOException {
        return fetchText(client, new GetMethod(url));
    }

    public static String fetchText(HttpClient client, HttpMethod method) throws IOException {
        try {
            client.executeMethod(method);
            // The body is read before the finally releases the connection it is read from.
            return method.getResponseBodyAsString();
        }
        finally {
            method.releaseConnection();
        }
    }

    /** Sends the pairs as form parameters of a POST method, or as the query of any other. */
    public static String post(HttpClient client, HttpMethod method, String[][] pairs) throws IOException {
        // Each pair is {name, value}, and only indexes 0 and 1 are read.
        NameValuePair[] query = new NameValuePair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            if (method instanceof PostMethod) {
                ((PostMethod) method).addParameter(pairs[i][0], pairs[i][1]);
            }
            query[i] = new NameValuePair(pairs[i][0], pairs[i][1]);
        }
        if (!(method instanceof PostMethod)) {
            // setQueryString replaces any query the method's URL already had.
            method.setQueryString(query);
        }
        return fetchText(client, method);
    }

    public static String postForm(HttpClient client, String url, String[][] pairs) throws IOException {
        return post(client, new PostMethod(url), pairs);
    }

    /** Writes the body to the file at path. */
    public static void download(HttpClient client, HttpMethod method, String path) throws IOException {
        try {
            client.executeMethod(method);
            InputStream in = method.getResponseBodyAsStream();
            // The file is opened only after executeMethod returns, so a request that throws
            // creates no file. An existing file at path is overwritten, and the body is written
            // whatever status the server returned.
            OutputStream out = new FileOutputStream(new File(path));
            try {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until the stream ends.
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            }
            finally {
                // The file is closed in the inner finally, before the outer finally releases the
                // connection.
                out.close();
            }
        }
        finally {
            method.releaseConnection();
        }
    }
}
