/*
 * Abstract LoadBalancer that passes name-resolution results, resolution errors and the
 * empty-address-list query to the balancer from delegate(), so a wrapping balancer changes only
 * what it overrides.
 */
package app.forwarding;

import com.google.common.base.MoreObjects;
import io.grpc.LoadBalancer;
import io.grpc.Status;

public abstract class ForwardingLoadBalancer extends LoadBalancer {

  /**
   * Subclasses should implement this to provide the instance of load balancer being delegated to.
   */
  protected abstract LoadBalancer delegate();

  @Override
  public boolean canHandleEmptyAddressListFromNameResolution() {
    // The answer comes entirely from the delegate, so a wrapper that treats empty address lists
    // differently must override this as well.
    return delegate().canHandleEmptyAddressListFromNameResolution();
  }

  @Override
  public void handleNameResolutionError(Status error) {
    delegate().handleNameResolutionError(error);
  }

  @Override
  public void handleResolvedAddresses(LoadBalancer.ResolvedAddresses resolvedAddresses) {
    delegate().handleResolvedAddresses(resolvedAddresses);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
            .add("delegate", delegate())
            .toString();
  }
}
