/*
 * The returned source is untyped, so callers cast what it emits.
 */
package mi;

/**
 * Single accessor returning a CompletableSource; no other members.
 */
public interface HasUpstreamCompletableSource {

    io.reactivex.CompletableSource source();
}
