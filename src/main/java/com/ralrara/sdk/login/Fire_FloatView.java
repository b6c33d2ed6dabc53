/*
 * Shows a small draggable icon in its own system window, positioned through the layout params
 * taken from Fire_GameCenter.wmParams. Touch handling drives it: a press enlarges it, a drag moves
 * the window with the finger, and a release either snaps it to the nearer side edge, pops it out
 * from its docked state, or passes a tap to the listener. hide() docks it flush to its side again.
 * Position, side and docked state are written to SharedPreferences on each snap, pop-out or dock,
 * and read back in the constructor. isCanHide turns true after a pop-out, a snap or a delivered
 * click, and false on the next press, move or hide(), for a caller to poll.
 */
package com.ralrara.sdk.login;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.UIUtil;

public class Fire_FloatView extends ImageView {

	/**
	 * Finger offset inside the view at ACTION_DOWN, subtracted from the finger position so the
	 * grabbed point stays under the finger; reset to 0 after each release.
	 */
	private float mTouchX;
	private float mTouchY;
	/**
	 * Current finger position in screen pixels with the status bar removed from y, overwritten
	 * with the target edge position when snapping or docking.
	 */
	private float x;
	private float y;
	/**
	 * Counts moves whose y changed by more than 1px, capped at 2; two such moves start a drag even
	 * near a side edge. Reset on release.
	 */
	private int yDown = 0;
	/**
	 * y from the previous touch event, compared with the current one to detect vertical motion.
	 */
	private float oldy;
	
	private Context mContext;
	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager windowManager;
	private View.OnClickListener mClickListener;
	private Handler mhandler;
	
	private Drawable defaultResource;
	private Drawable leftResource;
	private Drawable rightResource;
	private Drawable focusLeftResource;
	private Drawable focusRightResource;
	
	private boolean isMove;
	private boolean isRight;
	/**
	 * Read by callers through isCanHide() to decide whether hide() may be called.
	 */
	private boolean isCanHide;
	/**
	 * True while docked flush to the edge; the next release then pops the icon out instead of
	 * clicking.
	 */
	private boolean isHide;
	
	private int theScreenWidth;
	
	private final String THE_X = "THE_X";
	private final String THE_Y = "THE_Y";
	private final String IS_RIGHT = "IS_RIGHT";
	private final String IS_HIDE = "IS_HIDE";
	
	
	public Fire_FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The params object is referenced, not created here, so every setting below also changes
		// Fire_GameCenter.wmParams.
		windowManagerParams = Fire_GameCenter.wmParams;
		
		isMove = false;
		isRight = false;
		isCanHide = false;
		isHide = false;
		theScreenWidth = 0;
		
		mContext = context;

		defaultResource = UIUtil.getDrawableFromAssets(context, "fire_float_icon.png");
		focusLeftResource = UIUtil.getDrawableFromAssets(context, "fire_float_icon.png");
		focusRightResource = UIUtil.getDrawableFromAssets(context, "fire_float_icon.png");

		leftResource = 	UIUtil.getDrawableFromAssets(context, "fire_float_icon_2.png");
		rightResource = UIUtil.getDrawableFromAssets(context, "fire_float_icon_1.png");
		
		isMove = false;
		isRight = false;
		
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;  
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		// restore the last saved position of the ball
		int savedX = (int) ((SharedPreferencesUtils.getValueByKey(mContext, THE_X) == null)?0:Float.parseFloat(SharedPreferencesUtils.getValueByKey(mContext, THE_X)));
		// Coordinates are saved as float strings built from x+"" and y+"", hence parseFloat
		// followed by the int cast; a missing key gives 0.
		int savedY = (int) ((SharedPreferencesUtils.getValueByKey(mContext, THE_Y) == null)?0:Float.parseFloat(SharedPreferencesUtils.getValueByKey(mContext, THE_Y)));
		windowManagerParams.x = savedX;
		windowManagerParams.y = savedY;
		windowManagerParams.width = DensityUtil.dip2px(context, 22);
		windowManagerParams.height= DensityUtil.dip2px(context, 48);
		isRight = SharedPreferencesUtils.getValueByKey(mContext, IS_RIGHT, false);
		if (isRight) {
			setImageDrawable(rightResource);
		}else {
			setImageDrawable(leftResource);
		}
		
