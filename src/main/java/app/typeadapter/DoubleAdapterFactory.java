/*
 * getFactory returns the one cached factory when the strategy is ToNumberPolicy.DOUBLE, compared
 * by identity, and builds a new factory on every call for any other strategy.
 */
package app.typeadapter;

import com.google.gson.ToNumberPolicy;
import com.google.gson.ToNumberStrategy;

public abstract class DoubleAdapterFactory extends pf.TypeAdapter {

    private static final pf.TypeAdapterFactory DOUBLE_FACTORY = createFactory(ToNumberPolicy.DOUBLE);

    public static pf.TypeAdapterFactory getFactory(ToNumberStrategy numberType) {
        return (numberType == ToNumberPolicy.DOUBLE) ? DOUBLE_FACTORY : createFactory(numberType);
    }

    private static pf.TypeAdapterFactory createFactory(final ToNumberStrategy numberType) {
        return new pf.TypeAdapterFactory() {};
    }
}
