package mi;

import di.o_2;

/**
 * Single accessor returning an o_2; no other members.
 */
public interface d_2 {

    o_2 a();
}
