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

		Fire_PayBean b = new Fire_PayBean();
		b.setPayType(15);
		b.setRespCode("-1");
		b.setRespDesc("支付失败");
		if (data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("resultCode");

			if (!TextUtils.isEmpty(payResult)
					&& payResult.equalsIgnoreCase("success")) {
				b.setRespCode("0");
				b.setRespDesc("支付成功");
			} else {
				b.setRespCode("-1");
				b.setRespDesc("未支付");

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
		WeiFuTongPay.SendMsg(b);
		this.finish();
	}

}
