/*
 * Forwards the token it was started with to WftPayActivity. It then turns that activity's returned
 * "resultCode" into a Fire_PayBean, sends it through WeiFuTongPay.SendMsg and finishes itself.
 */
package com.ralrara.sdk.pay.weifutong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrara.sdk.pay.Fire_PayBean;
import com.weifutong.pay.WftPayActivity;

public class WeiFuTongPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intentLogin = getIntent();
		String tokenId = intentLogin.getStringExtra("token_id");
		startActivityForResult(new Intent(this, WftPayActivity.class).putExtra("token_id", tokenId), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Starts as a failure so that a screen closed with no data still reports. "success" in any
		// letter case gives code "0"; any other value gives "-1" with an unpaid description.
		Fire_PayBean bean = new Fire_PayBean();
		bean.setPayType(15);
		bean.setRespCode("-1");
		bean.setRespDesc("支付失败");
		if (data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("resultCode");

			if (!TextUtils.isEmpty(payResult)
					&& payResult.equalsIgnoreCase("success")) {
				bean.setRespCode("0");
				bean.setRespDesc("支付成功");
			} else {
				bean.setRespCode("-1");
				bean.setRespDesc("未支付");

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
		WeiFuTongPay.SendMsg(bean);
		this.finish();
	}

}
