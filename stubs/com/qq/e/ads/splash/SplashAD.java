/* Stand-in for the GDT ad SDK's SplashAD (the SDK is not served by any registry): it shows no ad; the
 * constructor starts the load at once and the listener gets onNoAD, posted on the main looper. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final int NO_AD_CODE = 404;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        // Only listener is used here; the GDT SDK shows its ad in adContainer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD_CODE, "no ad (stand-in SDK)"));
            }
        });
    }
}
