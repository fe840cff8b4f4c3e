package ie;

import javax.inject.Provider;

/**
 * Adds no members; any implementation only has to satisfy Provider.
 */
public interface ScopedProviderType extends Provider {}
