/*
 * Builds, entirely in code, a dialog where the signed-in player sets or changes the account's
 * security email and submits it to the server. The constructor picks the dialog height from
 * isVerification, then initView creates every view, gives each a fixed id and nests them as title,
 * masked current email, hint, password row, optional old-email row, new-email row and submit
 * button. onClick reads those ids: the submit button posts a JSON request through the inner
 * ChangeMail_NetWork callback, whose isRunning flag blocks a second request until the first ends.
 * On success the shared Fire_GameCenter.onLineAccount is updated, and the back arrow, back key and
 * success path all call Fire_FloatDialog.dialog.setView before closing.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改验证密保邮箱
 */
public class Fire_ChangeMailDialog extends Dialog implements View.OnClickListener {

	/**
	 * Activity or other context used to build every view, load assets and reach system services;
	 * the inner network class keeps its own copy.
	 */
	private Context mContext;
	
	/**
	 * One-pixel grey divider placed between the title row and the masked-email row.
	 */
	private ImageView mIv_FullLine;
	
	private RelativeLayout mRel_Main,mRel_Title,mRel_Msg1,mRel_Msg2,mRel_Save;
	private LinearLayout mLin_Dialog,mLin_Password,mLin_OldMail,mLin_NewMail;
	private TextView mTv_Title,mTv_Msg1,mTv_Msg1_isCheck,mTv_Msg2,mTv_Save;
	private ImageView mIv_Password,mIv_OldMail,mIv_NewMail,mIv_Back;
	private EditText mEt_Password;
	private AutoCompleteTextView mEt_OldMail,mEt_NewMail;
	private ScrollView mSrc_Dialog;
	
	/**
	 * Fixed dialog width in dp; DensityUtil.dip2px turns it into pixels for both the outer layout
	 * params and the scroll view params.
	 */
	private final int DIALOG_WIDTH = 300;
	/**
	 * Not final because the constructor overwrites it (350 or 300 dp) before initView reads it, so
	 * the dialog is taller only when the old-email row is shown.
	 */
	private int DIALOG_HEIGHT = 350;
	/**
	 * Width in dp shared by every row inside the dialog, leaving a margin inside DIALOG_WIDTH.
	 */
	private final int LAYOUT_WIDTH = 245;
	
	private Drawable windowDrawable;		//窗口背景图
	/**
	 * Created anew in urlRequestStart and dismissed in urlRequestEnd or urlRequestException, so
	 * those two depend on the start callback having run first.
	 */
	private Fire_LoadingDialog loadingDialog;
	
	//如果为1，则显示旧邮箱界面 邮箱已验证为1  邮箱未验证为0
	private int isVerification = 0;
	
	/**
	 * Suggestion adapters whose public mList each TextWatcher clears and refills after every edit
	 * before calling notifyDataSetChanged.
	 */
	private Fire_AutoTextViewAdapter adapter_OldMail;
	private Fire_AutoTextViewAdapter adapter_NewMail;
    
