/*
 * Shows a full-window screen with a header bar and a WebView that loads the payment URL from the
 * ShenZhouPostUrl extra, then reports the outcome to Fire_PayActivity's handler as message code
 * 888 carrying a Fire_PayBean. onCreate fills the bean with failure values, builds the layout
 * through PayListLoad, AddHeader and AddWebView, and sizes the window. Page scripts call Notice
 * through the ColinJava bridge to switch the bean to success, and Close to leave. The header
 * button, the Back key, a page load error and Close each send the bean and finish; isPayOK decides
 * whether leaving first asks for confirmation.
 */
package com.ralrara.sdk.pay.shenzhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralrara.sdk.pay.Fire_PayActivity;
import com.ralrara.sdk.pay.Fire_PayBean;
import com.ralrara.sdk.pay.Fire_PayResult;
import com.ralrara.sdk.utils.Fire_Common;

public class ShenZhouPayActivity extends Activity {
	
	/**
	 * Fixed ids given to the body, header and web view layouts with setId.
	 */
	private final int bodyLay   = 20000;
	private final int headerlay = 20010;
	private final int webviewlay = 20020;
	
	/**
	 * Static, so it holds the URL from the latest onCreate; shouldOverrideUrlLoading compares each
	 * link against it.
	 */
	private static String payurl="";//交易信息	
	static Context context;	
	/**
	 * Set only by the bridge's Notice when the page reports success; back and Close read it.
	 */
	private boolean isPayOK = false;
	
	/**
	 * Static reference to the current instance, used as the Context for the views and dialogs
	 * built here.
	 */
	public static Activity activity;
	
	/**
	 * Reset to failure values in onCreate and switched to success by Notice; every exit path sends
	 * this object to the handler.
	 */
	private Fire_PayBean bean = new Fire_PayBean();
	private Fire_PayResult thisResult = new Fire_PayResult(false,"支付",0L,"订单未支付，用户主动退出了支付插件！",null);				
		
	
	/**
	 * Builds a 44dp bar with the title centred and one square button as wide as the bar is high:
	 * isBack true puts "＜" at the left, false puts "X" at the right, and both call back().
	 */
	private View AddHeader(String title,boolean isBack) {//页头
		RelativeLayout aHeader = new RelativeLayout(activity);

		final int headerHeight = Fire_Common.dip2px(context, 44);
		LayoutParams aHeader_r = new LayoutParams(
				LayoutParams.MATCH_PARENT, headerHeight);
		aHeader_r.topMargin = 0;
		aHeader.setLayoutParams(aHeader_r);
		aHeader.setGravity(Gravity.CENTER_VERTICAL);
		aHeader.setBackgroundColor(Color.parseColor("#d28200"));
		aHeader.setPadding(0, 0, 0, 0);
		aHeader.setId(headerlay);
		
		Button button = new Button(activity);					
		LayoutParams buttonParams = new LayoutParams(headerHeight,
				LayoutParams.WRAP_CONTENT);
		
		if(isBack){
	      buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);                   
	      button.setText("＜");							       	       
        }else{
          buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
          button.setText("X");
        }
		buttonParams.alignWithParent = true;
		button.setLayoutParams(buttonParams);
		button.setTextSize(16);
		button.getPaint().setFakeBoldText(true); // 加粗
		
		button.setTextColor(Color.parseColor("#FFFFFF"));
				
		button.setGravity(Gravity.CENTER);
		button.setIncludeFontPadding(false);
		button.setBackgroundColor(Color.parseColor("#d28200"));		
		
	    button.setOnClickListener(new View.OnClickListener() {
		  @Override
	      public void onClick(View v) {			  
	        back();
	      } 
	    });
	    
	    aHeader.addView(button);

