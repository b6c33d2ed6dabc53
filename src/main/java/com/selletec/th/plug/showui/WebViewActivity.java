/*
 * Shows a web page for a downloaded item after its video ends. It loads the item's icon field as
 * the address, or a fixed fallback page when that field is empty. The back key is swallowed, so
 * the close button ends the screen: it reports a successful install action and finishes. Links
 * stay inside the same WebView, and any download the page starts is handed to the system as a view
 * intent.
 */
package com.selletec.th.plug.showui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.utils.ResourcesUtils;

public class WebViewActivity extends Activity {
	
	private WebView mShowWebView;
	private ImageButton mCloseBtn;
	
	private int mType;
	private DwnItem mDwnItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtils.getLayoutId(this, "txia_webview_layout"));
		// These are the same extra keys VideoActivity writes when it opens this screen.
		mDwnItem = (DwnItem)getIntent().getSerializableExtra("thtc.video.key.dwnitem");
		mType = getIntent().getIntExtra("thtc.video.key.type",THDownManager.TYPE_VIDEO);
		initUI();
	}
	
	private void initUI(){
		mShowWebView = (WebView)findViewById(ResourcesUtils.getId(this, "webv_video_id"));
		mCloseBtn = (ImageButton) findViewById(ResourcesUtils.getId(this, "webv_imgbtn_close"));
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the page counts as success, reporting "200" and code 200.
				playFinish(true);
			}
		});
		// JavaScript and zoom are enabled so that interactive ad pages work.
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
				// Loading the link in the same view and returning true keeps navigation in this
				// screen instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			
		});
		mShowWebView.setDownloadListener(new CustomDownLoadListener());
		// The icon field serves as the page address; only an empty string switches to the fallback
		// page.
		if(!"".equals(mDwnItem.getIcon())){
			mShowWebView.loadUrl(mDwnItem.getIcon());
		}else{
			mShowWebView.loadUrl("http://www.baidu.com");
		}
		
		
	}
	
	/**
	 * False reports "201" with code 500; true reports "200" with code 200. Both paths then close
	 * the activity.
	 */
	private void playFinish(boolean isSucc){
		
		if(!isSucc){
			THDownManager.getInstance().respResult(HttpRequestModel.TYPE_INSTALL_ACTION,"201",mDwnItem,null);
			THDownManager.getInstance().respExecuteResult(500);
		}else{
			THDownManager.getInstance().respResult(HttpRequestModel.TYPE_INSTALL_ACTION,"200",mDwnItem,null);
			THDownManager.getInstance().respExecuteResult(200);
		}
		
		finish();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // Back is consumed, so the close button is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   
            return true;   
        }  
        return super.onKeyDown(keyCode, event);   
    }   
	
	private class CustomDownLoadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The WebView does not download the file itself; the URL is passed to whatever app the
			// system picks for viewing it.
			Uri uri = Uri.parse(url);   
			Intent   intent   =   new   Intent(Intent.ACTION_VIEW,   uri);   
			startActivity(intent);  
		}
		
	}

}
