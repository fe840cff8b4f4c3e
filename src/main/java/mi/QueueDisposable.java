package mi;

/**
 * Combines QueueFuseable and io.reactivex.disposables.Disposable without adding any members.
 */
public interface QueueDisposable extends QueueFuseable, io.reactivex.disposables.Disposable {

}
