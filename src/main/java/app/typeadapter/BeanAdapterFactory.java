/*
 * Holds, in final fields, what a bean adapter factory is built with: a constructor lookup, a field
 * naming strategy, an excluder, a MapAdapterFactory and a raw list of bindings. Its body declares
 * only these fields and the constructor that stores them as given.
 */
package app.typeadapter;

import java.util.List;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;

@SuppressWarnings("WeakerAccess")
public final class BeanAdapterFactory implements pf.TypeAdapterFactory {

    private final ConstructorConstructor context;
    private final FieldNamingStrategy fieldNamingStrategy;
    private final Excluder excluder;
    private final MapAdapterFactory mapAdapter;
    private final List bindings;

    public BeanAdapterFactory(ConstructorConstructor context, FieldNamingStrategy fieldNamingStrategy, Excluder excluder,
                              MapAdapterFactory mapAdapter, List bindings) {
        this.context = context;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.excluder = excluder;
        this.mapAdapter = mapAdapter;
        this.bindings = bindings;
    }
}
