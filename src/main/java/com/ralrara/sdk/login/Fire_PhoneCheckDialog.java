/*
 * Shows a modal phone-verification dialog, built entirely in code, where the player types an SMS
 * code and binds it to the online account. The constructor records the phone number and the sent
 * flag, builds the view tree, and may start a countdown task that relabels the resend button once
 * a second. Clicks are routed by view ID: the resend button posts the phone number and on success
 * restarts the countdown, while the bind button posts the typed code and on success updates, saves
 * and refreshes the account. The static countdown value is shared by every instance, and
 * dismissing the dialog stops the loop and resets it.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.DayTimeUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证对话框
 */
public class Fire_PhoneCheckDialog extends Dialog implements
		android.view.View.OnClickListener {
	// 倒计时公共参数
	private static int time_count = 0;
	/**
	 * Created only when binding succeeds, just before this dialog dismisses itself.
	 */
	private Fire_MsgDialog successDialog;
	/**
	 * Shared by both network helpers: each request start replaces it, and the matching end or
	 * exception callback dismisses whichever one was shown last.
	 */
	private Fire_LoadingDialog loadingDialog;

	/**
	 * 主体布局
	 */
	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Title;
	private RelativeLayout mRel_Msg;
	private RelativeLayout mRel_Again;
	private RelativeLayout mRel_ChangePhoneNum;
	private RelativeLayout mRel_ChangeAndRegister;
	private RelativeLayout mRel_Register;
	private LinearLayout mLin_Enter;
	private LinearLayout mLin_VerificationCode;
	/** 各种标签 */
	private TextView mTv_Title;
	private TextView mTv_Msg;
	private TextView mTv_VerificationCode;
	private TextView mTv_Again;
	private TextView mTv_ChangePhoneNum;
	private TextView mTv_Register;
	private ImageView mIv_Back;
	private ImageView mIv_FullLine;
	/** 编辑输入框 */
	private EditText mEt_VerificationCode;

	/**
	 * 主体部分宽高
	 */
	private final int DIALOG_WIDTH = 300;
	private final int DIALOG_HEIGHT = 250;
	private final int LAYOUT_WIDTH = 245;
	/**
	 * 重新获取验证码时间
	 */
	private int Again_count = 120;

	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 当前计时器是否在计时
	 */
	private boolean isRunning = false;
	/**
	 * 当前计时器是否被销毁
	 */
	private boolean isEnd = false;
	/**
	 * 从上层传来的手机号码
	 */
	private String PhoneNum = "";
	/**
	 * 是否已经发送过短信了
	 */
	private boolean isSended = false;

	/**
	 * 对话框整体背景
	 */
	private Drawable windowDrawable;
	/**
	 * 注册按钮背景
	 */
	private Drawable mRel_Register_drawable = null;
	/**
	 * 注册按钮按下背景
	 */
	private Drawable mRel_Register_drawable_h = null;

	/**
	 * 对话框
	 */
	public Fire_PhoneCheckDialog(Context context, String phonenum,
			boolean issended) {
		super(context);
		mContext = context;
		// Both values must be assigned before initView runs, because the layout reads them to pick
		// the message text and the button arrangement.
		isSended = issended;
		PhoneNum = phonenum;
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 禁止在外部点击取消
		setCanceledOnTouchOutside(false);
		// 创建窗体视图
		initView();
		// 设置内容视图
		setContentView(mRel_Main);
		// 设置自令的Dialog属性
		Window window = getWindow();
		// A dim amount of zero leaves the screen behind the dialog undimmed.
		window.getAttributes().dimAmount = 0;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_loading.png");
		// The window background comes from an assets image, loaded through UIUtil rather than from
		// a resource ID.
		window.setBackgroundDrawable(windowDrawable);

		// Field initializers run right after super(), so again_Timer already holds a fresh task
		// here. When no SMS has been sent yet, the countdown starts at once and locks the resend
		// button.
		if (!issended) {
			// 没有发送过，开始计时
			again_Timer.execute(0);
		}

		// Dismissing for any reason (back arrow, change-number button, successful bind) sets
		// isEnd, which the background loop checks before every tick. It also zeroes the shared
		// counter, so the next countdown starts from the full length.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The loop notices this flag within about one second, because it sleeps for 1000
				// ms between checks.
				isEnd = true;
				time_count = 0;
			}

		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 获得并创建布局视图
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Title = new RelativeLayout(mContext);
		mRel_Msg = new RelativeLayout(mContext);
		mRel_Again = new RelativeLayout(mContext);
		mRel_ChangePhoneNum = new RelativeLayout(mContext);
		mRel_ChangeAndRegister = new RelativeLayout(mContext);
		mRel_Register = new RelativeLayout(mContext);
		mLin_Enter = new LinearLayout(mContext);
		mLin_VerificationCode = new LinearLayout(mContext);
		/**
		 * 获得并创建各种视图
		 */
		mTv_Title = new TextView(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_VerificationCode = new TextView(mContext);
		mTv_Again = new TextView(mContext);
		mTv_ChangePhoneNum = new TextView(mContext);
		mTv_Register = new TextView(mContext);
		mIv_FullLine = new ImageView(mContext);
		mIv_Back = new ImageView(mContext);
		/**
		 * 编辑输入框
		 */
		mEt_VerificationCode = new EditText(mContext);

		// -------------------------------------
		// 给视图添加ID
		mRel_Main.setId(1);
		// onClick dispatches on these numbers: 5 resends, 6 binds, 16 changes the number, 17 goes
		// back. Renumbering a view means updating the matching case.
		mLin_Dialog.setId(2);
		mRel_Title.setId(3);
		mRel_Msg.setId(4);
		mRel_Again.setId(5);
		mRel_Register.setId(6);
		mLin_Enter.setId(7);
		mLin_VerificationCode.setId(8);
		mTv_Title.setId(9);
		mTv_Msg.setId(10);
		mTv_VerificationCode.setId(11);
		mTv_Again.setId(12);
		mTv_Register.setId(13);
		mIv_FullLine.setId(14);
		mEt_VerificationCode.setId(15);
		mRel_ChangePhoneNum.setId(16);
		mIv_Back.setId(17);
		// 设置点击监听事件
		mRel_Again.setOnClickListener(this);
		mRel_Register.setOnClickListener(this);
		mRel_ChangePhoneNum.setOnClickListener(this);
		mIv_Back.setOnClickListener(this);
		// --------------------------------------
		/**
		 * 主布局
		 */
		// 参数
		RelativeLayout.LayoutParams mRel_MainParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(
						mContext, DIALOG_HEIGHT));
		// The dialog body is a fixed box, 300 by 250 dp, centred inside the root RelativeLayout.
		mRel_MainParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 设置对话框背景
		Drawable bg = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_dialog_background.9.png");
		mLin_Dialog.setBackgroundDrawable(bg);
		// 设置对话框排列方式
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams mLin_DialogParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Although named for the dialog, these params are applied to the title row when the views
		// are added, giving it a width of 245 dp and a top margin of 15 dp.
		mLin_DialogParams.topMargin = DensityUtil.dip2px(mContext, 15);

		/**
		 * 标题栏
		 */
		// 参数
		RelativeLayout.LayoutParams mRel_TitleParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 9),
				DensityUtil.dip2px(mContext, 18));
		// The back arrow is pinned to the left edge and centred vertically, while the title text
		// is centred in the same row.
		mRel_TitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mRel_TitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// 箭头图片
		Drawable mIv_Back_Drawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_arrow13.png");
		mIv_Back.setBackgroundDrawable(mIv_Back_Drawable);

		// 标签参数
		RelativeLayout.LayoutParams mTv_TitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTv_TitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 设置文本大小,颜色,内容
		mTv_Title.setText("验证手机号");
		// The value from DensityUtil.dip2px is applied as raw pixels, so the text follows the
		// density conversion and not the system font-size setting.
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
		mTv_Title.setTextColor(Color.parseColor("#96552a"));

		/**
		 * 详细文本
		 */
		// 参数
		LinearLayout.LayoutParams mRel_MsgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_MsgParams.topMargin = DensityUtil.dip2px(mContext, 8);

		// 标签参数
		RelativeLayout.LayoutParams mTv_MsgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTv_MsgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 设置文本大小,颜色,内容
		if (PhoneNum.length() == 11) {
			mTv_Msg.setText("已向" + PhoneNum + "发送短信验证码，请在下方直接输入!");
		} else {
			mTv_Msg.setText("已向您的手机发送短信验证码，请在下方直接输入!");
		}
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));

		/**
		 * 输入部分
		 */
		// 参数
		LinearLayout.LayoutParams mLin_EnterParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLin_EnterParams.topMargin = DensityUtil.dip2px(mContext, 15);
		// 内层
		LinearLayout.LayoutParams mLin_VerificationCodeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With a width of MATCH_PARENT and weight 1, the input container fills whatever the 72 dp
		// resend button leaves in the row.
		mLin_VerificationCodeParams.weight = 1;
		// 设置背景
		Drawable mLin_VerificationCode_Drawable = UIUtil.getDrawableFromAssets(
				mContext, "fire_login_edit_border_normal.9.png");
		mLin_VerificationCode
				.setBackgroundDrawable(mLin_VerificationCode_Drawable);
		mLin_VerificationCode.setGravity(Gravity.CENTER_VERTICAL);
		mLin_VerificationCode.setOrientation(LinearLayout.HORIZONTAL);

		// 验证码标签参数
		LinearLayout.LayoutParams mTv_VerificationCodeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_VerificationCodeParams.leftMargin = DensityUtil.dip2px(mContext, 5);
		// 设置文本大小,颜色,内容
		mTv_VerificationCode.setText("验证码:");
		mTv_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_VerificationCode.setTextColor(Color.parseColor("#9d7d4f"));

		// 输入框参数
		LinearLayout.LayoutParams mEt_VerificationCodeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mEt_VerificationCodeParams.weight = 1;
		mEt_VerificationCodeParams.topMargin = DensityUtil.dip2px(mContext, 2);
		// 设置输入框背景,字体大小,颜色,提示
		mEt_VerificationCode.setBackgroundResource(0);
		mEt_VerificationCode.setSingleLine(true);
		mEt_VerificationCode
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_VerificationCode.setTextColor(Color.parseColor("#ad7329"));
		mEt_VerificationCode.setHintTextColor(Color.parseColor("#d9ceae"));
		mEt_VerificationCode.setHint("验证码:输入验证码");

		mEt_VerificationCode.setKeyListener(Fire_GameCenter.NumListener);// 只可输入数字
		mEt_VerificationCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 禁止全屏显示输入法
		
		// 再次获取按钮参数
		LinearLayout.LayoutParams mRel_AgainParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 72),
				DensityUtil.dip2px(mContext, 44));
		mRel_AgainParams.leftMargin = DensityUtil.dip2px(mContext, 5);
		// 设置背景
		Drawable mRel_Again_Drawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_green.9.png");
		mRel_Again.setBackgroundDrawable(mRel_Again_Drawable);

		RelativeLayout.LayoutParams mTv_AgainParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_AgainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 设置文本大小,颜色,内容
		mTv_Again.setText("重新获取");
		mTv_Again.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Again.setTextColor(Color.WHITE);

		/**
		 * 下层部分
		 */
		// 替换手机号码参数
		RelativeLayout.LayoutParams rel_ChangePhoneNumParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 115),
				DensityUtil.dip2px(mContext, 50));
		rel_ChangePhoneNumParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rel_ChangePhoneNumParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// 设置背景
		final Drawable mRel_ChangePhoneNum_drawable = UIUtil
				.getDrawableFromAssets(mContext, "fire_login_enter.png");
		final Drawable mRel_ChangePhoneNum_drawable_h = UIUtil
				.getDrawableFromAssets(mContext, "fire_login_enter_h.png");
		mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable);

		// Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP. Returning false lets
		// the normal click still reach onClick.
		mRel_ChangePhoneNum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_ChangePhoneNum
							.setBackgroundDrawable(mRel_ChangePhoneNum_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_ChangePhoneNum
							.setBackgroundDrawable(mRel_ChangePhoneNum_drawable);
				}
				return false;
			}
		});
		// 替换手机号码标签参数
		RelativeLayout.LayoutParams mTv_ChangePhoneNumParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLin_VerificationCodeParams.weight = 1;
		mTv_ChangePhoneNumParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 设置文本大小,颜色,内容
		mTv_ChangePhoneNum.setText("更换手机号");
		mTv_ChangePhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_ChangePhoneNum.setTextColor(Color.parseColor("#fff191"));

		// 注册布局参数
		RelativeLayout.LayoutParams mRel_RegisterParams = null;
		// If an SMS was already sent, the bind button is 115 dp wide and shares the row with the
		// change-number button. Otherwise it uses the long images and fills the whole row.
		if (isSended) {
			mRel_RegisterParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(mContext, 115),
					DensityUtil.dip2px(mContext, 50));
			// 设置背景
			mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg.png");
			mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg_h.png");

		} else {
			mRel_RegisterParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 50));
			// 设置背景
			mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg_long.png");
			mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg_h_long.png");

		}
		// Right alignment matters only in the short case, where it keeps the bind button away from
		// the change-number button on the left.
		mRel_RegisterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRel_RegisterParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mRel_Register.setBackgroundDrawable(mRel_Register_drawable);

		mRel_Register.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Register
							.setBackgroundDrawable(mRel_Register_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Register.setBackgroundDrawable(mRel_Register_drawable);
				}
				// Returning false keeps the click path alive, as with the change-number button.
				return false;
			}
		});
		// 注册标签参数
		RelativeLayout.LayoutParams mTv_RegisterParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_RegisterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 设置文本大小,颜色,内容
		mTv_Register.setText("绑定手机号");
		mTv_Register.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Register.setTextColor(Color.parseColor("#fff191"));

		// 更换注册布局参数
		LinearLayout.LayoutParams mRel_ChangeAndRegisterParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				DensityUtil.dip2px(mContext, 50));
		mRel_ChangeAndRegisterParams.topMargin = DensityUtil.dip2px(mContext, 8);

		// 分割线参数
		LinearLayout.LayoutParams mIv_FullLineParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mIv_FullLineParams.topMargin = DensityUtil.dip2px(mContext, 7);
		// 设置背景
		Drawable mIv_FullLine_Drawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_fullline.png");
		mIv_FullLine.setBackgroundDrawable(mIv_FullLine_Drawable);
		/**
		 * 添加视图
		 */
		mRel_Title.addView(mTv_Title, mTv_TitleParams);
		mRel_Title.addView(mIv_Back, mRel_TitleParams);
		mRel_Msg.addView(mTv_Msg, mTv_MsgParams);
		mLin_VerificationCode.addView(mEt_VerificationCode,
				mEt_VerificationCodeParams);
		mRel_Again.addView(mTv_Again, mTv_AgainParams);
		mLin_Enter.addView(mLin_VerificationCode, mLin_VerificationCodeParams);
		mLin_Enter.addView(mRel_Again, mRel_AgainParams);
		mRel_ChangePhoneNum.addView(mTv_ChangePhoneNum,
				mTv_ChangePhoneNumParams);
		mRel_Register.addView(mTv_Register, mTv_RegisterParams);
		// The change-number button is attached only in the already-sent case, so ID 16 can be
		// clicked only then.
		if (isSended) {
			mRel_ChangeAndRegister.addView(mRel_ChangePhoneNum,
					rel_ChangePhoneNumParams);
		}
		mRel_ChangeAndRegister
				.addView(mRel_Register, mRel_RegisterParams);

		mLin_Dialog.addView(mRel_Title, mLin_DialogParams);
		mLin_Dialog.addView(mIv_FullLine, mIv_FullLineParams);
		mLin_Dialog.addView(mRel_Msg, mRel_MsgParams);
		mLin_Dialog.addView(mLin_Enter, mLin_EnterParams);
		mLin_Dialog.addView(mRel_ChangeAndRegister, mRel_ChangeAndRegisterParams);
		// The order of these addView calls sets the vertical order: title, divider, message, input
		// row, then buttons.
		mRel_Main.addView(mLin_Dialog, mRel_MainParams);
	}

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any click is handled. getCurrentFocus can return null,
		// and the catch absorbs that failure so the click still goes through.
		try {
			// 强制隐藏键盘
			InputMethodManager manager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case 5:
			// 获取验证码事件
			if (!isRunning) {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("loginPhone", PhoneNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh helper is built on each click, so its own isRunning guard never sees an
				// earlier request. The countdown check above is the only throttle.
				new SetPhoneNum_NetWork().startWork(mContext, jsonobj.toString());
			}
			break;

		case 6:
		/**
		 * 绑定手机号码
		 */
			if (mEt_VerificationCode.length() == 0) {
				ToastHelper.show(mContext, "验证码不能为空");
			} else {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("securityCode", mEt_VerificationCode.getText()
							.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The single shared helper is reused here, so its isRunning flag blocks a second
				// submission while one is pending.
				sendVerification_NetWork.startWork(mContext, jsonobj.toString());
			}
			break;

		case 16:
			/**
			 * 替换手机号
			 */
			new Fire_SetPhoneNumDialog(mContext).show();
			dismiss();
			break;

		case 17:
			/**
			 * 返回上一步
			 */
			dismiss();
			break;
		}
	}

	/**
	 * 重新获取倒计时
	 */
	public class Again_timer extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// It publishes the current value and then decrements it, so starting from 120 the
			// label reads 120s, 119s, down to 0s: 121 ticks. The loop ends when the counter
			// reaches -1.
			while (true) {
				if (isEnd) {
					break;
				}
				if (time_count >= 0) {
					publishProgress(time_count--);
					try {
						// An interrupt ends the loop early, and onPostExecute then restores the
						// label as usual.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				} else {
					break;
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread once the loop exits, whether the countdown finished, was
			// interrupted, or was stopped by a dismiss. It unlocks the resend button.
			mTv_Again.setText("重新获取");
			isEnd = true;
			isRunning = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A positive value left in the static counter is resumed rather than restarted. A
			// value of 0 (after a dismiss) or -1 (after a finished run) resets it to Again_count,
			// which is 120.
			if (time_count <= 0) {
				time_count = Again_count;
			}
			isRunning = true;
			isEnd = false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Progress arrives on the UI thread, so the label can be changed directly here.
			mTv_Again.setText(progress[0] + "s");
		}
	}

	/**
	 * 发送验证码
	 */
	private SendVerification_NetWork sendVerification_NetWork = new SendVerification_NetWork();
	/**
	 * Declared after the constructor but initialised before its body runs. SetPhoneNum_NetWork
	 * replaces this field with a new task for each resend.
	 */
	private Again_timer again_Timer = new Again_timer();

	/**
	 * Posts the typed code as {"securityCode": ...} and handles the bind result through the
	 * HttpUtil callbacks.
	 */
	private class SendVerification_NetWork implements IUrlRequestCallBack {
		@Override
		public void urlRequestStart(Object requestTag) {
			// This assigns the helper's own isRunning, which hides the dialog field of the same
			// name. The countdown lock is left untouched.
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext,
					"正在设置绑定......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult backResult) {
			isRunning = false;
			loadingDialog.dismiss();
			// getString throws when "msg" is absent, even in a successful reply. Such a reply
			// therefore lands in the catch and shows the generic network toast.
			String msg_fail = "";
			String telNum = "";
			// A null result or an empty body returns silently: the loading dialog closes and no
			// message is shown.
			if (backResult != null) {
				try {
					String backString = backResult.backString;
					if (!backString.equals("")) {
						JSONObject object = new JSONObject(backString);
						msg_fail = object.getString("msg");
						if (object.getBoolean("success")) {
							/**
							 * 返回了手机号则更新在线账号
							 */
							if (object.has("loginPhone")) {
								telNum = object.getString("loginPhone");
								// The account's phone number changes only when the reply includes
								// loginPhone. Otherwise telNum stays empty, and the success text
								// shows no number.
								Fire_GameCenter.onLineAccount.loginPhone = telNum;
							}
							/**
							 * 设置窗口存在则刷新
							 */
							if (Fire_SelfdomSettingDialog.dialog != null) {
								Fire_SelfdomSettingDialog.dialog.setView();
							}
							/**
							 * 存储自身账号
							 */
							String localAccountStr = Fire_GameCenter.saveUserInfoByJson(Fire_GameCenter.getLocalityAccount(mContext),Fire_GameCenter.onLineAccount.getJSONObject().toString());
							Fire_GameCenter.saveLocalityAccount(mContext,localAccountStr);
							successDialog = new Fire_MsgDialog(
									mContext,
									"手机帐号"+telNum+"设置成功");
							successDialog.show();

							// This dismisses the verification dialog, firing onDismiss, while the
							// success dialog stays on screen.
							dismiss();
						} else {
							if (!msg_fail.equals("")) {
								ToastHelper.show(mContext, msg_fail);
							} else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}

		@Override
		public void urlRequestException(Object errorTag) {
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}

		/**
		 * These fields hide the dialog's mContext and isRunning. They are set only in startWork
		 * and in the request callbacks.
		 */
		private Context mContext;
		public boolean isRunning = false;

		public void startWork(Context context, String str) {
			// mContext is captured before the post so that the callbacks have a context for the
			// loading dialog and for toasts.
			if (!isRunning) {
				mContext = context;
				HttpUtil.getInstance().doPost(
						context,
						"https://api.game-service.example:9443/account/SendSecurityCode.ashx", str, this,
						null);
			} else {
				Mlog.e("-->>", "有另一个发送验证码工作已在进行");
			}
		}
	}

	private class SetPhoneNum_NetWork implements IUrlRequestCallBack {

		private Context mContext;
		public boolean isRunning = false;

		/**
		 * Posts the phone number as {"loginPhone": ...}. On success the resend countdown is
		 * restarted.
		 */
		public void startWork(Context context, String str) {
			if (!isRunning) {
				mContext = context;
				HttpUtil.getInstance().doPost(context,
						"https://api.game-service.example:9443/account/BindPhoneNumber.ashx", str,this, null);
			} else {
				Mlog.e("-->>", "有另一个获取验证码工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object requestTag) {
			// The loading dialog created here replaces the shared field, which the end or
			// exception callback later dismisses.
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在重新发送......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult backResult) {
			isRunning = false;
			loadingDialog.dismiss();
			if (backResult != null) {
				try {
					String backString = backResult.backString;
					if (!backString.equals("")) {
						// The reply is parsed the same way as in the bind helper: success and msg
						// are both required, and any JSON error falls to the generic toast.
						JSONObject object = new JSONObject(backString);
						String msg_fail = object.getString("msg");
						if (object.getBoolean("success")) {
							// An AsyncTask instance can be executed only once, so a new task is
							// built here. Its onPreExecute reloads the counter and locks the
							// resend button again.
							again_Timer = new Again_timer();
							again_Timer.execute(0);
							ToastHelper.show(mContext, "已重新发送，请注意接收");
							// 存储输入框内容及发送时间
							SharedPreferencesUtils.setValueByKey(mContext,
									"Personality_Verification_PhoneNum",
									mEt_VerificationCode.getText().toString());
							SharedPreferencesUtils.setValueByKey(mContext,
									"Personality_Verification_Time",
									DayTimeUtil.nowTime());
						} else {
							if (!msg_fail.equals("")) {
								ToastHelper.show(mContext, msg_fail);
							} else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}

		@Override
		public void urlRequestException(Object errorTag) {
			// The helper's flag is cleared on failure as well, though each resend click creates a
			// new helper anyway.
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}

	}
}
