/*
 * Reads and writes values in private SharedPreferences. By default it uses the file named by the
 * mutable static fileName, and some overloads take a different file name. Every write calls
 * commit, so it blocks until the value is saved. The String writers skip null or empty values.
 * Writing the key "LKEY" through the three-argument String setter also passes the value to the
 * WebView CookieManager.
 */
package com.ralrara.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

public class SharedPreferencesUtils {
    private static final String TAG = "SharedPreferencesUtils";
    // prefs文件名
    public static String fileName = "sysfile";

    /**
     * A missing key yields "" here, while getValueByKey(Context, String) yields null for the same
     * case.
     */
    public static String getStringByKey(Context mContext, String key) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(
                key, "");
    }

    public static Boolean getValueByKey(Context mContext, String key,
                                        Boolean defaultValue) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    /**
     * 根据key取值
     */
    public static String getValueByKey(Context mContext, String key) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(
                key, null);
    }

    /**
     * 根据key取值
     */
    public static String getValueByKey(Context mContext, String fileName,
                                       String key) {
        // The fileName parameter shadows the static field, so this reads the named file instead.
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(
                key, null);
    }

    /**
     * 根据key取值
     *
     * @param defaultValue 默认值
     */
    public static String getValueByKey(Context mContext, String fileName,
                                       String key, String defaultValue) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(
                key, defaultValue);
    }

    public static void setValueByKey(Context mContext, String key, Boolean value) {
        // commit() writes synchronously. A null Boolean is unboxed for putBoolean and throws
        // NullPointerException.
        mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
        // 申请一个变量来写入数据，使用写入的方法来写入，提交
    }

    public static void setValueByKey(Context mContext, String key, Long value) {
        // A null Long is ignored, leaving any stored value unchanged.
        if (value != null)
            mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                    .edit().putLong(key, value).commit();
        // 申请一个变量来写入数据，使用写入的方法来写入，提交
    }

    public static void setValueByKey(Context mContext, String key, String value) {
        // Null or empty values are ignored, so this cannot blank a stored string; cleanValueByKey
        // does that.
        if (!TextUtils.isEmpty(value)) {
            mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                    .edit().putString(key, value).commit();
            // The match is exact and case-sensitive: only "LKEY" makes this call setCookie with
            // "lkey" as the first argument and the stored value as the second.
            if ("LKEY".equals(key)) {
                CookieManager.getInstance().setCookie("lkey", value);
            }
        }
        // 申请一个变量来写入数据，使用写入的方法来写入，提交
    }

    public static void setValueByKey(Context mContext, String fileName,
                                     String key, String value) {
        // This writes to the given file, not the static one. Null or empty values are skipped here
        // too.
        if (!TextUtils.isEmpty(value))
            mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                    .edit().putString(key, value).commit();
        // 申请一个变量来写入数据，使用写入的方法来写入，提交
    }

    public static void setValueByKey(Context mContext, String fileName,
                                     String key, Boolean value) {
        mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * prefs中清除value用
     */
    public static void cleanValueByKey(Context context, String key) {
        // The key is kept with an empty string rather than removed. Afterwards
        // getValueByKey(Context, String) returns "", not null.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putString(key, "").commit();
    }

    public static Long getLongByKey(Context mContext, String key) {
        // A missing key reads as 0.
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0);
    }

}
