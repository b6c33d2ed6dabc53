/*
 * Builds a modal loading dialog entirely in code: a centred box holding a rotating image and a
 * message, over a window background drawn from an asset image. The constructor stores the context
 * and sets the window flags. It then builds the view tree in initView, and only after that sets it
 * as content, because setContentView needs the finished root layout. Back presses and outside
 * touches cannot cancel the dialog, so the caller has to dismiss it.
 */
package com.ralrara.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Fire_LoadingDialog extends Dialog{

	/**
	 * Static, so every instance shares it and it holds the context of the most recently built
	 * dialog.
	 */
	private static Context mContext;

	private final int DIALOG_WIDTH = 260;//提示框的宽度,用来适配尺寸的的常量
	private final int DIALOG_HEIGHT = 80; 
	
	
	private RelativeLayout mRel_Main;			//总布局
	private LinearLayout mLin_Dialog;//温馨提示的背景样子
	private ImageView mIv_Loading;
	private TextView mTv_Msg;
	private String msg = "";
	private Drawable windowDrawable;

	
	public Fire_LoadingDialog(Context context, String msg) {
		super(context);
		mContext = context;
		this.msg = msg;
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		initView();
		this.setContentView(mRel_Main);
	}

	private void initView(){
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mIv_Loading = new ImageView(mContext);
		mTv_Msg = new TextView(mContext);
		
		// Gives the four views the ids 1 to 4, in order.
		int id = 0x00000001;
		mRel_Main.setId(id++);
		mLin_Dialog.setId(id++);
		mIv_Loading.setId(id++);
		mTv_Msg.setId(id++);
	
		
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		getWindow().setBackgroundDrawable(windowDrawable);//设置dialog背景样式
		
		
		// The 260 by 80 dp box is converted to pixels and centred in the full-window relative
		// layout.
		RelativeLayout.LayoutParams rel_Params_Dialog = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		rel_Params_Dialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		Drawable dialogBg = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		
		mLin_Dialog.setBackgroundDrawable(dialogBg);
		mLin_Dialog.setOrientation(LinearLayout.HORIZONTAL);
		mLin_Dialog.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams Lin_Params_Loading = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30));
		
		Drawable loading = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		mIv_Loading.setBackgroundDrawable(loading);
		
		// Turns from 20 to 200 degrees about the image centre over each second, then restarts from
		// 20, repeating forever.
		RotateAnimation rotateAnimation = new RotateAnimation(20, 200, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		
		rotateAnimation.setInterpolator(lir);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1000);
	
		
		mIv_Loading.startAnimation(rotateAnimation);
		
		LinearLayout.LayoutParams Lin_Params_Msg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Lin_Params_Msg.leftMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Msg.setText(msg);
		// The size is given in pixels, so the value DensityUtil.dip2px returns for 18 is used
		// directly and not scaled again as sp.
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));
		
		mLin_Dialog.addView(mIv_Loading, Lin_Params_Loading);
		mLin_Dialog.addView(mTv_Msg, Lin_Params_Msg);
		
		mRel_Main.addView(mLin_Dialog, rel_Params_Dialog);
		
		
	}
}
