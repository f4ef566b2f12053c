/*
 * Hosts a web page and rewarded video ads for task rewards, with the mode picked by the AD_TYPE
 * extra that parseIntent reads in onCreate. In the member mode, playRewardAd picks one of two ad
 * SDK loaders from the AD_VIDEO_TYPE extra and plays the video once it is ready. Closing the
 * video, a load error or a failed download ends the activity. When the web page first finishes
 * loading, the task named by the TASK_TYPE extra is reported to the API. Both a completed video
 * and a successful task report post RewardGrantedEvent on the app event bus. Instance flags track
 * caching, download toasts and whether the task was already reported.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.functions.Consumer;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lormevio.accounting.AppConfig;
import com.lormevio.accounting.ads.AdManagerHolder;
import com.lormevio.accounting.config.ChannelConfig;
import com.lormevio.accounting.net.ApiResponse;
import com.lormevio.accounting.utils.AppUtils;

public class WebAdActivity extends WebActivity {
    private static final String TAG = "WebAdActivity";
    /**
     * Intent extra keys written by the two start helpers and read back by parseIntent,
     * playRewardAd and finishTask.
     */
    public static final String AD_VIDEO_TYPE_KEY = "AD_VIDEO_TYPE";
    public static final String AD_TYPE_KEY = "AD_TYPE";
    public static final String AD_POS_ID_KEY = "AD_POS_ID";
    public static final String TASK_TYPE_KEY = "TASK_TYPE";
    /**
     * Holds one of the TYPE_ constants, or -1 when the intent has no AD_TYPE extra.
     */
    private int adType;
    public static final int TYPE_MEMBER = 0;//用于领会员任务
    public static final int TYPE_VIDEO = 1;//暂时无用
    public static final int TYPE_BANNER = 2;//广告页面
    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set only by the cache callback; the five-second check in playRewardAd reads it to decide
     * whether to report a load failure.
     */
    private boolean rewardCached;
    private String adSlotId;
    /**
     * onPageFinished can fire several times for one activity, for example across redirects, so
     * this flag limits finishTask to one call.
     */
    private boolean taskStarted = false;
    /**
     * Lets the "downloading" toast show once per download run instead of on every progress
     * callback.
     */
    private boolean downloading = false;

    /**
     * Sets no page URL. Passing TYPE_MEMBER as adType makes onCreate call playRewardAd, which
     * reads videoType and posId back.
     */
    public static void startVideoAd(Context context, String videoType, String posId, int adType) {
        Intent intent = new Intent(context, WebAdActivity.class);
        intent.putExtra(AD_VIDEO_TYPE_KEY, videoType);
        intent.putExtra(AD_POS_ID_KEY, posId);
        intent.putExtra(AD_TYPE_KEY, adType);
        context.startActivity(intent);
    }


    /**
     * task_type is stored only so finishTask can send it once the page first finishes loading.
     */
    public static void startWebPage(Context context, String title, String url, int type, String task_type) {
        Intent intent = new Intent(context, WebAdActivity.class);
        intent.putExtra("WEBPAGE_URL", url);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra(AD_TYPE_KEY, type);
        intent.putExtra(TASK_TYPE_KEY, task_type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom client is installed before the intent is parsed, so page loads always go
        // through the URL routing and the one-time task report below.
        webView.setWebViewClient(new AdWebViewClient());
        // finish() inside parseIntent does not stop onCreate. With adType at -1, none of the
        // branches below match, so nothing further starts.
        parseIntent(getIntent());
        if (adType == TYPE_BANNER) {
            setTitle("");
        } else if (adType == TYPE_VIDEO) {
            // 此类型无需额外处理
        } else if (adType == TYPE_MEMBER) {
            setTitle("会员免费领");
            playRewardAd();
        }
    }

    private void parseIntent(Intent intent) {
        // An intent built without AD_TYPE yields -1 here and is rejected just below.
        adType = intent.getIntExtra(AD_TYPE_KEY, -1);
        if (adType == -1) {
            showToast("广告类型错误");
            finish();
        }
    }

    private void finishTask() {
        // For an activity opened by startVideoAd, this extra was never set, so taskType is null
        // and is passed on as is.
        String taskType = getIntent().getStringExtra(TASK_TYPE_KEY);
        addDisposable(JZApp.getApiService().finishTask(taskType)
                .compose(JZApp.ioToMain())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        handleResponse(response);
                    }

                    public void handleResponse(ApiResponse response) throws Exception {
                        // On success this posts the same event as a completed video, so listeners
                        // handle both reward paths alike. On failure the user sees only the server
                        // message.
                        if (response.isSuccess()) {
                            JZApp.getEventBus().post(new RewardGrantedEvent());
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                }));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //会员任务时播放视频
    public void playRewardAd() {
        // Either extra may be null. TextUtils.equals treats null as unequal, so an unknown or
        // missing type matches neither branch and no ad loads.
        String adVideoType = getIntent().getStringExtra(AD_VIDEO_TYPE_KEY);
        String adPosId = getIntent().getStringExtra(AD_POS_ID_KEY);
        if (TextUtils.equals("csj",adVideoType)) {
            loadCsjRewardVideo(adPosId);
            // Five seconds (5 * 1000 ms) after the request, the spinner is hidden and a toast is
            // shown if caching has not happened yet. The activity stays open in that case.
            JZApp.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!rewardCached) {
                        hideLoading();
                        showToast("视频加载失败，退出页面重试");
                    }
                }
            }, 5 * 1000);
            
        } else if (TextUtils.equals("baidu",adVideoType)) {
            loadBaiduRewardVideo(adPosId);
        }
    }

    /**
     * 穿山甲视频广告
     */
    private void loadCsjRewardVideo(String posId) {
        // Clears flags from any earlier attempt, so an old rewardCached value cannot hide the
        // timeout toast and an old ad object cannot be shown.
        resetAdState();
        AdManagerHolder.getAdManager(this).requestPermissionIfNecessary(this);

        //创建TTAdNative对象
        adNative = AdManagerHolder.getAdManager(this).createAdNative(getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(JZApp.getCurrentUserId())
                .setMediaExtra("com.jizhang")
                .setOrientation(1)
                .build();
        // The load callback stores the ad and attaches its listeners; only the cache callback
        // shows it, and only if the load callback has already stored it.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                if (AppConfig.DEBUG) {
                    showToast("onError--->the error code is:" + code + ",error message is:" + message);
                }
                // Any load error closes the activity, returning the user to the calling screen.
                showToast("视频加载失败，请重试");
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (AppConfig.DEBUG) {
                    showToast("rewardVideoAd loaded");
                }
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (AppConfig.DEBUG) {
                            showToast("rewardVideoAd show");
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (AppConfig.DEBUG) {
                            showToast("rewardVideoAd bar click");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (AppConfig.DEBUG) {
                            showToast("rewardVideoAd close");
                        }
                        // Closing the video always ends the activity, whether or not the video
                        // completed.
                        finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        if (AppConfig.DEBUG) {
                            showToast("rewardVideoAd complete");
                        }
                        // The reward rests on video completion. onRewardVerify below only shows a
                        // toast in debug builds.
                        JZApp.getEventBus().post(new RewardGrantedEvent());
                    }

                    @Override
                    public void onVideoError() {
                        if (AppConfig.DEBUG) {
                            showToast("rewardVideoAd error");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (AppConfig.DEBUG) {
                            showToast("verify:" + rewardVerify + " amount:" + rewardAmount +
                                    " name:" + rewardName);
                        }
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resets the flag so the next active download shows its toast again.
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // For example, ten progress callbacks in a row give one toast, until
                        // onIdle or resetAdState clears the flag.
                        if (!downloading) {
                            downloading = true;
                            showToast("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        showToast("下载暂停，点击下载区域继续");

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        showToast("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (AppConfig.DEBUG) {
                            showToast("下载失败，点击下载区域重新下载");
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        showToast("安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // Marking the cache first means the pending five-second check will no longer
                // report a failure.
                rewardCached = true;
                hideLoading();
                if(AppConfig.DEBUG) {
                    showToast("onRewardVideoCached");
                }
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd(WebAdActivity.this);
                    // Dropping the reference after showing prevents a repeated cache callback from
                    // showing the same ad twice.
                    rewardVideoAd = null;
                }
            }

        });
    }

    /**
     * Clears the previous video's state before a new load, with the spinner up until it caches.
     */
    private void resetAdState() {
        rewardCached = false;
        rewardVideoAd = null;
        downloading = false;
        showLoading();
    }

    private void loadBaiduRewardVideo(String posId) {
        // The app id from ChannelConfig is set before the ad object is built and loaded.
        AdView.setAppSid(getActivity(), ChannelConfig.getAppKey());

        // The field is assigned before load() runs, because the download callback reads it through
        // the field.
        baiduRewardVideoAd = new RewardVideoAd(this, posId, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(TAG, "onVideoDownloadSuccess,isReady=" + baiduRewardVideoAd.isReady());

                // Plays as soon as the video is downloaded. This path shows no spinner and sets no
                // timeout.
                baiduRewardVideoAd.show();
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(TAG, "onVideoDownloadFailed");
                showToast("视频加载失败，请重试");
                finish();
            }

            @Override
            public void playCompletion() {
                Log.i(TAG, "playCompletion");
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
            }

            @Override
            public void onAdClose(float v) {
                Log.i(TAG, "onAdClose" + v);

                // This path posts no RewardGrantedEvent; closing only ends the activity.
                finish();
            }

            @Override
            public void onAdFailed(String s) {
                // Unlike onVideoDownloadFailed, this only logs and leaves the activity open.
                Log.i(TAG, "onAdFailed");
            }

        });
        baiduRewardVideoAd.load();
    }

    /**
     * Set in loadBaiduRewardVideo and used by that method's listener.
     */
    public RewardVideoAd baiduRewardVideoAd;

    /**
     * Empty marker posted on the event bus. It is a non-static inner class, so each instance holds
     * a reference to this activity.
     */
    public class RewardGrantedEvent {
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Download links open in the external browser, and returning true keeps the WebView
            // from loading them.
            if (AppUtils.isDownloadUrl(url)) {
                AppUtils.openInBrowser(getActivity(), url);
                return true;
            } else if (!url.startsWith("http") && AppUtils.tryOpenExternalApp(getActivity(), url)) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The first finished page of any URL counts as completing the task.
            if (!taskStarted) {
                taskStarted = true;
                finishTask();
            }
        }
    }
}
