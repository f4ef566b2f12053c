/*
 * Drives the ad SDK's global download controller and checks the notification it posts. It then
 * feeds that notification's pending intents back into AdDownloadService to show that pause,
 * resume, cancel and delete all act on the same task. Each step reads the notification again by
 * id, because every state change reposts it with new actions. A final test pins the unit that
 * FileSizeFormatter chooses.
 */
package com.lormevio.accounting.ads;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;
import com.lormevio.accounting.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdDownloadTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, read by notification id to see what a task
     * currently shows.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private TTGlobalAppDownloadController controller() {
        return AdManagerHolder.getAdManager(app).getGlobalAppDownloadController(app);
    }

    /**
     * Replays a notification action the way the system would: it checks that the saved intent
     * targets AdDownloadService, runs one start command with it, then lets the resulting work
     * settle before callers read the notification again.
     */
    private static void run(PendingIntent action) {
        Intent intent = shadowOf(action).getSavedIntent();
        assertEquals(AdDownloadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(AdDownloadService.class, intent).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void downloadNotificationActionsDriveTheTask() {
        // Id 7 doubles as the notification id; 1536 bytes is shown as 1536 / 1024 = 1.5 KB in the
        // progress text.
        controller().startDownload(7, "样例应用", 1536);
        idle();
        Notification n = notifications.getNotification(7);
        assertEquals("样例应用", shadowOf(n).getContentTitle().toString());
        assertEquals("0 B / 1.5 KB", shadowOf(n).getContentText().toString());
        assertEquals("暂停", n.actions[0].title.toString());
        assertEquals("删除", n.actions[1].title.toString());
        // The pause action carries action 1, the task id as a long and internalStatusKey 1 as its
        // extras.
        Intent pause = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(1, pause.getIntExtra("action", -1));
        assertEquals(7L, pause.getLongExtra("id", -1));
        assertEquals(1, pause.getIntExtra("internalStatusKey", -1));
        run(n.actions[0].actionIntent);
        n = notifications.getNotification(7);
        assertEquals("继续", n.actions[0].title.toString());
        // Tapping the body cancels the notification but keeps the task, so the old n still holds a
        // working resume action.
        run(n.contentIntent);
        assertNull("action 0 only cancels", notifications.getNotification(7));
        run(n.actions[0].actionIntent);
        n = notifications.getNotification(7);
        assertEquals("task kept: resumes", "暂停", n.actions[0].title.toString());
        // Deleting removes both the notification and the task, so a later status change for id 7
        // posts nothing.
        run(n.actions[1].actionIntent);
        assertNull(notifications.getNotification(7));
        controller().changeDownloadStatus(1, 7);
        idle();
        assertNull("task removed", notifications.getNotification(7));
    }

    @Test
    public void serviceTogglesOnAction3AndIgnoresUnknown() {
        controller().startDownload(8, "app", 100);
        idle();
        // Action 9 is unknown and must leave the title on 暂停; action 3 then flips it to 继续 on the
        // same task.
        for (int action : new int[]{9, 3}) {
            Intent intent = new Intent(app, AdDownloadService.class).putExtra("action", action)
                    .putExtra("id", 8L).putExtra("internalStatusKey", 1);
            Robolectric.buildService(AdDownloadService.class, intent).create().startCommand(0, 1);
            idle();
            assertEquals(action == 9 ? "暂停" : "继续", notifications.getNotification(8).actions[0].title.toString());
        }
    }

    @Test
    public void formatFileSizePicksTheLargestUnit() {
        assertEquals("0 B", FileSizeFormatter.formatFileSize(0));
        assertEquals("0 B", FileSizeFormatter.formatFileSize(-5));
        assertEquals("1023 B", FileSizeFormatter.formatFileSize(1023));
        assertEquals("1.5 KB", FileSizeFormatter.formatFileSize(1536));
        // 2684354560 / 1024³ = 2.5, so GB is the largest unit that fits; 1023 stays below one KB
        // and is shown in bytes; zero and negative sizes both read 0 B.
        assertEquals("2.5 GB", FileSizeFormatter.formatFileSize(2684354560L));
    }
}
