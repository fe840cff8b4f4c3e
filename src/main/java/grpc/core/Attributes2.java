/*
 * Attributes2 is a map from identity-compared keys to values that no method of the class changes
 * after construction. New contents come through Builder. A builder holds a base instance plus a
 * lazily created map of pending sets. build merges the base entries under that map to produce a
 * new instance. remove copies the base without the key and drops the key from the pending map.
 * Keys match by reference, so two keys made from the same name never find each other's values.
 */
package grpc.core;

import java.util.Objects;

import java.util.IdentityHashMap;
import java.util.Map;

public final class Attributes2 {
    private final IdentityHashMap<Key, Object> data;

    private Attributes2(IdentityHashMap<Key, Object> data) {
        this.data = data;
    }

    /**
     * This map backs EMPTY and every builder started from newBuilder. Builder copies before
     * removing and merges into its own map, so none of the code here writes into it.
     */
    private static final IdentityHashMap<Key, Object> EMPTY_MAP = new IdentityHashMap<Attributes2.Key, Object>();

    public static final Attributes2 EMPTY = new Attributes2(EMPTY_MAP);

    public static Builder newBuilder() {
        return new Builder(EMPTY);
    }

    public Object get(Key key) {
        return data.get(key);
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Attributes2 that = (Attributes2) o;

        // Keys match by identity and values match by Objects.equals. Order is ignored.
        if (data.size() != that.data.size()) {
            return false;
        }
        for (Map.Entry<Key, Object> e : data.entrySet()) {
            if (!that.data.containsKey(e.getKey())) {
                return false;
            }
            if (!Objects.equals(e.getValue(), that.data.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int ret = 0;
        for (Map.Entry<Key, Object> entry : data.entrySet()) {
            // Each entry's hash is added, so map iteration order cannot change the total, and
            // overflow simply wraps. Key does not override hashCode, so the key's part is its
            // identity hash, consistent with the identity matching in equals.
            ret += Objects.hash(new Object[] {entry.getKey(), entry.getValue()});
        }
        return ret;
    }


    @Override
    public String toString() {
        return data.toString();
    }

    public static final class Builder {

        private Attributes2 attributes;

        private IdentityHashMap<Key, Object> map;

        private Builder(Attributes2 attributes) {
            this.attributes = attributes;
        }

        /**
         * The map is created only on the first set. A builder that never sets anything returns its
         * base instance unchanged from build. delta is only the initial capacity hint.
         */
        private IdentityHashMap<Key, Object> ensureMap(int delta) {
            if (map == null) {
                map = new IdentityHashMap<Attributes2.Key, Object>(delta);
            }
            return map;
        }

        public Attributes2 build() {
            if (map != null) {
                // Pending sets win over the base. Base entries only fill keys that were not set.
                // For example, a base of {A:1, B:2} followed by set(A, 3) builds {A:3, B:2}.
                for (Map.Entry<Key, Object> entry : attributes.data.entrySet()) {
                    if (!map.containsKey(entry.getKey())) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
                attributes = new Attributes2(map);
                // Clearing the map makes a later set start a fresh map instead of writing into the
                // one now owned by the instance just built.
                map = null;
            }
            return attributes;
        }

        public Builder remove(Key key) {
            // The base map may be shared with other instances, such as EMPTY or an earlier build,
            // so removal works on a copy. The key is also dropped from pending sets, so removing
            // after set leaves no entry.
            if (attributes.data.containsKey(key)) {
                IdentityHashMap<Key, Object> mapCopy = new IdentityHashMap<Attributes2.Key, Object>(attributes.data);
                mapCopy.remove(key);
                attributes = new Attributes2(mapCopy);
            }
            if (map != null) {
                map.remove(key);
            }
            return this;
        }

        public Builder set(Key key, Object value) {
            ensureMap(1).put(key, value);
            return this;
        }
    }

    /**
     * Key overrides neither equals nor hashCode, so two calls to of with the same string give keys
     * that never match each other.
     */
    public static final class Key {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        public static Key of(String debugString) {
            return new Key(debugString);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
