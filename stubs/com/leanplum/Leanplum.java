/* Stand-in for the Leanplum SDK: the user id and content updates are only logged. */
package com.leanplum;

import android.util.Log;

public class Leanplum {

    public static void setUserId(String userId) {
        Log.d("Leanplum", "user id " + userId);
    }

    public static void forceContentUpdate() {
        Log.d("Leanplum", "content update");
    }
}
