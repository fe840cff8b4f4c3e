package app.typeadapter;

public abstract class ObjectAdapterFactory extends pf.TypeAdapter {

    /**
     * Shared instance whose anonymous body adds no members to pf.TypeAdapterFactory.
     */
    public static final pf.TypeAdapterFactory factory = new pf.TypeAdapterFactory() {};
}
