/*
 * The raw ObservableSource return leaves element casts to the caller.
 */
package mi;

import io.reactivex.ObservableSource;

/**
 * Single accessor returning an ObservableSource; no other members.
 */
public interface HasUpstreamObservableSource {

    ObservableSource source();
}
