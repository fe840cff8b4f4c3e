/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the registration token is a random one
 * made once per install and kept in the app's preferences; topic subscriptions are kept there too
 * (a test reads them with {@link #subscribedTopics()}). No message is ever sent to the app.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** The SDK finds the application by itself, as Firebase does when the app starts. */
    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }

    public Task<String> getToken() {
        synchronized (instance) {
            SharedPreferences prefs = prefs();
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            // The task is already complete here, whereas Firebase's finishes once its servers
            // issue the token.
            return Tasks.forResult(token);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (instance) {
            Set<String> topics = new HashSet<>(subscribedTopics());
            topics.add(topic);
            prefs().edit().putStringSet("topics", topics).apply();
        }
        // Completes at once with no server call, unlike Firebase's.
        return Tasks.forResult(null);
    }

    /** Test hook: the topics this install has subscribed to. */
    public static Set<String> subscribedTopics() {
        return new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
    }
}
