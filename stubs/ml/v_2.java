package ml;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import okio.Buffer;
import okio.ByteString;
import okio.Okio;
import okio.Options;
import okio.Timeout;

/**
 * Stands in for Okio's common facade under its shortened name (blackhole and buffer, as t_2 calls
 * them). The work is done by okio-jvm; the classes below carry it behind the ml interfaces.
 */
public final class v_2 {
    private v_2() {}

    public static f0 a() {
        return sink(Okio.blackhole());
    }

    public static d_2 b(f0 sink) {
        return new BufferedSink(Okio.buffer(okio(sink)));
    }

    public static e_2 c(h0_2 source) {
        return new BufferedSource(Okio.buffer(okio(source)));
    }

    interface IoCall<T> {
        T call() throws IOException;
    }

    /** Runs an Okio call from a method that declares no IOException. */
    static <T> T io(IoCall<T> call) {
        try {
            return call.call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs an Okio call from a method that declares EOFException only. */
    static <T> T eof(IoCall<T> call) throws EOFException {
        try {
            return call.call();
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static f0 sink(final okio.Sink sink) {
        return new f0() {
            @Override public void K0(Buffer source, long byteCount) { io(() -> { sink.write(source, byteCount); return null; }); }
            @Override public void close() { io(() -> { sink.close(); return null; }); }
            @Override public void flush() { io(() -> { sink.flush(); return null; }); }
            @Override public Timeout i() { return sink.timeout(); }
        };
    }

    static h0_2 source(final okio.Source source) {
        return new h0_2() {
            @Override public void close() throws IOException { source.close(); }
            @Override public Timeout i() { return source.timeout(); }
            @Override public long k0(Buffer sink, long byteCount) { return io(() -> source.read(sink, byteCount)); }
        };
    }

    static okio.Sink okio(final f0 sink) {
        return new okio.Sink() {
            @Override public void write(Buffer source, long byteCount) { sink.K0(source, byteCount); }
            @Override public void flush() { sink.flush(); }
            @Override public Timeout timeout() { return sink.i(); }
            @Override public void close() { sink.close(); }
        };
    }

    static okio.Source okio(final h0_2 source) {
        return new okio.Source() {
            @Override public long read(Buffer sink, long byteCount) { return source.k0(sink, byteCount); }
            @Override public Timeout timeout() { return source.i(); }
            @Override public void close() throws IOException { source.close(); }
        };
    }

    /** Each write goes to Okio's buffered sink; B0/q0 write UTF-8, C0/r1 decimal/hex longs, K/P/W int/short/byte. */
    static final class BufferedSink implements d_2 {
        private final okio.BufferedSink sink;

        BufferedSink(okio.BufferedSink sink) {
            this.sink = sink;
        }

        @Override public d_2 B0(String s, int begin, int end) { io(() -> sink.writeUtf8(s, begin, end)); return this; }
        @Override public d_2 C0(long v) { io(() -> sink.writeDecimalLong(v)); return this; }
        @Override public d_2 K(int v) { io(() -> sink.writeInt(v)); return this; }
        @Override public d_2 P(int v) { io(() -> sink.writeShort(v)); return this; }
        @Override public d_2 W(int v) { io(() -> sink.writeByte(v)); return this; }
        @Override public d_2 X0(byte[] source) { io(() -> sink.write(source)); return this; }
        @Override public Buffer c() { return sink.getBuffer(); }
        @Override public void flush() { io(() -> { sink.flush(); return null; }); }
        @Override public d_2 m(byte[] source, int offset, int count) { io(() -> sink.write(source, offset, count)); return this; }
        @Override public d_2 q0(String s) { io(() -> sink.writeUtf8(s)); return this; }
        @Override public d_2 r1(long v) { io(() -> sink.writeHexadecimalUnsignedLong(v)); return this; }
        @Override public d_2 y(ByteString source) { io(() -> sink.write(source)); return this; }
        @Override public void K0(Buffer source, long byteCount) { io(() -> { sink.write(source, byteCount); return null; }); }
        @Override public void close() { io(() -> { sink.close(); return null; }); }
        @Override public Timeout i() { return sink.timeout(); }
        @Override public int write(ByteBuffer src) throws IOException { return sink.write(src); }
        @Override public boolean isOpen() { return sink.isOpen(); }
    }

    /** Each read comes from Okio's buffered source; the Le reads and line reads follow their names in Okio. */
    static final class BufferedSource implements e_2 {
        private final okio.BufferedSource source;

        BufferedSource(okio.BufferedSource source) {
            this.source = source;
        }

        @Override public ByteString E(long n) throws EOFException { return eof(() -> source.readByteString(n)); }
        @Override public long J(ByteString bytes) { return io(() -> source.indexOf(bytes)); }
        @Override public String O0() { return io(source::readUtf8LineStrict); }
        @Override public int Q0() throws EOFException { return eof(source::readIntLe); }
        @Override public byte[] T0(long n) throws EOFException { return eof(() -> source.readByteArray(n)); }
        @Override public boolean V() { return io(source::exhausted); }
        @Override public short b1() throws EOFException { return eof(source::readShortLe); }
        @Override public Buffer c() { return source.getBuffer(); }
        @Override public long d1() throws EOFException { return eof(source::readDecimalLong); }
        @Override public int e0(Options options) { return io(() -> source.select(options)); }
        @Override public String f0(long limit) { return io(() -> source.readUtf8LineStrict(limit)); }
        @Override public long l0(f0 sink) { return io(() -> source.readAll(okio(sink))); }
        @Override public void n(long n) { io(() -> { source.skip(n); return null; }); }
        @Override public void n1(long n) throws EOFException { eof(() -> { source.require(n); return null; }); }
        @Override public boolean o(long n) { return io(() -> source.request(n)); }
        @Override public e_2 peek() { return new BufferedSource(source.peek()); }
        @Override public byte readByte() throws EOFException { return eof(source::readByte); }
        @Override public int readInt() throws EOFException { return eof(source::readInt); }
        @Override public short readShort() throws EOFException { return eof(source::readShort); }
        @Override public long u1() throws EOFException { return eof(source::readHexadecimalUnsignedLong); }
        @Override public InputStream v1() { return source.inputStream(); }
        @Override public String w(long n) throws EOFException { return eof(() -> source.readUtf8(n)); }
        @Override public long w1(ByteString bytes) { return io(() -> source.indexOfElement(bytes)); }
        @Override public void close() throws IOException { source.close(); }
        @Override public Timeout i() { return source.timeout(); }
        @Override public long k0(Buffer sink, long byteCount) { return io(() -> source.read(sink, byteCount)); }
        @Override public int read(ByteBuffer dst) throws IOException { return source.read(dst); }
        @Override public boolean isOpen() { return source.isOpen(); }
    }
}
