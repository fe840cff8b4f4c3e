package app.typeadapter;

public abstract class DoubleAdapterFactory extends pf.i_2 {

    private static final pf.j_2 DOUBLE_ADAPTER = createFactory(pf.g_2.DOUBLE);

    public static pf.j_2 getFactory(pf.h_2 numberType) {
        // DOUBLE reuses the cached factory; any other type gets a new one on each call.
        return (numberType == pf.g_2.DOUBLE) ? DOUBLE_ADAPTER : createFactory(numberType);
    }

    private static pf.j_2 createFactory(final pf.h_2 numberType) {
        return new pf.j_2() {};
    }
}
