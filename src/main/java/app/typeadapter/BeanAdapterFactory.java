package app.typeadapter;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class BeanAdapterFactory implements pf.j_2 {

    private final qf.a_2 context;
    private final pf.b_2 fieldNamingStrategy;
    private final qf.b_2 excluder;
    private final MapAdapterFactory mapAdapter;
    private final List bindings;

    /**
     * All five arguments are stored by reference as given; the bindings list is kept, not copied.
     */
    public BeanAdapterFactory(qf.a_2 context, pf.b_2 fieldNamingStrategy, qf.b_2 excluder,
                              MapAdapterFactory mapAdapter, List bindings) {
        this.context = context;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.excluder = excluder;
        this.mapAdapter = mapAdapter;
        this.bindings = bindings;
    }
}
