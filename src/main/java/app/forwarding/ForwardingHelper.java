/*
 * Abstract LoadBalancer.Helper that hands each call it overrides straight to the helper returned
 * by delegate(), so a subclass overrides only the calls it wants to change. delegate() is called
 * anew on every method, so whatever it returns at that moment receives the call, and no state is
 * kept here.
 */
package app.forwarding;

import java.util.concurrent.ScheduledExecutorService;

import com.google.common.base.MoreObjects;
import io.grpc.ChannelLogger;
import io.grpc.LoadBalancer;
import io.grpc.SynchronizationContext;

/**
 * @see ForwardingLoadBalancer
 */
public abstract class ForwardingHelper extends LoadBalancer.Helper {

  /**
   * Subclasses should implement this to provide the instance being delegated to.
   */
  protected abstract LoadBalancer.Helper delegate();

  @Override
  public LoadBalancer.Subchannel createSubchannel(LoadBalancer.CreateSubchannelArgs args) {
    return delegate().createSubchannel(args);
  }

  @Override
  public ChannelLogger getChannelLogger() {
    return delegate().getChannelLogger();
  }

  @Override
  public ScheduledExecutorService getScheduledExecutorService() {
    return delegate().getScheduledExecutorService();
  }

  @Override
  public SynchronizationContext getSynchronizationContext() {
    return delegate().getSynchronizationContext();
  }

  @Override
  public void refreshNameResolution() {
    delegate().refreshNameResolution();
  }

  @Override
  public String toString() {
    // Produces text such as MyHelper{delegate=...}, using the runtime class's simple name and the
    // delegate's own toString.
    return MoreObjects.toStringHelper(this)
            .add("delegate", delegate())
            .toString();
  }
}
