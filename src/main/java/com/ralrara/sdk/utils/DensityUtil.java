package com.ralrara.sdk.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        return Fire_Common.dip2px(context, dpValue);
    }

}
