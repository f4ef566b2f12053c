/*
 * Shows a splash ad inside this fragment's container, then hands control to StartActivity's main
 * screen. On creation it lists which of four permissions are not yet granted. If any are missing,
 * it skips the ad and goes to the main screen when the permission subscription emits. Otherwise it
 * builds a SplashAD with this fragment as the listener, and the listener callbacks drive the rest:
 * ticks update the skip label, presenting hides the placeholder image, and dismissal or failure
 * leads to navigation. readyToJump, toggled by onPause and onResume, holds navigation until the
 * fragment is visible again.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lormevio.accounting.R;
import com.d.b.b_2;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一个开屏广告
 */
public class AdGDTFragment extends BaseFragment implements SplashADListener {

    /**
     * Filled by onADTick with the remaining time rounded to whole seconds.
     */
    private static final String skipTextFormat = "点击跳过 %d";

    private SplashAD splashAd;
    private ViewGroup splashContainer;
    private ImageView splashHolder;
    private TextView skipView;
    /**
     * Static and public, so every instance shares one list; collectMissingPermissions clears and
     * rebuilds it before each check.
     */
    public static List<String> pendingPermissions = new ArrayList<>();
    /**
     * Becomes true once the fragment has resumed. onPause resets it, so a dismissal while paused
     * only arms it and the jump waits for onResume.
     */
    public boolean readyToJump = false;
    private int minDisplayMillis = 2000; //广告最短显示时间
    /**
     * Set when the ad request starts; onNoAD subtracts it from the current time to get the elapsed
     * load time.
     */
    private long loadStartTime = 0;

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread; onDestroy drops
     * anything still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void collectMissingPermissions() {

        String[] required = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // Clearing first drops permissions that were granted since an earlier check, so the list
        // holds only what is missing now.
        pendingPermissions.clear();
        for (String permission : required) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Must run before the branch below, which reads the list it fills.
        collectMissingPermissions();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_ad_gdt, container, false);
        splashContainer = view.findViewById(R.id.splash_container);
        skipView = view.findViewById(R.id.skip_view);
        splashHolder = view.findViewById(R.id.splash_holder);

        // The ad is requested only when all four permissions are already granted; otherwise this
        // screen never loads an ad.
        if (!pendingPermissions.isEmpty()) {
            requestPermissions();
        } else {
            loadSplashAd(activity, splashContainer, skipView, getAppId(), getPosId(), this, 0);
        }

