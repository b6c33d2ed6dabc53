/*
 * Builds, entirely in code, a dialog shown when the phone number cannot be read, and offers two
 * ways on: type a phone number and request an SMS verification code, or register in one step with
 * device details. Clicks reach onClick, which dispatches on the numeric view ids set in initView
 * and hands a JSON string to one of two inner IUrlRequestCallBack helpers that post it to the
 * server. Both helpers share the outer loadingDialog field, showing it in urlRequestStart and
 * dismissing it when the request ends or fails. On success each helper opens the next dialog,
 * dismisses the quick-register dialog if one is set, and dismisses this one.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A Dialog rather than an Activity, so the caller must show() it; it also handles its own clicks
 * through the OnClickListener interface.
 */
public class Fire_PhoneGetFaultActivity extends Dialog implements View.OnClickListener {
	/**
	 * Sizes are in dp and go through DensityUtil.dip2px when the layout is built, so the dialog
	 * box is 330 by 260 dp and each content row is 295 dp wide.
	 */
	private final int DIALOG_WIDTH = 330;
	private final int DIALOG_HEIGHT = 260;
	private final int LAYOUT_WIDTH = 295;

	private Context mContext;
	/**
	 * When true, the first title line is left out and the message block gets a 20 dp top margin
	 * instead of 0.
	 */
	private boolean isChange;

	/**
	 * Loaded from assets and set as the window background, replacing the default dialog frame.
	 */
	private Drawable windowDrawable;

	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private LinearLayout mLin_EnterVerificationCode;
	private RelativeLayout mRel_VerificationCode, mRel_Other, mRel_OneKey;
	private LinearLayout mLin_Msg;
	private TextView mTv_msg1, mTv_msg2, mTv_VerificationCode, mTv_Other, mTv_OneKey;
	private EditText mEt_PhoneNum;
	private LinearLayout mLin_Back;
	private ImageView mIv_Back;

	private Fire_LoadingDialog loadingDialog;

	/**
	 * Caller-supplied first title line; null or empty falls back to a built-in message in
	 * initView.
	 */
	private String TitleMsg = "";

	/**
	 * Created once per dialog, so each helper's isRunning flag lasts across clicks and blocks a
	 * second request while one is in flight.
	 */
	private SendPhoneNum_NetWork sendPhoneNum_NetWork = new SendPhoneNum_NetWork();
	private oneKeyRegister_NetWork register_NetWork = new oneKeyRegister_NetWork();

	/**
	 * Order matters: isChange and TitleMsg must be set before initView reads them, and
	 * setContentView needs mRel_Main, which initView creates.
	 */
	public Fire_PhoneGetFaultActivity(Context context, String Message, boolean isChange) {
		super(context);
		mContext = context;
		this.isChange = isChange;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undarkened.
		layoutParams.dimAmount = 0.0F;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");

		window.setBackgroundDrawable(windowDrawable);
		TitleMsg = Message;
		initView();
		this.setContentView(mRel_Main);
	}

