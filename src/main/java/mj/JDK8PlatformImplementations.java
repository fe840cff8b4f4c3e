package mj;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class a_2 extends JDK7PlatformImplementations {
    /**
     * Nested holder: its static block runs only when b is first read.
     */
    private static final class a_3 {
        public static final a_2.a_3 a = new a_2.a_3();
        public static final Integer b;

        // reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive
        static {
            Object value;
            try {
                value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get((Object)null);
                value = value instanceof Integer ? value : null;
            } catch (Throwable e) {
                value = (Object)null;
            }
            b = value != null && (Integer)value > 0 ? (Integer)value : null;
        }
    }

    /**
     * Returns PlatformThreadLocalRandom when the API level is 34 or higher, or unknown. Otherwise defers to the
     * superclass.
     */
    @Override
    public Random defaultPlatformRandom() {
        return c(34) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    /**
     * An unknown level (null) counts as meeting any required level.
     */
    private final boolean c(int apiLevel) {
        Integer sdkInt = a_2.a_3.b;
        return null == sdkInt || sdkInt >= apiLevel;
    }

}
