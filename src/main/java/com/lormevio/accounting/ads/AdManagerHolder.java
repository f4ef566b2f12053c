/*
 * Returns the ad SDK's manager and configures it only once per process, using double-checked
 * locking on the class. Configuration sets the app id, display and notification options, the
 * global download listener and the direct-download network types.
 */
package com.lormevio.accounting.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

public class AdManagerHolder {
    /**
     * Static per process; once true, every later call skips configuration.
     */
    private static boolean sInit;


    public static TTAdManager getAdManager(Context context) {
        TTAdManager adManager = TTAdManagerFactory.getInstance(context);
        //如果sInit为false，则进行sdk配置
        if (!sInit) {
            synchronized (AdManagerHolder.class) {
                if (!sInit) {
                    configureAdManager(adManager, context);//进行sdk配置
                    sInit = true;
                }
            }
        }

        return adManager;
    }


    private static void configureAdManager(TTAdManager ttAdManager, Context context) {
        // The listener keeps the context from the first caller, because later calls never reach
        // this method.
        ttAdManager.setAppId(PackageAppIds.getAppId())
                .isUseTextureView(true)
                .setName("shjizhangvivo")
                .setTitleBarTheme(1)
                .setAllowShowNotifiFromSDK(true)//是否允许弹出通知
                .setAllowLandingPageShowWhenScreenLock(true)
                .setGlobalAppDownloadListener(new AdDownloadListener(context))
                .setDirectDownloadNetworkType(4, 3);//允许直接下载的网络状态集合
    }
}
