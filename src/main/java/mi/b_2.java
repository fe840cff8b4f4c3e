package mi;

/**
 * Single accessor returning a di.f_2; no other members.
 */
public interface b_2 {

    io.reactivex.CompletableSource d();
}
