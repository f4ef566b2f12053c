/* Stand-in for the GDT ad SDK's UnifiedBannerView (the SDK is not served by any registry): no real ad;
 * loadAD() paints a plain grey placeholder and posts onADReceive on the main looper; destroy() drops
 * callbacks not yet delivered. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * Only onADReceive ever fires here; the GDT SDK loads a real banner and also reports exposure
     * and clicks.
     */
    public void loadAD() {
        setBackgroundColor(Color.LTGRAY);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
