package mi;

/**
 * Adds a boolean method g on an Object to di.i_2.
 */
public interface a_2 extends di.i_2 {

    boolean g(Object value);
}
