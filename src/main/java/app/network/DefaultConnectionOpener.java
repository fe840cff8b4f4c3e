/*
 * Opens the connection with URL.openConnection and casts it, so a non-HTTP URL makes the cast
 * throw ClassCastException.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultConnectionOpener implements ConnectionOpener
{
    
    @Override
    public HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
    
}
