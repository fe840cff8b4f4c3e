package mi;

import io.reactivex.ObservableSource;

/**
 * Single accessor returning an o_2; no other members.
 */
public interface d_2 {

    ObservableSource a();
}
