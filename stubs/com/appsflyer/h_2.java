/* Stand-in for the AppsFlyer SDK's main class under its shrunk name (h_2): e() is the instance,
 * a(id) sets the customer user id. It only logs. */
package com.appsflyer;

import android.util.Log;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 e() {
        return INSTANCE;
    }

    public void a(String customerUserId) {
        Log.d("AppsFlyer", "customer user id " + customerUserId);
    }
}
