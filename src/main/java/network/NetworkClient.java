/*
 * openStream builds the URL, passes it through resolve and sends a GET with 15-second connect and
 * read timeouts. Failures are logged and come back as null rather than as exceptions. A successful
 * call hands the open response stream to the caller, who reads and closes it.
 */
package network;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.AppLog;

/**
 * Opens the app's requests to its servers. When the system property server.url is set (for
 * example "http://127.0.0.1:8080"), it replaces the scheme, host and port of every URL, so all
 * hosts go to that one server; without it URLs stay as written.
 */
public abstract class NetworkClient {

    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Returns the response body of a GET, or null when the server cannot be reached or answers
     * with anything but 200.
     */
    public static InputStream openStream(Uri.Builder builder) {
        String url = resolve(builder.build().toString());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            // Any status but 200, even another 2xx such as 204, gives null; the connection is
            // dropped first because its body will not be read.
            if (status != HttpURLConnection.HTTP_OK) {
                AppLog.error("HTTP " + status + " from " + url);
                connection.disconnect();
                return null;
            }
            // The connection stays open until the caller has read and closed this stream.
            return connection.getInputStream();
        } catch (IOException e) {
            AppLog.error("cannot load " + url + ": " + e);
            return null;
        }
    }

    public static String resolve(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        // Trailing slashes on the server are stripped so the path's leading slash is not doubled.
        // The original's scheme, host, port, user info and fragment are all dropped; only the
        // encoded path and query are kept.
        return server.replaceAll("/+$", "") + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }
}
