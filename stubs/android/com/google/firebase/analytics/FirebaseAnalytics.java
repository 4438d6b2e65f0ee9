/*
 * Stand-in for Firebase Analytics: the served builds need AndroidX beside this app's support
 * library. The app only gets an instance; nothing is logged.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