		isHide = SharedPreferencesUtils.getValueByKey(mContext, IS_HIDE, false);
		isCanHide = false;
		
	}
	
	/**
	 * Keeps the point grabbed at ACTION_DOWN under x,y; e.g. finger at 300 with mTouchX 20 gives
	 * params.x 280.
	 */
	private void updateViewPosition() {
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}
	

	
	
	/**
	 * Docks the icon flush against its current edge and saves the position with isHide now true,
	 * so the next tap pops it out instead of clicking.
	 */
	protected void hide() {
		System.out.println("隐藏小球");
		
		if (isRight) {
			setImageDrawable(rightResource);
			// theScreenWidth is only refreshed in onTouchEvent, so this uses the width seen at the
			// last touch.
			x = theScreenWidth;
		}else {
			setImageDrawable(leftResource);
			x = 0;
		}
		windowManagerParams.width = DensityUtil.dip2px(mContext, 22);
		windowManagerParams.height= DensityUtil.dip2px(mContext, 48);
		try {
			windowManager.updateViewLayout(this, windowManagerParams);
			updateViewPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isHide = true;
		SharedPreferencesUtils.setValueByKey(mContext, THE_X, x+"");
		SharedPreferencesUtils.setValueByKey(mContext, THE_Y, y+"");
		SharedPreferencesUtils.setValueByKey(mContext, IS_HIDE, isHide);
		SharedPreferencesUtils.setValueByKey(mContext, IS_RIGHT, isRight);
		
		isCanHide = false;
	}

	public boolean isCanHide() {
		return isCanHide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The visible frame's top is taken as the status bar height and subtracted from the raw y.
		Rect outRect= new Rect();
		getWindowVisibleDisplayFrame(outRect);
		int statusBarHeight = outRect.top;
		
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		// Seeds oldy on the very first event so that event's comparison doesn't count as vertical
		// motion.
		if (oldy == 0) {
			oldy = y;
		}
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		theScreenWidth = dm.widthPixels;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isCanHide = false;
			
			// Touch position inside the view, kept for updateViewPosition during the drag.
			mTouchX =  event.getX();
			mTouchY =  event.getY();

			isMove = false;
			if (isRight) {
				setImageDrawable(focusRightResource);
			}else {
				setImageDrawable(focusLeftResource);
			}
			windowManagerParams.width = DensityUtil.dip2px(mContext, 52.8f);
			windowManagerParams.height= DensityUtil.dip2px(mContext, 57.6f);
			windowManager.updateViewLayout(this, windowManagerParams);
			
			break;
		case MotionEvent.ACTION_MOVE:
			isCanHide = false;
			
			if (Math.abs(oldy - y) > 1) {
				if (yDown < 2) {
					++yDown;
				}
			}
			
			// && binds before ||, so the icon drags when the finger is more than 70px from both
			// side edges, or after two vertical moves. E.g. width 1080 and x 40 with no vertical
			// motion leaves it in place, so a tap near the edge still counts as a click.
			if (x > 70 && (theScreenWidth - x) > 70 || yDown > 1) {
				isMove = true;
				
				setImageDrawable(defaultResource);

				windowManagerParams.width = DensityUtil.dip2px(mContext, 52.8f);
				windowManagerParams.height= DensityUtil.dip2px(mContext, 57.6f);
				windowManager.updateViewLayout(this, windowManagerParams);
				updateViewPosition();
			}
			
			oldy = y;
			break;
		case MotionEvent.ACTION_UP:
			yDown = 0;
			
			
			// Docked icon: the release pops it 44dp in from its edge at the wider size and saves
			// it as undocked, without clicking.
			if (isHide) {
				if (isRight) {
					setImageDrawable(focusRightResource);
					x = theScreenWidth - DensityUtil.dip2px(mContext, 44);
				}else{
					x = DensityUtil.dip2px(mContext, 44);
					setImageDrawable(focusLeftResource);
				}
				isHide = false;
				isCanHide = true;
				
				windowManagerParams.width = DensityUtil.dip2px(mContext, 44);
				windowManagerParams.height= DensityUtil.dip2px(mContext, 48);
				windowManager.updateViewLayout(this, windowManagerParams);
				updateViewPosition();

				SharedPreferencesUtils.setValueByKey(mContext, THE_X, x+"");
				SharedPreferencesUtils.setValueByKey(mContext, THE_Y, y+"");
				SharedPreferencesUtils.setValueByKey(mContext, IS_HIDE, isHide);
				SharedPreferencesUtils.setValueByKey(mContext, IS_RIGHT, isRight);
			}else {
				if (isMove) {
					isMove = false;
					
					// snap to the nearer screen edge
					float theHalf = theScreenWidth / 2;
					// theHalf comes from integer division; with width 1080 it is 540, so x 600
					// snaps right to x 1080 and x 540 snaps left to 0.
					if (x <= theHalf) {
						setImageDrawable(focusLeftResource);
						x = 0;
						isRight = false;
					}else {
						setImageDrawable(focusRightResource);
						x = theScreenWidth;
						isRight = true;
					}
					windowManagerParams.width = DensityUtil.dip2px(mContext, 44);
					windowManagerParams.height= DensityUtil.dip2px(mContext, 48);
					windowManager.updateViewLayout(this, windowManagerParams);
					updateViewPosition();
					
					SharedPreferencesUtils.setValueByKey(mContext, THE_X, x+"");
					SharedPreferencesUtils.setValueByKey(mContext, THE_Y, y+"");
					SharedPreferencesUtils.setValueByKey(mContext, IS_RIGHT, isRight);
					
					
					isCanHide = true;
				}else {
					// Plain tap: the listener is only called here, and isCanHide turns true only
					// when a listener is set.
					if (isRight) {
						setImageDrawable(focusRightResource);
					}else {
						setImageDrawable(focusLeftResource);
					}
					
					if(mClickListener != null){
						mClickListener.onClick(this);
						isCanHide = true;
					}
				}
			} 
			// Cleared after the position updates above, so those still used the press offset;
			// until the next press, hide() and setBallX place the window directly at x,y.
			mTouchY = 0;
			mTouchX = 0;
			break;
		default:
			break;
		}
		// Consumes every event and never calls super, so View's own click handling never runs.
		return true;
	}
	

	/**
	 * Acts only while the icon sits on the right edge, moving it to ballX with the current y and
	 * stored press offset.
	 */
	public void setBallX(int ballX) {
		if (isRight) {
			x = ballX;
			updateViewPosition();
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}
	
}
