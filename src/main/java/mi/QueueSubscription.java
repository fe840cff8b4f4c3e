package mi;

/**
 * Combines QueueFuseable and org.reactivestreams.Subscription without adding any members.
 */
public interface QueueSubscription extends QueueFuseable, org.reactivestreams.Subscription {

}
