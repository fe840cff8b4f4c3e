/*
 * Holds one static helper that builds anonymous factory objects, with a private constructor that
 * blocks instantiation. Each returned object captures type and adapter for its toString, for
 * example Factory[type=java.lang.String,adapter=...].
 */
package app.typeadapter;

/**
 * Factories that bind one adapter to one type.
 */
final class AdapterFactories {

    private AdapterFactories() {
    }

    /**
     * Returns a factory for exactly {@code type} that hands out {@code adapter}; its toString names
     * both.
     */
    static pf.TypeAdapterFactory newFactory(final Class type, final pf.TypeAdapter adapter) {
        return new pf.TypeAdapterFactory() {
            @Override
            public String toString() {
                return "Factory[type=" + type.getName() + ",adapter=" + adapter + "]";
            }
        };
    }
}
