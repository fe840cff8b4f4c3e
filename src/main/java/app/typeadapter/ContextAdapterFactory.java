package app.typeadapter;

@SuppressWarnings("WeakerAccess")
public final class ContextAdapterFactory implements pf.j_2 {

    /**
     * Kept exactly as passed to the constructor, with no null check.
     */
    private final qf.a_2 context;

    public ContextAdapterFactory(qf.a_2 context) {
        this.context = context;
    }

}
