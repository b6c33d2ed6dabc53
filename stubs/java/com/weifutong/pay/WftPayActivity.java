package com.weifutong.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the WeiFuTong pay SDK's pay screen: started for a result with the order's
 * "token_id", it answers "resultCode" = "fail" (unpaid) unless a test has called {@link #setPaid}
 * before it and the token is there, then "success".
 */
public class WftPayActivity extends Activity {
	private static boolean paid;

	/** Test hook: the next payment is paid (true) or not. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tokenId = getIntent().getStringExtra("token_id");
		boolean isPaid = paid && tokenId != null && tokenId.length() > 0;
		paid = false;
		setResult(RESULT_OK, new Intent().putExtra("resultCode", isPaid ? "success" : "fail"));
		finish();
	}
}
