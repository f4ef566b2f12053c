/* Stand-in for the Baidu ad SDK's splash ad (minified name q; the SDK is not served by any registry): it
 * shows no ad; the constructor starts the load at once and the listener's a(String) error callback is
 * posted on the main looper. The static setters only record their values. */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class q {

    private static int timeoutSeconds;
    private static String appKey;

    public static void b(int seconds) {
        timeoutSeconds = seconds;
    }

    public static void a(Context context, String key) {
        appKey = key;
    }

    public q(Activity activity, ViewGroup adContainer, final r listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a("no ad (stand-in SDK)");
            }
        });
    }
}
