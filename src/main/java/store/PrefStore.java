/*
 * Only this package can construct one, so PrefStores.get is the way to obtain an instance.
 */
package store;

/**
 * One named preference store; PrefStores hands out one instance per name.
 */
public final class PrefStore {

    private final String name;

    PrefStore(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PrefStore(" + name + ")";
    }
}
