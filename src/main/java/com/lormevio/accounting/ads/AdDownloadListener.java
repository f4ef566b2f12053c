/*
 * Turns ad download progress callbacks into notifications. The active and paused callbacks both
 * rebuild the task's notification with a progress text, a toggle button whose label and action
 * code follow the state, and a second button with code 4. Each button, and the notification body,
 * carries a PendingIntent to AdDownloadService with the action code, the task id and the status
 * key.
 */
package com.lormevio.accounting.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bytedance.sdk.openadsdk.TTAppDownloadInfo;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;
import com.lormevio.accounting.R;

/**
 * Shows one notification per download task (id = (int) task id). Its buttons start
 * AdDownloadService, which pauses, resumes or removes the task.
 */
public class AdDownloadListener implements TTGlobalAppDownloadListener {
    private static final String CHANNEL_ID = "ad_download";
    private final Context context;

    public AdDownloadListener(Context context) {
        // Only the application context is kept, so the listener never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadActive(TTAppDownloadInfo info) {
        showNotification(info, "暂停", 1);
    }

    @Override
    public void onDownloadPaused(TTAppDownloadInfo info) {
        showNotification(info, "继续", 2);
    }

    private void showNotification(TTAppDownloadInfo info, String toggleTitle, int toggleAction) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Channels exist only from Android O (API 26). The channel is created on every call, which
        // Android accepts for an existing id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "广告下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
        String text = FileSizeFormatter.formatFileSize(info.getCurrBytes()) + " / "
                + FileSizeFormatter.formatFileSize(info.getTotalBytes());
        // Only-alert-once keeps repeated progress updates of this notification silent. The body
        // uses action code 0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(info.getAppName())
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setContentIntent(actionIntent(info, 0))
                .addAction(0, toggleTitle, actionIntent(info, toggleAction))
                .addAction(0, "删除", actionIntent(info, 4));
        // Using the task id as the notification id makes each update replace the task's earlier
        // notification.
        nm.notify((int) info.getId(), builder.build());
    }

    private PendingIntent actionIntent(TTAppDownloadInfo info, int action) {
        Intent intent = new Intent(context, AdDownloadService.class);
        intent.putExtra("action", action);
        intent.putExtra("id", info.getId());
        intent.putExtra("internalStatusKey", info.getInternalStatusKey());
        // One request code per task and action, so the PendingIntents don't replace each other.
        int requestCode = (int) info.getId() * 5 + action;
        // Example: task 7 gets request codes 35 to 39, and the codes stay distinct as long as the
        // actions stay below 5. FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // PendingIntent.
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
