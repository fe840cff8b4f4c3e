/*
 * Provider that asks its InflaterSource for a LayoutInflater on every get() call. It passes the
 * result through Preconditions.checkProvidesReturn before returning it. The constructor and create
 * are equivalent ways to build one.
 */
package app.layout;

import android.view.LayoutInflater;

import javax.inject.Provider;

import ie.Preconditions;

public final class LayoutInflaterProvider implements Provider {

    private final InflaterSource source;

    public LayoutInflaterProvider(final InflaterSource source) {
        this.source = source;
    }

    public static LayoutInflaterProvider create(final InflaterSource source) {
        return new LayoutInflaterProvider(source);
    }

    public static LayoutInflater obtainInflater(final InflaterSource source) {
        return (LayoutInflater) Preconditions.checkProvidesReturn(source.provideInflater());
    }

    @Override
    public LayoutInflater get() {
        return obtainInflater(this.source);
    }
}
