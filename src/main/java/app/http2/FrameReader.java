/*
 * Declares a closeable frame reader whose nextFrame takes a FrameHandler. The handler has one
 * callback per frame kind and gets each frame's fields already split out, typed with OkHttp's
 * framed ErrorCode, HeadersMode and Settings and with Okio sources and byte strings.
 */
package app.http2;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

import com.squareup.okhttp.internal.framed.ErrorCode;
import com.squareup.okhttp.internal.framed.HeadersMode;
import com.squareup.okhttp.internal.framed.Settings;
import okio.BufferedSource;
import okio.ByteString;

public interface FrameReader extends Closeable {
    interface FrameHandler {
        void ackSettings();

        void headers(boolean inFinished, boolean reverseStreams, int streamId,
                             int associatedStreamId, List headerBlock,
                             HeadersMode headers);

        /**
         * The payload arrives as a BufferedSource plus a length rather than as a copied array, and
         * the handler may throw EOFException if the source ends first.
         */
        void data(boolean inFinished, int streamId, BufferedSource source, int length)
                throws EOFException;

        void settings(boolean clearPrevious, Settings settings);

        void ping(boolean ack, int payload1, int payload2);

        void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

        void windowUpdate(int streamId, long windowSizeIncrement);

        void pushPromise(int streamId, int promisedStreamId, List requestHeaders);

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        void rstStream(int streamId, ErrorCode errorCode);
    }

    boolean nextFrame(FrameHandler handler) throws IOException;
}
