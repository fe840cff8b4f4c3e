package app.typeadapter;

import com.google.gson.ToNumberPolicy;
import com.google.gson.ToNumberStrategy;

public abstract class DoubleAdapterFactory extends pf.i_2 {

    private static final pf.j_2 DOUBLE_ADAPTER = createFactory(ToNumberPolicy.DOUBLE);

    public static pf.j_2 getFactory(ToNumberStrategy numberType) {
        // DOUBLE reuses the cached factory; any other type gets a new one on each call.
        return (numberType == ToNumberPolicy.DOUBLE) ? DOUBLE_ADAPTER : createFactory(numberType);
    }

    private static pf.j_2 createFactory(final ToNumberStrategy numberType) {
        return new pf.j_2() {};
    }
}
