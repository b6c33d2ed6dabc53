/*
 * Shows short toasts with a custom view: a LinearLayout with a background image from assets that
 * holds a brown TextView. The TextView has 5dp margins and 15dp text. The view is built on the
 * first show and kept in static fields. Later calls reuse the same view and change only its text.
 */
package com.ralrara.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private static LinearLayout mLin_Toast;
    private static TextView mTv_Toast;

    private static void initView(Context context) {
        mLin_Toast = new LinearLayout(context);
        mTv_Toast = new TextView(context);
        Drawable bg = UIUtil.getDrawableFromAssets(context, "fire_login_input_bg.9.png");
        mLin_Toast.setBackgroundDrawable(bg);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                            LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dip2px(context, 5);
        params.bottomMargin = DensityUtil.dip2px(context, 5);
        params.leftMargin = DensityUtil.dip2px(context, 5);
        params.rightMargin = DensityUtil.dip2px(context, 5);
        // The size is set in pixels after converting 15dp. It therefore follows screen density but
        // ignores the user's font-scale setting.
        mTv_Toast.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(context, 15));
        mTv_Toast.setTextColor(Color.parseColor("#96552a"));
        mLin_Toast.addView(mTv_Toast, params);
    }

    public static void show(Context mContext, String msg) {
        // Only the context of the first call builds the view. Later contexts are used just to
        // create the Toast.
        if (mLin_Toast == null) {
            initView(mContext);
        }
        mTv_Toast.setText(msg);
        // A new Toast is made on each call, but every one of them shows the single shared layout.
        Toast toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mLin_Toast);
        toast.show();
    }
}
