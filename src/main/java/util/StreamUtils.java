/*
 * Reads an InputStream into memory and decodes it as UTF-8, closing the stream on every path.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import logging.AppLog;

public abstract class StreamUtils {

    /**
     * Reads the stream to its end as UTF-8 and closes it. A read error ends the text where it
     * happened.
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // read returns -1 at the end; only the n bytes it filled are copied, because the
            // buffer still holds older bytes past n.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            AppLog.error(e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                AppLog.error(e.toString());
            }
        }
        // Decoding happens once at the end, so a multibyte character split across two reads stays
        // whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
