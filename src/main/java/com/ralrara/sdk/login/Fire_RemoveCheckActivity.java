/*
 * Asks the user to confirm deleting one account, in a dialog whose whole view tree is built in
 * code rather than from layout resources. The constructor stores the account and the listener,
 * builds the views through initView, sets them as content and then replaces the window background.
 * A centered vertical panel holds the prompt text above a row with Cancel on the left and Confirm
 * on the right, each swapping its background image while pressed. Any click on either button first
 * hides the soft keyboard, then Confirm reports the account to the listener and closes, while
 * Cancel only closes.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralrara.sdk.login.Fire_AccountEditText.OnRemoveListener;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.UIUtil;

public class Fire_RemoveCheckActivity extends Dialog implements View.OnClickListener {
	/**
	 * Sizes are in dp and are turned into pixels with DensityUtil.dip2px: a 300 by 200 panel, and
	 * a 245 wide button row that holds two 115 wide buttons, leaving 245 - 230 = 15 dp between
	 * them.
	 */
	private final int DIALOG_WIDTH = 300, DIALOG_HEIGHT = 200, LAYOUT_WIDTH = 245;
	private RelativeLayout mRel_Main, mRel_Sure, mRel_Cancel, mRel_Button;
	private LinearLayout mLin_Dialog;
	private TextView mTv_Msg, mTv_Sure, mTv_Cancel;
	private Drawable windowDrawable;
	private Context mContext;
	private String account = "";
	private OnRemoveListener onRemoveListener;

	public Fire_RemoveCheckActivity(Context context, String account, OnRemoveListener onRemoveListener) {
		super(context);
		this.mContext = context;
		this.account = account;
		this.onRemoveListener = onRemoveListener;
		// Window features must be requested before setContentView, since Android refuses feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only outside touches are blocked from closing the dialog; cancelable is left unchanged
		// here, so the back key can still dismiss it without calling the listener.
		setCanceledOnTouchOutside(false);
		initView();
		setContentView(mRel_Main);
		Window window = getWindow();
		// The window background is set after the content view and is kept in windowDrawable.
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
	}

	/**
	 * 控件初始化及设置
	 */
	private void initView() {
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Sure = new RelativeLayout(mContext);
		mRel_Cancel = new RelativeLayout(mContext);
		mRel_Button = new RelativeLayout(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_Sure = new TextView(mContext);
		mTv_Cancel = new TextView(mContext);

		// onClick tells the buttons apart by these ids, 3 for Confirm and 7 for Cancel, so
		// changing either one means changing the matching case there.
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_Sure.setId(3);
		mTv_Msg.setId(4);
		mTv_Sure.setId(5);
		mRel_Button.setId(6);
		mRel_Cancel.setId(7);

		/* 长按钮图片，加载后未使用 */
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_long.png");
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_h_long.png");
		// Clicks are handled on the button containers, so the labels added to them later do not
		// need listeners of their own.
		mRel_Sure.setOnClickListener(this);
		mRel_Cancel.setOnClickListener(this);

		/* 主View 相对布局 加入 线性布局 */
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH),
				DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		Drawable dialog_background = UIUtil.getDrawableFromAssets(mContext, "fire_login_dialog_background.9.png");
		mLin_Dialog.setBackgroundDrawable(dialog_background);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER);

		/* 中间一栏的文本信息 加入 线性布局 */
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = DensityUtil.dip2px(mContext, 30);
		// Java string concatenation turns a null account into the text "null".
		mTv_Msg.setText("要删除" + account + "吗？");
		// The size is passed in pixels after the dp conversion, so it follows screen density but
		// not the user's font scale setting.
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));

		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		buttonRowParams.topMargin = DensityUtil.dip2px(mContext, 30);
		buttonRowParams.bottomMargin = DensityUtil.dip2px(mContext, 20);

		/* 取消按钮 程序需要 加入 相对布局 */
		LayoutParams cancelParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 115),
				DensityUtil.dip2px(mContext, 50));
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);

		/* 取消按钮 的背景图 */
		final Drawable mRel_Cancel_drawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_reg.png");
		final Drawable mRel_Cancel_drawable_h = UIUtil.getDrawableFromAssets(mContext, "fire_login_reg_h.png");
		mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable);
		// Only ACTION_DOWN and ACTION_UP swap the image, and returning false lets the view go on
		// handling the event, so the click listener still fires.
		mRel_Cancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable);
				}
				return false;
			}
		});

		/* 取消色图上字体 相对布局 加入 取消按钮*/
		RelativeLayout.LayoutParams cancelTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cancelTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 3 dp top margin moves the centered label slightly down inside the button image.
		cancelTextParams.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Cancel.setText("取消");
		mTv_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Cancel.setTextColor(Color.parseColor("#fff191"));

		/* 确认按钮 程序需要 加入 相对布局 */
		LayoutParams sureParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 115),
				DensityUtil.dip2px(mContext, 50));
		sureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sureParams.addRule(RelativeLayout.CENTER_VERTICAL);

		/* 确认按钮的背景图 */
		final Drawable mRel_Sure_drawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_enter.png");
		final Drawable mRel_Sure_drawable_h = UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_h.png");
		mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable);
		// The same press handling as Cancel, with the Confirm images.
		mRel_Sure.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable);
				}
				return false;
			}
		});

		/* 确认色图上字体 相对布局 加入 确认按钮*/
		RelativeLayout.LayoutParams sureTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		sureTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		sureTextParams.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Sure.setText("确定");
		mTv_Sure.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Sure.setTextColor(Color.parseColor("#fff191"));

		/* 把取消按钮 及按钮上面的字体 加入 各自按钮 布局 */
		mRel_Cancel.addView(mTv_Cancel, cancelTextParams);
		mRel_Sure.addView(mTv_Sure, sureTextParams);

		/* 按钮 加入 一行相对布局*/
		mRel_Button.addView(mRel_Cancel, cancelParams);
		mRel_Button.addView(mRel_Sure, sureParams);

		/* 中间一行文字 一行按钮 加入 线性布局 */
		mLin_Dialog.addView(mTv_Msg, msgParams);
		mLin_Dialog.addView(mRel_Button, buttonRowParams);

		/* 主View 相对布局 加入 线性布局 */
		mRel_Main.addView(mLin_Dialog, mainParams);
	}

	/**
	 * 点击事件 
	 */
	@Override
	public void onClick(View v) {
		// getCurrentFocus() can return null when no view in the dialog has focus; the exception is
		// caught and printed, so the switch below still runs.
		try {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ids come from initView; any other id, including the label ids, falls to the default case
		// and does nothing.
		switch (v.getId()) {
		case 3:
			// Passes the raw account given to the constructor, not the built prompt text, and reports
			// it before dismissing. A null account reaches the listener as null.
			onRemoveListener.remove(account);
			dismiss();
			break;
		// Cancel closes the dialog without calling the listener, so the account is kept.
		case 7:
			dismiss();
			break;

		default:
			break;
		}

	}

}
