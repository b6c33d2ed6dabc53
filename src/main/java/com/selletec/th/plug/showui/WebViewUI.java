/*
 * Embeddable ad view that inflates its layout into itself and shows a web page for the ad's
 * picture URL. With no AdContent, as with the three standard view constructors, it shows a fixed
 * fallback page. Button clicks go to the close listener with a flag: close sends CLOSE_FLAG, and
 * confirm goes through performConfirm, which sends CONFIRM_FLAG.
 */
package com.selletec.th.plug.showui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selletec.th.plug.dialog.CloseListener;
import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.dialog.ICloseView;
import com.selletec.th.plug.dialog.IConfirmView;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.utils.ResourcesUtils;

public class WebViewUI extends AdTypeView implements ICloseView,IConfirmView{
	
	private Context mContext;
	private AdContent mAdContent;
	private int mType;
	private WebView mShowWebView;
	private ImageButton mCloseBtn;
	private ImageButton mConfirmBtn;
	private CloseListener mCloseListener;
	private ConfirmListener mConfirmListener;
	
	private View.OnClickListener listener;

	public WebViewUI(Context context) {
		super(context);
		// The context is stored before initUI because inflating and resource lookups there depend
		// on it.
		this.mContext = context;
		initUI();
	}

	public WebViewUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initUI();
	}

	public WebViewUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initUI();
	}
	
	/**
	 * The content is stored before initUI because initUI chooses the page to load from it.
	 */
	public WebViewUI(Context context,AdContent item,int type){
		super(context);
		this.mContext = context;
		this.mAdContent = item;
		mType = type;
		initUI();
	}

	@Override
	public void registerOnConfirmListener(ConfirmListener listener) {
		mConfirmListener = listener;
	}

	@Override
	public void registerOnCloseListener(CloseListener listener) {
		mCloseListener = listener;
	}
	
	private void initUI(){
		// One shared click listener tells the buttons apart by comparing view identity.
		listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v == mCloseBtn){
					// Without a registered close listener, a close click does nothing.
					if(mCloseListener!=null){
						mCloseListener.onClose(CloseListener.CLOSE_FLAG);
					}
				}else if(v == mConfirmBtn){
					performConfirm();
				}
			}
		};
		
		// Passing this as the root attaches the inflated layout directly into this view.
		LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutId(mContext, "webview_ui"), this);
		mShowWebView = (WebView)this.findViewById(ResourcesUtils.getId(mContext, "webview_ui"));
		mCloseBtn = (ImageButton) this.findViewById(ResourcesUtils.getId(mContext, "webview_closbtn"));
		mCloseBtn.setOnClickListener(listener);
		mShowWebView.getSettings().setJavaScriptEnabled(true);  
		mShowWebView.getSettings().setSupportZoom(true);  
		 //设置WebChromeClient类
		mShowWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}  
			 
		});
		mShowWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside the
				// ad view.
				view.loadUrl(url);
				return true;
			}
			
		});
		
		if(mAdContent!=null){
			// When content is given, its ad info must be present, since its picture URL is read
			// without a check.
			mShowWebView.loadUrl(mAdContent.getAdInfo().getPictureUrl());
		}else{
			mShowWebView.loadUrl("http://www.baidu.com");
		}
		
	}
	
	/**
	 * Confirm is reported to the close listener with CONFIRM_FLAG; the registered ConfirmListener
	 * is not called here, and nothing happens when no close listener is set.
	 */
	public void performConfirm(){
		if(mCloseListener!=null){
			mCloseListener.onClose(CloseListener.CONFIRM_FLAG);
		}
	}
	
}