	private void initView() {
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mLin_EnterVerificationCode = new LinearLayout(mContext);
		mRel_VerificationCode = new RelativeLayout(mContext);
		mRel_Other = new RelativeLayout(mContext);
		mRel_OneKey = new RelativeLayout(mContext);
		mLin_Msg = new LinearLayout(mContext);
		mTv_msg1 = new TextView(mContext);
		mTv_msg2 = new TextView(mContext);
		mTv_VerificationCode = new TextView(mContext);
		mTv_Other = new TextView(mContext);
		mTv_OneKey = new TextView(mContext);
		mEt_PhoneNum = new EditText(mContext);
		mLin_Back = new LinearLayout(mContext);
		mIv_Back = new ImageView(mContext);

		// onClick switches on these ids: 3 is the get-code button, 5 the one-key button and 14 the
		// back arrow. Renumbering any of them breaks the dispatch.
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_VerificationCode.setId(3);
		mRel_Other.setId(4);
		mRel_OneKey.setId(5);
		mLin_Msg.setId(6);
		mTv_msg1.setId(7);
		mTv_msg2.setId(8);
		mTv_VerificationCode.setId(9);
		mTv_Other.setId(10);
		mTv_OneKey.setId(11);
		mEt_PhoneNum.setId(12);
		mLin_EnterVerificationCode.setId(13);
		mIv_Back.setId(14);
		mLin_Back.setId(15);
		// Only these three views are wired to onClick; the other views have no click handling.
		mRel_VerificationCode.setOnClickListener(this);
		mRel_OneKey.setOnClickListener(this);
		mIv_Back.setOnClickListener(this);

		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable drawableFromAssets = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(drawableFromAssets);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams MsgParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both branches go through dip2px, so the margin is 0 px or 20 dp converted to pixels.
		if (!isChange) {
			MsgParams.topMargin = DensityUtil.dip2px(mContext, 0);
		} else {
			MsgParams.topMargin = DensityUtil.dip2px(mContext, 20);
		}

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.topMargin = DensityUtil.dip2px(mContext, 15);
		RelativeLayout.LayoutParams back_ivParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext, 18));
		back_ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
		back_ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Drawable backDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
		mIv_Back.setBackgroundDrawable(backDrawable);
		mIv_Back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});

		mLin_Msg.setGravity(Gravity.CENTER_HORIZONTAL);
		mLin_Msg.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams Msg1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// For example, a null or "" Message shows the default "phone number could not be obtained"
		// text.
		if (TitleMsg != null && !TitleMsg.equals("")) {
			mTv_msg1.setText(TitleMsg);
		} else {
			mTv_msg1.setText("当前手机号码获取失败!");
		}

		mTv_msg1.setSingleLine(true);
		// Text sizes are given in raw pixels from dip2px, so they scale with screen density like
		// the layout sizes.
		mTv_msg1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_msg1.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams Msg2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_msg2.setText("使用其他手机号进行注册");
		mTv_msg2.setSingleLine(true);
		mTv_msg2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_msg2.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams enterParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		enterParams.topMargin = DensityUtil.dip2px(mContext, 10);
		mLin_EnterVerificationCode.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mLin_EnterVerificationCode.setGravity(Gravity.CENTER_VERTICAL);
		mLin_EnterVerificationCode.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams Et_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Et_Params.topMargin = DensityUtil.dip2px(mContext, 2);
		mEt_PhoneNum.setBackgroundResource(0);
		mEt_PhoneNum.setSingleLine(true);
		mEt_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_PhoneNum.setTextColor(Color.parseColor("#ff888888"));
		mEt_PhoneNum.setHintTextColor(Color.parseColor("#c0c0c0"));
		mEt_PhoneNum.setHint("手机号：用于接收验证短信");
		// The shared key listener from Fire_GameCenter limits what can be typed; onClick still
		// checks the text before sending it.
		mEt_PhoneNum.setKeyListener(Fire_GameCenter.NumListener);
		mEt_PhoneNum.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Requests the 12-key numeric keypad for input, together with the key listener above.
		mEt_PhoneNum.setRawInputType(Configuration.KEYBOARD_12KEY);

		LinearLayout.LayoutParams VerificationCodeParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		VerificationCodeParams.topMargin = DensityUtil.dip2px(mContext, 15);
		mRel_VerificationCode.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));

		mRel_VerificationCode.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}

		});
		RelativeLayout.LayoutParams codebtn_Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		codebtn_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		codebtn_Params.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_VerificationCode.setText("获取验证码");
		mTv_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_VerificationCode.setTextColor(Color.parseColor("#ffffff"));

		LinearLayout.LayoutParams OtherParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		OtherParams.topMargin = DensityUtil.dip2px(mContext, 15);
		RelativeLayout.LayoutParams other_Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		other_Params.addRule(RelativeLayout.CENTER_VERTICAL);
		other_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		other_Params.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Other.setText("你也可以选择:");
		mTv_Other.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Other.setTextColor(Color.parseColor("#c0c0c0"));

		RelativeLayout.LayoutParams OneKey_Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 115), LinearLayout.LayoutParams.WRAP_CONTENT);
		OneKey_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		OneKey_Params.addRule(RelativeLayout.CENTER_VERTICAL);

		mRel_OneKey.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));

		mRel_OneKey.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}

		});
		RelativeLayout.LayoutParams oneKeybtn_Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		oneKeybtn_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		oneKeybtn_Params.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_OneKey.setText("一键注册");
		mTv_OneKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_OneKey.setTextColor(Color.parseColor("#ffffff"));

		mLin_Back.addView(mIv_Back, back_ivParams);

		// The title line is added only when isChange is false; the second line, the input row, the
		// code button and the "other options" row are always added.
		if (!isChange) {
			mLin_Msg.addView(mTv_msg1, Msg1Params);
		}
		mLin_Msg.addView(mTv_msg2, Msg2Params);
		mLin_EnterVerificationCode.addView(mEt_PhoneNum, Et_Params);
		mRel_VerificationCode.addView(mTv_VerificationCode, codebtn_Params);
		mRel_OneKey.addView(mTv_OneKey, oneKeybtn_Params);
		mRel_Other.addView(mTv_Other, other_Params);
		// The one-key button sits inside mRel_Other, aligned right at 115 dp wide, next to the
		// left-aligned label.
		mRel_Other.addView(mRel_OneKey, OneKey_Params);

		// Children stack vertically in this order: back arrow, messages, phone input, get-code
		// button, other options.
		mLin_Dialog.addView(mLin_Back, backParams);
		mLin_Dialog.addView(mLin_Msg, MsgParams);
		mLin_Dialog.addView(mLin_EnterVerificationCode, enterParams);
		mLin_Dialog.addView(mRel_VerificationCode, VerificationCodeParams);
		mLin_Dialog.addView(mRel_Other, OtherParams);

		// The dialog box is centred in the full-size RelativeLayout that becomes the content view.
		mRel_Main.addView(mLin_Dialog, dialogParams);
	}

	@Override
	public void onClick(View view) {
		try {
			// Hides the soft keyboard before handling any click. Any exception here, for example
			// when no view has focus, is printed and the click is still handled.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (view.getId()) {
		case 3:
			// The text must be one or more digits and must also pass isPhoneNumberValid. An empty
			// field fails the regex because "+" needs at least one digit, and "138a" fails on the
			// letter; both show the format-error toast.
			Pattern mPattern = Pattern.compile("[0-9]+");
			Matcher matcher = mPattern.matcher(mEt_PhoneNum.getText().toString());
			if (matcher.matches() && Fire_GameCenter.isPhoneNumberValid(mEt_PhoneNum.getText().toString())) {
				JSONObject json = new JSONObject();
				try {
					json.put("phoneNum", mEt_PhoneNum.getText().toString());
					// Sends only {"phoneNum": ...}; loading, the result and errors are all handled
					// in SendPhoneNum_NetWork's callbacks.
					sendPhoneNum_NetWork.startWork(mContext, json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				ToastHelper.show(mContext, "手机号格式错误");
			}
			break;
		case 5:
			// Builds the one-key registration body from static values held by SimResolve plus the
			// device model, with act fixed at "1".
			JSONObject json = new JSONObject();
			try {
				json.put("act", "1");
				json.put("imei", SimResolve.imei);
				json.put("imsin", SimResolve.imsi);
				json.put("mac", SimResolve.macAddress);
				json.put("uuid", SimResolve.uuid);
				json.put("sign", SimResolve.sign);
				// Removes every "&" from the model name before it goes into the body.
				json.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
				json.put("address", SimResolve.address);
				json.put("provinceName", SimResolve.provinceName);
				json.put("cityName", SimResolve.cityname);
				json.put("regionName", SimResolve.regionName);
				json.put("appCode", SimResolve.appcode);
				json.put("appId", SimResolve.appid);
				Mlog.i("---手机号注册- json--->>", json.toString());
				register_NetWork.startWork(mContext, json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 14:
			this.dismiss();
			break;
		}
	}

	/**
	 * Requests an SMS code for the typed number and, on success, moves to the code-check dialog.
	 */
	private class SendPhoneNum_NetWork implements IUrlRequestCallBack {

		/**
		 * Set in urlRequestStart, not in startWork, so the guard takes effect only once HttpUtil
		 * has called back that the request started.
		 */
		public boolean isRunning = false;
		/**
		 * The context passed to startWork. It hides the outer mContext inside this class and is
		 * used for the loading dialog and toasts.
		 */
		private Context mContext;

		public void startWork(Context context, String data) {
			if (!isRunning) {
				this.mContext = context;
				// The null parser means the raw response text arrives in backResult.backString and
				// is parsed by hand in urlRequestEnd.
				HttpUtil.getInstance().doPost(context, "https://sdk.example:9443/account/GetSecurityCode.ashx", data, this, null);
			} else {
				Mlog.e("-->>", "有另一个发送手机号工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object param) {
			isRunning = true;
			// Replaces the shared loadingDialog field; urlRequestEnd and urlRequestException
			// dismiss whatever dialog that field holds.
			loadingDialog = new Fire_LoadingDialog(mContext, "正在发送验证码......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult backResult) {
			// The flag is cleared and the loader is dismissed before the response is examined, so
			// a failure further down still allows a new request.
			isRunning = false;
			loadingDialog.dismiss();
			if (backResult != null) {
				try {
					// An empty response body does nothing: no toast, and this dialog stays open.
					if (!backResult.backString.equals("")) {
						JSONObject json = new JSONObject(backResult.backString);
						String message = json.getString("msg");
						boolean status = json.getBoolean("success");
						// On success the code-check dialog opens with the typed number, then the
						// quick-register dialog and this one close. The number and the current
						// time are saved under "Verification_PhoneNum" and "Verification_Time".
						if (status) {
							Fire_PhoneCheckActivity activity = new Fire_PhoneCheckActivity(mContext, mEt_PhoneNum.getText().toString(), false);
							activity.show();
							if (Fire_QuickRegisterActivity.registerActivity != null) {
								Fire_QuickRegisterActivity.registerActivity.dismiss();
							}
							Fire_PhoneGetFaultActivity.this.dismiss();
							SharedPreferencesUtils.setValueByKey(mContext, "Verification_PhoneNum", mEt_PhoneNum.getText().toString());

							SharedPreferencesUtils.setValueByKey(mContext, "Verification_Time", DayTimeUtil.nowTime());
						} else {
							// Shows the server's "msg" when it is not empty, otherwise a generic
							// network-error toast. A missing "msg" or "success" key throws and
							// lands in the catch below.
							if (!message.equals("")) {
								ToastHelper.show(mContext, message);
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
		public void urlRequestException(Object exception) {
			// Transport failure: clears the flag, closes the loader and shows the generic
			// network-error toast.
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}

	/**
	 * Posts the one-key registration and, on success, stores the new account locally and opens the
	 * registration-success dialog.
	 */
	private class oneKeyRegister_NetWork implements IUrlRequestCallBack {

		public boolean isRunning = false;
		private Context mContext;

		public void startWork(Context context, String data) {
			if (!isRunning) {
				this.mContext = context;
				AccountParser accountParser = new AccountParser();
				// With an AccountParser the callback gets a ResponseResultVO in backResult.obj,
				// whose obj is expected to be an AccountVo.
				HttpUtil.getInstance().doPost(context, "https://sdk.example:9443/account/OneKeyReg.ashx", data, this, accountParser);
			} else {
				Mlog.e("-->>", "有另一个注册工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object param) {
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在注册......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult backResult) {
			isRunning = false;
			loadingDialog.dismiss();
			if (backResult != null) {
				try {
					if (backResult.obj != null) {
						ResponseResultVO result = (ResponseResultVO) backResult.obj;
						// Failure means either isSuccess is false or no account object came back.
						// Both show the server message, or the generic toast when it is empty.
						if (!result.isSuccess || result.obj == null) {
							if (!result.msg.equals("")) {
								ToastHelper.show(mContext, result.msg);
							} else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						} else if (result.obj != null) {
							AccountVo account = (AccountVo) result.obj;
							// Continues only when the account has a non-empty code and
							// CustomerHttpClient already holds a session id; otherwise nothing is
							// shown and this dialog stays open.
							if (account != null && !TextUtils.isEmpty(account.code) && !TextUtils.isEmpty(CustomerHttpClient.sessionId)) {
								// The LKEY value, when present, is kept both in Constants.lkey and
								// in shared preferences under "lkey".
								if (!TextUtils.isEmpty(result.LKEY)) {
									Constants.lkey = result.LKEY;
									SharedPreferencesUtils.setValueByKey(mContext, "lkey", result.LKEY);
								}
								CustomerHttpClient.SetCookieValue();
								String accountsJson = Fire_GameCenter.getLocalityAccount(mContext);
								// The returned password is DES-encrypted with Constants.DES_KEY
								// and the account is marked active before it is merged into the
								// locally stored account JSON.
								DESUtil des = new DESUtil(Constants.DES_KEY);
								account.password = des.encrypt(account.password);
								account.state = true;

								// Merges this account into the existing local account list and
								// writes the result back.
								String content = Fire_GameCenter.saveUserInfoByJson(accountsJson, account.getJSONObject().toString());
								Fire_GameCenter.saveLocalityAccount(mContext, content);

								// Passes "OneKey" and the account to the success dialog, then
								// closes the quick-register dialog, if set, and this dialog.
								Fire_RegisterSuccessActivity activity = new Fire_RegisterSuccessActivity(mContext, "OneKey", account);
								activity.show();
								if (Fire_QuickRegisterActivity.registerActivity != null) {
									Fire_QuickRegisterActivity.registerActivity.dismiss();
								}
								Fire_PhoneGetFaultActivity.this.dismiss();
							}
						}
					}
				} catch (Exception e) {
					// Any parsing, cast or storage error is logged and reported with the generic
					// network-error toast; the loader is already closed.
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}

		@Override
		public void urlRequestException(Object exception) {
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}

}
