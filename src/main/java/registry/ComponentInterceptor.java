/*
 * Implementations take a registrar and return the components to register instead of the
 * registrar's own.
 */
package registry;

import java.util.List;

import com.google.firebase.components.ComponentRegistrar;

/**
 * Turns the components of a registrar into the list that is registered in their place.
 */
public interface ComponentInterceptor {

    List process(ComponentRegistrar componentRegistrar);
}
