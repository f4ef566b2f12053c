/*
 * Picks the ad SDK app id, banner slot id and feed slot id for the package being built. Each
 * method switches over BuildConfig.APPLICATION_ID, which is fixed at build time, so a given build
 * only ever returns one branch. Any package not listed gets the same values as com.jz.youyu. The
 * app id is read by AdManagerHolder when it configures the SDK.
 */
package com.lormevio.accounting.ads;

import com.lormevio.accounting.BuildConfig;

public class PackageAppIds {
    public static String getAppId(){
        // A String switch matches with equals, so the package name has to match exactly, including
        // case.
        switch (BuildConfig.APPLICATION_ID){
            case "com.koudai":
                return "YOUR_APP_ID_KOUDAI";
            case "com.zhangben.jz":
                return "YOUR_APP_ID_ZHANGBEN";
            case "com.jizgj":
                return "YOUR_APP_ID_JIZGJ";
            case "com.jyjzb":
                return "YOUR_APP_ID_JYJZB";
            case "com.zgben.jz":
                return "YOUR_APP_ID_ZGBEN";
            case "com.ttjz":
                return "YOUR_APP_ID_TTJZ";
            case "com.jz.youyu":
            default:
                return "YOUR_APP_ID_YOUYU";
        }
    }

    /**
     * Uses the same package list and fallback as getAppId. A new package must be added to all
     * three switches, or it silently gets the youyu ids.
     */
    public static String getBannerSlotId(){
        switch (BuildConfig.APPLICATION_ID){
            case "com.koudai":
                return "YOUR_BANNER_SLOT_ID_KOUDAI";
            case "com.zhangben.jz":
                return "YOUR_BANNER_SLOT_ID_ZHANGBEN";
            case "com.jizgj":
                return "YOUR_BANNER_SLOT_ID_JIZGJ";
            case "com.jyjzb":
                return "YOUR_BANNER_SLOT_ID_JYJZB";
            case "com.zgben.jz":
                return "YOUR_BANNER_SLOT_ID_ZGBEN";
            case "com.ttjz":
                return "YOUR_BANNER_SLOT_ID_TTJZ";
            case "com.jz.youyu":
            default:
                return "YOUR_BANNER_SLOT_ID_YOUYU";
        }
    }

    /**
     * Feed-slot counterpart of getBannerSlotId, with the same cases and the same default.
     */
    public static String getFeedSlotId(){
        switch (BuildConfig.APPLICATION_ID){
            case "com.koudai":
                return "YOUR_FEED_SLOT_ID_KOUDAI";
            case "com.zhangben.jz":
                return "YOUR_FEED_SLOT_ID_ZHANGBEN";
            case "com.jizgj":
                return "YOUR_FEED_SLOT_ID_JIZGJ";
            case "com.jyjzb":
                return "YOUR_FEED_SLOT_ID_JYJZB";
            case "com.zgben.jz":
                return "YOUR_FEED_SLOT_ID_ZGBEN";
            case "com.ttjz":
                return "YOUR_FEED_SLOT_ID_TTJZ";
            case "com.jz.youyu":
            default:
                return "YOUR_FEED_SLOT_ID_YOUYU";
        }
    }


}
