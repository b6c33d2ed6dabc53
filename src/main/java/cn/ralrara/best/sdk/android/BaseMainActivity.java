package cn.ralrara.best.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import com.vallavel.line.Origin;

/**
 * The game activity as the channel's MainActivity extends it: it declares the calls that
 * RalraRaHelper makes, which the channel's MainActivity overrides.
 */
public class BaseMainActivity extends Origin {
	/** This activity, set before Origin's start calls into the channel. */
	protected Activity _in_context;
	/** When true, pay goes on without the switch config if that cannot be fetched. */
	protected boolean openPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_in_context = this;
		super.onCreate(savedInstanceState);
	}

	public void CallInitSDK() {
	}

	public void CallLogin(String _in_data) {
	}

	public void CallLogout() {
	}

	public String CallPayItem(final String _in_data) {
		return "";
	}

	public void CallSetPlayerInfo(String _in_data) {
	}

	public void CallExitGame() {
	}

	public String CallUserData() {
		return "";
	}
}
