/*
 * A single-method supplier that hands out a LayoutInflater whenever one is asked for.
 */
package app.layout;

import android.view.LayoutInflater;

/**
 * Where LayoutInflaterProvider gets its inflater from.
 */
public interface InflaterSource {

    LayoutInflater provideInflater();
}
