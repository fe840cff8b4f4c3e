/*
 * Keeps a constructor lookup and a lenient flag, both fixed at construction. The flag has package
 * visibility, so classes in this package can read it.
 */
package app.typeadapter;

import com.google.gson.internal.ConstructorConstructor;

@SuppressWarnings("WeakerAccess")
public final class LenientAdapterFactory implements pf.TypeAdapterFactory {

    private final ConstructorConstructor context;
    final boolean lenient;

    public LenientAdapterFactory(ConstructorConstructor context, boolean lenient) {
        this.context = context;
        this.lenient = lenient;
    }

}
