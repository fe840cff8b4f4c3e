package net.brimeza;

import java.io.UnsupportedEncodingException;

public abstract class BasicAuth {
    public static String basicAuthHeader(String user, String password) {
        try {
            // Every Java platform must support ISO-8859-1, so this catch cannot run.
            return "Basic " + ml.f_2.A((user + ":" + password).getBytes("ISO-8859-1")).d();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }
}
