package mi;

/**
 * Combines f_2 and org.reactivestreams.Subscription without adding any members.
 */
public interface g_2 extends f_2, org.reactivestreams.Subscription {

}
