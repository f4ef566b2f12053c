/* Stand-in for the ad SDK's TTAdNative (the SDK is not served by any registry): written from the
   app's calls. No real ads: a splash request answers "no ad", a reward video request loads a
   stand-in video. Every callback is posted to the main looper. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public static final int ERROR_NO_AD = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    /**
     * The slot and timeout are ignored and the answer is always an error. The real SDK fetches an
     * ad and can call onTimeout or onSplashAdLoad.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ad");
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoCached();
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
