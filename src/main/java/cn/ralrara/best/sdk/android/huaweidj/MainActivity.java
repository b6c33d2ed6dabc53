/*
 * Bridges the game's calls to the RalraRaAPI singleton. Most Call methods pass their string
 * payload and the inherited _in_context to the matching API method and return its result. The
 * lifecycle overrides only log around the base class calls. CallPayItem is the one method with its
 * own logic: it checks a remote switch on a background thread before a purchase reaches the API,
 * and it reports the outcome through events rather than its return value.
 */
package cn.ralrara.best.sdk.android.huaweidj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.ralrara.best.sdk.android.BaseMainActivity;
import cn.ralrara.best.sdk.android.LppLog;
import cn.ralrara.best.sdk.android.RalraRaData;
import cn.ralrara.best.sdk.android.RalraRaLogger;
import cn.ralrara.best.sdk.android.RalraRaTool;
import cn.ralrara.best.sdk.utils.HttpUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		RalraRaLogger.i("android on create begin");
		super.onCreate(savedInstanceState);						
		RalraRaLogger.i("android on create finish");
	}

	@Override
	protected void onStart() {

		RalraRaLogger.e("sdk do onstart");

		super.onStart();
	}

	@Override
	protected void onStop() {

		RalraRaLogger.e("sdk do stop");

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		RalraRaLogger.e("sdk do destory");
		super.onDestroy();
	}

	/**
	 * Passes an empty data string. RalraRaAPI.initSDK casts the context to Activity, so
	 * _in_context must already be an Activity here.
	 */
	public void CallInitSDK() {
		RalraRaLogger.w("CallInitSDK: begin");
		RalraRaAPI.Instance().initSDK(_in_context, "");

		RalraRaLogger.d("CallInitSDK: end");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes this activity itself, not _in_context, as the login context.
	 */
	public void CallLogin(String _in_data) {
		RalraRaLogger.i("call login:" + _in_data);
		RalraRaAPI.Instance().ShowLogin(this, _in_data);
	}

	public void CallLogout() {
		RalraRaAPI.Instance().ShowLogout(_in_context);
	}

	/**
	 * Returns a fixed string at once. The purchase outcome arrives later as a pay-result event
	 * from the notifier, or not at all if the background work throws.
	 */
	public String CallPayItem(final String _in_data) {
		RalraRaLogger.i("Call pay:" + _in_data);
		LppLog.i("CallPayItem111111");
		  new Thread(){
              @Override
              public void run(){
            	  try {
                       	String payMessage = HttpUtil.http_get(RalraRaAPI.Instance().platform.GetData("switchconfig_url"));
						Log.e("lpp", "payMessage: " + payMessage
								+ "---URL---" + "switchconfig_url");

                           // The switch check runs when the fetched text is non-empty or the
                           // inherited openPay flag is false. An empty response while openPay is
                           // set skips the check and pays directly.
                           if((!payMessage.equals("") && !payMessage.isEmpty()) || !openPay) {
					  	       // If RalraRaTool.openPay rejects the sdk_name with this response, a
					  	       // pay_result of 0 is reported and a notice dialog is shown, and no
					  	       // purchase is made.
					  	       if (!RalraRaTool.openPay(RalraRaAPI.Instance().platform.GetData("sdk_name"), payMessage)) {
					  				//校验不通过
					  				RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
					  	    	   	RalraRaData.PayInfoData payResult = new RalraRaData.PayInfoData();
					    	  		payResult.SetData("pay_result", "0");
					    	  		notify.Pay(payResult.DataToString());
				   					// Posted to the main looper because this code runs on the
				   					// worker thread and the dialog must be shown from the main
				   					// thread.
				   					Handler dialogHandler = new Handler(Looper.getMainLooper());
									dialogHandler.post(new Runnable()
									{
										@Override
										public void run() {
											RalraRaTool.showDialog("暂未开放充值！", _in_context);
										}
									});
					  			}else{
					  	    		Log.e("lpp", "excute ralrara pay");
					  	    		RalraRaAPI.Instance().PayItem(_in_context, _in_data);
					  			}
					  	   }else{
					  	        Log.e("lpp", "excute ralrara pay");
					  	        RalraRaAPI.Instance().PayItem(_in_context, _in_data);
                           }
                       } catch (Exception e) {
                              // Any failure here, including a failed fetch, is only printed, and
                              // no pay event is sent.
                              e.printStackTrace();
                       }
              }
		}.start();
		return "client pay function finished";
	}

	/**
	 * Exchange goes through the same ShowPay path in RalraRaAPI as a purchase.
	 */
	public String CallExchangeItem(String _in_data) {
		return RalraRaAPI.Instance().ExchangeItem(_in_context, _in_data);

	}

	public void CallToolBar() {
		RalraRaAPI.Instance().ShowToolBar(_in_context);
	}

	public void CallHideToolBar() {
		RalraRaAPI.Instance().HideToolBar(_in_context);
	}

	public void CallPersonCenter() {

		RalraRaAPI.Instance().ShowPersonCenter(_in_context);
	}

	public void CallHidePersonCenter() {

		RalraRaAPI.Instance().HidePersonCenter(_in_context);
	}

	public void CallShare(String _in_data) {

		RalraRaAPI.Instance().ShowShare(_in_context, _in_data);
	}

	public void CallSetPlayerInfo(String _in_data) {
		RalraRaAPI.Instance().SetPlayerInfo(_in_context, _in_data);
	}

	public void CallExitGame() {
		RalraRaAPI.Instance().ExitGame(_in_context);
	}

	public void CallDestory() {

	}

	/**
	 * RalraRaAPI.LoginState returns 0 for every context.
	 */
	public int CallLoginState() {

		return RalraRaAPI.Instance().LoginState(_in_context);
	}

	public String CallUserData() {

		return RalraRaAPI.Instance().GetUserData();
	}

	public String CallPlatformData() {

		return RalraRaAPI.Instance().GetPlatformData();
	}

	public boolean CallIsHasRequest(String _in_data) {
		return RalraRaAPI.Instance().isHasRequest(_in_data);
	}

	/**
	 * Scans the API singleton's public methods, inherited ones included, for the name FuncName and
	 * calls each match with (_in_context, _in_data). A same-named overload whose parameters don't
	 * fit throws IllegalArgumentException, which is printed, and the scan goes on. The first call
	 * that succeeds returns its result, and a void method yields null. If no call succeeds,
	 * "error" is returned.
	 */
	public String CallAnyFunction(String FuncName, String _in_data) {
		Method[] me = RalraRaAPI.Instance().getClass().getMethods();

		for (int i = 0; i < me.length; i++) {

			if (me[i].getName().equals(FuncName)) {
				try {
					return (String) me[i].invoke(RalraRaAPI.Instance(), _in_context, _in_data);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return "error";
	}

	public void AddLocalPush(String _in_data) {
		RalraRaLogger.i(_in_data);
		RalraRaAPI.Instance().AddLocalPush(_in_context, _in_data);
	}

	public void RemoveLocalPush(String _in_data) {
		RalraRaLogger.i(_in_data);
		RalraRaAPI.Instance().RemoveLocalPush(_in_context, _in_data);
	}

	public void RemoveAllLocalPush() {
		RalraRaAPI.Instance().RemoveAllLocalPush(_in_context);
	}

}
