/*
 * Maps an app package name to per-channel keys for the app key, the ad position id and the ad app
 * id. Each method switches on the fixed literal "com.jizhang", which matches no case label, so
 * every method returns the empty string.
 */
package com.lormevio.accounting.config;

public class ChannelConfig {

    /**
     * Packages grouped under break, and any package not listed, fall through to the empty return;
     * the others return their own key constant.
     */
    public static String getAppKey() {
        switch ("com.jizhang") {
            case "com.aijizhang":
            case "com.jzcaiwu":
            case "com.lormevio.accounting.ss":
            case "com.suishengjz":
                break;
            case "com.lanren.jz":
                return "APP_KEY_LANREN_JZ";
            case "com.koudai":
                return "APP_KEY_KOUDAI";
            case "com.jizgj":
                return "APP_KEY_JIZGJ";
            case "com.jz.youyu":
                return "APP_KEY_JZ_YOUYU";
            case "com.zgben.jz":
                return "APP_KEY_ZGBEN_JZ";
            case "com.ttjz":
                return "APP_KEY_TTJZ";
            case "com.jz.jiating":
                break;
            case "com.jz.rj":
                break;
            case "com.zdb.jz":
                break;
            case "com.lormevio.accounting":
                break;
            case "com.jyjzb":
                return "APP_KEY_JYJZB";
        }
        // Reached for every case that breaks and for any value that matches no case.
        return "";
    }

    /**
     * Covers a different set of packages from the other two methods: it adds com.zhangben.jz and
     * has no break cases, so all unlisted packages fall through.
     */
    public static String getAdPosId() {
        switch ("com.jizhang") {
            case "com.lanren.jz":
                return "AD_POS_ID_LANREN_JZ";
            case "com.koudai":
                return "AD_POS_ID_KOUDAI";
            case "com.jizgj":
                return "AD_POS_ID_JIZGJ";
            case "com.jz.youyu":
                return "AD_POS_ID_JZ_YOUYU";
            case "com.zhangben.jz":
                return "AD_POS_ID_ZHANGBEN_JZ";
            case "com.zgben.jz":
                return "AD_POS_ID_ZGBEN_JZ";
            case "com.ttjz":
                return "AD_POS_ID_TTJZ";
            case "com.jyjzb":
                return "AD_POS_ID_JYJZB";
        }
        return "";
    }

    /**
     * Lists the same packages as getAppKey, in a different order, and returns the ad app id key
     * for those not grouped under break.
     */
    public static String getAdAppId() {
        switch ("com.jizhang") {
            case "com.aijizhang":
            case "com.jzcaiwu":
            case "com.lormevio.accounting.ss":
            case "com.suishengjz":
                break;
            case "com.lanren.jz":
                return "AD_APP_ID_LANREN_JZ";
            case "com.koudai":
                return "AD_APP_ID_KOUDAI";
            case "com.jyjzb":
                return "AD_APP_ID_JYJZB";
            case "com.jizgj":
                return "AD_APP_ID_JIZGJ";
            case "com.jz.youyu":
                return "AD_APP_ID_JZ_YOUYU";
            case "com.zgben.jz":
                return "AD_APP_ID_ZGBEN_JZ";
            case "com.ttjz":
                return "AD_APP_ID_TTJZ";
            case "com.jz.jiating":
                break;
            case "com.jz.rj":
                break;
            case "com.zdb.jz":
                break;
            case "com.lormevio.accounting":
                break;
        }
        return "";
    }

}
