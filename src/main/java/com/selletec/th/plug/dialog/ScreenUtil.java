/*
 * Converts dp to pixels and reports screen width, screen height and status bar height, all through
 * the static context THDownManager.mcontext. The density is read once when the class loads, so
 * that context must be set before any ScreenUtil member is first used. Each size is cached after
 * its first non-zero lookup, so later changes such as rotation are not picked up.
 */
package com.selletec.th.plug.dialog;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.selletec.th.plug.main.THDownManager;

import java.lang.reflect.Field;

public class ScreenUtil {

    private static float scale = THDownManager.mcontext.getResources().getDisplayMetrics().density;

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 15 dp at density 2.625 gives
        // 39.375 + 0.5, which becomes 39.
        return (int) (dpValue * scale + 0.5f);
    }


    private static int screenWidth;
    private static int screenHeight;
    private static int statusBarHeight;


    public static int getScreenWidth() {
        // Zero marks "not yet measured", so the display is queried only until a non-zero size is
        // found.
        if (screenWidth != 0) {
            return screenWidth;
        } else {
            WindowManager wm = (WindowManager) THDownManager.mcontext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getSize reports the area available to apps, which can leave out system decoration
            // such as a navigation bar.
            display.getSize(size);
            screenWidth = size.x;
            return screenWidth;
        }
    }

    public static int getScreenHeight() {
        if (screenHeight != 0) {
            return screenHeight;
        } else {
            WindowManager wm = (WindowManager) THDownManager.mcontext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            return screenHeight;
        }
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        } else {
            try {
                // Reads the resource id of status_bar_height from the platform's internal R class
                // through reflection.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object dimens = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(dimens).toString());
                statusBarHeight = THDownManager.mcontext.getResources().getDimensionPixelSize(resId);
                return statusBarHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statusBarHeight;
        }
    }
}
