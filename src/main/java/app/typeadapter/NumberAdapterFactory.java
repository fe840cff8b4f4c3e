package app.typeadapter;

public abstract class NumberAdapterFactory extends pf.i_2 {

    /**
     * Shared instance whose anonymous body adds no members to pf.j_2.
     */
    public static final pf.j_2 factory = new pf.j_2() {};
}
