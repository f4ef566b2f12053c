/*
 * Passes handler messages to a callback that is held only weakly, so the handler does not keep
 * that callback alive. Once the callback is garbage-collected, or if a message is null, the
 * message is dropped without any notice.
 */
package com.lormevio.accounting.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AdMessageHandler extends Handler {

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    private final WeakReference<MessageCallback> listenerRef;

    /**
     * Uses the Looper of the thread that creates it, so the callback runs on that thread.
     */
    public AdMessageHandler(MessageCallback callback) {
        super();
        this.listenerRef = new WeakReference<>(callback);
    }

    public AdMessageHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.listenerRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = listenerRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }
}
