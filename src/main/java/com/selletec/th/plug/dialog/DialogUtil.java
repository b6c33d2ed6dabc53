/*
 * Shows views either inside a BaseFullScreenDialog wrapped in a DialogMainView, or directly as a
 * full-screen window added through WindowManager. The dialog variants build the dialog, set its
 * content, size the window width as a fraction of the screen, and show it. If the view implements
 * ICloseView, they then hand it a CloseListener that dismisses the dialog. showView and hideView
 * share static fields holding one window view at a time, so hideView removes whatever showView
 * added last.
 */
package com.selletec.th.plug.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.selletec.th.plug.utils.ResourcesUtils;

public class DialogUtil {

    public static void showDialog(Context context, String sureTx,
                                  String cancelTx, String content, String singleTx,
                                  DialogCallback dialogCallback) {

    }

    /**
     * 显示dialog 中间位置
     */
    public static void showCommonView(Context context, View view, int animType) {
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context,
                ResourcesUtils.getStyleId(context, "tanchuan_bejing"));
        DialogMainView dialogMainView = new DialogMainView(context);
        dialogMainView.addViewWithAnim(view, animType);
        dialog.setContentView(dialogMainView);
        // A touch outside closes this variant; Back does too, since cancelable stays at its
        // default.
        dialog.setCanceledOnTouchOutside(true);
        // A factor of 1f makes the window as wide as the screen.
        dialog.init(1f);
        dialog.show();
        // The listener is registered only after show, and the view decides when to call it.
        if (view instanceof ICloseView) {
            ((ICloseView) view).registerOnCloseListener(new CloseListener() {
                @Override
                public void onClose(int flag) {
                    dialog.dismiss();
                }
            });
        }
    }

    public static void showCommonView(Context context, View view, int animType,
                                      float width, final CloseListener closeListener) {
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context,
                ResourcesUtils.getStyleId(context, "tanchuan_bejing"));
        DialogMainView dialogMainView = new DialogMainView(context);
        dialogMainView.addViewWithAnim(view, animType);
        dialog.setContentView(dialogMainView);
        // Outside touches and Back are both blocked, so this dialog closes only through dismiss,
        // such as the ICloseView listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // For example, width 0.8 on a 1080 px screen gives 864 px.
        dialog.init(width);
        dialog.show();
        if (view instanceof ICloseView) {
            ((ICloseView) view).registerOnCloseListener(new CloseListener() {
                @Override
                public void onClose(int flag) {
                    // Dismisses first, then passes the view's flag to the caller; a null
                    // closeListener is allowed.
                    dialog.dismiss();
                    if (closeListener != null) {
                        closeListener.onClose(flag);
                    }
                }
            });
        }
    }

    /**
     * Shared by showView and hideView; each showView call replaces the view and manager stored by
     * the previous one.
     */
    private static WindowManager manager;
    private static View mView;
    private static boolean isShow = false;

    public static void showView(Context context, View v) {
        isShow = true;
        mView = v;
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // Fills the whole screen; TRANSLUCENT lets the view's transparent areas show what lies
        // beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.TRANSLUCENT);
        params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // A view that still has a parent cannot be added to the window manager, so it is detached
        // first.
        ViewParent parent = v.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(v);
        }
        manager.addView(v, params);
    }

    public static void hideView() {
        isShow = false;
        // Does nothing on the window when showView has not run since the last hideView.
        if (mView != null && manager != null) {
            manager.removeView(mView);
        }
        // Drops the references so the view is not kept alive and the next showView starts fresh.
        mView = null;
        manager = null;
    }

}
