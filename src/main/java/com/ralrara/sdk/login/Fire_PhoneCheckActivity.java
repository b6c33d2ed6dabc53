/*
 * Shows a dialog in which the user types an SMS verification code for a phone number and then
 * registers an account with it. initView builds the whole view tree in code and gives the
 * clickable views fixed ids that onClick switches on. The resend button posts to the security-code
 * endpoint through SetPhoneNum_NetWork. The register button posts device data, the number and the
 * typed code through SendVerification_NetWork, whose success path stores the new account locally
 * and opens the success dialog. Again_timer counts down the resend wait through the shared
 * time_count, isEnd and isRunning fields, dismissing the dialog stops it, and both request
 * callbacks share the single loadingDialog field.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.CustomerHttpClient;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.net.ResponseResultVO;
import com.ralrara.sdk.parser.AccountParser;
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DESUtil;
import com.ralrara.sdk.utils.DayTimeUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.SimResolve;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built as a Dialog and acting as its own click listener for the four clickable views registered
 * in initView.
 */
public class Fire_PhoneCheckActivity extends Dialog implements View.OnClickListener {

	/**
	 * Sizes are in dp and are converted to pixels with DensityUtil.dip2px where the layout params
	 * are built: the dialog box is 330 by 260 and each inner row is 295 wide.
	 */
	private final int DIALOG_WIDTH = 330;
	private final int DIALOG_HEIGHT = 260;
	private final int LAYOUT_WIDTH = 295;

	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;

	private RelativeLayout mRel_Title;
	private RelativeLayout mRel_Msg;
	private RelativeLayout mRel_Again;
	private RelativeLayout mRel_Register;
	private RelativeLayout mRel_ChangePhoneNum;
	private RelativeLayout mRel_ChangeAndRegister;

	private LinearLayout mLin_Enter;
	private LinearLayout mLin_VerificationCode;

	private TextView mTv_Title;
	private TextView mTv_Msg;
	private TextView mTv_VerificationCode;
	private TextView mTv_Again;
	private TextView mTv_ChangePhoneNum;
	private TextView mTv_Register;

	private ImageView mIv_FullLine;
	private EditText mEt_VerificationCode;

	private ImageView mIv_Back;

	private Context mContext;

	private Fire_LoadingDialog loadingDialog;
	private Fire_MsgDialog setAccountSuccessDialog;
	/**
	 * Static, so the remaining seconds are shared by every instance of this dialog; onDismiss
	 * resets it to 0, and onPreExecute reloads it from Again_count whenever it is 0 or below.
	 */
	private static int time_count = 0;// 按钮显示秒

	/**
	 * Length of the resend wait in seconds; with the loop in doInBackground, the button shows 120s
	 * down to 0s, which is 121 ticks one second apart.
	 */
	private int Again_count = 120;// 设置再次发送倒计时开始时间

	private Again_timer again_Timer = new Again_timer();// 再次接收时间
	/**
	 * True from onPreExecute until onPostExecute; onClick ignores the resend button while it is
	 * set.
	 */
	private boolean isRunning = false;// 正在重新获取
	/**
	 * Stop flag polled once per second by doInBackground; set by onDismiss and onPostExecute,
	 * cleared in onPreExecute.
	 */
	private boolean isEnd = false;// 倒计时结束
	private Drawable windowDrawable;
	private String PhoneNum = "";

	/**
	 * When false, the countdown starts in the constructor and the register button spans the full
	 * row; when true, no countdown starts and the change-number button is added beside a 115dp
	 * register button.
	 */
	private boolean isSended = false; // 已发送
	private Drawable mRel_Register_drawable = null;
	private Drawable mRel_Register_drawable_h = null;

	/**
	 * The window feature request has to come before setContentView, and initView has to run before
	 * it because setContentView takes mRel_Main, which only initView creates.
	 */
	public Fire_PhoneCheckActivity(Context context, String PhoneNum,
			boolean isSended) {
		super(context);
		mContext = context;
		this.isSended = isSended;
		// setting window no title
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// 点窗口外不可关闭本窗口
		this.setCanceledOnTouchOutside(false);
		// 窗口外层背景不变暗
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.0f;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);

