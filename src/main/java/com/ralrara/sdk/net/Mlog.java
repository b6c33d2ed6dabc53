/*
 * Thin wrappers over android.util.Log, all gated by one public static isDebug switch that any
 * caller can flip at runtime to silence every level.
 */
package com.ralrara.sdk.net;

import android.util.Log;

public class Mlog {
    /**
     * 设置一个可操纵的变量，用来控制Log是否输出
     */
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug)
            Log.w(tag, msg);
    }

}
