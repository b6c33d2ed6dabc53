/*
 * Shows a plain activity with an asset background and opens Fire_LoginActivity on top of it. When
 * that login view is cancelled, the activity reports a failed login if the user is still not
 * logged in, then finishes.
 */
package com.ralrara.sdk.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.SimResolve;
import com.ralrara.sdk.utils.UIUtil;

public class Fire_LoginBaseActivity extends Activity {
	
	private RelativeLayout mRel_Main = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SimResolve.resolve(this);
		initView();
		
		Fire_LoginActivity loginActivity = new Fire_LoginActivity(this);
		loginActivity.show();
		loginActivity.setOnOutListener(new Fire_LoginActivity.OnOutListener() {
			
			@Override
			public void OnCancel() {
				// onUserLogin is called with "-1" and two nulls only when no login has happened
				// and a callback is registered. The activity finishes in either case.
				if (!Fire_GameCenter.isLogin) {
					Mlog.i("-->>", "未登录状态退出登录框");
					if (Fire_GameCenter.loginCallBack != null) {
						Fire_GameCenter.loginCallBack.onUserLogin("-1", null, null);
					}
				}
				finish();
			}
		});
		
	}
	
	private void initView() {
		Drawable drawable = UIUtil.getDrawableFromAssets(this, "fire_login_dialogbackgroung.png");
		mRel_Main = new RelativeLayout(this);
		mRel_Main.setBackgroundDrawable(drawable);
		setContentView(mRel_Main);
	}

}
