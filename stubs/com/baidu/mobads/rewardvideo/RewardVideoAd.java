/* Stand-in for the Baidu ad SDK's RewardVideoAd (the SDK is not served by any registry): no real video;
 * load() posts onVideoDownloadSuccess, show() posts onAdShow, playCompletion and onAdClose(1.0f) in that
 * order, all on the main looper. */
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {

    public interface RewardVideoAdListener {

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }

    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public RewardVideoAd(Context context, String posId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No video plays here: show only posts the callbacks. The real SDK plays the downloaded ad
     * video before reporting completion and close.
     */
    public void show() {
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.playCompletion();
                listener.onAdClose(1.0f);
            }
        });
    }
}
