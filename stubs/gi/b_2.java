package gi;

/**
 * Stands in for RxJava's disposable type that mi.e_2 extends, under its shortened name; no member
 * of it is called.
 */
public interface b_2 {
}
