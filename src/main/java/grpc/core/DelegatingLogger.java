package grpc.core;

import common.ToStrings;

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
        return ToStrings.of(this).add("delegate", delegate()).toString();
    }
}
