package app.typeadapter;

public final class LazyNumberAdapterFactory extends pf.i_2 {

    private static final pf.j_2 LAZILY_PARSED_ADAPTER = createFactory(pf.g_2.LAZILY_PARSED_NUMBER);
    private final pf.h_2 numberType;

    private LazyNumberAdapterFactory(pf.h_2 numberType) {
        this.numberType = numberType;
    }

    public static pf.j_2 getFactory(pf.h_2 numberType) {
        // LAZILY_PARSED_NUMBER reuses one cached factory; every other type builds a new factory on
        // each call.
        return (numberType == pf.g_2.LAZILY_PARSED_NUMBER) ? LAZILY_PARSED_ADAPTER : createFactory(numberType);
    }

    private static pf.j_2 createFactory(final pf.h_2 numberType) {
        final LazyNumberAdapterFactory factory = new LazyNumberAdapterFactory(numberType);
        return new pf.j_2() {};
    }
}
