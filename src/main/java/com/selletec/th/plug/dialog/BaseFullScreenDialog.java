/*
 * A Dialog whose window width, height or vertical offset is set from ScreenUtil's screen size or
 * from a view's measured width. Each init variant reads the window's current attributes, changes
 * one field and writes them back, so calls can be combined. DialogUtil calls init(width) after
 * setContentView and before show.
 */
package com.selletec.th.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseFullScreenDialog extends Dialog {
    private Context mContext;


    public BaseFullScreenDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public BaseFullScreenDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public void init() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Half the screen width, for example 1080 px becomes 540.
        params.width = getDialogWidth(mContext);
        dialogWindow.setAttributes(params);
    }

    private static final float WIDTH_FACTOR = 0.5f;

    public static int getDialogWidth(Context context) {
        // Truncates toward zero, so an odd width such as 1081 gives 540.
        return (int) (ScreenUtil.getScreenWidth() * WIDTH_FACTOR);
    }

    public static int getDialogHeight(Context context, float heightFactor) {
        return (int) (ScreenUtil.getScreenHeight() * heightFactor);
    }

    /**
     * Any fraction of the width, for example 0.8 on 1080 px gives 864.
     */
    public static int getDialogWidth(Context context, float widthFactor) {
        return (int) (ScreenUtil.getScreenWidth() * widthFactor);
    }

    public void init(float widthFactor) {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = getDialogWidth(mContext, widthFactor);
        dialogWindow.setAttributes(params);
    }


    public void initY() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Offsets the window by 15 dp on y; at density 2.0, dip2px gives (int)(30 + 0.5) = 30, so
        // y is -30.
        params.y = -ScreenUtil.dip2px(15f);
        dialogWindow.setAttributes(params);
    }

    public void initY(float heightFactor) {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // For example, 0.8 on a 1920 px screen gives a height of 1536.
        params.height = getDialogHeight(mContext, heightFactor);
        dialogWindow.setAttributes(params);
    }



    public void initSizeWithView(View view) {
        try {
            // UNSPECIFIED in both directions lets the view report its natural size, with no limit
            // from the screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = view.getMeasuredWidth();
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = width;
            dialogWindow.setAttributes(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
