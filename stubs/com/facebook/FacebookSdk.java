/* Stand-in for the Facebook SDK's FacebookSdk: hands out the application context. */
package com.facebook;

import android.content.Context;

import via.rider.ViaRiderApplication;

public class FacebookSdk {
    public static Context getApplicationContext() {
        // Needs no SDK initialization, unlike Facebook's, which throws before it.
        return ViaRiderApplication.getInstance();
    }
}
