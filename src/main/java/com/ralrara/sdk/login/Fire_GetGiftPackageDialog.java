/*
 * Shows one gift package as a dialog, with its icon, name, remaining count, expiry, description
 * and activation code, and lets the player either claim a code from the server or copy an existing
 * one. The constructor reads the package from the shared gift list at the given index and builds
 * the whole view tree in code through initView. The main button either copies the code to the
 * clipboard or, depending on the package status, posts a claim request through the inner
 * GetGiftCode callback. A successful claim writes the new code into both the shared list entry and
 * the local package, then updates the views in place. The back arrow closes the dialog and reloads
 * the gift list through the parent list dialog.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.Fire_GiftPackage;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.GiftPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class Fire_GetGiftPackageDialog extends Dialog implements View.OnClickListener{

	/**
	 * Self-reference set in the constructor.
	 */
	public Fire_GetGiftPackageDialog dialog;
	/**
	 * Sizes here are in dp and are turned into pixels with DensityUtil.dip2px when the layout
	 * params are built.
	 */
	private final int DIALOG_WIDTH = 300;  //对话框宽度
	private final int DIALOG_HEIGHT = 270;  //对话框高度
	private final int LAYOUT_WIDTH = 265;  //布局宽度
	private Context mContext;
	
	private RelativeLayout mRel_Main;
	private LinearLayout mLin_GiftItem;
	private LinearLayout mLin_GiftIcon;
	private LinearLayout mLin_GiftDesc;
	
	private ImageView mIv_giftIcon;
	private TextView mTv_giftName;  //礼包名称
	private TextView mTv_giftRemain; //礼包剩余数量
	private TextView mTv_giftTimeOut;  //礼包过期时间
	
	private ScrollView mScr_gift;
	private LinearLayout mLin_scroll;
	private TextView mTv_GiftDesc; //礼包描述
	private LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Title;
	private TextView mTv_Title;
	private ImageView mIv_FullLine; //分割线
	private Button mBt_getGift; //领取激活码按钮
	private TextView mTv_GiftCode; //激活码
	private ImageView mIv_Back;  //返回按钮
	
	private GiftPackage giftPackage;
	/**
	 * Parent list dialog, passed back to loadGiftPackages when the back arrow is pressed so the
	 * list can be shown again.
	 */
	Fire_GiftPackageDialog callBack;
	/**
	 * Index into the shared gift list; used in the constructor and again after a claim succeeds,
	 * so that list entry gets the new code.
	 */
	private int position;
	/**
	 * A single claim helper per dialog, so its isRunning flag covers every click on this dialog's
	 * button.
	 */
	private GetGiftCode getcode = new GetGiftCode();
	
	public Fire_GetGiftPackageDialog(Context context,int position,Fire_GiftPackageDialog callBack) {
		super(context);
		this.mContext = context;
		this.position = position;
		this.callBack = callBack;
		// The position must be a valid index into the shared list at construction time, or get
		// throws before any view exists.
		this.giftPackage = Fire_GiftPackage.getInstance().getGiftPackages().get(position);
		dialog = this;
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
		initView(); //初始化View
		this.setContentView(mRel_Main);
		Window window = getWindow();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		window.getAttributes().dimAmount = 0f;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
	
	}
	
	private void initView(){
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Title = new RelativeLayout(mContext);
		mTv_Title = new TextView(mContext);
		mIv_FullLine = new ImageView(mContext);
		mTv_GiftDesc = new TextView(mContext);
		mBt_getGift = new Button(mContext);
		mTv_GiftCode = new TextView(mContext);
		mScr_gift = new ScrollView(mContext);
		mLin_scroll = new LinearLayout(mContext);
		mIv_Back =new ImageView(mContext);
		
		// These hand-set ids are what onClick switches on; the back arrow's id 18 must match the
		// case there.
		mRel_Main.setId(0);
		mLin_Dialog.setId(1);
		mTv_Title.setId(2);
		mIv_FullLine.setId(3);
		mRel_Title.setId(5);
		mTv_GiftDesc.setId(6);
		mBt_getGift.setId(14);
		mTv_GiftCode.setId(15);
		mScr_gift.setId(16);
		mLin_scroll.setId(17);
		mIv_Back.setId(18);
		mIv_Back.setOnClickListener(this);
		
		mLin_GiftItem = new LinearLayout(mContext);
		mLin_GiftIcon = new LinearLayout(mContext);
		mLin_GiftDesc = new LinearLayout(mContext);
				
		mIv_giftIcon = new ImageView(mContext);
		mTv_giftName = new TextView(mContext);
		mTv_giftRemain = new TextView(mContext);
		mTv_giftTimeOut = new TextView(mContext);
		
		mLin_GiftItem.setId(7);
		mLin_GiftIcon.setId(8);
		mLin_GiftDesc.setId(9);
		
		mIv_giftIcon.setId(10);
		mTv_giftName.setId(11);
		mTv_giftRemain.setId(12);
		mTv_giftTimeOut.setId(13);
		
		//--------------总视图---------------------------------------------
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(
						mContext, DIALOG_HEIGHT));
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		//LinearLayout mLin_Dialog 对话框
		Drawable bgDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(bgDrawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = DensityUtil.dip2px(mContext, 15);
		
		//------ImageView iv_Back---------
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext, 18));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Drawable arrowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
		mIv_Back.setBackgroundDrawable(arrowDrawable);
		
		
		//-------TextView mTv_Title 标题---------------
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Title.setText("领取礼包");
		// Text sizes are given in raw pixels from dip2px, so they scale with screen density like
		// dp and ignore the user's font scale.
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 20));
		mTv_Title.setTextColor(Color.parseColor("#ff6100"));
		
		//----ImageView mIv_FullLine 分割线---------------
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(
				mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
		lineParams.topMargin = DensityUtil.dip2px(mContext, 7);
		mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));
		
		//礼包Item
		LinearLayout.LayoutParams giftItemParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mLin_GiftItem.setGravity(Gravity.CENTER_VERTICAL);
		mLin_GiftItem.setOrientation(LinearLayout.HORIZONTAL);
		
		//----ScrollView mScr_gift 礼包描述内容----------------
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 80));
		LinearLayout.LayoutParams scrollContentParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mLin_scroll.setOrientation(LinearLayout.VERTICAL);
		
		//---------礼包图标LinearLayout-----------
		LinearLayout.LayoutParams giftIconContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//---------ImageView 图标---------------
		LinearLayout.LayoutParams giftIconParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));
		mIv_giftIcon.setImageBitmap(giftPackage.getBitmap());
				
		//---------礼包详情------------------------
		LinearLayout.LayoutParams giftDescParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLin_GiftDesc.setOrientation(LinearLayout.VERTICAL);
		mLin_GiftDesc.setPadding(DensityUtil.dip2px(mContext, 10), 0, 0, 0);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		mTv_giftName.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 15));
		mTv_giftName.setTextColor(Color.parseColor("#ff6100"));
		mTv_giftName.setText(giftPackage.getGiftName());
		
		mTv_giftRemain.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 13));
		mTv_giftRemain.setTextColor(Color.parseColor("#ff6100"));
		mTv_giftRemain.setText("剩余数量: "+giftPackage.getGiftRemainder()+"/"+ giftPackage.getGiftCount());
		
		mTv_giftTimeOut.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 13));
		mTv_giftTimeOut.setTextColor(Color.parseColor("#ff6100"));
		mTv_giftTimeOut.setText("过期时间: "+giftPackage.getExpirationTime());
		
		
		mTv_GiftDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 15));
		mTv_GiftDesc.setTextColor(Color.parseColor("#c0c0c0"));
		mTv_GiftDesc.setMaxLines(1000);
		mTv_GiftDesc.setText(giftPackage.getGiftDesc());
		mTv_GiftDesc.setPadding(0, DensityUtil.dip2px(mContext, 5), 0, 0);
	
		mTv_GiftCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 15));
		mTv_GiftCode.setTextColor(Color.parseColor("#ff6100"));
		mTv_GiftCode.setText("激活码:"+giftPackage.getCode());
		mTv_GiftCode.setPadding(0, DensityUtil.dip2px(mContext, 5), 0, 0);
		// INVISIBLE keeps the line's space, so the button does not jump when a code arrives later;
		// the empty-string check comes first, and "".equals(null) is simply false.
		if("".equals(giftPackage.getCode()) || giftPackage.getCode() == null){
			mTv_GiftCode.setVisibility(View.INVISIBLE);
		}else{
			mTv_GiftCode.setVisibility(View.VISIBLE);
		}
		

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.topMargin = DensityUtil.dip2px(mContext, 5);
		
		//-----Button mBt_getGift-------------------------
		mBt_getGift.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 17));
		mBt_getGift.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
		mBt_getGift.setTextColor(Color.parseColor("#ffffff"));
		// Same test as the code line above: with no code yet the button reads as a claim action,
		// otherwise as a copy action.
		if("".equals(giftPackage.getCode()) || giftPackage.getCode() == null){
			mBt_getGift.setText("领取礼包");
		}else{
			mBt_getGift.setText("复制激活码");
		}
		
		mBt_getGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a code already present the button only copies it locally and never calls
				// the server again.
				if(!"".equals(giftPackage.getCode()) && giftPackage.getCode() !=null){
					ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData=ClipData.newPlainText("Gift_Code", giftPackage.getCode());
					clipboard.setPrimaryClip(clipData);
					ToastHelper.show(mContext, "复制成功");
				}else{
					// Status "1" means claimable and starts the request; "2" means the event has
					// ended; any other value, including null, is treated as not yet started and
					// shows the start time.
					if("1".equals(giftPackage.getStatus())){
						JSONObject jsonObject = new JSONObject();
						// If any put throws, the stack trace is printed and the fields added
						// before it are still sent in the request below.
						try {
							jsonObject.put("appid", Fire_GameCenter.appid);
							jsonObject.put("appcode", Fire_GameCenter.appCode);
							jsonObject.put("id", Fire_GameCenter.onLineAccount.id);
							jsonObject.put("giftName", giftPackage.getGiftName());
							jsonObject.put("giftId", giftPackage.getGiftId());
							jsonObject.put("expirationTime", giftPackage.getExpirationTime());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The response arrives later through GetGiftCode's callbacks, which update
						// this dialog's views.
						getcode.startWork(mContext, jsonObject.toString());
						
					}else if("2".equals(giftPackage.getStatus())){
						ToastHelper.show(mContext, "亲！来晚了哦,活动已经结束了！嘤嘤嘤！");
					}else{
						ToastHelper.show(mContext, "亲！活动还未开始哦,请于"+giftPackage.getStartTime()+"开始领取哦，么么哒!");
					}
				}
			}
		});
		
		//根据布局位置添加控件
		
		mLin_GiftIcon.addView(mIv_giftIcon, giftIconParams);
		
		 mLin_GiftDesc.addView(mTv_giftName,textParams);
		 mLin_GiftDesc.addView(mTv_giftRemain,textParams);
		 mLin_GiftDesc.addView(mTv_giftTimeOut,textParams);
		 
		 mLin_GiftItem.addView(mLin_GiftIcon,giftIconContainerParams);
		 mLin_GiftItem.addView(mLin_GiftDesc,giftDescParams);
	
		
		//------添加到父布局-----------------
		mRel_Title.addView(mTv_Title,titleTextParams);
		mRel_Title.addView(mIv_Back,backParams);
		mLin_scroll.addView(mTv_GiftDesc,textParams);
		mScr_gift.addView(mLin_scroll,scrollContentParams);
		
		mLin_Dialog.addView(mRel_Title, titleParams);
		mLin_Dialog.addView(mIv_FullLine, lineParams);
		mLin_Dialog.addView(mLin_GiftItem,giftItemParams);
		mLin_Dialog.addView(mScr_gift,scrollParams);
		mLin_Dialog.addView(mTv_GiftCode,textParams);
		mLin_Dialog.addView(mBt_getGift, buttonParams);
		
		mRel_Main.addView(mLin_Dialog, mainParams);
	
	}

	/**
	 * Callback for the claim request: startWork posts the JSON body, urlRequestStart shows the
	 * loading dialog, and urlRequestEnd or urlRequestException hides it and updates the UI.
	 */
	private class GetGiftCode implements IUrlRequestCallBack{

		private Context mContext;
		/**
		 * Set only in urlRequestStart and cleared in both end callbacks, so startWork skips a new
		 * post while an earlier one has started and not yet finished.
		 */
		public boolean isRunning=false;
		private JSONObject jsonObject;
		
		/**
		 * Keeps the context for the toasts and the loading dialog that the later callbacks show.
		 */
		public void startWork(Context mContext,String strPostData) {
			if(!isRunning){
				this.mContext = mContext;
				HttpUtil.getInstance().doPost(mContext, "https://gift.example:9443/Gift/getcode.ashx", this,strPostData);
	        }else{
	        	Mlog.e("-->>","有另一个获取用户信息作已在进行");
	        }
			
		}
		@Override
		public void urlRequestStart(Object request) {
			isRunning=true;
			// The loading dialog is stored in the outer field, and both end callbacks dismiss it,
			// so they rely on this start callback having run first.
			loadingDialog = new Fire_LoadingDialog(mContext, "请稍候......");
			loadingDialog.show();
		}
		@Override
		public void urlRequestEnd(CallBackResult result) {
			isRunning=false;
			loadingDialog.dismiss();
			String activationCode = "";
			if(result!=null){
				try {
					// getString throws if the reply lacks a "code" key, and that falls to the
					// catch below, which shows the network error toast.
					jsonObject = new JSONObject(result.backString);
					activationCode = jsonObject.getString("code"); //获取激活码
					if(!"".equals(activationCode)){
						// Writing the code into the shared list means reopening this package from
						// the list shows the code and the copy button instead of the claim button.
						Fire_GiftPackage.getInstance().getGiftPackages().get(position).setCode(activationCode);
						giftPackage.setCode(activationCode);
						mTv_GiftCode.setText("激活码:"+activationCode);
						mTv_GiftCode.setVisibility(View.VISIBLE);
						mBt_getGift.setText("复制激活码");					
					}else{
						mBt_getGift.setText("礼包已领完");
						mBt_getGift.setClickable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
	
			}else{
				// A null result is only logged; the loading dialog was already dismissed above,
				// and the button stays as it was, so the player can try again.
				Mlog.e("Ralrara", "请求激活码失败");
			}
		}
		@Override
		public void urlRequestException(Object exception) {
			// Clears the running flag so the player can retry after a failure.
			isRunning=false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
			Mlog.e("ralrara", exception.toString());
		}
		
	}
	
	/**
	 * Background for the dialog window, set in the constructor.
	 */
	private Drawable windowDrawable;
	/**
	 * Shared between GetGiftCode's start and end callbacks.
	 */
	private Fire_LoadingDialog loadingDialog;
	
	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener; the main button has its own anonymous
		// listener.
		switch(v.getId()){
			case 18: //点击返回按钮
				dismiss();
				// Dismisses first, then asks the shared gift list to reload for the online
				// account, using callBack so the list dialog can show the fresh data.
				Fire_GiftPackage.getInstance().loadGiftPackages(mContext, Fire_GameCenter.onLineAccount, callBack);
				break;
		}
	}
	
}
