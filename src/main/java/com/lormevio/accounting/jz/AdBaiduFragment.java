/*
 * Splash fragment that checks four runtime permissions and then either asks for the missing ones
 * or starts the Baidu splash ad inside splashContainer. Several paths lead to jumpToMain, which
 * calls StartActivity.goToMain: the ad listener's b() and a(String), any value emitted by the
 * permission request, a tap on tv_vip, and a second onResume with no onPause in between. When a
 * permission was missing, that path never loads the ad.
 */
package com.lormevio.accounting.jz;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.baidu.mobads.q;
import com.baidu.mobads.r;
import com.lormevio.accounting.R;
import com.lormevio.accounting.config.ChannelConfig;
import com.lormevio.accounting.utils.Logger;
import com.d.b.a_2;
import com.d.b.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动欢迎页，加载广告，根据广告结果进入首页
 */
public class AdBaiduFragment extends BaseFragment {

    private RelativeLayout splashContainer;
    /**
     * The permissions not yet granted, collected anew by each instance.
     */
    public  static List<String> deniedPermissions = new ArrayList<>();
    /**
     * Set to true by onResume and back to false by onPause, which lets onResume tell a repeated
     * resume from one that follows a pause.
     */
    public boolean resumed = false;
    private String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Checks each required permission against the host activity and keeps the ungranted ones, so
     * the list is empty only when all four are granted.
     */
    private void collectDeniedPermissions() {
        deniedPermissions.clear();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        collectDeniedPermissions();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_ad_baidu, container, false);
        splashContainer = view.findViewById(R.id.splash_container);
        if (!deniedPermissions.isEmpty()) {
            requestPermissions();
        } else {
            loadBaiduSplash();
        }


        View textView = view.findViewById(R.id.tv_vip);

        // The VIP flag is set on StartActivity before leaving, so it is already true when goToMain
        // runs.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) activity).setVipVisible(true);
                jumpToMain();
            }
        });

        return view;
    }

    private void requestPermissions() {
        // Android M 及以上动态申请权限，否则直接进入主页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !deniedPermissions.isEmpty()) {
            // Passes the missing permissions as an array; each emitted value calls jumpToMain
            // without being inspected.
            addDisposable(new b_2(activity).e(deniedPermissions.toArray(new String[deniedPermissions.size()])).subscribe(new
                    Consumer<a_2>() {
                        @Override
                        public void accept(a_2 permission) throws Exception {

                            jumpToMain();
                        }
                    }));
            return;
        }
        jumpToMain();
    }


    private void jumpToMain() {
        // Does nothing while activity is null.
        if (activity != null) {
            ((StartActivity) activity).goToMain();
        }
    }

    /**
     * Runs only when no permission was missing. In the listener, b() and a(String) log and then
     * move on to main, while a() and c() only log.
     */
    private void loadBaiduSplash() {
        com.baidu.mobads.b_2.a(true);

        q.b(30);

        r splashListener = new r() {
            @Override
            public void b() {
                new Logger().logInfo("RSplashActivity", "onAdDismissed");
                jumpToMain();
            }

            @Override
            public void a(String s) {
                new Logger().logInfo("RSplashActivity", s);
                jumpToMain();
            }

            @Override
            public void a() {
                new Logger().logInfo("RSplashActivity", "onAdPresent");
            }

            @Override
            public void c() {
                new Logger().logInfo("RSplashActivity", "onAdClick");
            }
        };

        // q.a with the channel app key is called before the q instance is built with
        // splashContainer, the listener and the ad app id.
        q.a(getActivity(), ChannelConfig.getAppKey());
        new q(getActivity(), splashContainer, splashListener, ChannelConfig.getAdAppId(), true);
    }

    /**
     * Jumps only when resumed is already true; otherwise it just sets the flag.
     */
    private void finishSplashIfResumed() {
        if (resumed) {
            jumpToMain();
        } else {
            resumed = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a first resume sees false and only sets true; resume, pause, resume again also
        // only sets true; two resumes with no pause between them take the jump.
        if (resumed) {
            finishSplashIfResumed();
        }
        resumed = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
