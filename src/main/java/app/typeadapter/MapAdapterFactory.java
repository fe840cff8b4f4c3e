/*
 * Stores its ConstructorConstructor in a final field. Within these files, an instance is passed to
 * BeanAdapterFactory's constructor.
 */
package app.typeadapter;

import com.google.gson.internal.ConstructorConstructor;

@SuppressWarnings("WeakerAccess")
public final class MapAdapterFactory implements pf.TypeAdapterFactory {

    private final ConstructorConstructor context;

    public MapAdapterFactory(ConstructorConstructor context) {
        this.context = context;
    }

}
