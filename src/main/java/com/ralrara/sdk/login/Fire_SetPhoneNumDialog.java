/*
 * Builds a phone-binding dialog entirely in code and sends the entered number to a bind endpoint.
 * Tapping the save row checks that the input is all digits and a valid phone number, then hands a
 * JSON body to the inner network worker. The worker shows a loading dialog through the shared
 * loadingDialog field while the request runs. On success it stores the number, appends a login
 * record to shared preferences, opens the SMS check dialog and closes this one. The worker's
 * isRunning flag stops a second request while one is in flight.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.DayTimeUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Fire_SetPhoneNumDialog extends Dialog implements View.OnClickListener {
	/**主布局rel_main父布局*/
	private RelativeLayout mRel_Main;
	/**rel_Main的一级直接子布局*/
	private LinearLayout mLin_Dialog;
	/**dialog的标题布局*/
	private RelativeLayout mRel_Title;
	/**dialog的内容布局*/
	private RelativeLayout mRel_Msg;
	/**dialog的保存按钮布局*/
	private RelativeLayout mRel_Save;
	/**dialog的手机号布局*/
	private LinearLayout mLin_PhoneNum;
	/**标题文本*/
	private TextView mTv_Title;
	/**提示文本*/
	private TextView mTv_Msg;
	/**手机号的图标*/
	private ImageView mIv_PhoneNum;
	/**保存按钮文本*/
	private TextView mTv_Save;
	/**手机号输入框*/
	private EditText mEt_PhoneNum;
	/**分割线*/
	private ImageView mIv_FullLine;
	/**返回键*/
	private ImageView mIv_Back;
	
	private Context mContext;
	
	/**
	 * Dialog box size in dp; initView converts it to pixels with DensityUtil.dip2px.
	 */
	private final int DIALOG_WIDTH=300;
	private final int DIALOG_HEIGHT=270;
	
	/**
	 * Common width in dp for every row inside the 300 dp box, which leaves about 27 dp of padding
	 * on each side.
	 */
	private final int LAYOUT_WIDTH=245;
	/**加载提示框*/
	private Fire_LoadingDialog loadingDialog;
	
	/**
	 * One worker is created per dialog, so its isRunning flag carries over between taps of the
	 * save row.
	 */
	private SetPhoneNum_NetWork phoneNum_NetWork=new SetPhoneNum_NetWork();
	
	/**弹窗的背景*/
	private Drawable windowDrawable;
	
	/**
	 * requestWindowFeature must run before setContentView, or Android throws. initView must also
	 * run first, because it creates mRel_Main.
	 */
	public Fire_SetPhoneNumDialog(Context context) {
		super(context);
		mContext=context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		initView();
		setContentView(mRel_Main);
		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	
		// With a dim amount of zero, the screen behind the dialog is not darkened.
		lp.dimAmount = 0f; 
		
	
		// This image replaces the default window frame, so only the drawn layout and this image
		// are visible.
		windowDrawable=UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		dialogWindow.setBackgroundDrawable(windowDrawable);
		
	
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView()
    {
    	
    	mRel_Main=new RelativeLayout(mContext);
    	mLin_Dialog=new LinearLayout(mContext);
    	mRel_Title=new RelativeLayout(mContext);
    	mRel_Msg=new RelativeLayout(mContext);
    	mRel_Save=new RelativeLayout(mContext);
    	
    	mLin_PhoneNum=new LinearLayout(mContext);
    	mTv_Title=new TextView(mContext);
    	mTv_Msg=new TextView(mContext);
    	mIv_PhoneNum=new ImageView(mContext);
    	mTv_Save=new TextView(mContext);
  
    	mEt_PhoneNum=new EditText(mContext);
    	mIv_FullLine=new ImageView(mContext);
    	mIv_Back=new ImageView(mContext);

        // These fixed ids are what onClick switches on: 5 is the save row and 13 is the back
        // arrow. Changing them breaks the click handling.
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);
        mRel_Title.setId(3);
        mRel_Msg.setId(4);
        mRel_Save.setId(5);
       
        mLin_PhoneNum.setId(6);
        mTv_Title.setId(7);
        mTv_Msg.setId(8);
        mIv_PhoneNum.setId(9);
        mTv_Save.setId(10);
      
        mEt_PhoneNum.setId(11);
        mIv_FullLine.setId(12);
        mIv_Back.setId(13);
   
        
        mRel_Save.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_long.png");
		UIUtil.getDrawableFromAssets(mContext, "fire_login_enter_h_long.png");

		
     	
    	// The dialog box is centered in the full-window RelativeLayout.
    	RelativeLayout.LayoutParams relLay_Dialog=new RelativeLayout.LayoutParams(
    			DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
    	relLay_Dialog.addRule(RelativeLayout.CENTER_IN_PARENT);
    	
    	Drawable drawable=UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(drawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		
        LinearLayout.LayoutParams lin_Title=new LinearLayout.LayoutParams(
        		DensityUtil.dip2px(mContext, LAYOUT_WIDTH),LinearLayout.LayoutParams.WRAP_CONTENT);
        lin_Title.topMargin=DensityUtil.dip2px(mContext, 15);
        
        // The back arrow sits at the left of the title row, and the title is centered in the same
        // row. Both are positioned against the parent, not against each other.
        RelativeLayout.LayoutParams rel_backPara=new RelativeLayout.LayoutParams(
        		DensityUtil.dip2px(mContext, 9),DensityUtil.dip2px(mContext, 18));

        rel_backPara.addRule(RelativeLayout.CENTER_VERTICAL);
        rel_backPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        drawable=UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
        mIv_Back.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams rel_TvTitle=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        rel_TvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        mTv_Title.setText("绑定手机号");
        // Sizes are set in pixels converted from dp, so the text scales with screen density but
        // ignores the user's font-size setting.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));
        
        LinearLayout.LayoutParams lin_Msg=new LinearLayout.LayoutParams(
        		DensityUtil.dip2px(mContext, LAYOUT_WIDTH),LinearLayout.LayoutParams.WRAP_CONTENT);
        lin_Msg.topMargin=DensityUtil.dip2px(mContext, 10);
       
        
        RelativeLayout.LayoutParams rel_msg=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);

        
        mTv_Msg.setText("绑定手机号就可以使用手机号登录哦～");
        mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 17));
        mTv_Msg.setTextColor(Color.parseColor("#ff6100"));
    
       
        
    	LinearLayout.LayoutParams lin_PhoneNum=new LinearLayout.LayoutParams(
        		DensityUtil.dip2px(mContext, LAYOUT_WIDTH),LinearLayout.LayoutParams.WRAP_CONTENT);
        lin_PhoneNum.topMargin=DensityUtil.dip2px(mContext, 15);
    	
        mLin_PhoneNum.setGravity(Gravity.CENTER_VERTICAL);
        
		mLin_PhoneNum.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
        
        LinearLayout.LayoutParams lin_PhoneNumIcon=new LinearLayout.LayoutParams(
        		DensityUtil.dip2px(mContext, 22),DensityUtil.dip2px(mContext, 22));
        lin_PhoneNumIcon.leftMargin=DensityUtil.dip2px(mContext, 10);
        lin_PhoneNumIcon.topMargin=DensityUtil.dip2px(mContext, 2);
		drawable=UIUtil.getDrawableFromAssets(mContext, "fire_login_phone.png");
		mIv_PhoneNum.setBackgroundDrawable(drawable);
		
      
		// Weight 1 lets the edit field take the width left after the 22 dp icon and its 10 dp
		// margin.
		LinearLayout.LayoutParams lin_PhoneNumEt=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lin_PhoneNumEt.weight=1;
        lin_PhoneNumEt.topMargin=DensityUtil.dip2px(mContext, 2);
        
		// A background of 0 removes the default EditText underline, so only the row's background
		// shows.
		mEt_PhoneNum.setBackgroundResource(0);
		mEt_PhoneNum.setSingleLine(true);
		
		mEt_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_PhoneNum.setTextColor(Color.parseColor("#ff888888"));
		mEt_PhoneNum.setHintTextColor(Color.parseColor("#c0c0c0"));
		mEt_PhoneNum.setHint("用于接收验证短信");
		
		/**
		 * 限定输入规格
		 */
		
		mEt_PhoneNum.setKeyListener(Fire_GameCenter.NumListener);
	
		// setRawInputType changes only the keyboard type shown. It keeps the key listener set
		// above.
		mEt_PhoneNum.setRawInputType(InputType.TYPE_CLASS_PHONE); 
	
		// This stops the input method from opening a fullscreen edit view in landscape.
		mEt_PhoneNum.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
        LinearLayout.LayoutParams lin_Save=new LinearLayout.LayoutParams(
        		DensityUtil.dip2px(mContext, LAYOUT_WIDTH),LinearLayout.LayoutParams.WRAP_CONTENT);
        lin_Save.topMargin=DensityUtil.dip2px(mContext, 15);
        /**
		 * 生成按钮背景
		 */
		mRel_Save.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
		// Both branches do nothing. Returning false lets the touch reach the click listener, so
		// onClick still fires.
		mRel_Save.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		
				//按下时
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					
					
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					
	
					
				}
				
				return false;
			}
		});
        
        RelativeLayout.LayoutParams lin_SaveTv=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);

        lin_SaveTv.addRule(RelativeLayout.CENTER_IN_PARENT);
    	// Shifts the button label slightly down inside the centered position.
    	lin_SaveTv.topMargin=DensityUtil.dip2px(mContext, 3);
        mTv_Save.setText("接收验证码");
        mTv_Save.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext,20));
        mTv_Save.setTextColor(Color.parseColor("#ffffff"));
       
        
    	LinearLayout.LayoutParams lin_FullLine=new LinearLayout.LayoutParams(
    			DensityUtil.dip2px(mContext, LAYOUT_WIDTH),DensityUtil.dip2px(mContext, 1));
    	lin_FullLine.topMargin=DensityUtil.dip2px(mContext, 7);
 
    	mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));
    	mRel_Title.addView(mTv_Title, rel_TvTitle);
    	mRel_Title.addView(mIv_Back,rel_backPara);
    	
    	mRel_Msg.addView(mTv_Msg, rel_msg);
    	
    	mLin_PhoneNum.addView(mIv_PhoneNum, lin_PhoneNumIcon);

    	mLin_PhoneNum.addView(mEt_PhoneNum, lin_PhoneNumEt);

    	mRel_Save.addView(mTv_Save, lin_SaveTv);
    	
    	// Rows stack vertically in this order: title, divider, message, phone row, save button.
    	mLin_Dialog.addView(mRel_Title,lin_Title);
    	mLin_Dialog.addView(mIv_FullLine, lin_FullLine);
    	mLin_Dialog.addView(mRel_Msg,lin_Msg);
    	mLin_Dialog.addView(mLin_PhoneNum,lin_PhoneNum);
    	mLin_Dialog.addView(mRel_Save,lin_Save);
        
        mRel_Main.addView(mLin_Dialog,relLay_Dialog);

    }
    
    

    
   
	/**
	 * Request worker. startWork posts, then the IUrlRequestCallBack methods report the start, the
	 * result or a failure, and each one updates the outer dialog's fields.
	 */
	private class SetPhoneNum_NetWork implements IUrlRequestCallBack{

		/**
		 * Shadows the outer mContext. startWork sets it before posting, so the callbacks use the
		 * context of the latest call.
		 */
		private Context mContext;
		/**
		 * Set true in urlRequestStart and cleared in urlRequestEnd and urlRequestException.
		 */
		public boolean isRunning=false;
		@Override
		public void urlRequestStart(Object obj) {
			isRunning=true;
			// Each request creates a new loading dialog in the outer field, which the end and
			// exception callbacks later dismiss.
			loadingDialog=new Fire_LoadingDialog(mContext, "正在设置绑定......");
			loadingDialog.show();
		}

		/**
		 * Posts params only when no request is marked running; otherwise it just logs.
		 */
		public void startWork(Context mContext,String params)
		{
			if( !isRunning)
			{
				this.mContext=mContext;
			 	HttpUtil.getInstance()
			 	.doPost(mContext,"https://login.example:9443/account/BindPhoneNumber.ashx", params, this, null);
		 	}else{
		 		Mlog.e("-->>", "有另一个设置个性手机号工作已在进行"); 
		 	}
		}
		
		@Override
		public void urlRequestEnd(CallBackResult callBackResult) {
			// Cleared before parsing, so a malformed reply still allows a retry.
			isRunning=false;
			loadingDialog.dismiss();


			try
			{
				// A null result or an empty body returns without any toast.
				if(callBackResult==null||callBackResult.backString.equals(""))
					return;
				
				// The reply must contain "msg" and "success". If either is missing, a
				// JSONException goes to the catch below and a network-error toast is shown.
				JSONObject json = new JSONObject(callBackResult.backString);
				String msg = json.getString("msg");
				boolean success=json.getBoolean("success");
				
				if(success){
					
					String loginRecord;
					String sendTime;
					
					
					sendTime=String.valueOf(DayTimeUtil.nowTime());
					
					// Record format is account name, phone and send time joined by commas, e.g.
					// "u1,13900001111,T".
					loginRecord= Fire_GameCenter.onLineAccount.name +","+mEt_PhoneNum.getText().toString()+","+
							sendTime;

					
					/**
					 * 保存登录记录
					 */
					SharedPreferencesUtils.setValueByKey(mContext, "Personality_Verification_PhoneNum", mEt_PhoneNum.getText().toString());
					// The first record becomes the whole value. Later ones are appended with a
					// comma, so "u1,111,T1" plus "u1,222,T2" gives "u1,111,T1,u1,222,T2", and
					// readers must split the value in groups of three. A record is skipped when
					// the stored string already contains it as a substring, time included.
					if(SharedPreferencesUtils.getValueByKey(mContext, "Last_LoginName")==null){
						
						SharedPreferencesUtils.setValueByKey(mContext, "Last_LoginName", loginRecord);
					}
					else{

						if( !SharedPreferencesUtils.getValueByKey(mContext, "Last_LoginName").contains(loginRecord)){
							
							String loginRecords= SharedPreferencesUtils.getValueByKey(mContext, "Last_LoginName");
							loginRecords+=","+loginRecord;
							SharedPreferencesUtils.setValueByKey(mContext, "Last_LoginName", loginRecords);

						}
					}
					
					/**
					 * 前往短信验证ui
					 */
					new Fire_PhoneCheckDialog(mContext, mEt_PhoneNum.getText().toString(),false).show();
					Fire_SetPhoneNumDialog.this.dismiss();
					
				}else{
					// An empty server message falls back to the generic network-error text.
					if(!msg.equals(""))
				    ToastHelper.show(mContext, msg);
					else
						ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
				
			}catch(Exception e){
				Mlog.e("-->>", e.toString());
				ToastHelper.show(mContext, "网络异常，请稍后再试");
			}
			
		}

		@Override
		public void urlRequestException(Object obj) {
			// The failure path also clears the flag and dismisses the loading dialog, so the user
			// can retry.
			isRunning=false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
		
	}
    
	@Override
	public void onClick(View v) {
		
		try {
			// Hides the keyboard before any click is handled. If nothing has focus,
			// getCurrentFocus returns null, and the catch below absorbs the resulting exception.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case 5:
			
			 // matches() needs the whole text to be digits, so an empty field or one with spaces
			 // fails before isPhoneNumberValid is called.
			 Pattern pattern = Pattern.compile("[0-9]+");
			 Matcher matcher = pattern.matcher(mEt_PhoneNum.getText().toString());
				
			//验证手机号格式
			if(matcher.matches()&&Fire_GameCenter.isPhoneNumberValid(mEt_PhoneNum.getText().toString())){

				// Request body is {"loginPhone":"<digits>"}.
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("loginPhone",mEt_PhoneNum.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Ignored if a request is already marked running.
				phoneNum_NetWork.startWork(mContext,jsonObject.toString());
				
			}else{
				
				ToastHelper.show(mContext, "手机号格式错误");
				
			}
			
			break;

		// Back closes the dialog without sending anything.
		case 13://   返回键
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