	/**
	 * 参数为0，邮箱未验证，只显示新邮箱输入框
	 * 参数为1，邮箱已验证，同时显示旧邮箱输入框
	 */
	public Fire_ChangeMailDialog(Context context,int isVerification) {
		// Fields are assigned before initView because the layout code reads mContext,
		// isVerification and DIALOG_HEIGHT.
		super(context);
		mContext = context;
		this.isVerification = isVerification;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);									//点击dialog以外的地方不退出dialog
		// The height must be settled here, ahead of initView, since the layout params are built
		// from it only once.
		if(isVerification==1){
			DIALOG_HEIGHT = 350;
		}else{
			DIALOG_HEIGHT = 300;
		}
		initView();
        // setContentView must follow initView, because mRel_Main is only created there.
        setContentView(mRel_Main);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		layoutParams.dimAmount = 0;                            	//设置dialog黑暗度（float类型0-1  0,完全不黑暗 1，全黑暗）
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
    	window.setBackgroundDrawable(windowDrawable);
		
	}
	/**
	 * Creates all views in one pass, then nests them as mRel_Main > mSrc_Dialog > mLin_Dialog >
	 * rows; only the old-email row is added conditionally, though it is always built.
	 */
	private void initView(){
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Title = new RelativeLayout(mContext);
		mRel_Msg1 = new RelativeLayout(mContext);
		mRel_Msg2 = new RelativeLayout(mContext);
		mRel_Save = new RelativeLayout(mContext);
		mLin_Password = new LinearLayout(mContext);
		mLin_OldMail = new LinearLayout(mContext);
		mLin_NewMail = new LinearLayout(mContext);
		mTv_Title = new TextView(mContext);
		mTv_Msg1 = new TextView(mContext);
		mTv_Msg1_isCheck = new TextView(mContext);
		mTv_Msg2 = new TextView(mContext);
		mIv_Password = new ImageView(mContext);
		mIv_OldMail = new ImageView(mContext);
		mIv_NewMail = new ImageView(mContext);
		mTv_Save = new TextView(mContext);
		mEt_Password = new EditText(mContext);
		mEt_OldMail = new AutoCompleteTextView(mContext);
		mEt_NewMail = new AutoCompleteTextView(mContext);
		mIv_FullLine = new ImageView(mContext);
		mSrc_Dialog = new ScrollView(mContext);
		mIv_Back = new ImageView(mContext);
		
		
		// onClick switches on these numeric ids (6 for the submit row, 22 for the back arrow), so
		// changing either number breaks the click handling.
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_Title.setId(3);
		mRel_Msg1.setId(4);
		mRel_Msg2.setId(5);
		mRel_Save.setId(6);
		mLin_Password.setId(7);
		mLin_OldMail.setId(8);
		mLin_NewMail.setId(9);
		mTv_Title.setId(10);
		mTv_Msg1.setId(11);
		mTv_Msg1_isCheck.setId(12);
		mTv_Msg2.setId(13);
		mIv_Password.setId(14);
		mIv_OldMail.setId(15);
		mIv_NewMail.setId(16);
		mTv_Save.setId(17);
		mEt_Password.setId(18);
		mEt_OldMail.setId(19);
		mEt_NewMail.setId(20);
		mIv_FullLine.setId(21);
		mIv_Back.setId(22);
		
		// The whole submit RelativeLayout is clickable, not just its label, so a tap anywhere on
		// the button reaches onClick with id 6.
		mRel_Save.setOnClickListener(this);
		mIv_Back.setOnClickListener(this);
		
		
		Drawable passwordIcon = UIUtil.getDrawableFromAssets(mContext, "fire_login_password.png");
		Drawable mailIcon = UIUtil.getDrawableFromAssets(mContext, "fire_login_mail.png");
		
		// The scroll view sits centred in the root layout at the pixel size derived from
		// DIALOG_WIDTH and DIALOG_HEIGHT.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);			//居中父布局
		{
			Drawable dra_bg = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
			mSrc_Dialog.setBackgroundDrawable(dra_bg);
			FrameLayout.LayoutParams params_scr = new FrameLayout.LayoutParams((DensityUtil.dip2px(mContext, DIALOG_WIDTH)), (DensityUtil.dip2px(mContext, DIALOG_HEIGHT)));
			mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
			mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
			{
				LinearLayout.LayoutParams params_relTit = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
				params_relTit.topMargin = DensityUtil.dip2px(mContext, 15);					//marginTop
				LinearLayout.LayoutParams params_relMsg1, params_relMsg2, params_lin_pwd, params_lin_oldEmail, params_lin_newEmail;
				Drawable drawable_list_bg;
				{
					RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 9),DensityUtil.dip2px(mContext, 18));
					params_back.addRule(RelativeLayout.CENTER_VERTICAL);
					params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					Drawable fire_login_arrow13 = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
					mIv_Back.setBackgroundDrawable(fire_login_arrow13);
					
					
					RelativeLayout.LayoutParams params_tit = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params_tit.addRule(RelativeLayout.CENTER_IN_PARENT);							//居中父布局
					mTv_Title.setText("密保邮箱");
					// Sizes are passed in COMPLEX_UNIT_PX because dip2px has already converted the
					// dp value; using the default sp unit would scale it twice.
					mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
					mTv_Title.setTextColor(Color.parseColor("#ff6100"));	
					
					mRel_Title.addView(mTv_Title,params_tit);
					mRel_Title.addView(mIv_Back,params_back);
				}
				{
					params_relMsg1 = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
					params_relMsg1.topMargin = DensityUtil.dip2px(mContext, 8);					//marginTop
					RelativeLayout.LayoutParams params_msg1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params_msg1.addRule(RelativeLayout.CENTER_VERTICAL);
					params_msg1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					// Shows the current account email masked by formatEmail; if that fails, for
					// example the email is null or lacks an "@", the label is empty.
					mTv_Msg1.setText(formatEmail(Fire_GameCenter.onLineAccount.email));
					mTv_Msg1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
					mTv_Msg1.setTextColor(Color.parseColor("#9d7d4f"));	
					
					RelativeLayout.LayoutParams params_msg1_isCheck = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params_msg1_isCheck.addRule(RelativeLayout.CENTER_VERTICAL);
					params_msg1_isCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// The status tag mirrors the constructor argument: grey for already verified,
					// orange for not yet verified.
					if(isVerification==1){		//邮箱已验证
						mTv_Msg1_isCheck.setText("(已验证)");
						mTv_Msg1_isCheck.setTextColor(Color.parseColor("#c0c0c0"));	
					}else{
						mTv_Msg1_isCheck.setText("(未验证)");
						mTv_Msg1_isCheck.setTextColor(Color.parseColor("#ff6100"));	
					}
					mTv_Msg1_isCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 16));
					
					mRel_Msg1.addView(mTv_Msg1, params_msg1);
					mRel_Msg1.addView(mTv_Msg1_isCheck, params_msg1_isCheck);
				}
				{
					params_relMsg2 = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
					params_relMsg2.topMargin = DensityUtil.dip2px(mContext, 2);					//marginTop
					RelativeLayout.LayoutParams params_msg2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params_msg2.addRule(RelativeLayout.CENTER_VERTICAL);
					params_msg2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					
					mTv_Msg2.setText("修改密保邮箱后请登录邮箱再次验证哦~");
					mTv_Msg2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
					mTv_Msg2.setTextColor(Color.parseColor("#ff6100"));	

					mRel_Msg2.addView(mTv_Msg2, params_msg2);
				}
				{
					params_lin_pwd = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
					params_lin_pwd.topMargin = DensityUtil.dip2px(mContext, 8);					//marginTop
					// Each input row uses the same background resource looked up by name through
					// ResourceUtils, with the icon and field laid out horizontally inside it.
					mLin_Password.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
					mLin_Password.setGravity(Gravity.CENTER_VERTICAL);
					{
						LinearLayout.LayoutParams params_img_pwd = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 22),DensityUtil.dip2px(mContext, 22));
						params_img_pwd.leftMargin = DensityUtil.dip2px(mContext, 10);	//marginLeft
						params_img_pwd.topMargin = DensityUtil.dip2px(mContext, 2);	//marginTop
						mIv_Password.setBackgroundDrawable(passwordIcon);
						
						LinearLayout.LayoutParams params_et_pwd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Weight 1 with MATCH_PARENT lets the field take whatever width is left
						// after the 22 dp icon and its 10 dp margin.
						params_et_pwd.weight = 1;
						params_et_pwd.topMargin = DensityUtil.dip2px(mContext, 2);	
						// Removing the EditText's own background lets the row's background act as
						// the visible input box.
						mEt_Password.setBackgroundResource(0);
						mEt_Password.setSingleLine(true);
						mEt_Password.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
						mEt_Password.setTextColor(Color.parseColor("#ff888888"));
						mEt_Password.setHintTextColor(Color.parseColor("#c0c0c0"));
						mEt_Password.setHint("请输入游戏登录密码");
						mEt_Password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);		//禁止全屏输入-->横屏		
						
						mLin_Password.addView(mIv_Password,params_img_pwd);
						mLin_Password.addView(mEt_Password,params_et_pwd);
					}
				}
				{
					params_lin_oldEmail = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
					params_lin_oldEmail.topMargin = DensityUtil.dip2px(mContext, 3);					//marginTop
					mLin_OldMail.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
					mLin_OldMail.setGravity(Gravity.CENTER_VERTICAL);
					{
						LinearLayout.LayoutParams params_img_email = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 22),DensityUtil.dip2px(mContext, 22));
						params_img_email.leftMargin = DensityUtil.dip2px(mContext, 10);	//marginLeft
						params_img_email.topMargin = DensityUtil.dip2px(mContext, 2);	//marginTop
						mIv_OldMail.setBackgroundDrawable(mailIcon);
						
						LinearLayout.LayoutParams params_et_email = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params_et_email.weight = 1;
						params_et_email.topMargin = DensityUtil.dip2px(mContext, 2);
						mEt_OldMail.setBackgroundResource(0);
						mEt_OldMail.setSingleLine(true);
						mEt_OldMail.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
						mEt_OldMail.setTextColor(Color.parseColor("#ff888888"));
						mEt_OldMail.setHintTextColor(Color.parseColor("#c0c0c0"));
						
						mEt_OldMail.setHint("请输入旧邮箱地址");
						mEt_OldMail.setKeyListener(Fire_GameCenter.ABCListener);
						mEt_OldMail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);		//禁止全屏输入-->横屏		
					
					    // The old-email adapter is always created and attached even when the row
					    // is never shown, so the watcher below can always use it.
					    adapter_OldMail = new Fire_AutoTextViewAdapter(mContext);
					    mEt_OldMail.setAdapter(adapter_OldMail);
					    // Filtering needs three typed characters before the adapter's own
					    // filtering would trigger, but afterTextChanged calls showDropDown
					    // directly after every edit anyway.
					    mEt_OldMail.setThreshold(3);

					    // This drawable is assigned here and reused by the new-email field, which
					    // works because this block runs whatever the verification state is.
					    drawable_list_bg = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
					    mEt_OldMail.setDropDownBackgroundDrawable(drawable_list_bg);
					    mEt_OldMail.setDropDownHeight(DensityUtil.dip2px(mContext, 200));
					    
						mEt_OldMail.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start,int before, int count) {
								
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start,int count, int after) {
								
							}
							@Override
							public void afterTextChanged(Editable s) {
								
								String input = s.toString();

								adapter_OldMail.mList.clear();
								autoAddEmails(input);
								adapter_OldMail.notifyDataSetChanged();
								mEt_OldMail.showDropDown();
								
							}
							// Without "@", every MailArray entry is appended to the input. With
							// "@", the part after it filters the entries. For example, "tom@q"
							// keeps only entries containing "q" and prefixes each with "tom".
							// Empty input leaves the list empty.
							private void autoAddEmails(String input){
								
								System.out.println("input-->"+input);
								
								if(input.length()>0){
									for(int i=0;i<Fire_GameCenter.MailArray.length;i++){
										if(input.contains("@")){
											// The filter is everything after the first "@", so
											// "a@b@c" filters on "b@c"; an input ending in "@"
											// gives an empty filter, which every entry contains.
											String filter = input.substring(input.indexOf("@")+1,input.length());
											System.out.println("filter-->"+filter);
											if(Fire_GameCenter.MailArray[i].contains(filter)){
												String add = input.substring(0, input.indexOf("@"))+Fire_GameCenter.MailArray[i];
												adapter_OldMail.mList.add(add);
											}
										}else{
											adapter_OldMail.mList.add(input+Fire_GameCenter.MailArray[i]);
										}
									}
								}
							}
						});
						
						mLin_OldMail.addView(mIv_OldMail,params_img_email);
						mLin_OldMail.addView(mEt_OldMail,params_et_email);
						
					}
				}
				{
					params_lin_newEmail = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
					params_lin_newEmail.topMargin = DensityUtil.dip2px(mContext, 3);					//marginTop
					mLin_NewMail.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
					mLin_NewMail.setGravity(Gravity.CENTER_VERTICAL);
					{
						LinearLayout.LayoutParams params_img_email = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 22),DensityUtil.dip2px(mContext, 22));
						params_img_email.leftMargin = DensityUtil.dip2px(mContext, 10);	//marginLeft
						params_img_email.topMargin = DensityUtil.dip2px(mContext, 2);	//marginTop
						mIv_NewMail.setBackgroundDrawable(mailIcon);
						
						LinearLayout.LayoutParams params_et_email = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params_et_email.weight = 1;
						params_et_email.topMargin = DensityUtil.dip2px(mContext, 2);
						mEt_NewMail.setBackgroundResource(0);
						mEt_NewMail.setSingleLine(true);
						mEt_NewMail.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
						mEt_NewMail.setTextColor(Color.parseColor("#ff888888"));
						mEt_NewMail.setHintTextColor(Color.parseColor("#c0c0c0"));
						mEt_NewMail.setKeyListener(Fire_GameCenter.ABCListener);
						mEt_NewMail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);		//禁止全屏输入-->横屏		
						mEt_NewMail.setDropDownHeight(DensityUtil.dip2px(mContext, 200));
						// Without a verified email there is no old address to replace, so the hint
						// asks for a plain email rather than a new one.
						if(isVerification==1){
							mEt_NewMail.setHint("请输入新邮箱地址");
						}else{
							mEt_NewMail.setHint("请输入邮箱地址");
						}
						
					    adapter_NewMail = new Fire_AutoTextViewAdapter(mContext);
					    mEt_NewMail.setAdapter(adapter_NewMail);
					    // A threshold of one character lets the new-email field suggest domains
					    // earlier than the old-email field's three.
					    mEt_NewMail.setThreshold(1);

				        mEt_NewMail.setDropDownBackgroundDrawable(drawable_list_bg);
					    
						// Same suggestion logic as the old-email watcher, but it fills
						// adapter_NewMail and drives mEt_NewMail.
						mEt_NewMail.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start,int before, int count) {
								
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start,int count, int after) {
								
							}
							@Override
							public void afterTextChanged(Editable s) {
								
								String input = s.toString();

								adapter_NewMail.mList.clear();
								autoAddEmails(input);
								adapter_NewMail.notifyDataSetChanged();
								mEt_NewMail.showDropDown();
								
							}
							private void autoAddEmails(String input){
								
								System.out.println("input-->"+input);
								
								if(input.length()>0){
									for(int i=0;i<Fire_GameCenter.MailArray.length;i++){
										if(input.contains("@")){
											String filter = input.substring(input.indexOf("@")+1,input.length());
											System.out.println("filter-->"+filter);
											if(Fire_GameCenter.MailArray[i].contains(filter)){
												String add = input.substring(0, input.indexOf("@"))+Fire_GameCenter.MailArray[i];
												adapter_NewMail.mList.add(add);
											}
										}else{
											adapter_NewMail.mList.add(input+Fire_GameCenter.MailArray[i]);
										}
									}
								}
							}
						});
						
						
						mLin_NewMail.addView(mIv_NewMail,params_img_email);
						mLin_NewMail.addView(mEt_NewMail,params_et_email);
						
					}
				}
				{
					// The submit row has a fixed 50 dp height with 10 dp above and below, unlike
					// the wrap-content rows above it.
					LinearLayout.LayoutParams params_relSave = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 50));
					params_relSave.topMargin = DensityUtil.dip2px(mContext, 10);					//marginTop
					params_relSave.bottomMargin = DensityUtil.dip2px(mContext, 10);					//marginBottom
					mRel_Save.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
					mSrc_Dialog.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							event.getAction();
							return false;
					}});
					{
						RelativeLayout.LayoutParams params_save = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params_save.addRule(RelativeLayout.CENTER_IN_PARENT);							//居中父布局
						params_save.topMargin = DensityUtil.dip2px(mContext, 3);
						mTv_Save.setText("申请验证");
						mTv_Save.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
						mTv_Save.setTextColor(Color.parseColor("#ffffff"));	
						mRel_Save.addView(mTv_Save, params_save);
					}
		
					
					LinearLayout.LayoutParams params_img_fullline = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));	
					params_img_fullline.topMargin = DensityUtil.dip2px(mContext, 7);	//marginTop
					mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));
					
					
					mLin_Dialog.addView(mRel_Title,params_relTit);
					mLin_Dialog.addView(mIv_FullLine,params_img_fullline);
					mLin_Dialog.addView(mRel_Msg1,params_relMsg1);
					mLin_Dialog.addView(mRel_Msg2,params_relMsg2);
					mLin_Dialog.addView(mLin_Password,params_lin_pwd);
					// Only a verified account gets the old-email row; onClick adds oldEmail to the
					// request under the same condition.
					if(isVerification==1){			//显示旧邮箱
						mLin_Dialog.addView(mLin_OldMail,params_lin_oldEmail);
					}
					mLin_Dialog.addView(mLin_NewMail,params_lin_newEmail);
					mLin_Dialog.addView(mRel_Save,params_relSave);
					
					// The scroll view wraps the column, so rows taller than the fixed dialog
					// height can still be scrolled into view.
					mSrc_Dialog.addView(mLin_Dialog,params_scr);
					
				}
			}
		}
		
		
		mRel_Main.addView(mSrc_Dialog, params);
		
		
		
	}

	
	
	/**
	 * 邮箱显示成首尾字符保留、中间用*替代的形式
	 */
	protected String formatEmail(String str) {
		// Any failure (null input, no "@", empty local part) is caught and gives "" instead of
		// throwing.
		try {
			String[] parts = str.split("@");
			String head = parts[0];
			char[] headChars = head.toCharArray();
			String newHead = String.valueOf(headChars[0]);
			for(int i=0;i<(headChars.length-2);i++){
				newHead = newHead+"*";
			}
			if(headChars.length>1){
				newHead = newHead+headChars[headChars.length-1];
			}
			// Only parts[1] is re-attached, so anything after a second "@" is dropped from the
			// shown address.
			return newHead+"@"+parts[1];
		} catch (Exception e) {
		}
		return "";
	}


	
	@Override
	public void onClick(View v) {
		
		//软键盘隐藏
		try {
			// Hides the soft keyboard before any click action; if nothing has focus,
			// getCurrentFocus is null and the exception is caught and printed.
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch (v.getId()) {
		case 6:			//申请验证
			
			// 修改绑定邮箱
			// act =131
			JSONObject object = new JSONObject();
			try {
				// Request body fields: act 131, the typed password, the new email in "email", plus
				// "oldEmail" only for a verified account.
				object.put("act", 131);
				object.put("password", mEt_Password.getText().toString());
				object.put("email", mEt_NewMail.getText().toString());
				if(isVerification==1){			//显示旧邮箱
					object.put("oldEmail", mEt_OldMail.getText().toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Fields are sent as typed, with no client-side check; the server's success and msg
			// decide the outcome.
			changeMail_NetWork.startWork(mContext,object.toString());
			break;
		case 22:			//返回
			// The back arrow calls setView on the shared Fire_FloatDialog instance, when one
			// exists, before closing this dialog.
			if(Fire_FloatDialog.dialog!=null){
				Fire_FloatDialog.dialog.setView();
			}
			dismiss();
			break;

		default:
			break;
		}
	
	}

	
	/**
	 * One network helper per dialog, so the isRunning guard only blocks repeat submits from this
	 * same dialog instance.
	 */
	private ChangeMail_NetWork changeMail_NetWork = new ChangeMail_NetWork() ;
	
	private class ChangeMail_NetWork implements IUrlRequestCallBack {
		
		/**
		 * Set only in urlRequestStart and cleared in both end callbacks, so a second tap is
		 * ignored only once HttpUtil has signalled the start.
		 */
		public boolean isRunning = false;
		private Context mContext;

		/**
		 * If a request is already running, the tap is only logged and no new request is posted.
		 */
		public void startWork(Context context,String params) {
			if (isRunning == false) {	
				this.mContext = context;
				HttpUtil.getInstance().doPost(mContext,"https://api.game-sdk.example:9443/account/ChangeEmail.ashx", params, this, null);
			}else{
				Mlog.e("-->>", "有另一个修改邮箱工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object postData) {
			// Marks the request in progress and shows a loading dialog that both end callbacks
			// dismiss.
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在申请验证......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			isRunning = false;
			loadingDialog.dismiss();
			// A null result or an empty backString only closes the loading dialog, with no toast
			// shown.
			if(result!=null){
				try {
					if(result.backString.equals("")){
						
					}else{
						// The reply must be JSON with a string "msg" and a boolean "success"; a
						// missing key or invalid JSON falls into the catch and shows the generic
						// network-error toast.
						JSONObject object = new JSONObject(result.backString);
						String msg = object.getString("msg");
						boolean success = object.getBoolean("success");
						if(success){
							// Copies the new-email field's text at response time into the shared
							// online account and sets type to 0, so later screens reading
							// onLineAccount see the change.
							Fire_GameCenter.onLineAccount.email = mEt_NewMail.getText().toString();
							Fire_GameCenter.onLineAccount.type = 0;
							ToastHelper.show(mContext, msg);
							// On success this dialog is closed only when Fire_FloatDialog.dialog
							// exists, after setView is called on it.
							if(Fire_FloatDialog.dialog!=null){
								Fire_FloatDialog.dialog.setView();
								Fire_ChangeMailDialog.this.dismiss();
							}
						}else{
							// Shows the server's message when one is given, otherwise a generic
							// network-error text.
							if (!"".equals(msg)) 
								ToastHelper.show(mContext, msg);
							else 
								ToastHelper.show(mContext, "网络异常，请稍后再试");	
						}
					}
				} catch (Exception e) {
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}

		@Override
		public void urlRequestException(Object obj) {
			// Clears the running flag so the user can retry, closes the loading dialog and shows
			// the generic network-error toast.
			isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");	
		}
		
	}
	
	
	

	
	@Override        
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the shared Fire_FloatDialog exists; otherwise the default
		// Dialog handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (Fire_FloatDialog.dialog!=null)) {
			Fire_FloatDialog.dialog.setView();
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
