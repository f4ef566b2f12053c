/* Stand-in for the ad SDK's TTAdManagerFactory (the SDK is not served by any registry): written from
   the app's calls; hands out one TTAdManager per process. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager sManager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
