/**
 * Stand-in for Firebase Remote Config. The config server cannot be had, so a fetch takes its values
 * from the local results server (stubs/server, data/remoteconfig.json) at the system property
 * server.url and activates them. Without that setting or file a fetch brings nothing new. A key
 * with no fetched value reads as the default that the app set, else false, 0 or "".
 */
package com.google.firebase.remoteconfig;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import network.NetworkClient;

import org.json.JSONObject;

import util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private static final Executor fetcher = Executors.newSingleThreadExecutor();

    private final Map<String, String> defaults = new HashMap<>();

    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Values are kept as their strings and read back in the type asked for. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (this.defaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** True once fetched values were activated; false when there was nothing to fetch. */
    public Task<Boolean> fetchAndActivate() {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return Tasks.forResult(false);
        }
        return Tasks.call(fetcher, () -> {
            InputStream in = NetworkClient.openStream(new Uri.Builder().path("/remoteconfig.json"));
            if (in == null) {
                return false;
            }
            JSONObject values = new JSONObject(StreamUtils.readString(in));
            synchronized (defaults) {
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    activated.put(key, String.valueOf(values.get(key)));
                }
            }
            // True on every fetch that finds the file, even with unchanged values, whereas
            // Firebase gives false when nothing new was activated.
            return true;
        });
    }

    private String value(String key) {
        synchronized (defaults) {
            return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        }
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        // Only "true" (any case) and "1" are true here, and any other fetched value gives false;
        // Firebase also takes "yes", "on" and the like, and falls back to the default for values
        // it cannot read.
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public long getLong(String key) {
        String value = value(key);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }
}
