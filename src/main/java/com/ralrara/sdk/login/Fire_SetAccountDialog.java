/*
 * A dialog, built entirely in code, that sets a user name on the logged-in account. Tapping Save
 * posts the typed name as JSON. HttpUtil then calls back urlRequestStart, and afterwards either
 * urlRequestEnd or urlRequestException. On a successful reply, the server's loginName is written
 * into Fire_GameCenter.onLineAccount and the local account store, the open personal-settings
 * dialog is refreshed and a confirmation is shown. Any failure leaves the dialog open and shows a
 * toast.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import org.json.JSONObject;

/**
 * 设置用户名: gives a code-only account a user name to log in with. On success the online account
 * and the personal-account dialog show it.
 */
public class Fire_SetAccountDialog extends Dialog implements View.OnClickListener, IUrlRequestCallBack {
	private Context mContext;
	private RelativeLayout mRel_Main;
	private EditText mEt_Account;
	private Fire_LoadingDialog loadingDialog;

	public Fire_SetAccountDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		initView();
		setContentView(mRel_Main);
		// A dim amount of 0 keeps the screen behind the dialog from darkening.
		getWindow().getAttributes().dimAmount = 0f;
		getWindow().setBackgroundDrawable(UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png"));
	}

	private void initView() {
		mRel_Main = new RelativeLayout(mContext);
		LinearLayout mLin_Dialog = new LinearLayout(mContext);
		TextView mTv_Title = new TextView(mContext);
		mEt_Account = new EditText(mContext);
		RelativeLayout mRel_Save = new RelativeLayout(mContext);
		TextView mTv_Save = new TextView(mContext);
		TextView mTv_Back = new TextView(mContext);
		// onClick tells the two clickable views apart only by these ids, so they must match its
		// case labels 5 and 13.
		mRel_Save.setId(5);
		mTv_Back.setId(13);
		mRel_Save.setOnClickListener(this);
		mTv_Back.setOnClickListener(this);

		mLin_Dialog.setBackgroundDrawable(UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png"));
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		mTv_Title.setText("设置用户名");
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
		mTv_Title.setTextColor(Color.parseColor("#ff6100"));
		mEt_Account.setSingleLine(true);
		// Restricts typing to letters, digits and @ . _ -, the same rule the login screens use.
		mEt_Account.setKeyListener(Fire_GameCenter.ABCListener);
		mEt_Account.setHint("设置后可用用户名登录");
		mEt_Account.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mRel_Save.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
		mTv_Save.setText("保存");
		mTv_Save.setTextColor(Color.WHITE);
		mTv_Back.setText("返回");
		mTv_Back.setTextColor(Color.parseColor("#ff6100"));

		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRel_Save.addView(mTv_Save, center);
		// The 245dp width is reused for the Save button, so the input field and the button line
		// up.
		LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 245), LinearLayout.LayoutParams.WRAP_CONTENT);
		row.topMargin = DensityUtil.dip2px(mContext, 12);
		mLin_Dialog.addView(mTv_Title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mLin_Dialog.addView(mEt_Account, row);
		mLin_Dialog.addView(mRel_Save, new LinearLayout.LayoutParams(row.width, DensityUtil.dip2px(mContext, 45)));
		mLin_Dialog.addView(mTv_Back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams dialog = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRel_Main.addView(mLin_Dialog, dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 5:
			// JSONObject.quote escapes the typed text, so quotes or backslashes in it cannot break
			// the request body. No parser is passed, so urlRequestEnd reads the raw reply text
			// itself.
			HttpUtil.getInstance().doPost(mContext, "https://account.example:9443/account/SetLoginName.ashx",
					"{\"loginName\":" + JSONObject.quote(mEt_Account.getText().toString()) + "}", this, null);
			break;
		case 13:
			dismiss();
			break;
		}
	}

	@Override
	public void urlRequestStart(Object obj) {
		// Creates the loading dialog that urlRequestEnd and urlRequestException later dismiss, so
		// those callbacks depend on this one having run first.
		loadingDialog = new Fire_LoadingDialog(mContext, "正在设置......");
		loadingDialog.show();
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		loadingDialog.dismiss();
		try {
			// Reply text that is not JSON, or a reply missing "success" or "loginName", throws and
			// falls through to the generic network toast.
			JSONObject json = new JSONObject(result.backString);
			if (!json.getBoolean("success")) {
				// Shows the server's "msg" when the reply has one, otherwise the default network
				// message.
				ToastHelper.show(mContext, json.optString("msg", "网络异常，请稍后再试"));
				return;
			}
			// Stores the name the server answered, not the text that was typed. This needs a
			// logged-in account; if onLineAccount is null, the exception is caught and shown as
			// the network toast.
			Fire_GameCenter.onLineAccount.loginName = json.getString("loginName");
			// Re-reads the saved account list and replaces the entry with the same code, so the
			// stored account also carries the new name.
			Fire_GameCenter.saveLocalityAccount(mContext, Fire_GameCenter.saveUserInfoByJson(
					Fire_GameCenter.getLocalityAccount(mContext), Fire_GameCenter.onLineAccount.getJSONObject().toString()));
			// Refreshes the personal-settings dialog only when it is open, so it shows the new
			// name.
			if (Fire_SelfdomSettingDialog.dialog != null) {
				Fire_SelfdomSettingDialog.dialog.setView();
			}
			new Fire_MsgDialog(mContext, "用户名" + Fire_GameCenter.onLineAccount.loginName + "设置成功").show();
			dismiss();
		} catch (Exception e) {
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}

	@Override
	public void urlRequestException(Object obj) {
		loadingDialog.dismiss();
		ToastHelper.show(mContext, "网络异常，请稍后再试");
	}
}
