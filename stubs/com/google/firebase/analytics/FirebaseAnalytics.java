/* Stand-in for Firebase Analytics: the user id is only logged. */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        Log.d("FirebaseAnalytics", "user id " + userId);
    }
}
