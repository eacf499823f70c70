// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which is not served by any registry here.
// Only the members the app calls, written from its callers. The SDK's own names of this logging
// class and its method are not in its docs, so they keep the names the app's build gave them.
package com.paytm.pgsdk;

import android.util.Log;

public class a {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
