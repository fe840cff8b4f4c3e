package ml;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

/**
 * Write methods return d_2, so calls can be chained.
 */
public interface d_2 extends f0, WritableByteChannel {

    d_2 B0(String textData, int startIndex, int endIndex);

    d_2 C0(long longValue);

    d_2 K(int value);

    d_2 P(int value);

    d_2 W(int value);

    d_2 X0(byte[] source);

    Buffer c();

    @Override
    void flush();

    d_2 m(byte[] byteData, int start, int finish);

    d_2 q0(String data);

    d_2 r1(long longValue);

    d_2 y(ByteString source);
}
