package com.payeco.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Yilian (payeco) pay plug-in's screen: started with the order's "upPay.Req"
 * (transData) and the "Broadcast" action to answer on, it broadcasts "upPay.Rsp", a JSON
 * object: unpaid (respCode "0001", Status "02") unless a test has called {@link #setPaid} (respCode
 * "0000") or {@link #setPending} (Status "06", result still being confirmed) before it.
 */
public class PayecoPayActivity extends Activity {
	private static String next = "02";

	/** Test hook: the next payment is paid (true) or not. */
	public static void setPaid(boolean isPaid) {
		next = isPaid ? "00" : "02";
	}

	/** Test hook: the next payment stays pending. */
	public static void setPending() {
		next = "06";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String transData = getIntent().getStringExtra("upPay.Req");
		String status = transData != null && transData.length() > 0 ? next : "02";
		next = "02";
		String rsp = "{\"respCode\":\"" + ("00".equals(status) ? "0000" : "0001") + "\",\"Status\":\"" + status + "\"}";
		Intent answer = new Intent(getIntent().getStringExtra("Broadcast"));
		answer.setPackage(getPackageName());
		answer.putExtra("upPay.Rsp", rsp);
		sendBroadcast(answer);
		finish();
	}
}