		TextView aText = new TextView(activity);
		LayoutParams aText_r = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		aText_r.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		aText_r.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		aText.setLayoutParams(aText_r);
		aText.setText(title);
		aText.setTextAppearance(context, android.R.style.TextAppearance_Large);
		aText.setTextSize(16);
		aText.getPaint().setFakeBoldText(true); // 加粗
		aText.setTextColor(Color.parseColor("#FFFFFF"));
		aText.setEllipsize(TextUtils.TruncateAt.END);
		aText.setSingleLine(true);

		aHeader.addView(aText);

		return aHeader;
	}
	
	/**
	 * Wraps the WebView in a layout pushed 44dp down so it sits below the header; the WebView
	 * height is then fixed at 436dp, which replaces the wrap-content value.
	 */
	private View AddWebView(int id) {
		
		RelativeLayout aLay = new RelativeLayout(activity);

		LayoutParams  allBody_r = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int bodymargin = Fire_Common.dip2px(context, 44);
		allBody_r.topMargin = bodymargin;
	
		aLay.setLayoutParams(allBody_r);
		aLay.setGravity(Gravity.TOP);
		aLay.setBackgroundColor(Color.parseColor("#f0f0f0"));
		aLay.setPadding(0, 0, 0, 0);
		aLay.setId(id);		
		
		WebView mWebView;
		mWebView = new WebView(activity);		
		LayoutParams mWebView_r = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWebView_r.topMargin = 0;
		mWebView_r.height = Fire_Common.dip2px(context, 436);
		mWebView_r.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		mWebView.requestFocus();	
		mWebView.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				boolean handled = false;
				// Goes to the previous page when there is one; otherwise returns false so the key
				// is not consumed here.
				if (keyCode == KeyEvent.KEYCODE_BACK	&& mWebView.canGoBack()) 
				{
					mWebView.goBack();
					handled = true;
				}				
				return handled;
			}						
		});
		
		final ProgressDialog progressBar;
		// Progress dialog from Fire_Common, closed when a page finishes loading.
		progressBar = Fire_Common.loading(activity);		
		    	
		mWebView.setWebViewClient(new WebViewClient() 
        {				        
			@Override
	        public void onPageFinished(WebView view, String url) 
		   	{		   								
				Fire_Common.loadingclose(progressBar);
		   	}	    		   				 
	    	   
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
	    	{
	    		// The failure bean is sent and the activity finished only once the error dialog is
	    		// dismissed.
	    		Fire_Common.diags(activity,"提示",description,"确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
	    			public void onDismiss(DialogInterface dialog) {
	    				Message msg = new Message();
	    				msg.what = 888;
	    				msg.obj = bean;
	    				Fire_PayActivity.mHandler.sendMessage(msg);
	    				finish();
	    			}
	    		});
	    	}	    	   				    	   				    	   
	    	   
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    	{					    	    
	    	    Uri page = Uri.parse(url), pay = Uri.parse(payurl);
	    	    // 只有支付页同源的页面在此载入（页面可调用ColinJava），其他链接不载入
	    	    if (TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getAuthority(), pay.getAuthority())) {
	    	        view.loadUrl(url);
	    	    }
	    	    // 告诉WebView自己处理
	    	    return true;
	    	}
		});
				
        WebSettings webSettings = mWebView.getSettings();        
    	// Needed for page scripts to call the ColinJava bridge.
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setDefaultTextEncodingName("utf-8");
    	   	   	
    	// 与JS交互
    	
    	mWebView.addJavascriptInterface(getColinJavaScript(), "ColinJava");

    	// Loaded after the client and bridge are set, so the first page already uses the URL
    	// filter and the bridge.
    	mWebView.loadUrl(payurl);
    	aLay.addView(mWebView);    	    	
    	return aLay;
	}
	
	/**
	 * Body with 6dp margins on every side holding the header, whose close button sits at the
	 * right, and the web view; added over the activity's content with addContentView.
	 */
	private void PayListLoad()
	{		
		RelativeLayout BodyLayout = new RelativeLayout(activity);
		
		LayoutParams  allBody_r = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		final int bodymargin = Fire_Common.dip2px(context, 6);
		allBody_r.setMargins(bodymargin, bodymargin, bodymargin, bodymargin);
		BodyLayout.setLayoutParams(allBody_r);
		BodyLayout.setGravity(Gravity.TOP);
		BodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		BodyLayout.setPadding(0, 0, 0, 0);
		BodyLayout.setId(bodyLay);
				
		BodyLayout.addView(AddHeader("充值卡支付", false));
		BodyLayout.addView(AddWebView(webviewlay));
	
		this.addContentView(BodyLayout, allBody_r);

	}
	
	/**
	 * Both orientation branches read the same display metrics, so the window gets the full display
	 * size in pixels either way; runs in onCreate and on each configuration change.
	 */
	private void ResetSize() {

		int winWidth = 0;
		int winHeight = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{			
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			winWidth = dm.widthPixels;
			winHeight = dm.heightPixels;
		} 
		else 
		{
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			winWidth = dm.widthPixels;
			winHeight = dm.heightPixels;
		}	
	
		this.getWindow().setLayout(winWidth, winHeight);
		
	}
	
	/**
	 * Unpaid: asks first, where cancel only dismisses the dialog and confirm sends the failure
	 * bean and finishes. Paid: sends the success bean without asking and finishes.
	 */
	private void back(){
		if(!isPayOK){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("订单还未支付，您确定要离开吗？");
			builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Fire_Common.dismissDialog(dialog);
					}
				}
			);
			builder.setPositiveButton("确定",
			  new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Message msg = new Message();
					msg.what = 888;
					msg.obj = bean;
					
					Fire_PayActivity.mHandler.sendMessage(msg);
					finish();
				}
			});
			builder.show();
		}else {
			if(bean!=null){
				Message msg = new Message();
				msg.what = 888;
				msg.obj = bean;
				Fire_PayActivity.mHandler.sendMessage(msg);
			}
			finish();
		}
	}
	
	private Object getColinJavaScript() {
		return new Object() {
			@JavascriptInterface
			public void Close() {
				// Unlike back, this path sends the bean and finishes without asking, whether or
				// not payment is marked done.
				if (!isPayOK) {
					Message msg = new Message();
					msg.what = 888;
					msg.obj = bean;
					
					Fire_PayActivity.mHandler.sendMessage(msg);
					finish();
				} else {
					if(bean!=null){
						Message msg = new Message();
						msg.what = 888;
						msg.obj = bean;
						Fire_PayActivity.mHandler.sendMessage(msg);
					}
					finish();
				}
			}

			@JavascriptInterface
			public void Notice(boolean result,String msg,String pay_code) {
				// Only true changes state; false leaves the bean and isPayOK as they were, and msg
				// and pay_code are not used.
				if (result) {
					isPayOK = true;
					bean.setPayType(12);
					bean.setRespCode("0");
					bean.setRespDesc("支付成功");
				}
			}

		};
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ResetSize();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		activity = this;
		context = this.getApplicationContext();
		// Failure values are set before anything else, so any exit before Notice reports failure.
		bean.setPayType(12);
		bean.setRespCode("-1");
		bean.setRespDesc("支付失败");
		try {
			Intent i = getIntent();
			Bundle extras = i.getExtras();
			// Missing extras throw here and land in the catch, which shows a tip and finishes
			// without sending any message to the handler.
			payurl = extras.getString("ShenZhouPostUrl");
												
		    PayListLoad();

			ResetSize();									
			
			
		} catch (Exception e) {
			Fire_Common.Tips(context, "初始化界面失败！" + e.getMessage(), true);
			finish();
		}
			
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is always consumed and routed through back(), so it never closes the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{													
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * True when the touch lies more than the window touch slop outside the decor view; with slop
	 * 16 and width 1080, x = 1100 is outside (above 1096) but x = 1090 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down presses outside the window are consumed here, so the default Activity handling,
		// which can finish the activity on an outside touch, never sees them.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	
}
