/*
 * A login dialog built entirely in code for an SDK sign-in screen. The constructor reads the
 * stored account lists from the SD card and the cache and merges them into accounts, with display
 * names in list. It then builds the view tree and wires the listeners. Picking or typing an
 * account fills the password field with that account's decrypted stored password, and clearing
 * that password also erases it from storage. The login button checks both fields, DES-encrypts the
 * password and posts it with device data through Login_NetWork, whose callbacks drive a loading
 * dialog and pass a successful account to Fire_GameCenter.onLoginWork.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.login.Fire_AccountEditText.OnRemoveListener;
import com.ralrara.sdk.login.Fire_AccountEditText.OnSelectedListener;
import com.ralrara.sdk.login.Fire_PasswordEditText.CancelListener;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.CustomerHttpClient;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.net.ResponseResultVO;
import com.ralrara.sdk.parser.AccountParser;
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DESUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.SimResolve;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.AccountVo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Dialog rather than an Activity; all views are created in code, and clicks on the register,
 * login and forgot-password views reach onClick by their numeric ids.
 */
public class Fire_LoginActivity extends Dialog implements View.OnClickListener {

	/**
	 * Sizes in dp, converted to pixels with DensityUtil.dip2px; the dialog box is 330 x 260 dp and
	 * each row inside it is 295 dp wide.
	 */
	private final int DIALOG_WIDTH = 330;
	private final int DIALOG_HEIGHT = 260;
	private final int LAYOUT_WIDTH = 295;
	
	/**
	 * Static handle to the most recently constructed instance, assigned in the constructor.
	 */
	public static Fire_LoginActivity dialog; 

	private Context mContext;
	private Drawable windowDrawable;

	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private LinearLayout mLin_Account;
	private LinearLayout mLin_Password;
	private LinearLayout mRel_Button;
	private RelativeLayout mRel_Assist;
	private Fire_AccountEditText mEt_Account;
	private Fire_PasswordEditText mEt_Password;
	private RelativeLayout mRel_Register;
	private RelativeLayout mRel_Login;
	private ImageView mIv_title;
	private TextView mTV_title;
	private TextView mTv_Register;
	private TextView mTv_Login;
	private Button mBt_password;
	private ImageView mIv_Register;

	private OnOutListener onCancelListener;
	private Fire_LoadingDialog loadingDialog;
	
	/**
	 * Parsed stored accounts. initUsername reverses this list in place and moves the current
	 * account to the front, so indexes here match list after each call.
	 */
	private ArrayList<AccountVo> accounts = new ArrayList<AccountVo>();

	/**
	 * True once the password text counts as the user's own; false while code fills it from
	 * storage. The password watcher erases the stored password on a deletion only while this is
	 * false.
	 */
	private boolean isUserEnter = false;//用户输入的

