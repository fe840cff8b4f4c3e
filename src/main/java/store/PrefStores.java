/*
 * Creates a store the first time a name is asked for and keeps it in a static map; because get is
 * synchronized, two threads cannot create two stores for one name.
 */
package store;

import java.util.HashMap;
import java.util.Map;

/**
 * The preference stores by name: every get with one name returns the same store.
 */
public final class PrefStores {

    private static final Map<String, PrefStore> stores = new HashMap<>();

    private PrefStores() {
    }

    public static synchronized PrefStore get(String name) {
        PrefStore store = stores.get(name);
        if (store == null) {
            store = new PrefStore(name);
            stores.put(name, store);
        }
        return store;
    }
}
