package mi;

/**
 * Redeclares poll without throws Throwable, so callers need not catch it.
 */
public interface i_2 extends j_2 {

    @Override
    Object poll();
}
