/* Stand-in for the ad SDK's TTSplashAd (the SDK is not served by any registry): written from the
   app's calls. The stand-in never loads a splash ad, so nothing implements it. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
