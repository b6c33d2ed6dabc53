/*
 * Floating overlay built as a FrameLayout: a 48dp icon drawn over a 200x48dp background bar, both
 * decoded from asset images. The constructor builds both children. addToWindow must then be called
 * to attach the view to the window manager at pixel position (x, y), measured from the top-left of
 * the screen. setControllerVisible toggles the bar, and setVisible shows or hides the icon.
 */
package com.ralrara.sdk.vo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.UIUtil;

public class Fire_ControllerView_Menu extends FrameLayout
{
	private static final String TAG = "Fire__ControllerView_Menu";
	private int x;
	private int y;
	public View controller_bg;
	View placeholder_l;
	View placeholder_l_0;
	View placeholder_r;
	View placeholder_r_0;
	public WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	int mWidth;
	private boolean isCompute;
	private int window_w;
	public boolean isControllerViewVisible;
	private ImageView offlineImage;
	public static int TOOL_BAR_HIGH=0;
	WindowManager wm;
	public boolean isLeft=true;
	public Fire_ControllerView_Menu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		wm = (WindowManager) getContext().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		controller_bg = new View(context);
		controller_bg.setBackgroundDrawable(UIUtil.getDrawableFromAssets(context, "fire_login_input_bg.9.png"));
		// The bar starts GONE, so only the icon shows until setControllerVisible is first called.
		controller_bg.setVisibility(View.GONE);
		offlineImage = new ImageView(context);
		offlineImage.setImageDrawable(UIUtil.getDrawableFromAssets(context, "fire_float_icon.png"));
		addView(controller_bg, new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 200), DensityUtil.dip2px(context, 48)));
		// The icon is added after the bar, so it is drawn on top; both sit at the frame's top-left
		// corner.
		addView(offlineImage, new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 48), DensityUtil.dip2px(context, 48)));
	}

	private void setControllerLayout(boolean isLeft){}
	public void addToWindow(Context context,int x,int y){
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		window_w = dm.widthPixels;

		// The application context is used for the window manager, so the overlay is not tied to
		// the window of the calling context.
		this.wm = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		this.params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		this.params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		this.params.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
		// NOT_FOCUSABLE leaves key input with the window below; NOT_TOUCH_MODAL lets touches
		// outside this view's bounds reach the windows behind it.
		this.params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		this.params.gravity = Gravity.LEFT | Gravity.TOP;
		this.params.format = PixelFormat.RGBA_8888;
		this.params.x = x;
		this.params.y = y;
		this.wm.addView(this, this.params);
		// The listener stays registered and runs before every draw, but isCompute limits it to
		// recording the width once. E.g. if the bar is still gone on the first draw, mWidth is the
		// icon's 48dp in pixels. Returning true lets each draw go ahead.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!isCompute) {
					mWidth = getWidth();
					isCompute = true;
				}
				return true;
			}
		});
	}
	public void setControllerVisible(){
		controller_bg.clearAnimation();
		// The flag flips on every call without reading the bar's state, so it stays in step only
		// while nothing else changes controller_bg's visibility.
		isControllerViewVisible=!isControllerViewVisible;
		// INVISIBLE is treated as hidden too, so the bar becomes visible. A visible bar goes to
		// GONE, which also frees its layout space and shrinks the wrap-content window.
		if(controller_bg.getVisibility()==View.INVISIBLE||controller_bg.getVisibility()==View.GONE){
			controller_bg.setVisibility(View.VISIBLE);
		}else{
			controller_bg.setVisibility(View.GONE);
		}
	}
	public void setVisible(boolean isVisible){
		// INVISIBLE keeps the icon's space, so the window size does not change when it hides.
		this.offlineImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
}
