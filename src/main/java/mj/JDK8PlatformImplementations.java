/*
 * Picks the Random used as the platform default. When the API level read by reflection is 34 or
 * above, or cannot be read, it uses the thread-local one; otherwise it uses whatever the JDK7
 * parent returns. The holder's static initializer reads the level once, on the first access to
 * sdkVersion, and the value is then fixed for the process.
 */
package mj;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class JDK8PlatformImplementations extends JDK7PlatformImplementations {
    /**
     * Nested holder: its static block runs only when sdkVersion is first read.
     */
    private static final class ReflectSdkVersion {
        public static final JDK8PlatformImplementations.ReflectSdkVersion INSTANCE = new JDK8PlatformImplementations.ReflectSdkVersion();
        public static final Integer sdkVersion;

        // reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive
        static {
            Object value;
            try {
                // Reading the field by reflection lets this run off Android too: there
                // Class.forName throws, the catch gives null, and the thread-local random is
                // chosen.
                value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                value = value instanceof Integer ? value : null;
            } catch (Throwable e) {
                value = null;
            }
            sdkVersion = value != null && (Integer)value > 0 ? (Integer)value : null;
        }
    }

    /**
     * Returns PlatformThreadLocalRandom when the API level is 34 or higher, or unknown. Otherwise defers to the
     * superclass.
     */
    @Override
    public Random defaultPlatformRandom() {
        return sdkIsNullOrAtLeast(34) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    /**
     * An unknown level (null) counts as meeting any required level.
     */
    private final boolean sdkIsNullOrAtLeast(int apiLevel) {
        Integer sdkInt = JDK8PlatformImplementations.ReflectSdkVersion.sdkVersion;
        // Example: level 33 gives false and the parent's random; 34, 35 or null give true.
        return null == sdkInt || sdkInt >= apiLevel;
    }

}
