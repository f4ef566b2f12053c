/* Stand-in for the ad SDK's global app download listener (the SDK is not served by any registry):
   written from the app's calls; only the callbacks the stand-in controller makes. */
package com.bytedance.sdk.openadsdk;

public interface TTGlobalAppDownloadListener {
    void onDownloadActive(TTAppDownloadInfo info);

    void onDownloadPaused(TTAppDownloadInfo info);
}
