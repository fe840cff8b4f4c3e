/*
 * Declares a closeable writer for outgoing frames, with one method per frame kind plus
 * connectionPreface, applySettings and flush, each of which can fail with IOException.
 */
package app.http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import com.squareup.okhttp.internal.framed.ErrorCode;
import com.squareup.okhttp.internal.framed.Settings;
import okio.Buffer;

public interface FrameWriter extends Closeable {
    void connectionPreface() throws IOException;

    void applySettings(Settings settings) throws IOException;

    void headers(boolean outFinished, boolean reverseStreams, int streamId,
                 int associatedStreamId, List alternating) throws IOException;

    void data(boolean outFinished, int streamId, Buffer source, int byteCount)
            throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    void settings(Settings okHttpSettings) throws IOException;

    void ping(boolean ack, int payload1, int payload2) throws IOException;

    int getMaxDataFrameSize();

    /**
     * Debug data is passed here as a byte array, while the reader's goAway callback receives it as
     * a ByteString.
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void flush() throws IOException;
}
