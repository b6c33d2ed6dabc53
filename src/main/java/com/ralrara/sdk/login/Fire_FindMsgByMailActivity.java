/*
 * Builds a no-title dialog entirely in code where the user types an email address or phone number
 * and posts it as JSON to an account-recovery endpoint. initView creates the view tree and gives
 * each view a fixed numeric id; onClick switches on those ids, so 5 sends and 10 closes. A
 * TextWatcher rebuilds the suggestion adapter from Fire_GameCenter.MailArray on every edit. The
 * inner FindUserMsg_NetWork is the HttpUtil callback: urlRequestStart creates and shows the shared
 * loadingDialog field, and urlRequestEnd or urlRequestException dismisses it and shows a toast. A
 * successful reply also closes this dialog.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.parser.AccountParser;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the send row and the back arrow, and tells them apart by the
 * view ids set in initView.
 */
public class Fire_FindMsgByMailActivity extends Dialog implements View.OnClickListener{
	//定义组件
	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Title, mRel_Msg, mRel_Push;
	private LinearLayout mLin_Mail;
	private TextView mTv_Title, mTv_Msg, mTv_Push;
	private ImageView mIv_Back, mIv_Mail, mIv_FullLine;
	private AutoCompleteTextView mEt_Mail;
	private Fire_AutoTextViewAdapter adapter;
	/**
	 * Stays null until the first urlRequestStart callback; the end and exception callbacks dismiss
	 * whichever instance that callback last created.
	 */
	private Fire_LoadingDialog loadingDialog;
	//定义数值变量
	private final int DIALOG_WIDTH = 330, DIALOG_HEIGHT = 270, LAYOUT_WIDTH = 295;
	//定义对象
	private Drawable windowDrawable;
	private Context mContext;
	//定义网络请求对象
	private FindUserMsg_NetWork findUserMsg_NetWork = new FindUserMsg_NetWork();
	
	public Fire_FindMsgByMailActivity(Context context) {
		super(context);
		mContext = context;
		// Android requires window features to be requested before any content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim amount of 0 leaves whatever is behind the dialog undimmed.
		lp.dimAmount = 0f;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
		
		// initView creates mRel_Main; if it ran after setContentView, a null root would be passed.
		initView();
		setContentView(mRel_Main);
	}
	
