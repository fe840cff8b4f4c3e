package ml;

import java.io.Closeable;
import java.io.IOException;

/**
 * Unlike f0, close here still declares IOException.
 */
public interface h0_2 extends Closeable {

    @Override
    void close() throws IOException;

    i0_2 i();

    long k0(c_2 sinkBuffer, long byteCount);
}
