package ml;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * Unlike f0, close here still declares IOException.
 */
public interface h0_2 extends Closeable {

    @Override
    void close() throws IOException;

    Timeout i();

    long k0(Buffer sinkBuffer, long byteCount);
}
