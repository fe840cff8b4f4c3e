package mi;

/**
 * Single accessor returning a di.j_2; no other members.
 */
public interface c_2 {

    io.reactivex.MaybeSource b();
}
