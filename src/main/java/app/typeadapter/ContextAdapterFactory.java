/*
 * Stores the ConstructorConstructor it is given in a final field; its body declares nothing else.
 */
package app.typeadapter;

import com.google.gson.internal.ConstructorConstructor;

@SuppressWarnings("WeakerAccess")
public final class ContextAdapterFactory implements pf.TypeAdapterFactory {

    private final ConstructorConstructor context;

    public ContextAdapterFactory(ConstructorConstructor context) {
        this.context = context;
    }

}
