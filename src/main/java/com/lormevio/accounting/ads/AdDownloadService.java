/*
 * Reacts to intents sent to this started service, each carrying an action code, a download id and
 * a status. Depending on the code, it cancels the matching notification, passes the status to the
 * ad SDK's global download controller, removes the task, or does a mix of these. The controller
 * comes through AdManagerHolder, so the SDK is configured here first if nothing else has done so.
 */
package com.lormevio.accounting.ads;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

public class AdDownloadService extends Service {
    public AdDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so this service can only be driven through startService intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleDownloadAction(intent);
        // The intent is handled synchronously before returning the default Service start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理下载通知的操作
     *
     * @param intent 携带操作类型、下载任务 id 和状态的 Intent
     */
    private void handleDownloadAction(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing "action" extra defaults to 0, which only cancels the notification; a missing
        // id defaults to -1.
        int action = intent.getIntExtra("action", 0);
        long downloadId = intent.getLongExtra("id", -1);
        int downloadStatus = intent.getIntExtra("internalStatusKey", -1);

        // Going through AdManagerHolder runs the one-time SDK configuration if it has not happened
        // yet.
        TTGlobalAppDownloadController controller = AdManagerHolder.getAdManager(getApplicationContext())
                .getGlobalAppDownloadController(getApplicationContext());

        switch (action) {
            case 0:
                cancelNotification(downloadId);
                break;
            case 1:
            case 2:
                controller.changeDownloadStatus(downloadStatus, downloadId);//下载中和下载暂停状态切换
                break;
            // Action 3 cancels the notification first and then switches the status.
            case 3:
                cancelNotification(downloadId);
                controller.changeDownloadStatus(downloadStatus, downloadId);//下载中和下载暂停状态切换
                break;
            case 4://删除任务
                controller.removeDownloadTask(downloadId);
                cancelNotification(downloadId);
                break;
        }
    }

    // 取消通知
    private void cancelNotification(long id) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // If the notification service is unavailable, nothing is cancelled.
        if (nm == null) {
            return;
        }
        // The cast keeps only the low 32 bits of the download id, so this cancels the notification
        // posted under that int id.
        nm.cancel((int) id);
    }
}
