/*
 * Splash fragment that shows a bytedance openadsdk splash ad and then moves on to
 * StartActivity.goToMain. onCreateView posts a MSG_TIMEOUT message due in SPLASH_TIMEOUT_MS and
 * then requests the ad with the same timeout. Any of the three load callbacks sets adLoaded, so a
 * timer message that arrives later does nothing. A successful load cancels the timer and puts the
 * ad's view into mSplashContainer, after which a skip or the end of the countdown moves on. onStop
 * sets stopped, so coming back to the fragment later goes straight to main.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lormevio.accounting.AppConfig;
import com.lormevio.accounting.R;
import com.lormevio.accounting.ads.AdManagerHolder;
import com.lormevio.accounting.ads.AdMessageHandler;
import com.lormevio.accounting.ads.PackageAppIds;

public class AdCsjFragment extends BaseFragment implements AdMessageHandler.MessageCallback {

    private static final String TAG = "AdCsjFragment";
    private FrameLayout mSplashContainer;
    /**
     * Serves as both the handler's fallback delay and the SDK load timeout, 2000 ms each.
     */
    private static final int SPLASH_TIMEOUT_MS = 2000;
    private TTAdNative adNative;
    /**
     * Delivers the delayed timeout message back to onMessage through the MessageCallback this
     * class implements.
     */
    private final AdMessageHandler handler = new AdMessageHandler(this);
    private static final int MSG_TIMEOUT = 1;
    /**
     * True after any load callback; onMessage checks it so the fallback stays silent once the SDK
     * has answered.
     */
    private boolean adLoaded;
    /**
     * Set in onStop and never cleared.
     */
    private boolean stopped;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_csj, container, false);
        mSplashContainer = view.findViewById(R.id.splash_container);
        adNative = AdManagerHolder.getAdManager(getContext()).createAdNative(getContext());
        // The timer is posted before the request, so it runs even if loadSplashAd never calls
        // back.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, SPLASH_TIMEOUT_MS);
        loadSplashAd();

        view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) activity).setVipVisible(true);
                jumpToMain();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // On the first resume stopped is still false, so this branch is skipped; it runs before
        // super.onResume.
        if (stopped) {
            // 离开过页面（如点击了广告）后回来，直接进入主页
            handler.removeCallbacksAndMessages(null);
            jumpToMain();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PackageAppIds.getBannerSlotId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // The pending timer is left in place; when it fires, adLoaded is already true and
                // onMessage does nothing.
                adLoaded = true;
                showDebugToast(message);
                jumpToMain();
            }

            @Override
            @MainThread
            public void onTimeout() {
                // Same handling as onError: leave now and let the pending timer expire without
                // effect.
                adLoaded = true;
                showDebugToast("开屏广告加载超时");
                jumpToMain();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                adLoaded = true;
                // Only a successful load cancels the timer. If the ad is null, nothing is shown
                // and the page goes on to main at once.
                handler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    jumpToMain();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Empties the container so it holds only this ad's view.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);

                // Click and show only log; skip and countdown end are the two callbacks that move
                // on to main.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        showDebugToast("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        showDebugToast("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        showDebugToast("开屏广告跳过");
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        showDebugToast("开屏广告倒计时结束");
                        jumpToMain();
                    }
                });
            }
        }, SPLASH_TIMEOUT_MS);

    }


    /**
     * Does nothing while activity is null.
     */
    private void jumpToMain() {
        if (activity != null) {
            ((StartActivity) activity).goToMain();
        }
    }

    /**
     * Toasts only when AppConfig.DEBUG is set, so release builds show none of these messages.
     */
    private void showDebugToast(String msg) {
        if (AppConfig.DEBUG) {
            activity.showToast(msg);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Other message codes are ignored. Example: with no load callback within 2000 ms, adLoaded
        // is still false and this jumps to main; if onError came at 800 ms, the flag is true and
        // the message is dropped.
        if (msg.what == MSG_TIMEOUT) {
            if (!adLoaded) {
                // 广告超时，关闭广告页
                showDebugToast("广告已超时，跳到主页面");
                jumpToMain();
            }
        }
    }
}
