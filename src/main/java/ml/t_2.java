package ml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Every method only forwards to v_2 or u_2 and adds no logic of its own.
 */
public abstract class t_2 {
    public static final f0 a() {
        return v_2.a();
    }

    public static final d_2 b(f0 sink) {
        return v_2.b(sink);
    }

    public static final e_2 c(h0_2 source) {
        return v_2.c(source);
    }

    public static final boolean d(AssertionError assertionError) {
        return u_2.b(assertionError);
    }

    public static final f0 e(File file, boolean append) {
        return u_2.c(file, append);
    }

    public static final f0 f(OutputStream outputstream) {
        return u_2.d(outputstream);
    }

    /**
     * The two Socket variants are the only methods here that declare IOException.
     */
    public static final f0 g(Socket socket) throws IOException {
        return u_2.e(socket);
    }

    public static f0 h(File file, boolean append, int flags, Object extra) {
        return u_2.f(file, append, flags, extra);
    }

    public static final h0_2 i(File file) {
        return u_2.g(file);
    }

    public static final h0_2 j(InputStream inputstream) {
        return u_2.h(inputstream);
    }

    public static final h0_2 k(Socket socket) throws IOException {
        return u_2.i(socket);
    }
}
