package di;

/**
 * Stands in for the RxJava source type that mi.d_2 hands out, under its shortened name; no member of it is called.
 */
public interface o_2 {
}
