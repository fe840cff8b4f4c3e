/*
 * Builds an HTTP Basic Authorization header value by base64-encoding user:password from its
 * ISO-8859-1 bytes with okio.
 */
package net.brimeza;

import java.io.UnsupportedEncodingException;

public abstract class BasicAuth {
    public static String basicAuthHeader(String user, String password) {
        try {
            return "Basic " + okio.ByteString.of((user + ":" + password).getBytes("ISO-8859-1")).base64();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }
}
