/*
 * Takes the components from a ComponentRegistrar and returns them in the same order. Each
 * component with a name gets a factory that runs its original factory inside a trace section named
 * after it. Components without a name pass through unchanged.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import registry.ComponentInterceptor;
import registry.ComponentSpec;
import registry.DependencyContainer;

public class ComponentProcessor implements ComponentInterceptor {
    @Override
    public List process(final ComponentRegistrar componentRegistrar) {
        final List<ComponentSpec> components = (List<ComponentSpec>) componentRegistrar.getComponents();
        List<ComponentSpec> result = new ArrayList();
        for(ComponentSpec component: components) {
            String componentName = component.getName();
            if (componentName != null) {
                final ComponentSpec original = component;
                // original holds the component from before reassignment. The new factory must call
                // the old one, not itself.
                component = component.withFactory((container) -> runTraced(componentName, original, container));
            }
            result.add(component);
        }
        return result;
    }

    // Runs the component's factory inside a trace section named after the component.
    private static Object runTraced(String componentName, ComponentSpec component, DependencyContainer container) {
        // Because end is in finally, the trace section closes even when the factory throws.
        try {
            TraceSection.begin(componentName);
            return component.getFactory().create(container);
        } finally {
            TraceSection.end();
        }
    }

}
