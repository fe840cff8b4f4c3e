/*
 * Extends the raw FlowableSubscriber, so values arrive as plain Object.
 */
package mi;

/**
 * Adds tryOnNext, a boolean method on an Object, to FlowableSubscriber.
 */
public interface ConditionalSubscriber extends io.reactivex.FlowableSubscriber {

    boolean tryOnNext(Object value);
}
