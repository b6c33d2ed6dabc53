/*
 * Abstract launcher screen for the startup advert. Subclasses supply advertFinished and the asset
 * names of the portrait and landscape splash images. When the splash asset loads, it is shown for
 * skipTime ms before showAdvertise runs; otherwise showAdvertise runs at once. showAdvertise reads
 * StartupAdApplication's status and saved image path, then either ends straight away or puts
 * AdFragement into the "base" container and reports the show action. showWebView replaces the
 * fragment with the saved advert page, and the back key walks web history before ending the
 * advert.
 */
package com.selletec.th.plug.startupad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.utils.AccessbleUtils;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;
import com.selletec.th.plug.utils.ResourcesUtils;

public abstract class StartupAdPageActivity extends FragmentActivity {
	ImageView flashImageView;	//开屏闪屏
	private final int skipTime = 2000;
	FragmentManager fm;
	FragmentTransaction fts;
	AdFragement adfragment;
	WebView webview;
	private String loadurl = "";
	Bitmap  bitmap = null;
	private AdContent mAdContent;
	protected HttpRequestModel mHttpRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtils.getLayoutId(this, "startupadpager"));
		// The static THDownManager.mcontext is pointed at this activity.
		THDownManager.mcontext = this;
		fm = this.getSupportFragmentManager();
		// This transaction is committed once in showAdvertise; showWebView starts a new one,
		// because a committed transaction cannot be used again.
		fts = fm.beginTransaction();
		adfragment = new AdFragement(this);
		bitmap = getFlashImage();
		webview = (WebView) findViewById(ResourcesUtils.getId(this, "ad_webview"));
		mAdContent  = ((StartupAdApplication)getApplication()).getAdContent();
		if(bitmap != null){
			flashImageView = (ImageView) findViewById(ResourcesUtils.getId(this, "flah_iv"));
			flashImageView.setImageBitmap(bitmap);
			delayShowAd();
		}else{
			showAdvertise();
		}
	}
	//从assets中获取相关图片
	private Bitmap getFlashImage(){
		Bitmap image = null;
		// A true orientation result picks the portrait splash image from setVFlashImage.
		if(CommonUtils.getScreenOrientation(this)){
			image = AccessbleUtils.getImageFromAssetsFile(this,setVFlashImage());
		}else{
			image = AccessbleUtils.getImageFromAssetsFile(this,setHflashImage());
		}
		return image;
	}
	/**
	 * 显示开屏图2秒
	 */
	private void delayShowAd(){
		// Posting to the main looper makes showAdvertise, which changes fragments, run on the UI
		// thread after 2000 ms.
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				showAdvertise();
			}
		}, skipTime);
	}
	public abstract void advertFinished();
	/**
	 * 如果有广告则直接显示广告界面；
	 * 如果没有则直接进入主页面
	 * 
	 */
	private void showAdvertise(){
		boolean downStatus = ((StartupAdApplication)getApplication()).getDownStatus();
		String path = ((StartupAdApplication)getApplication()).getSP().getString("adImagePath", "");
		// The advert shows if either value points to one; for example, downStatus false with a
		// path saved in an earlier run still shows it.
		if(!downStatus && path.equals("")){//没有广告
			advertFinished();	
		}else{												//有广告
			fts.replace(ResourcesUtils.getId(this, "base"), adfragment,"ADFRAGFMENT");
			fts.commit();
			if (mAdContent != null) {
				// Reports the show action with the first app item, then saves the ad info again.
				THDownManager.getInstance().respResult(HttpRequestModel.TYPE_SHOWAD_ACTION, "200", mAdContent.getApplist().get(0), null);
				AdInfoService adService = new AdInfoService();
				if (mAdContent.getAdInfo() != null) {
					int savecode = adService.save(mAdContent.getAdInfo());
					Logger.e("lpp", "*******************" + savecode);
				}
			}
		}

	}
	public abstract String setHflashImage();
	public abstract String setVFlashImage();

	/**用网页显示保存的广告页面地址*/
	public void showWebView(){
		loadurl = ((StartupAdApplication)getApplication()).getSP().getString("adPageUrl", "");
		// With no saved page URL, tapping the image does nothing and the fragment stays.
		if (!"".equals(loadurl)) {
			webview.loadUrl(loadurl);
			webview.setVisibility(View.VISIBLE);
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Returning true after loadUrl keeps links that the page follows inside this
					// web view.
					view.loadUrl(url);
					return true;
				}
			});
			WebSettings set = webview.getSettings();
			set.setUseWideViewPort(true);
			set.setLoadWithOverviewMode(true);
			FragmentTransaction fts = fm.beginTransaction();
			fts.remove(adfragment);
			fts.commit();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first goes through web history, then ends the advert while the fragment or web view
		// is on screen, and only then falls back to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){
			webview.goBack();
			flag = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && (fm.findFragmentByTag("ADFRAGFMENT") != null || webview.getVisibility() == View.VISIBLE)){
			advertFinished();
			flag = true;
		}else{
			flag =  super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
