package ml;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

/**
 * Methods declaring EOFException throw it when input ends before the requested bytes are
 * available.
 */
public interface e_2 extends h0_2, ReadableByteChannel {

    ByteString E(long byteCount) throws EOFException;

    long J(ByteString bytes);

    String O0();

    int Q0() throws EOFException;

    byte[] T0(long byteCount) throws EOFException;

    boolean V();

    short b1() throws EOFException;

    Buffer c();

    long d1() throws EOFException;

    int e0(Options options);

    String f0(long byteCount);

    long l0(f0 sink);

    void n(long byteCount);

    void n1(long byteCount) throws EOFException;

    boolean o(long byteCount);

    e_2 peek();

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    long u1() throws EOFException;

    InputStream v1();

    String w(long byteCount) throws EOFException;

    long w1(ByteString bytes);
}
