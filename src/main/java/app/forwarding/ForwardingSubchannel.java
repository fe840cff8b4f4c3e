/*
 * Abstract Subchannel that forwards address lookup, logging, connection requests, start and
 * shutdown to the subchannel from delegate(), so a wrapper overrides only the behaviour it needs
 * to change.
 */
package app.forwarding;

import java.util.List;

import io.grpc.ChannelLogger;
import io.grpc.LoadBalancer;

/** @see ForwardingLoadBalancer */
public abstract class ForwardingSubchannel extends LoadBalancer.Subchannel {

  protected abstract LoadBalancer.Subchannel delegate();

  @Override
  public List getAllAddresses() {
    // Returns the raw List exactly as the delegate provides it, with no copy or filtering made
    // here.
    return delegate().getAllAddresses();
  }

  @Override
  public ChannelLogger getChannelLogger() {
    return delegate().getChannelLogger();
  }

  @Override
  public Object getInternalSubchannel() {
    return delegate().getInternalSubchannel();
  }

  @Override
  public void requestConnection() {
    delegate().requestConnection();
  }

  @Override
  public void shutdown() {
    delegate().shutdown();
  }

  @Override
  public void start(LoadBalancer.SubchannelStateListener listener) {
    // The listener is registered on the delegate itself, so this wrapper does not see state
    // changes unless a subclass wraps the listener.
    delegate().start(listener);
  }
}
