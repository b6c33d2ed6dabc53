/*
 * Shows the startup advert image saved on disk, counts down on a skip button and then hands
 * control back to the host StartupAdPageActivity through advertFinished. The image path and APK
 * path come from the application's shared preferences, so the hosting application must be a
 * StartupAdApplication. Tapping the image starts an APK install when an APK path is saved and the
 * static isapk flag is set; otherwise it asks the activity to open its web view. After an install
 * starts, the timer stops and isInstall makes onResume end the advert once the user comes back.
 */
package com.selletec.th.plug.startupad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletec.th.plug.down.utils.AppUtil;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.utils.ResourcesUtils;

import java.io.File;

public class AdFragement extends Fragment{
	ImageView ivAd;
	Button mTasksView;
	View adView;
	LinearLayout lvSkip;
	Mycounttimner timer;
	private Context mContext;
	private String adImagePath;
	protected String apkPath;
	public static boolean isapk = true;
	boolean isInstall = false;
	
	public AdFragement(Context context){
		this.mContext = context;
	}

	/** Used when the system makes the fragment again (after a rotation); the activity is its context. */
	public AdFragement(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-argument constructor leaves mContext unset, so the activity is used for resource
		// lookups.
		if (mContext == null)
			mContext = getActivity();
		adView = View.inflate(getActivity(), ResourcesUtils.getLayoutId(mContext, "activity_startupadpage"), null);
		// initUI must run first, because initVariable attaches listeners to the views it finds.
		initUI();
		initVariable();
		File file = new File(adImagePath);
		if(file.exists()){
			Bitmap bm = BitmapFactory.decodeFile(adImagePath);
			// When decoding fails, bm is null and the file is only marked for deletion when the
			// process exits, so the image view stays empty.
			if(bm != null){
				ivAd.setImageBitmap(bm);
			}else{
				file.deleteOnExit();
			}
			
		}
		// ADDURATION is in seconds and is turned into milliseconds with one tick per second; for
		// example, 5 gives 5000 ms and about five ticks.
		timer = new Mycounttimner(THDownManager.ADDURATION*1000,1000);
		timer.start();
		return adView;
	}

	private void initUI(){
		ivAd = (ImageView) adView.findViewById(ResourcesUtils.getId(mContext, "ivAd"));
		mTasksView = (Button)adView.findViewById(ResourcesUtils.getId(mContext, "mTasksView"));
	}

	private void initVariable(){
		SharedPreferences sp = ((StartupAdApplication) getActivity().getApplication()).getSP();
		if (sp !=null) {
			this.adImagePath = sp.getString("adImagePath", "");
			this.apkPath = sp.getString("apkPath", "");
		}
		ivAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the saved path and the static isapk flag decide whether a tap installs or
				// opens the web page.
				if (!"".equals(apkPath) && apkPath != null && isapk) {
					AppUtil.installApk(getActivity(), apkPath);
					timer.cancel();
					isInstall = true;
				}else{
					((StartupAdPageActivity)getActivity()).showWebView();
				}
			}
		});

		mTasksView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				((StartupAdPageActivity)getActivity()).advertFinished();
			}
		});
	}

	public class Mycounttimner extends CountDownTimer{

		public Mycounttimner(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left; for example, 4300 ms remaining appends 4
			// to the skip text.
			mTasksView.setText(getResources().getString(ResourcesUtils.getStringId(mContext, "skip"))+millisUntilFinished/1000);
		}

		@Override
		public void onFinish() {	
			mTasksView.setText(getResources().getString(ResourcesUtils.getStringId(mContext, "skiping")));
			((StartupAdPageActivity)getActivity()).advertFinished();
		}	
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The user comes back here after leaving for the installer, so the advert ends instead of
		// waiting on a timer that has already been cancelled.
		if (isInstall) {
			((StartupAdPageActivity)getActivity()).advertFinished();
		}
	}
}