        view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) activity).setVipVisible(true);
                // Tapping the tv_vip view flags VIP visibility on StartActivity first, then leaves
                // this screen at once, whatever state the ad is in.
                navigateToMain();
            }
        });

        return view;
    }

    private void requestPermissions() {
        // Below API level M, or with nothing pending, no request is made and the app goes straight
        // to the main screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pendingPermissions.isEmpty()) {
            // Every value the subscription emits triggers navigation, whatever that value is. The
            // subscription is registered through addDisposable.
            addDisposable(new b_2(activity).e(pendingPermissions.toArray(new String[pendingPermissions.size()])).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object permission) throws Exception {
                    navigateToMain();
                }
            }));
        } else {
            navigateToMain();
        }
    }

    private void navigateToMain() {
        // Skips navigation when the fragment has no activity, for example when a late callback
        // arrives after detachment.
        if (activity != null) {
            ((StartActivity) activity).goToMain();
        }
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Recorded before the SplashAD is built, so the elapsed time that onNoAD measures includes
        // the whole request. Callbacks go to adListener, which is this fragment.
        loadStartTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Example: 4600 ms left gives round(4.6) = 5, shown as "点击跳过 5"; 4400 ms gives 4.
        skipView.setText(String.format(skipTextFormat, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Dismissal goes through the readyToJump gate rather than navigating directly.
        onSplashDone();
    }

    /**
     * 广告加载失败时的回调
     *
     * @param adError 封装了错误码和错误信息的对象
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));

        // Keeps the placeholder on screen for at least minDisplayMillis. Example: a failure after
        // 500 ms waits 1500 ms more, while one after 2500 ms navigates with no delay.
        long delay = System.currentTimeMillis() - loadStartTime;
        delay = delay > minDisplayMillis ? 0 : minDisplayMillis - delay;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToMain();
            }
        }, delay);
    }

    private void onSplashDone() {
        // Navigates only if the fragment has resumed since the last pause. Otherwise it arms the
        // flag so that the next onResume completes the jump.
        if (readyToJump) {
            navigateToMain();
        } else {
            readyToJump = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        readyToJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flag still set here means a dismissal happened while paused, so the jump runs now; the
        // flag is then set again for later callbacks.
        if (readyToJump) {
            onSplashDone();
        }
        readyToJump = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed navigation from onNoAD so that it cannot fire after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private String getPosId() {
        // The switch value is a fixed literal that matches none of the cases, so this method
        // always returns the default value. getAppId below works the same way.
        switch ("com.jizhang") {
            case "com.lormevio.accounting":
                return "YOUR_GDT_POS_ID_ACCOUNTING";
            case "com.lanren.jz":
                return "YOUR_GDT_POS_ID_LANREN";
            case "com.jizgj":
                return "YOUR_GDT_POS_ID_JIZGJ";
            case "com.ttjz":
                return "YOUR_GDT_POS_ID_TTJZ";
            case "com.aijizhang":
                return "YOUR_GDT_POS_ID_AIJIZHANG";
            case "com.zgben.jz":
                return "YOUR_GDT_POS_ID_ZGBEN";
            case "com.suishengjz":
                return "YOUR_GDT_POS_ID_SUISHENG";
            case "com.jyjzb":
                return "YOUR_GDT_POS_ID_JYJZB";
            case "com.jz.youyu":
                return "YOUR_GDT_POS_ID_YOUYU";
            case "com.jzcaiwu":
                return "YOUR_GDT_POS_ID_JZCAIWU";
            case "com.lormevio.accounting.ss":
                return "YOUR_GDT_POS_ID_SS";
            case "com.jz.rj":
                return "YOUR_GDT_POS_ID_RJ";
            case "com.jz.jiating":
                return "YOUR_GDT_POS_ID_JIATING";
            case "com.zdb.jz":
                return "YOUR_GDT_POS_ID_ZDB";

            // The one case that yields an empty ID.
            case "com.koudai":
                return "";
            default:
                return "YOUR_GDT_POS_ID_YOUYU";
        }
    }

    public static String getAppId() {
        switch ("com.jizhang") {
            case "com.lormevio.accounting":
                return "YOUR_GDT_APP_ID_ACCOUNTING";
            case "com.lanren.jz":
                return "YOUR_GDT_APP_ID_LANREN";
            case "com.jizgj":
                return "YOUR_GDT_APP_ID_JIZGJ";
            case "com.ttjz":
                return "YOUR_GDT_APP_ID_TTJZ";
            case "com.aijizhang":
                return "YOUR_GDT_APP_ID_AIJIZHANG";
            case "com.zgben.jz":
                return "YOUR_GDT_APP_ID_ZGBEN";
            case "com.suishengjz":
                return "YOUR_GDT_APP_ID_SUISHENG";
            case "com.jyjzb":
                return "YOUR_GDT_APP_ID_JYJZB";
            case "com.jz.youyu":
                return "YOUR_GDT_APP_ID_YOUYU";
            case "com.jzcaiwu":
                return "YOUR_GDT_APP_ID_JZCAIWU";
            case "com.lormevio.accounting.ss":
                return "YOUR_GDT_APP_ID_SS";
            case "com.jz.rj":
                return "YOUR_GDT_APP_ID_RJ";
            case "com.jz.jiating":
                return "YOUR_GDT_APP_ID_JIATING";
            case "com.zdb.jz":
                return "YOUR_GDT_APP_ID_ZDB";

            case "com.koudai":
                return "";
            default:
                return "YOUR_GDT_APP_ID_YOUYU";
        }
    }
}
