/*
 * A thin Logcat wrapper: errors go under one fixed app tag, info messages under the caller's tag,
 * and a null error message is logged as "null".
 */
package com.lormevio.accounting.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "lormevio";

    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
