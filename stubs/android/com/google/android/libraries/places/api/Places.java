package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for the entry point of the Places SDK, whose search runs on Google's servers: it keeps
 * the API key the app starts it with, and the autocomplete stand-in refuses to build its screen's
 * intent before that, as the SDK does.
 */
public class Places {
    private static String apiKey;

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
