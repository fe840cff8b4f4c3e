package ie;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ScopedProvider implements Provider {
    /**
     * Sentinel that no delegate can return, so a cached null is told apart from "not computed
     * yet". A null result is cached like any other value.
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * Volatile so the unlocked read in get() sees a fully published value and needs no lock once
     * it is set.
     */
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider delegate;

    private ScopedProvider(Provider delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a {@link ScopedProvider} that caches the value from the given delegate provider.
     */
    public static Provider provider(Provider delegate) {
        Preconditions.checkObject(delegate);
        // Wrapping a ScopedProvider again would only add a second lock and cache around the same
        // value, so it is returned as is.
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }

        return new ScopedProvider(delegate);
    }

    /**
     * Runs inside the lock after delegate.get(). The lock is reentrant, so a get() that calls back
     * into this provider on the same thread may already have stored a value. The same object is
     * accepted; a different one throws.
     */
    private static Object checkNotRecursive(Object instance1, Object instance2) {
        if (instance1 != UNINITIALIZED && instance1 != instance2) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + instance1
                            + " & "
                            + instance2
                            + ". This is likely due to "
                            + "a circular dependency.");
        }
        return instance2;
    }

    @Override
    public Object get() {
        Object result = instance;
        // Double-checked locking: the lock is taken only until the first value is stored.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // Runs while holding the lock, so other callers block until it returns. If it
                    // throws, instance stays UNINITIALIZED and delegate is kept, so a later call
                    // tries again.
                    result = delegate.get();
                    instance = checkNotRecursive(instance, result);
                    // Null out the reference to the provider. We are never going to need it again, so we
                    // can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
