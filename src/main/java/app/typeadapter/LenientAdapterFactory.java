package app.typeadapter;

@SuppressWarnings("WeakerAccess")
public final class LenientAdapterFactory implements pf.j_2 {

    private final qf.a_2 context;
    /**
     * Package-visible, unlike context, and fixed once the object is built.
     */
    final boolean lenient;

    public LenientAdapterFactory(qf.a_2 context, boolean lenient) {
        this.context = context;
        this.lenient = lenient;
    }

}
