/*
 * Forwards log, clear and setLevel to the logger returned by the subclass's delegate(). delegate()
 * is called again on each forwarded call, so the target may change between calls.
 */
package grpc.core;

import com.google.common.base.MoreObjects;

abstract class DelegatingLogger extends BaseLogger {
    protected abstract BaseLogger delegate();

    @Override
    public void log(String message, Throwable thrown) {
        delegate().log(message, thrown);
    }

    @Override
    public void clear() {
        delegate().clear();
    }

    @Override
    public void setLevel(int newLevel) {
        delegate().setLevel(newLevel);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("delegate", delegate()).toString();
    }
}
