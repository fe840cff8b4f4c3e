package app.http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameWriter extends Closeable {
    /**
     * HTTP/2 requires the connection preface before any other frame on the connection.
     */
    void connectionPreface() throws IOException;

    void applySettings(xh.i_2 settings) throws IOException;

    void headers(boolean outFinished, boolean reverseStreams, int streamId,
                 int associatedStreamId, List alternating) throws IOException;

    void data(boolean outFinished, int streamId, ml.c_2 source, int byteCount)
            throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    void settings(xh.i_2 okHttpSettings) throws IOException;

    void ping(boolean ack, int payload1, int payload2) throws IOException;

    /**
     * The largest payload one data call may carry, so larger writes need several calls.
     */
    int getMaxDataFrameSize();

    /**
     * lastGoodStreamId tells the peer which streams were processed before shutdown.
     */
    void goAway(int lastGoodStreamId, xh.a_2 errorCode, byte[] debugData) throws IOException;

    void rstStream(int streamId, xh.a_2 errorCode) throws IOException;

    void flush() throws IOException;
}
