/*
 * Shows a centred message with a single confirm button, all built in code, and tapping the button
 * dismisses the dialog. The message comes in through the constructor and is copied into the text
 * view once, in initView.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.UIUtil;

public class Fire_MsgDialog extends Dialog implements View.OnClickListener {

	private final int DIALOG_WIDTH = 300;
	private final int DIALOG_HEIGHT = 200;

	private final int LAYOUT_WIDTH = 245;

	private String Msg = "";

	private Context mContext;
	private Drawable windowDrawable;
	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Sure;
	private TextView mTv_Msg;
	private TextView mTv_Sure;

	public Fire_MsgDialog(Context context, String msg) {
		super(context);
		mContext = context;
		// Must be stored before initView runs, because initView reads Msg to set the message text.
		Msg = msg;
		// The no-title feature has to be requested before setContentView, so this call comes ahead
		// of initView and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		initView();
		setContentView(mRel_Main);

		Window window = getWindow();

		windowDrawable = UIUtil
				.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
	}

	private void initView() {
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Sure = new RelativeLayout(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_Sure = new TextView(mContext);

		// onClick dismisses on id 3, which belongs to the confirm container mRel_Sure, so the two
		// values must change together.
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_Sure.setId(3);
		mTv_Msg.setId(4);
		mTv_Sure.setId(5);

		// The listener sits on the container rather than the label. A TextView is not clickable by
		// default, so a tap on the centred label also reaches the container.
		mRel_Sure.setOnClickListener(this);

		// 设置总布局参数
		RelativeLayout.LayoutParams dialogparam = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH),
				DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		dialogparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		Drawable drawable = UIUtil
				.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(drawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams msgparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_Msg.setText(Msg);
		// The size is given in raw pixels from dip2px, so the user's font-size setting is not
		// applied.
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 18));
		mTv_Msg.setTextColor(Color.parseColor("#ff6100"));
		
		LinearLayout.LayoutParams sureparam = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sureparam.topMargin = DensityUtil.dip2px(mContext, 35);
		// Unlike the asset drawables above, the button background is looked up by name among the
		// app's drawable resources.
		mRel_Sure.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
				"fire_sdk_sdk_login_in"));
		// Returning false never consumes the touch, so the click listener still receives the tap.
		mRel_Sure.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					event.getAction();
				}
				return false;
			}
		});

		RelativeLayout.LayoutParams suretextparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		suretextparam.addRule(RelativeLayout.CENTER_IN_PARENT);

		mTv_Sure.setText("确定");
		mTv_Sure.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 20));
		mTv_Sure.setTextColor(Color.parseColor("#ffffff"));

		mRel_Sure.addView(mTv_Sure, suretextparam);

		mLin_Dialog.addView(mTv_Msg, msgparam);
		mLin_Dialog.addView(mRel_Sure, sureparam);
		
		mRel_Main.addView(mLin_Dialog, dialogparam);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm container's id 3 is handled; other ids are ignored.
		switch (v.getId()) {
		case 3:
			this.dismiss();
			break;
		default:
			break;
		}
	}

}
