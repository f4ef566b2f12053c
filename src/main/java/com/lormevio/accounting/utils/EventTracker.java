/*
 * Writes each event to Logcat at info level as one line, the eventId followed by the label, under
 * the EventTracker tag.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events. No analytics service is bundled, so events go to the log under this class's
 * name.
 */
public class EventTracker {
    public static final String TAG = "EventTracker";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }
}
