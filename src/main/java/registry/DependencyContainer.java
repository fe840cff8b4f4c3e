package registry;

/**
 * What a component's factory is handed when it creates the component.
 */
public interface DependencyContainer {
}
