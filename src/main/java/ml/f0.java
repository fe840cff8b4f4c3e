package ml;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

/**
 * Redeclares close and flush without the IOException that Closeable and Flushable declare.
 */
public interface f0 extends Closeable, Flushable {

    void K0(Buffer sourceBuffer, long byteCount);

    @Override
    void close();

    @Override
    void flush();

    Timeout i();
}
