package mi;

/**
 * Combines f_2 and io.reactivex.disposables.Disposable without adding any members.
 */
public interface e_2 extends f_2, io.reactivex.disposables.Disposable {

}
