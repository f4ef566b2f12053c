/* Stand-in for the ad SDK's TTAppDownloadInfo (the SDK is not served by any registry): written from
   the app's calls; an unchanging snapshot of one download task. */
package com.bytedance.sdk.openadsdk;

public class TTAppDownloadInfo {
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;

    private final long id;
    private final String appName;
    private final long totalBytes;
    private final long currBytes;
    private final int status;

    TTAppDownloadInfo(long id, String appName, long totalBytes, long currBytes, int status) {
        this.id = id;
        this.appName = appName;
        this.totalBytes = totalBytes;
        this.currBytes = currBytes;
        this.status = status;
    }

    TTAppDownloadInfo withStatus(int newStatus) {
        return new TTAppDownloadInfo(id, appName, totalBytes, currBytes, newStatus);
    }

    public long getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrBytes() {
        return currBytes;
    }

    public int getInternalStatusKey() {
        return status;
    }
}
