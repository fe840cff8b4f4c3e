package mi;

/**
 * Queue-style contract. poll here may throw any Throwable.
 */
public interface j_2 {

    void clear();

    boolean isEmpty();

    boolean offer(Object newValue);

    Object poll() throws Throwable;
}
