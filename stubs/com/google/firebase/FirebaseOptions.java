package com.google.firebase;

/**
 * Stands in for Firebase's FirebaseOptions (not served): the API key an app is set up with.
 */
public final class FirebaseOptions {

    private final String apiKey;

    private FirebaseOptions(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public static final class Builder {
        private String apiKey;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            // No check here; Firebase's build requires an application ID.
            return new FirebaseOptions(apiKey);
        }
    }
}
