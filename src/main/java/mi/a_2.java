package mi;

/**
 * Adds a boolean method g on an Object to di.i_2.
 */
public interface a_2 extends io.reactivex.FlowableSubscriber {

    boolean g(Object value);
}
