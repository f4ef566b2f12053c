/* Stand-in for the ad SDK's TTGlobalAppDownloadController (the SDK is not served by any registry):
   written from the app's calls. It keeps the download tasks (nothing is really downloaded) and
   reports each change to the global download listener on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TTGlobalAppDownloadController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, TTAppDownloadInfo> tasks = new HashMap<>();
    private final TTAdManager adManager;

    TTGlobalAppDownloadController(TTAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * What the SDK does when the user taps a download ad: records the task as downloading.
     */
    public synchronized void startDownload(long id, String appName, long totalBytes) {
        TTAppDownloadInfo info = new TTAppDownloadInfo(id, appName, totalBytes, 0,
                TTAppDownloadInfo.STATUS_DOWNLOADING);
        tasks.put(id, info);
        report(info);
    }

    /**
     * Switches the task away from the given status: downloading pauses, paused downloads
     * again. Unknown tasks and other statuses do nothing.
     */
    public synchronized void changeDownloadStatus(int status, long id) {
        TTAppDownloadInfo info = tasks.get(id);
        if (info == null) {
            return;
        }
        int newStatus;
        if (status == TTAppDownloadInfo.STATUS_DOWNLOADING) {
            newStatus = TTAppDownloadInfo.STATUS_PAUSED;
        } else if (status == TTAppDownloadInfo.STATUS_PAUSED) {
            newStatus = TTAppDownloadInfo.STATUS_DOWNLOADING;
        } else {
            return;
        }
        info = info.withStatus(newStatus);
        tasks.put(id, info);
        report(info);
    }

    public synchronized void removeDownloadTask(long id) {
        tasks.remove(id);
    }

    private void report(final TTAppDownloadInfo info) {
        final TTGlobalAppDownloadListener listener = adManager.getGlobalAppDownloadListener();
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info.getInternalStatusKey() == TTAppDownloadInfo.STATUS_DOWNLOADING) {
                    listener.onDownloadActive(info);
                } else {
                    listener.onDownloadPaused(info);
                }
            }
        });
    }
}
