/*
 * Matches DoubleAdapterFactory's pattern, but for ToNumberPolicy.LAZILY_PARSED_NUMBER: that
 * strategy gets one factory built when the class loads, while any other strategy gets a new
 * factory on each getFactory call. createFactory also builds an instance that holds the given
 * strategy in a final field.
 */
package app.typeadapter;

import com.google.gson.ToNumberPolicy;
import com.google.gson.ToNumberStrategy;

public final class LazyNumberAdapterFactory extends pf.TypeAdapter {

    private static final pf.TypeAdapterFactory LAZILY_PARSED_NUMBER_FACTORY = createFactory(ToNumberPolicy.LAZILY_PARSED_NUMBER);
    private final ToNumberStrategy numberType;

    private LazyNumberAdapterFactory(ToNumberStrategy numberType) {
        this.numberType = numberType;
    }

    public static pf.TypeAdapterFactory getFactory(ToNumberStrategy numberType) {
        return (numberType == ToNumberPolicy.LAZILY_PARSED_NUMBER) ? LAZILY_PARSED_NUMBER_FACTORY : createFactory(numberType);
    }

    private static pf.TypeAdapterFactory createFactory(final ToNumberStrategy numberType) {
        final LazyNumberAdapterFactory adapter = new LazyNumberAdapterFactory(numberType);
        return new pf.TypeAdapterFactory() {};
    }
}
