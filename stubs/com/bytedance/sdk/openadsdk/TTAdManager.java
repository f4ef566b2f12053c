/* Stand-in for the ad SDK's TTAdManager (the SDK is not served by any registry): written from the
   app's calls. The settings are accepted and ignored, except the global download listener, which
   the download controller reports to. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private TTGlobalAppDownloadListener globalDownloadListener;
    private TTGlobalAppDownloadController downloadController;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager isUseTextureView(boolean useTextureView) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        return this;
    }

    public synchronized TTAdManager setGlobalAppDownloadListener(TTGlobalAppDownloadListener listener) {
        globalDownloadListener = listener;
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public synchronized TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
        if (downloadController == null) {
            downloadController = new TTGlobalAppDownloadController(this);
        }
        return downloadController;
    }

    /**
     * This body is empty. The real SDK uses this call to ask the user for runtime permissions such
     * as phone state.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    synchronized TTGlobalAppDownloadListener getGlobalAppDownloadListener() {
        return globalDownloadListener;
    }
}
