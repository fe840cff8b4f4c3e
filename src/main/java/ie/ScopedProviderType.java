package ie;

/**
 * Adds no members; any implementation only has to satisfy bj.a_2.
 */
public interface ScopedProviderType extends bj.a_2 {}
