/*
 * Hosts the floating-ball menu: it fills its window with a background image from assets and opens
 * Fire_FloatDialog on top. When the dialog reports OnCancel, the activity finishes, so it lives
 * only as long as the dialog.
 */
package com.ralrara.sdk.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ralrara.sdk.utils.UIUtil;

public class Fire_FloatActivity extends Activity {
	private RelativeLayout mRel_Main = null;
	
	private void initView() {
		Drawable drawableBg = UIUtil.getDrawableFromAssets(Fire_FloatActivity.this, "fire_login_dialogbackgroung.png");
		mRel_Main = new RelativeLayout(this);
		mRel_Main.setBackgroundDrawable(drawableBg);
		setContentView(mRel_Main);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView call inside initView, because window features cannot
		// be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		Fire_FloatDialog floatDialog = new Fire_FloatDialog(this);
		floatDialog.show();
		floatDialog.setOnOutListener(new Fire_FloatDialog.OnOutListener() {
			
			@Override
			public void OnCancel() {
				Fire_FloatActivity.this.finish();
			}
		});
	}

}
