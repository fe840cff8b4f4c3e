package ie;

/**
 * Contains static methods for checking that method arguments or state is
 * valid.
 */
public abstract class Preconditions {

    /**
     * Checks if all required dependencies have been set
     */
    public static void requireSet(Object field, Class cls) {
        // cls is only dereferenced when field is null, for the canonical name in the message.
        if (field == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    /**
     * Checks the given value is not null
     */
    public static Object checkObject(Object obj) {
        // getClass() throws NullPointerException on null without a branch; its result is ignored.
        obj.getClass();
        return obj;
    }

    public static Object requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }

        return obj;
    }

    /**
     * Checks a component method for null
     */
    public static Object checkComponentReturn(Object instance) {
        // A null result is rejected here rather than handed to the caller.
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }

        return instance;
    }

    /**
     * Checks a provides method for null
     */
    public static Object checkProvidesReturn(Object instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

}
