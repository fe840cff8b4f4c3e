/*
 * Holds a host reference and the preference store that PrefStores returns for the key "common".
 */
package app.prefs2;

import host.Host;

import store.PrefStore;
import store.PrefStores;

public final class PrefsHolder {

    private final PrefStore commonStore;

    private final Host host;

    public PrefsHolder(Host host) {
        this.host = host;
        this.commonStore = PrefStores.get("common");
    }
}
