package di;

/**
 * Stands in for RxJava's subscriber type that mi.a_2 extends, under its shortened name; no member of it is called.
 */
public interface i_2 {
}
