/*
 * Pairs a component name with a factory that builds the component from a DependencyContainer;
 * withFactory keeps the name and swaps only the factory, so a spec can be rewrapped while the old
 * one stays as it was.
 */
package registry;

/**
 * A named component and the factory that creates it. Instances do not change: withFactory gives a
 * new spec.
 */
public final class ComponentSpec {

    public interface Factory {
        Object create(DependencyContainer container);
    }

    private final String name;
    private final Factory factory;

    public ComponentSpec(String name, Factory factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public Factory getFactory() {
        return factory;
    }

    public ComponentSpec withFactory(Factory factory) {
        return new ComponentSpec(name, factory);
    }
}
