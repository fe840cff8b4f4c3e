/*
 * One-method interface that turns a URL into an HttpURLConnection.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionOpener {
    
    HttpURLConnection openConnection(URL url) throws IOException;
}