	public Fire_LoginActivity(Context context) {
		super(context);
		mContext = context;
		dialog = this;
		// The no-title feature must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim amount of zero leaves whatever is behind the dialog undimmed.
		lp.dimAmount = 0.0f;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
		// Order matters: getLocalityAccount fills list before initView hands it to the account
		// field, and setView needs the views that initView creates.
		initSetting();
		getLocalityAccount();
		initView();
		setContentView(mRel_Main);
		setView();
	}
	/**
	 * 通过用户名清除本地保存密码
	 * @param username 当前输入的用户名
	 */
	private void cleanPassword(String username) {
		// Set before clearing the field so the password watcher does not treat this setText("") as
		// a deletion and call back into this method.
		isUserEnter = true;
		mEt_Password.setText("");
		for (int i = 0; i < accounts.size(); i++) {
			String name ;
			// Same name rule as initUsername (type 2 uses loginName, type 3 uses loginPhone,
			// otherwise code), so the typed name matches what the dropdown shows.
			if(accounts.get(i).sdkLoginType==2){
				name= accounts.get(i).loginName;
			}else if(accounts.get(i).sdkLoginType==3){
				name= accounts.get(i).loginPhone;
			}else{
				name= accounts.get(i).code;
			}
			if (name.equals(username)) {
				// The password is blanked before getJSONObject so the serialized entry carries no
				// password.
				this.accounts.get(i).password = "";
				AccountVo account = this.accounts.get(i);
				// getLocalityAccount re-reads storage and rebuilds accounts and list;
				// saveUserInfoByJson then applies the blanked entry to that JSON before it is
				// written to the cache.
				String json = getLocalityAccount();
				json = Fire_GameCenter.saveUserInfoByJson(json, account.getJSONObject().toString());
				//保存最新的本地帐号列表到到本地缓存
				Fire_GameCenter.saveLocalityAccount(mContext, json);
				this.accounts.get(i).password = "";
				// Only the first account whose name matches is cleared.
				break;
			}
		}
	}
	/**
	 * 获取本地登陆记录的历史数据
	 */
	private ArrayList<String> list ;
	/**
	 * Returns the merged account JSON and, as side effects, refills accounts and list and writes
	 * the merged array back to the cache. Example: cache holds codes A,B and the SD card holds
	 * B,C, so C is appended and A,B,C is saved. When both sources are empty it returns "" and
	 * leaves accounts and list empty. A parse failure is only logged, and an array that was
	 * assigned before the failure is still saved and returned.
	 */
	private String getLocalityAccount(){
		list = new ArrayList<String>();
		accounts.clear();
		JSONArray json = null;
		JSONArray sdCardJson = null;
		JSONArray cacheJson = null ;
		String sdCardAccounts = Fire_GameCenter.readUserinfoFromSDCard(mContext);//获取SD卡账号信息
		String cacheAccounts = Fire_GameCenter.getLocalityAccount(mContext);//获取缓存中账号信息
		
		try {
			// A null from either reader would throw a NullPointerException here; the catch below
			// logs it and json stays null, so "" is returned.
			if(cacheAccounts.equals("")&&sdCardAccounts.equals("")){//缓存和SD卡都为空
				return "";
			}else{
				if(cacheAccounts.equals("")&&!sdCardAccounts.equals("")){
					json = new JSONArray(sdCardAccounts);
				}else if(!cacheAccounts.equals("")&&sdCardAccounts.equals("")){
					json = new JSONArray(cacheAccounts);
				}else{
					// Identical strings need no merge, so the cache copy is parsed directly in the
					// else branch.
					if(!cacheAccounts.equals(sdCardAccounts)){//缓存和SD卡都不为空而且不一样	
						//SD中帐户列表与缓存中帐户列表集合，以SD卡为基准，找出在SD中有而不存在缓存中的数据，放到缓存中进行保存
						cacheJson = new JSONArray(cacheAccounts);
						sdCardJson = new JSONArray(sdCardAccounts);
						// json is the same array as cacheJson, so entries appended below are also
						// scanned by the inner loop. A code that appears twice on the SD card is
						// therefore added only once.
						json = cacheJson;
						for (int i = 0; i < sdCardJson.length(); i++) {
							AccountVo sdAccount = new AccountVo();
							sdAccount.parseJson(sdCardJson.getJSONObject(i));
							int j;
							for (j = 0; j < cacheJson.length(); j++) {
								AccountVo cacheAccount = new AccountVo();
								cacheAccount.parseJson(cacheJson.getJSONObject(j));
								if (cacheAccount.code.equals(sdAccount.code)) {
									break;
								}
							}
							// j reaching the cache length means no cached entry has this code.
							if(j>=cacheJson.length()){
								// Entries taken from the SD card are marked not current, so
								// initUsername never moves them to the front.
								sdAccount.state = false;
								json.put(sdAccount.getJSONObject());
							}
						}
					}else{
						json = new JSONArray(cacheAccounts);
					}	
				}
				for (int i = 0; i < json.length(); i++) {
					AccountVo account = new AccountVo();
					account.parseJson(json.getJSONObject(i));
					accounts.add(account);
				}
				// initUsername also reverses accounts in place and puts the current account first.
				list = initUsername(accounts);
			}
		} catch (Exception e) {
			Mlog.e("-->>", e.toString());
		}
		if (json == null) {
			return "";
		}
		// Writing back means the cache now holds every SD-only entry, and later reads take the
		// equal-strings branch.
		Fire_GameCenter.saveLocalityAccount(mContext, json.toString());
		return json.toString();
	}
	/**
	 * 查找本地帐号密码并解密
	 * @param userName
	 * @return
	 */
	private String getPassword(String userName) {
		// Matches an account by code, loginName or loginPhone and returns the first match's
		// DES-decrypted password. If decryption of a match fails, it is logged and the loop goes
		// on to later accounts; with no match the result is "".
		String passWord = "";
		for (int i = 0; i < accounts.size(); i++) {
			try {
				if (accounts.get(i).code.equals(userName)
						|| (accounts.get(i).loginName != null && accounts.get(i).loginName.equals(userName))//登陆帐号
						|| (accounts.get(i).loginPhone != null && accounts.get(i).loginPhone.equals(userName))//登陆手机号码
						) {
					passWord = accounts.get(i).password;
					DESUtil des = new DESUtil(Constants.DES_KEY);
					passWord = des.decrypt(passWord);
					return passWord;
				}
			} catch (Exception e) {
				Mlog.e("-->>", e.toString());
			}
		}
		return passWord;
	}