		this.PhoneNum = PhoneNum;

		initView();

		this.setContentView(mRel_Main);

		// Only a dialog built with isSended false begins the resend wait immediately; otherwise
		// the resend button can be used at once.
		if (!isSended)
			again_Timer.execute(0);

		// Setting isEnd makes a running countdown loop exit at its next check, and zeroing
		// time_count makes the next dialog's timer start again from 120.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isEnd = true;
				time_count = 0;
			}
		});

	}

	/**
	 * Creates every view and assigns the numeric ids onClick relies on (5 resend, 6 register, 16
	 * change number, 17 back). It then builds the layout params and finally nests the title row,
	 * divider, message, code-entry row and button row inside mLin_Dialog, centred in mRel_Main.
	 * Changing an id means changing the matching case in onClick.
	 */
	private void initView() {

		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);

		mRel_Title = new RelativeLayout(mContext);
		mRel_Msg = new RelativeLayout(mContext);
		mRel_Again = new RelativeLayout(mContext);
		mRel_Register = new RelativeLayout(mContext);
		mRel_ChangePhoneNum = new RelativeLayout(mContext);
		mRel_ChangeAndRegister = new RelativeLayout(mContext);

		mLin_Enter = new LinearLayout(mContext);
		mLin_VerificationCode = new LinearLayout(mContext);

		mTv_Title = new TextView(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_VerificationCode = new TextView(mContext);
		mTv_Again = new TextView(mContext);
		mTv_ChangePhoneNum = new TextView(mContext);
		mTv_Register = new TextView(mContext);

		mIv_FullLine = new ImageView(mContext);

		mEt_VerificationCode = new EditText(mContext);

		mIv_Back = new ImageView(mContext);

		mRel_Main.setId(1);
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

		mRel_Again.setOnClickListener(this);
		mRel_Register.setOnClickListener(this);
		mRel_ChangePhoneNum.setOnClickListener(this);
		mIv_Back.setOnClickListener(this);

		RelativeLayout.LayoutParams mLin_DialogParmas = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH),
				DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		mLin_DialogParmas.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable mLin_Dialog_BG = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(mLin_Dialog_BG);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams mRel_TitleParmas = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mRel_TitleParmas.topMargin = DensityUtil.dip2px(mContext, 15.0f);

		RelativeLayout.LayoutParams mIv_BackParmas = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 9f),
				DensityUtil.dip2px(mContext, 18f));

		mIv_BackParmas.addRule(RelativeLayout.CENTER_VERTICAL);
		mIv_BackParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		Drawable mIv_Back_BG = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_arrow13.png");
		mIv_Back.setBackgroundDrawable(mIv_Back_BG);

		mIv_Back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				// Returning false leaves the touch unconsumed, so the click listener set above
				// still fires.
				return false;
			}
		});

		RelativeLayout.LayoutParams mTv_TitleParmas = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_TitleParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Title.setText("验证手机号");
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 20f));
		mTv_Title.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams mRel_MsgParmas = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mRel_MsgParmas.topMargin = DensityUtil.dip2px(mContext, 8f);

		RelativeLayout.LayoutParams mTv_MsgParmas = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_MsgParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Only an 11-character number is put into the message; any other length, including the
		// empty string, gets the generic wording.
		if (PhoneNum.length() == 11) {
			mTv_Msg.setText("已向" + PhoneNum + "发送短信验证码，请在下方直接输入!");
		} else {
			mTv_Msg.setText("已向您的手机发送短信验证码，请在下方直接输入!");
		}
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 17f));
		mTv_Msg.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams mLin_EnterParmas = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mLin_EnterParmas.topMargin = DensityUtil.dip2px(mContext, 15.0f);
		mLin_Enter.setGravity(Gravity.CENTER_VERTICAL);
		mLin_Enter.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mLin_VerificationCodeParmas = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLin_VerificationCodeParmas.weight = 4.0f;
		mLin_VerificationCode.setBackgroundResource(ResourceUtils
				.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mLin_VerificationCode.setGravity(Gravity.CENTER_VERTICAL);

		mLin_VerificationCode.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mTv_VerificationCodeParmas = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_VerificationCodeParmas.leftMargin = DensityUtil.dip2px(mContext,
				5f);
		mTv_VerificationCode.setText("验证码:");
		mTv_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 17f));
		mTv_VerificationCode.setTextColor(Color.parseColor("#c0c0c0"));

		LinearLayout.LayoutParams mEt_VerificationCodeParmas = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mEt_VerificationCodeParmas.weight = 1.0f;
		mEt_VerificationCodeParmas.topMargin = DensityUtil.dip2px(mContext,
				2.0f);
		mEt_VerificationCode.setBackgroundResource(0);
		mEt_VerificationCode.setSingleLine(true);
		mEt_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 17f));
		mEt_VerificationCode.setTextColor(Color.parseColor("#ff888888"));
		mEt_VerificationCode.setHintTextColor(Color.parseColor("#c0c0c0"));
		mEt_VerificationCode.setHint("验证码:输入验证码");
		mEt_VerificationCode.setKeyListener(Fire_GameCenter.NumListener);
		mEt_VerificationCode
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		LinearLayout.LayoutParams mRel_AgainParmas = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 144f),
				DensityUtil.dip2px(mContext, 42f));
		mRel_AgainParmas.weight = 1.0f;
		mRel_AgainParmas.leftMargin = DensityUtil.dip2px(mContext, 5.0f);

		mRel_Again.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
				"fire_sdk_sdk_login_in"));
		RelativeLayout.LayoutParams mTv_AgainParmas = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_AgainParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Again.setText("重新获取");
		mTv_Again.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 17f));
		mTv_Again.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams mRel_ChangePhoneNumParmas = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 115f),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRel_ChangePhoneNumParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRel_ChangePhoneNumParmas
				.addRule(RelativeLayout.CENTER_VERTICAL);

		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter.png");
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_h.png");

		mRel_ChangePhoneNum.setBackgroundResource(ResourceUtils.getDrawableId(
				mContext, "fire_sdk_sdk_login_in"));

		mRel_ChangePhoneNum.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				// As with the back arrow, false lets the click reach onClick.
				return false;
			}
		});

		RelativeLayout.LayoutParams mTv_ChangePhoneNumParmas = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This sets the weight on the code-entry row's params, replacing the 4.0 set earlier,
		// because those params are only applied at addView further down.
		mLin_VerificationCodeParmas.weight = 1.0f;
		mTv_ChangePhoneNumParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_ChangePhoneNum.setText("更换手机号");
		mTv_ChangePhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 20f));
		mTv_ChangePhoneNum.setTextColor(Color.parseColor("#ffffff"));

		LinearLayout.LayoutParams mRel_ChangeAndRegisterParmas = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mRel_ChangeAndRegisterParmas.topMargin = DensityUtil.dip2px(mContext,
				15f);

		// Width and drawable pair depend on isSended: 115dp when the change-number button shares
		// the row, full width when it does not.
		RelativeLayout.LayoutParams mRel_RegisterParmas = null;
		if (isSended) {
			int Width = DensityUtil.dip2px(mContext, 115f);
			mRel_RegisterParmas = new RelativeLayout.LayoutParams(Width,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg.png");
			mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg_h.png");
		} else {
			mRel_RegisterParmas = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg_long.png");
			mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext,
					"fire_login_reg_h_long.png");
		}
		mRel_RegisterParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRel_RegisterParmas.addRule(RelativeLayout.CENTER_VERTICAL);
		mRel_RegisterParmas.topMargin = DensityUtil.dip2px(mContext, 15f);

		mRel_Register.setBackgroundResource(ResourceUtils.getDrawableId(
				mContext, "fire_sdk_sdk_login_in"));

		mRel_Register.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				// As with the back arrow, false lets the click reach onClick.
				return false;
			}
		});

		RelativeLayout.LayoutParams mTv_RegisterParmas = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_RegisterParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Register.setText("立即注册");
		mTv_Register.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 20f));
		mTv_Register.setTextColor(Color.parseColor("#ffffff"));

		LinearLayout.LayoutParams mIv_FullLineParmas = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				DensityUtil.dip2px(mContext, 1f));
		mIv_FullLineParmas.topMargin = DensityUtil.dip2px(mContext, 7.0f);
		mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));

		mRel_Title.addView(mTv_Title, mTv_TitleParmas);
		mRel_Title.addView(mIv_Back, mIv_BackParmas);
		mRel_Msg.addView(mTv_Msg, mTv_MsgParmas);
		mLin_VerificationCode.addView(mEt_VerificationCode,
				mEt_VerificationCodeParmas);
		mRel_Again.addView(mTv_Again, mTv_AgainParmas);
		mLin_Enter.addView(mLin_VerificationCode, mLin_VerificationCodeParmas);
		mLin_Enter.addView(mRel_Again, mRel_AgainParmas);

		mRel_ChangePhoneNum.addView(mTv_ChangePhoneNum, mTv_ChangePhoneNumParmas);
		mRel_Register.addView(mTv_Register, mTv_RegisterParmas);
		// The change-number button is in the layout only when isSended is true, so id 16 can be
		// clicked only in that mode.
		if (isSended)
			mRel_ChangeAndRegister.addView(mRel_ChangePhoneNum,
					mRel_ChangePhoneNumParmas);
		mRel_ChangeAndRegister.addView(mRel_Register, mRel_RegisterParmas);
		mLin_Dialog.addView(mRel_Title, mRel_TitleParmas);
		mLin_Dialog.addView(mIv_FullLine, mIv_FullLineParmas);
		mLin_Dialog.addView(mRel_Msg, mRel_MsgParmas);
		mLin_Dialog.addView(mLin_Enter, mLin_EnterParmas);
		mLin_Dialog.addView(mRel_ChangeAndRegister, mRel_ChangeAndRegisterParmas);
		mRel_Main.addView(mLin_Dialog, mLin_DialogParmas);

	}

	/**
	 * Hides the soft keyboard first, then acts on the clicked view's id.
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = null;
		try {
			imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If no view has focus, getCurrentFocus() returns null; the resulting exception is
			// caught, so the switch below still runs.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();

		}

		switch (v.getId()) {
		case 16:
			// Swaps this dialog for Fire_PhoneGetFaultActivity; dismissing runs onDismiss, which
			// stops the countdown.
			new Fire_PhoneGetFaultActivity(mContext, "", true).show();
			this.dismiss();
			break;

		case 17:// 返回
			this.dismiss();

			break;
		case 5:// 重新获取
			// Resend is ignored while the countdown runs, so a new code can only be requested
			// after it ends.
			if (!isRunning) {

				// If a put fails, the exception is only printed and the partly filled object is
				// still sent.
				JSONObject obj = new JSONObject();
				try {
					obj.put("phoneNum", PhoneNum);

					obj.put("appCode", SimResolve.appcode);
					obj.put("appId", SimResolve.appid);

					Mlog.i("---重新获取验证码- json--->>", obj.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A new SetPhoneNum_NetWork is made for each click.
				new SetPhoneNum_NetWork().startWork(mContext, obj.toString());
			}
			break;

		case 6:// 立即注册
			// Only emptiness is checked here; any further check of the code is left to the server.
			if (mEt_VerificationCode.length() == 0) {
				ToastHelper.show(mContext, "验证码不能为空");
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("act", "1");
					obj.put("imei", SimResolve.imei);
					obj.put("imsi", SimResolve.simsNum);
					obj.put("imsin", SimResolve.imsi);
					obj.put("mac", SimResolve.macAddress);
					obj.put("uuid", SimResolve.uuid);
					obj.put("sign", SimResolve.sign);
					// Any '&' is stripped from the device model string before it is sent.
					obj.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
					obj.put("address", SimResolve.address);
					obj.put("provinceName", SimResolve.provinceName);
					obj.put("cityName", SimResolve.cityname);
					obj.put("regionName", SimResolve.regionName);
					obj.put("phoneNum", PhoneNum);
					obj.put("validateCode", mEt_VerificationCode.getText()
							.toString());
					obj.put("type", "2");
					obj.put("appCode", SimResolve.appcode);
					obj.put("appId", SimResolve.appid);

					Mlog.i("---手机号注册- json--->>", obj.toString());

					// Goes through the single sendVerification_NetWork field, so its isRunning
					// flag can refuse a second register request while one is in flight.
					sendVerification_NetWork
							.startWork(mContext, obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		default:
			break;
		}

	}

	private SendVerification_NetWork sendVerification_NetWork = new SendVerification_NetWork();

	/**
	 * Handles the register request. startWork posts the JSON with an AccountParser, so
	 * urlRequestEnd receives a ResponseResultVO wrapping an AccountVo. urlRequestStart and the two
	 * end callbacks open and close the shared loadingDialog and toggle this class's own isRunning,
	 * which is separate from the dialog's countdown flag.
	 */
	private class SendVerification_NetWork implements IUrlRequestCallBack {
		public boolean isRunning = false;
		private Context mContext;

		/**
		 * 外部主动调用，提交手机号注册请求
		 */
		public void startWork(Context con, String Json) {
			// Posting is refused while isRunning is set, which is between urlRequestStart and
			// urlRequestEnd or urlRequestException.
			if (!isRunning) {
				this.mContext = con;
				AccountParser parsers = new AccountParser();
				HttpUtil.getInstance().doPost(con, "https://api.game-sdk.example:9443/account/PhoneRegister.ashx", Json, this, parsers);
			} else {
				Mlog.e("-->>", "有另一个发送验证码注册工作已在进行");
			}

		}

		@Override
		public void urlRequestEnd(CallBackResult backResult) {
			// The flag is cleared and the loading dialog closed before the result is examined, so
			// an exception further down still leaves the flag reset.
			isRunning = false;
			loadingDialog.dismiss();
			if (backResult != null) {
				try {
					if (backResult.obj != null) {
						ResponseResultVO result = (ResponseResultVO) backResult.obj;
						if (result.isSuccess && result.obj != null) {
							// 注册成功
							AccountVo mAccount = (AccountVo) result.obj;
							// Registration counts as done only when the account has a non-empty
							// code and the HTTP client holds a session id; otherwise nothing
							// further happens.
							if (mAccount != null
									&& !TextUtils.isEmpty(mAccount.code)
									&& !TextUtils
											.isEmpty(CustomerHttpClient.sessionId)) {
								// LKEY is stored in memory and in preferences under "lkey" only
								// when present, so an empty value keeps whatever was stored
								// before.
								if (!TextUtils.isEmpty(result.LKEY)) {
									Constants.lkey = result.LKEY;
									SharedPreferencesUtils.setValueByKey(
											mContext,
											"lkey",
											result.LKEY);
								}
								CustomerHttpClient.SetCookieValue();
								// The password is DES-encrypted with Constants.DES_KEY before the
								// account is merged into the locally saved account JSON and
								// written back.
								DESUtil des = new DESUtil(Constants.DES_KEY);
								mAccount.password = des
										.encrypt(mAccount.password);
								mAccount.state = true;
								String jsonString = Fire_GameCenter
										.getLocalityAccount(mContext);
								jsonString = Fire_GameCenter
										.saveUserInfoByJson(jsonString,
												mAccount.getJSONObject()
														.toString());
								Fire_GameCenter.saveLocalityAccount(
										mContext, jsonString);

								new Fire_RegisterSuccessActivity(mContext,
										"PhoneNum", mAccount).show();
								// This dismiss belongs to the outer dialog, closing it behind the
								// success dialog.
								dismiss();

							}
						} else {
							// On a server failure, its msg is shown, or a generic network message
							// when msg is empty.
							if (!result.msg.equals("")) {
								ToastHelper.show(mContext, result.msg);
							} else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					// Any error while reading the result, such as a failed cast or a null msg,
					// ends in the generic network toast.
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}

		}

		@Override
		public void urlRequestException(Object Exception) {
			// A failed request clears the flag and closes the loading dialog, so the user can
			// submit again.
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}

		@Override
		public void urlRequestStart(Object Param) {
			isRunning = true;
			// Stores the new loading dialog in the outer field that both request classes share;
			// the end and exception callbacks dismiss whatever it holds at that time.
			loadingDialog = new Fire_LoadingDialog(mContext, "正在注册......");

			loadingDialog.show();
		}

	}

	/**
	 * Handles resending the code. No parser is passed, so urlRequestEnd reads the raw reply text
	 * as JSON with a "success" boolean and a "msg" string.
	 */
	private class SetPhoneNum_NetWork implements IUrlRequestCallBack {

		public boolean isRunning = false;
		private Context mContext;

		/**
		 * 外部主动调用，请求重新发送验证码
		 */
		public void startWork(Context con, String Json) {
			if (!isRunning) {
				this.mContext = con;
				HttpUtil.getInstance().doPost(con, "https://api.game-sdk.example:9443/account/GetSecurityCode.ashx", Json, this, null);
			} else {
				Mlog.e("-->>", "有另一个获取验证码工作已在进行");
			}

		}

		@Override
		public void urlRequestEnd(CallBackResult backResult) {
			isRunning = false;
			loadingDialog.dismiss();
			if (backResult != null) {
				try {
					// An empty reply does nothing beyond closing the loading dialog; a reply
					// lacking msg or success throws and gets the generic toast.
					if (!backResult.backString.equals("")) {
						JSONObject obj = new JSONObject(backResult.backString);
						String Msg = obj.getString("msg");

						if (obj.getBoolean("success")) {
							// 发送成功，开始计时
							again_Timer = new Again_timer();

							again_Timer.execute(0);
							ToastHelper.show(mContext, "已重新发送，请注意接收");

							// Records which number got a code and when, under the
							// Verification_PhoneNum and Verification_Time keys.
							SharedPreferencesUtils
									.setValueByKey(
											mContext,
											"Verification_PhoneNum",
											PhoneNum);
							SharedPreferencesUtils.setValueByKey(mContext,
									"Verification_Time",
									DayTimeUtil.nowTime());

						} else {
							// 发送失败
							if (!Msg.equals("")) {
								// 发送失败，并输出原因
								ToastHelper.show(mContext, Msg);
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
		public void urlRequestException(Object Exception) {
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}

		@Override
		public void urlRequestStart(Object Param) {
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在重新发送......");

			loadingDialog.show();
		}

	}

	/**
	 * Runs the resend countdown. onPreExecute, on the UI thread, loads the count and raises
	 * isRunning. doInBackground ticks once per second publishing the value, onProgressUpdate shows
	 * it on the resend button, and onPostExecute restores the label and clears the flags.
	 */
	public class Again_timer extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			// Example: from 120 it publishes 120, 119 and so on down to 0, then time_count is -1
			// and the loop ends about 121 seconds after starting; setting isEnd ends it at the
			// next check, within a second.
			while (!isEnd && time_count >= 0) {
				publishProgress(time_count--);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the countdown early; onPostExecute still runs and resets
					// the button.
					break;
				}

			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {// 更改屏幕
			super.onPostExecute(result);
			mTv_Again.setText("重新获取");
			isEnd = true;
			isRunning = false;
		}

		@Override
		protected void onPreExecute() {// 即将开始
			super.onPreExecute();
			// A positive leftover count is kept, so an interrupted wait continues rather than
			// restarting at 120.
			if (time_count <= 0) {
				time_count = Again_count;
			}
			isRunning = true;
			isEnd = false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Shows the seconds left, for example "87s", in place of the resend label.
			mTv_Again.setText(values[0] + "s");
		}

	}

}
