/*
 * Returns a raw MaybeSource; any element type is left to callers.
 */
package mi;

/**
 * Single accessor returning a MaybeSource; no other members.
 */
public interface HasUpstreamMaybeSource {

    io.reactivex.MaybeSource source();
}
