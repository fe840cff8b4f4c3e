package com.google.firebase;

import android.content.Context;

/**
 * Stands in for Firebase's FirebaseApp (not served): the app's context and the options it was
 * initialized with.
 */
public class FirebaseApp {

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // A new app each call with none kept; Firebase keeps one default app and throws on a
        // second.
        return new FirebaseApp(context.getApplicationContext(), options);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