	private void initView() {
		//申请组件实例
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Title = new RelativeLayout(mContext);
		mRel_Msg = new RelativeLayout(mContext);
		mRel_Push = new RelativeLayout(mContext);
		mLin_Mail = new LinearLayout(mContext);
		mTv_Title = new TextView(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_Push = new TextView(mContext);
		mIv_Back = new ImageView(mContext);
		mIv_Mail = new ImageView(mContext);
		mIv_FullLine = new ImageView(mContext);
		mEt_Mail = new AutoCompleteTextView(mContext);
		
		//设置组件ID
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_Title.setId(3);
		mRel_Msg.setId(4);
		mRel_Push.setId(5);
		mLin_Mail.setId(6);
		mTv_Title.setId(7);
		mTv_Msg.setId(8);
		mTv_Push.setId(9);
		mIv_Back.setId(10);
		mIv_Mail.setId(11);
		mIv_FullLine.setId(12);
		mEt_Mail.setId(13);
		
		mRel_Push.setOnClickListener(this);
		mIv_Back.setOnClickListener(this);
		//预加载图片
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_long.png");
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_h_long.png");
		
		//设置组件布局属性
		//mRel_Main
		RelativeLayout.LayoutParams layoutParams_Dialog = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		layoutParams_Dialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		//mLin_Dialog
		Drawable dialogDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(dialogDrawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams_Title = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 45));
		layoutParams_Title.topMargin = DensityUtil.dip2px(mContext, 10);
		//mRel_Title
		RelativeLayout.LayoutParams layoutParams_TitleText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_TitleText.leftMargin = DensityUtil.dip2px(mContext, 50);
		layoutParams_TitleText.addRule(RelativeLayout.CENTER_VERTICAL);
		//mTv_Title
		mTv_Title.setText("找回帐号或密码");
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Title.setTextColor(Color.parseColor("#ff6100"));
		//mIv_Back
		RelativeLayout.LayoutParams layoutParams_Back = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext, 18));
		layoutParams_Back.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_Back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Drawable backDrawable= UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
		UIUtil.getDrawableFromAssets(mContext, "fire_login_back_h.png");
		mIv_Back.setBackgroundDrawable(backDrawable);
		// Both action branches are empty and the listener returns false, so the touch is not
		// consumed and the click listener still fires.
		mIv_Back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					
				} 
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					
				}
				return false;
			}
		});
		//mRel_Msg
		LinearLayout.LayoutParams layoutParams_Msg = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_Msg.topMargin = DensityUtil.dip2px(mContext, 10);
		//mTv_Msg
		RelativeLayout.LayoutParams layoutParams_MsgText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTv_Msg.setText("使用密保邮箱或者手机号码找回帐号和密码");
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mTv_Msg.setTextColor(Color.parseColor("#ff6100"));
		//mLin_Mail
		LinearLayout.LayoutParams layoutParams_Mail = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_Mail.topMargin = DensityUtil.dip2px(mContext, 10);
		mLin_Mail.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
		mLin_Mail.setGravity(Gravity.CENTER_VERTICAL);
		//mIv_Mail
		LinearLayout.LayoutParams layoutParams_MailIcon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams_MailIcon.leftMargin = DensityUtil.dip2px(mContext, 10);
		layoutParams_MailIcon.topMargin = DensityUtil.dip2px(mContext, 2);
		Drawable drawableMail = UIUtil.getDrawableFromAssets(mContext, "fire_login_mail.png");
		mIv_Mail.setBackgroundDrawable(drawableMail);
		//mEt_Mail
		LinearLayout.LayoutParams layoutParams_EditText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_EditText.weight = 1;
		layoutParams_EditText.topMargin = DensityUtil.dip2px(mContext, 2);
		mEt_Mail.setBackgroundResource(0);
		mEt_Mail.setSingleLine(true);
		mEt_Mail.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_Mail.setTextColor(Color.parseColor("#ff888888"));
		mEt_Mail.setHintTextColor(Color.parseColor("#c0c0c0"));
		mEt_Mail.setHint("请输入邮箱或手机号");
		mEt_Mail.setKeyListener(Fire_GameCenter.ABCListener);
		mEt_Mail.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		//设置适配器
		adapter = new Fire_AutoTextViewAdapter(mContext);
		mEt_Mail.setAdapter(adapter);
		// afterTextChanged also calls showDropDown directly on every edit, independent of this
		// threshold.
		mEt_Mail.setThreshold(3);
		Drawable acDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mEt_Mail.setDropDownBackgroundDrawable(acDrawable);
		mEt_Mail.setDropDownHeight(DensityUtil.dip2px(mContext, 200));
		//邮箱AutoComplete限定
		mEt_Mail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The list is cleared, refilled and only then announced through
				// notifyDataSetChanged, so the dropdown never shows a half-built list.
				String input = s.toString();
				adapter.mList.clear();
				autoAddEmails(input);
				adapter.notifyDataSetChanged();
				mEt_Mail.showDropDown();
			}
			// Example with a MailArray entry E: input "tom" yields "tom"+E for every entry; input
			// "tom@q" uses filter "q", keeps only entries containing "q", and yields "tom"+E
			// without the typed "@q". If the input ends in "@", the filter is empty, every entry
			// contains it, and all entries are suggested. Empty input adds nothing.
			private void autoAddEmails(String input) {
				System.out.println("input-->"+input);
				if (input.length()>0) {
					for (int i = 0; i < Fire_GameCenter.MailArray.length; i++) {
						// Only the first "@" counts, because both substring calls use indexOf.
						if (input.contains("@")) {
							//当用户输入 @之后把@之后的内容作为Key来过滤所有邮箱集合
							String filter=input.substring(input.indexOf("@")+1, input.length());
							System.out.println("filter-->"+filter);
							if (Fire_GameCenter.MailArray[i].contains(filter)) {
								//匹配的邮箱后缀拼接@之前的内容后添加到适配器中
								String name=input.substring(0, input.indexOf("@"))+Fire_GameCenter.MailArray[i];
								adapter.mList.add(name);
							}
						}else {
							String name=input+Fire_GameCenter.MailArray[i];
							adapter.mList.add(name);
						}
					}
				}
			}
		});
		//mRel_Push
		LinearLayout.LayoutParams layoutParams_Push = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_Push.topMargin = DensityUtil.dip2px(mContext, 15);
		// The button background is looked up by resource name at runtime instead of being loaded
		// from assets like the other images.
		int id_Push = ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in");
		mRel_Push.setBackgroundResource(id_Push);
		mRel_Push.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					
				} 
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					
				}
				return false;
			}
		});
		//mTv_Push
		RelativeLayout.LayoutParams layoutParams_PushText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_PushText.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams_PushText.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Push.setText("发送");
		mTv_Push.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Push.setTextColor(Color.parseColor("#ffffff"));
		//mIv_FullLine
		LinearLayout.LayoutParams layoutParams_FullLine = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
		int color_FullLine = Color.parseColor("#bebdc3");
		mIv_FullLine.setBackgroundColor(color_FullLine);
		
		//将所有组件组装
		mRel_Title.addView(mTv_Title, layoutParams_TitleText);
		mRel_Title.addView(mIv_Back, layoutParams_Back);
		mRel_Msg.addView(mTv_Msg, layoutParams_MsgText);
		mLin_Mail.addView(mIv_Mail, layoutParams_MailIcon);
		mLin_Mail.addView(mEt_Mail, layoutParams_EditText);
		mRel_Push.addView(mTv_Push, layoutParams_PushText);
		mLin_Dialog.addView(mRel_Title, layoutParams_Title);
		mLin_Dialog.addView(mIv_FullLine, layoutParams_FullLine);
		mLin_Dialog.addView(mRel_Msg, layoutParams_Msg);
		mLin_Dialog.addView(mLin_Mail, layoutParams_Mail);
		mLin_Dialog.addView(mRel_Push, layoutParams_Push);
		mRel_Main.addView(mLin_Dialog, layoutParams_Dialog);
	}
	
	@Override
	public void onClick(View view) {
		try {
			// The keyboard is hidden first. If nothing holds focus, getCurrentFocus yields null,
			// the call throws, the catch logs it, and the click is still handled.
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( Fire_FindMsgByMailActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch(view.getId()){
		case 5:
			// The typed text goes under "email" whether it is an email or a phone number, and
			// empty text is sent as it is.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("email", mEt_Mail.getText().toString());
				// startWork ignores the call and only logs when a request is already marked as
				// running.
				findUserMsg_NetWork.startWork(mContext, jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			dismiss();
			break;
		}
	}
	
	/**
	 * isRunning becomes true only in urlRequestStart and false in urlRequestEnd or
	 * urlRequestException, so duplicate sends are blocked only after the start callback has run.
	 */
	private class FindUserMsg_NetWork implements IUrlRequestCallBack{
		
		private Context mContext;
		public boolean isRunning = false;
		public FindUserMsg_NetWork(){
			
		}
		
		public void startWork(Context context, String JSonData){
			if (!isRunning) {
				// The context is kept for toasts shown later from the callbacks, and this field
				// shadows the outer dialog's mContext.
				mContext = context;
				AccountParser parser = new AccountParser();
				HttpUtil.getInstance().doPost(context, "https://login.example:9443/account/FindMsgByEmail.ashx", JSonData, this, parser);
			} else {
				Mlog.e("-->>", "有另一个邮箱找回用户信息工作已在进行");
			}
		}
		
		@Override
		public void urlRequestException(Object object) {
			isRunning = false;
			// Depends on urlRequestStart having already created loadingDialog.
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}

		@Override
		public void urlRequestStart(Object param) {
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在申请......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult callBackResult) {
			isRunning = false;
			loadingDialog.dismiss();
			// A null result or an empty backString shows no toast and leaves the dialog open.
			if (null != callBackResult) {
				try {
					if(!callBackResult.backString.equals("")){
						JSONObject jsonObject = new JSONObject(callBackResult.backString);
						// If "msg" or "success" is missing, getString or getBoolean throws
						// JSONException, and the catch below shows the generic network-error
						// toast.
						String message = jsonObject.getString("msg");
						boolean bResult = jsonObject.getBoolean("success");
						// On success the server message is shown and the outer dialog closes. On
						// failure it stays open for another try and shows the server message, or
						// the generic text when that message is empty.
						if(bResult){
							ToastHelper.show(mContext, message);
							dismiss();
						}
						else{
							if(!message.equals("")){
								ToastHelper.show(mContext, message);
							} else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}								
					}
					
				} catch (Exception e) {
					Mlog.e("-->>",e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}
	}
	
}
