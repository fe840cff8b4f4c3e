package ml;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Redeclares close and flush without the IOException that Closeable and Flushable declare.
 */
public interface f0 extends Closeable, Flushable {

    void K0(c_2 sourceBuffer, long byteCount);

    @Override
    void close();

    @Override
    void flush();

    i0_2 i();
}
