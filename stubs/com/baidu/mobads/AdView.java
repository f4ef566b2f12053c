/* Stand-in for the Baidu ad SDK's AdView (the SDK is not served by any registry): only the static app sid
 * setter the app calls; the sid is recorded and nothing else happens. */
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    private static String appSid;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
