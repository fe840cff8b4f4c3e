package ml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.Okio;

/**
 * Stands in for Okio's JVM facade under its shortened name (sinks and sources on files, streams
 * and sockets, as t_2 calls them). The work is done by okio-jvm behind the ml interfaces.
 */
public final class u_2 {
    private u_2() {}

    /** True for the AssertionError that some Android versions throw when getsockname fails. */
    public static boolean b(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }

    public static f0 c(File file, boolean append) {
        return v_2.sink(v_2.io(() -> Okio.sink(file, append)));
    }

    public static f0 d(OutputStream out) {
        return v_2.sink(Okio.sink(out));
    }

    public static f0 e(Socket socket) throws IOException {
        return v_2.sink(Okio.sink(socket));
    }

    /** Kotlin's default-argument form of c: bit 0 of flags set means append takes its default, false. */
    public static f0 f(File file, boolean append, int flags, Object extra) {
        return c(file, (flags & 1) == 0 && append);
    }

    public static h0_2 g(File file) {
        return v_2.source(v_2.io(() -> Okio.source(file)));
    }

    public static h0_2 h(InputStream in) {
        return v_2.source(Okio.source(in));
    }

    public static h0_2 i(Socket socket) throws IOException {
        return v_2.source(Okio.source(socket));
    }
}