	private void initSetting(){
		
		// Loads the "isShow" preference, defaulting to true, into the static float-ball flag.
		Fire_GameCenter.isShowFloatBall = SharedPreferencesUtils.getValueByKey(mContext, "isShow", Boolean.valueOf(true));
	}
	/**
	 * 初始化布局文件
	 */
	private void initView() {
		 mRel_Main = new RelativeLayout(mContext);
		 mLin_Dialog = new LinearLayout(mContext);
		 mLin_Account = new LinearLayout(mContext);
		 mLin_Password = new LinearLayout(mContext);
		 mRel_Button = new LinearLayout(mContext);
		 mRel_Assist = new RelativeLayout(mContext);
		 mEt_Account = new Fire_AccountEditText(mContext, list);
		 mEt_Password = new Fire_PasswordEditText(mContext);
		 mRel_Register = new RelativeLayout(mContext);
		 mRel_Login = new RelativeLayout(mContext);
		 mIv_title = new ImageView(mContext);
		 mTV_title = new TextView(mContext);
		 mTv_Register = new TextView(mContext);
		 mTv_Login = new TextView(mContext);
		 mBt_password = new Button(mContext);
		 mIv_Register = new ImageView(mContext);
		
		 // These ids are the case values in onClick: 11 is register, 12 is login and 17 is forgot
		 // password.
		 mRel_Main.setId(1);
		 mLin_Dialog.setId(2);
		 mLin_Account.setId(3);
		 mLin_Password.setId(4);
		 mRel_Button.setId(5);
		 mRel_Assist.setId(6);
		 mEt_Account.setId(9);
		 mEt_Password.setId(10);
		 mRel_Register.setId(11);
		 mRel_Login.setId(12);
		 mIv_title.setId(13);
		 mTV_title.setId(14);
		 mTv_Register.setId(15);
		 mTv_Login.setId(16);
		 mBt_password.setId(17);
		 mIv_Register.setId(18);
		 mRel_Register.setOnClickListener(this);
		 mRel_Login.setOnClickListener(this);
		 mBt_password.setOnClickListener(this);
		
		// Base spacing in dp, used alone and as sums such as Margin + 5.
		int Margin = 10;
		// The outer box is DIALOG_WIDTH x DIALOG_HEIGHT dp, centered in the root layout.
		RelativeLayout.LayoutParams mRel_Mainparams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH),DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		mRel_Mainparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		Drawable normalDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(normalDrawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams mRel_Assistparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mRel_Assistparams.topMargin = DensityUtil.dip2px(mContext, 10);
		
		RelativeLayout.LayoutParams mIv_titleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 125), DensityUtil.dip2px(mContext, 28));
		mIv_titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIv_titleParams.leftMargin = DensityUtil.dip2px(mContext, 15);
		Drawable iv_TitleDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_logo.png");
		mIv_title.setBackgroundDrawable(iv_TitleDrawable);
		
		RelativeLayout.LayoutParams mTV_titleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 110), DensityUtil.dip2px(mContext, 28));
		mTV_titleParams.topMargin = DensityUtil.dip2px(mContext, 8);
		mTV_titleParams.rightMargin = DensityUtil.dip2px(mContext, 15);
		mTV_title.setText("用户登录");
		// The size is given in raw pixels from the dp conversion, so text scales with density and
		// ignores the user's font scale.
		mTV_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTV_title.setTextColor(Color.parseColor("#ff6100"));
		mTV_titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		LinearLayout.LayoutParams mLin_Accountparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mLin_Accountparams.topMargin = DensityUtil.dip2px(mContext, Margin);
		
		mLin_Account.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mLin_Account.setGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams mEt_Accountparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the account field take the whole row.
		mEt_Accountparams.weight = 1;
		
		LinearLayout.LayoutParams mLin_Passwordparams= new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mLin_Passwordparams.topMargin = DensityUtil.dip2px(mContext, Margin);
		
		mLin_Password.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mLin_Password.setGravity(Gravity.CENTER_VERTICAL);
		mLin_Password.setOrientation(LinearLayout.HORIZONTAL);
		
		// Zero width with weights 3 and 2 splits the 295 dp password row into 3/5 for the field
		// and 2/5 for the forgot-password button, about 177 dp and 118 dp.
		LinearLayout.LayoutParams mEt_Passwordparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		mEt_Passwordparams.weight = 3;
		// The clear icon shows only while the field is focused and not empty.
		mEt_Password.setFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus && !mEt_Password.getText().toString().equals(""))
					mEt_Password.setCancel(View.VISIBLE);
				else
					mEt_Password.setCancel(View.GONE);
			}
		});
		
		LinearLayout.LayoutParams mBt_passwordparams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		mBt_passwordparams.weight = 2;
		mBt_password.setText("忘记密码");
		mBt_password.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mBt_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 13));
		mBt_password.setTextColor(Color.parseColor("#c0c0c0"));
		
		
		
		LinearLayout.LayoutParams mRel_Buttonparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mRel_Buttonparams.topMargin = DensityUtil.dip2px(mContext, Margin + 5);
		mRel_Buttonparams.bottomMargin = DensityUtil.dip2px(mContext, Margin + 10);
		mRel_Button.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams mRel_Registerparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mRel_Registerparams.topMargin = DensityUtil.dip2px(mContext, Margin + Margin);
		mRel_Register.setGravity(Gravity.CENTER_VERTICAL);
		mRel_Register.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    if(event.getAction() == MotionEvent.ACTION_DOWN){
			    	
			    }else if (event.getAction() == MotionEvent.ACTION_UP){
			    	
			    }
			    // Returning false leaves the event unconsumed, so the click listener on this view
			    // still fires.
			    return false;
			}
		});
		
		RelativeLayout.LayoutParams mTv_Registerparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Registerparams.rightMargin = DensityUtil.dip2px(mContext, Margin+14);
		mTv_Registerparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mTv_Registerparams.topMargin = DensityUtil.dip2px(mContext, 4);
		mTv_Register.setText("快速注册");
		mTv_Register.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 13));
		mTv_Register.setTextColor(Color.parseColor("#c0c0c0"));
		
		RelativeLayout.LayoutParams mIv_Registerparams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 24), LayoutParams.WRAP_CONTENT);
		mIv_Registerparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mIv_Registerparams.topMargin = DensityUtil.dip2px(mContext, 5);
		Drawable iv_RegisterDrawable =UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow1.png");
		mIv_Register.setBackgroundDrawable(iv_RegisterDrawable);
		mIv_Register.setScaleType(ScaleType.CENTER_CROP);
		
		LinearLayout.LayoutParams mRel_Loginparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mRel_Login.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
		mRel_Login.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    if(event.getAction() == MotionEvent.ACTION_DOWN){
			    	
			    }else if (event.getAction() == MotionEvent.ACTION_UP){
			    	
			    }
			    return false;
			}
		});
		
		RelativeLayout.LayoutParams mTv_Loginparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Loginparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Loginparams.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Login.setText("进入游戏");
		mTv_Login.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Login.setTextColor(Color.parseColor("#ffffff"));
		
		// Assembly: the input rows and buttons go into their containers, those go into
		// mLin_Dialog, and mLin_Dialog goes into the root mRel_Main that the constructor passes to
		// setContentView.
		mLin_Account.addView(mEt_Account, mEt_Accountparams);
		mLin_Password.addView(mEt_Password,mEt_Passwordparams);
		mLin_Password.addView(mBt_password, mBt_passwordparams);
		mRel_Login.addView(mTv_Login, mTv_Loginparams);
		mRel_Register.addView(mTv_Register, mTv_Registerparams);
		mRel_Register.addView(mIv_Register, mIv_Registerparams);
		mRel_Button.addView(mRel_Login, mRel_Loginparams);
		mRel_Button.addView(mRel_Register,mRel_Registerparams);
		
		
		mRel_Assist.addView(mIv_title, mIv_titleParams);
		mRel_Assist.addView(mTV_title, mTV_titleParams);
		
		mLin_Dialog.addView(mRel_Assist,mRel_Assistparams);
		mLin_Dialog.addView(mLin_Account, mLin_Accountparams);
		mLin_Dialog.addView(mLin_Password, mLin_Passwordparams);
		mLin_Dialog.addView(mRel_Button, mRel_Buttonparams);
		mRel_Main.addView(mLin_Dialog, mRel_Mainparams);
	}
	/**
	 * 设置初始化数据
	 */
	private void setView(){
		mEt_Account.setSelectedListener(new OnSelectedListener() {
			
			@Override
			public void onSelected(String text) {
				// Cleared first so the password set next counts as filled by code, not by the
				// user.
				isUserEnter = false;
				mEt_Password.setText(getPassword(text));
				mEt_Password.setChangeOver();
			}
		});
		mEt_Account.setOnRemoveListener(new OnRemoveListener() {

			@Override
			public void remove(String username) {
				// An empty name would match nothing meaningful, so nothing is removed.
				if(TextUtils.isEmpty(username)){
					return;
				}
				isUserEnter = false;
				for (int i = 0; i < accounts.size(); i++) {
					if(accounts.get(i).code.equals(username)
							||(accounts.get(i).loginName!=null && accounts.get(i).loginName.equals(username))
							||(accounts.get(i).loginPhone!=null && accounts.get(i).loginPhone.equals(username))
							){
						// Drops every account whose code, login name or phone equals the removed
						// name.
						accounts.remove(i);
					}
				}
				// With no accounts left, both fields are blanked and the stored list is cleared
				// through cleanLocalityAccount instead of being rewritten.
				if (accounts.size() == 0) {
					mEt_Account.setText("");
					mEt_Password.setText("");
					list = initUsername(accounts);
					mEt_Account.updateData(list);
					Fire_GameCenter.cleanLocalityAccount(mContext,"");
				} else {
					// The saved array keeps the order accounts had before the initUsername call
					// below reverses it.
					JSONArray jsonarr = new JSONArray();
					for (int i = 0; i < accounts.size(); i++) {
						JSONObject json = accounts.get(i).getJSONObject();
						jsonarr.put(json);
					}
					list = initUsername(accounts);
					mEt_Account.updateData(list);
					Fire_GameCenter.saveLocalityAccount(mContext,jsonarr.toString());
					// After initUsername, list.get(0) is the current account if one is flagged, so
					// its password is shown.
					mEt_Password.setText(getPassword(list.get(0)));
				}
			}
		});
        mEt_Account.addTextChangeListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!s.toString().equals("")){
					
				}else{
					
				}
				isUserEnter = false;
				// Every edit of the account text refills the password: a stored match gives its
				// decrypted password, and any other text gives "".
				mEt_Password.setText(getPassword(s.toString()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().equals("")){
				}
			}
		});
        
        mEt_Password.setCancelListener(new CancelListener() {

			@Override
			public void onCancel() {
				// Tapping the clear icon erases the stored password of whatever name is in the
				// account field.
				cleanPassword(mEt_Account.getText());
			}
		});
	
        mEt_Password.addTextChangeListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// before > 0 and count == 0 is a pure deletion. On a code-filled password this
				// runs cleanPassword, which empties the field and the stored copy. Example: "abc"
				// auto-filled, one backspace gives before=1, count=0, and the stored password is
				// wiped.
				if(before!=0&&count==0&&!isUserEnter){//删除
					cleanPassword(mEt_Account.getText().toString());
				}else if(start!=0&&count!=0){
					// Text inserted past position 0 marks the password as the user's own, so later
					// deletions are no longer treated as clearing a stored one.
					isUserEnter = true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        
        // Fills the password for the name the account field starts with, then hides the clear icon
        // until the field gains focus.
        isUserEnter = false;
        mEt_Password.setText(getPassword(mEt_Account.getText().toString()));
        if(!mEt_Password.getText().equals(""))
        	mEt_Password.setChangeOver();
        mEt_Password.setCancel(View.GONE);
        mEt_Account.setSelection();
        
		// Any dismissal, whatever its cause, is reported to the OnOutListener if one is set.
		OnDismissListener dismissListener = new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (onCancelListener != null){
					onCancelListener.OnCancel();
				}
			}
		};
		setOnDismissListener(dismissListener);
	}
	/**
	 * 开始登陆游戏
	 * @param username 账号
	 * @param password 密码
	 * @param LoginValidateCode 登录验证码
	 */
	private void startLogin(String username, String password, String LoginValidateCode)
	{
		JSONObject data = new JSONObject();
		try
		{
			DESUtil des = new DESUtil(Constants.DES_KEY);
			// The password sent is the password field's text, DES-encrypted with
			// Constants.DES_KEY.
			String pwd = des.encrypt(mEt_Password.getText());
			
			data.put("password", pwd);
			data.put("imei", SimResolve.imei);
			data.put("mac", SimResolve.macAddress);
			// Ampersands are stripped from the device model before it goes into the payload.
			data.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
			data.put("address", SimResolve.address);
			data.put("provinceName", SimResolve.provinceName);
			data.put("cityName", SimResolve.cityname);
			data.put("regionName", SimResolve.regionName);
			data.put("loginName", mEt_Account.getText());
			data.put("appCode", Fire_GameCenter.appCode);
			data.put("appId", Fire_GameCenter.appid);
			
			// The validation code is added only when non-empty; onClick passes "", so the login
			// button never sends it.
			if (!TextUtils.isEmpty(LoginValidateCode))
				data.put("loginValidateCode", LoginValidateCode);

			login_NetWork.startWork(mContext, data.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * One shared worker, so its isRunning flag covers every login started from this dialog.
	 */
	private Login_NetWork login_NetWork = new Login_NetWork();

	private class Login_NetWork implements IUrlRequestCallBack{

		/**
		 * Set in urlRequestStart and cleared in urlRequestEnd and urlRequestException; while it is
		 * true, startWork only logs and sends nothing.
		 */
		public boolean isRunning = false;
		/**
		 * Context kept for the toasts and preference writes in the callbacks.
		 */
		private Context mContext;
		
		public void startWork(Context context, String dataStr)
		{
			 if (!isRunning)
			 {
				 mContext = context;
				 AccountParser parser = new AccountParser();
				 HttpUtil.getInstance().doPost(context, "https://api.game.example:9443/account/Login.ashx", dataStr, this, parser);
			 }else{
				 Mlog.e("-->>", "有另一个登录工作已在进行");
			 }
		}
		@Override
		public void urlRequestEnd(CallBackResult data)
		{
			isRunning = false;
			// Dismisses the loading dialog created in urlRequestStart, so that callback must have
			// run first.
			Fire_LoginActivity.this.loadingDialog.dismiss();
			try
			{
				if (data != null && data.obj != null) {
					ResponseResultVO result = (ResponseResultVO) data.obj;
					if (result.isSuccess && result.obj != null) {
						AccountVo vo = (AccountVo) result.obj;
						
						// A login counts only when the account has a code and the HTTP client
						// holds a session id; otherwise nothing further happens and no toast is
						// shown.
						if (vo != null
								&& !TextUtils.isEmpty(vo.code)
								&& !TextUtils
										.isEmpty(CustomerHttpClient.sessionId)) {
							if (!TextUtils.isEmpty(result.LKEY)) {
								// The key is kept both in memory and in preferences under "lkey".
								Constants.lkey = result.LKEY;
								SharedPreferencesUtils.setValueByKey(
										mContext,"lkey", result.LKEY);
							}
							CustomerHttpClient.SetCookieValue();
							//存放用户的密码进行DES的加密
							DESUtil des = new DESUtil(Constants.DES_KEY);
							// The returned password is re-encrypted before it is handed on,
							// matching the DES decryption in getPassword when the account is later
							// read from storage.
							vo.password = des.encrypt(vo.password);
							Fire_GameCenter.onLoginWork(mContext, vo);
						}
					}else{
						// A null msg throws here, and the catch below shows the generic network
						// toast instead.
						if (!result.msg.equals("")) {
							ToastHelper.show(mContext, result.msg);
						} else {
							ToastHelper.show(mContext, "网络异常，请稍后再试");
						}
					}
				}
			}catch(Exception e){
				Mlog.e("-->>", e.toString());
				ToastHelper.show(mContext, "网络异常，请稍后再试");
			} 
		}

		@Override
		public void urlRequestStart(Object param)
		{
			// Marks a request in flight and shows the loading dialog that the end and exception
			// callbacks dismiss.
			isRunning = true;
			Fire_LoginActivity.this.loadingDialog = new Fire_LoadingDialog(mContext,"正在登录......");
			Fire_LoginActivity.this.loadingDialog.show();
		}

		@Override
		public void urlRequestException(Object e)
		{
			isRunning = false;
			Fire_LoginActivity.this.loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}
	/**
	 * Reverses listaccounts in place, maps each account to a display name (type 2 uses loginName,
	 * type 3 uses loginPhone, otherwise code) and moves flagged entries to the front of both
	 * lists. Example: [A,B,C] with B flagged is reversed to [C,B,A], and B then moves ahead,
	 * giving accounts [B,C,A] and names [B,C,A].
	 */
	public ArrayList<String> initUsername(ArrayList<AccountVo> listaccounts){
		Collections.reverse(listaccounts);
		ArrayList<String> list = new ArrayList<String>();
		if(listaccounts.size()>0){
			for (int i = 0; i < listaccounts.size(); i++) {
				AccountVo account=listaccounts.get(i);
				if(account.sdkLoginType==2){
					list.add(account.loginName);
				}else if(account.sdkLoginType==3){
					list.add(account.loginPhone);
				}else{
					list.add(account.code);
				}
				
				// 当前登录的帐号移到列表首位
				if(account.state){
					// The move happens in both lists at the same index, so names stay aligned with
					// accounts.
					listaccounts.add(0,listaccounts.remove(i));
					list.add(0,list.remove(i));
				}
			}
			return list;
		}else{
			return list;
		}
	}
	@Override
	public void onClick(View view)
	{
		try{
			// Hides the keyboard first. When nothing has focus, getCurrentFocus() is null, and the
			// resulting exception is caught and printed.
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
		switch (view.getId())
		{
			case 11: // btn_register
			{
				Fire_QuickRegisterActivity dialog = new Fire_QuickRegisterActivity(mContext);
					dialog.show();
			}
				break;
			case 17:// btn_findpass
			{
				Fire_FindMsgByMailActivity dialog = new Fire_FindMsgByMailActivity(mContext);
					dialog.show();
			}
				break;
			case 12:// btn_login
			{
				String username = mEt_Account.getText().toString();
				String pwd = mEt_Password.getText().toString();
				// Both fields must be non-empty; otherwise a toast is shown and no request is
				// made.
				if(TextUtils.isEmpty(username)){
					ToastHelper.show(mContext, "帐号不能为空");
					return;
				}
				if(TextUtils.isEmpty(pwd)){
					ToastHelper.show(mContext, "密码不能为空");
					return;
				}
					startLogin(username, pwd,"");
			}
				break;
			default:
				break;
		}
	}
	/**
	 * Reloads the accounts from storage, refreshes the dropdown and refills the password for the
	 * current name as code-filled.
	 */
	public void onRestart(){
		 isUserEnter = false;
		 getLocalityAccount();
		 mEt_Account.updateData(list);
		 mEt_Password.setText(getPassword(mEt_Account.getText().toString()));
	}
	public void setOnOutListener(OnOutListener listener) {
		// Only one listener is held; a later call replaces the earlier one.
		onCancelListener = listener;
	}

	/**
	 * Called from the dismiss listener set in setView.
	 */
	public interface OnOutListener {
		public void OnCancel();
	}
}
