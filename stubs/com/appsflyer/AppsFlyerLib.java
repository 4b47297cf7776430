/* Stand-in for the AppsFlyer SDK's main class AppsFlyerLib: getInstance() is the instance,
 * setCustomerUserId(id) sets the customer user id. It only logs. */
package com.appsflyer;

import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String customerUserId) {
        Log.d("AppsFlyer", "customer user id " + customerUserId);
    }
}
