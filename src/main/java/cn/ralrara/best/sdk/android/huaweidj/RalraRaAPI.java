/*
 * Adapts the RalraRaBaseAPI flow to the HMSAgent game and pay library as a single process-wide
 * object. initSDK stores the caller's Activity in appActivity and appContext, and the connect,
 * login and float-window calls read those later, so initSDK has to run first. Each library call is
 * posted to the main looper, and its callback turns the outcome into an event through
 * RalraRaNotify_HWDJ. PayItem and ExchangeItem both go through the inherited ShowPay. The SdkPay
 * override hands a purchase to HWSDKPay, which builds and signs a PayReq from the pay data and the
 * platform config.
 */
package cn.ralrara.best.sdk.android.huaweidj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.ralrara.best.sdk.android.RalraRaBaseAPI;
import cn.ralrara.best.sdk.android.RalraRaData;
import cn.ralrara.best.sdk.android.RalraRaLogger;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.net.URLDecoder;

public class RalraRaAPI extends RalraRaBaseAPI {	
	public Activity appActivity;
	public Context appContext;

	/**
	 * The instance is created when the JVM first initialises this nested class, on the first
	 * Instance() call, and the same object is returned from then on.
	 */
	private static class SingletonHandler {
		static final RalraRaAPI instance = new RalraRaAPI();
	}

	public static RalraRaAPI Instance() {
		return SingletonHandler.instance;
	}

	/**
	 * The context is cast directly, so it must be an Activity. isInit is set only in the connect
	 * callback, so a repeat call before that callback arrives starts another connect. A repeat
	 * call after it only re-sends the init events.
	 */
	@Override
	public void initSDK(Context _in_context, String _in_data) {
		RalraRaLogger.e("initSDK");
		appContext = _in_context;
		appActivity = (Activity) appContext;
		if(isInit){
			RalraRaLogger.i("error init do again");
			RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
			notify.Init();
		}else {
			HWSdkinit(_in_context);
		}
	}

	@Override
	public void ShowLogin(Context _in_context, String _in_data) {
		RalraRaLogger.e("ShowLogin");
		// The base login handling runs first, and then the library login is posted.
		super.ShowLogin(_in_context, _in_data);
		HWSdkLogin(_in_context);
	}

	@Override
	public void ShowLogout(Context _in_context) {
		RalraRaLogger.e("ShowLog");
		HWSdkLogout(_in_context);
	}

	@Override
	protected void SdkPay(Context _in_context, RalraRaData.PayInfoData _in_pay) {
		super.SdkPay(_in_context, _in_pay);
		HWSDKPay(_in_context, _in_pay);
	}

	/**
	 * Does nothing unless the base reports an exit listener.
	 */
	@Override
	public void ExitGame(Context _in_context) {
		if(hasExitGameListener()){
			RalraRaLogger.e("执行ExitGame方法");
			HWSdkExit(_in_context);
		}
		
	}

	/**
	 * The person-center and toolbar calls are accepted and ignored.
	 */
	@Override
	public void ShowPersonCenter(Context _in_context) {
	}

	@Override
	public void HidePersonCenter(Context _in_context) {

	}

	@Override
	public void ShowToolBar(Context _in_context) {
	}

	@Override
	public void HideToolBar(Context _in_context) {
	}

	@Override
	public String PayItem(Context _in_context, String _in_data) {
		return ShowPay(_in_context, _in_data);
	}

	@Override
	public String ExchangeItem(Context _in_context, String _in_data) {
		return ShowPay(_in_context, _in_data);
	}

	@Override
	public int LoginState(Context _in_context) {
		return 0;
	}

	@Override
	public void SendInfo(Context _in_context, String _in_data) {
		SetPlayerInfo(_in_context, _in_data);
	}

	/**
	 * Parses the payload twice. The shared userInfo keeps the values for later login and logout
	 * events. A local copy supplies server_name, role_level, role_name and party_name to the
	 * GamePlayerInfo. Parse and save errors are logged and swallowed, and the save result is only
	 * logged.
	 */
	@Override
	public void SetPlayerInfo(Context _in_context, String _in_data) {
		// 上传用户数据
		try{
			
		userInfo.StringToData(_in_data);
		RalraRaData.UserInfoData userData =new  RalraRaData.UserInfoData();
        userData.StringToData(_in_data);
		GamePlayerInfo gpi = new GamePlayerInfo();
		gpi.area = userData.GetData("server_name"); // 游戏区服
		gpi.rank =  userData.GetData("role_level");
		gpi.role = userData.GetData("role_name");
		gpi.sociaty = userData.GetData("party_name");
		HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {

			@Override
			public void onResult(int retCode) {
				RalraRaLogger.d("game savePlayerInfo: " + "onResult=" + retCode);
			}
		});
		}catch(Exception e){
			RalraRaLogger.e("上传用户信息异常:"+e.getMessage());
		}
		
	}

	@Override
	public String getUserFriends(Context _in_context, String _in_data) {
		return "";
	}

	@Override
	public void ShowInvite(Context _in_context, String _in_data) {

	}

	@Override
	protected void LocalPush(RalraRaData.BaseData push) {
		new RalraRaNotify_HWDJ().localPush(push);
	}

	// 华为SDK初始化
	private void HWSdkinit(Context _in_context) {
		// Returns as soon as the connect is queued, so initSDK_end is logged before any result.
		// The callback sends the init events and sets isInit whatever rst is. It then asks for an
		// update check whose result handler does nothing.
		RalraRaLogger.e("initSDK_begin");
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				HMSAgent.connect(appActivity, new ConnectHandler() {
					
					@Override
					public void onConnect(int rst) {
						RalraRaLogger.e("initSDK_result:" + rst);
						RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
						notify.Init();
						RalraRaBaseAPI.isInit = true;
						//游戏内更新
						HMSAgent.checkUpdate((Activity)_in_context, new CheckUpdateHandler() {
							@Override
							public void onResult(int rst) {
							}
						});
					}
				});
			}
		});
		RalraRaLogger.e("initSDK_end");
	}

	private long nowTime=0;
	/**
	 * Time in milliseconds of the last authenticated login. 0 means there has been none yet, which
	 * lets the first login through.
	 */
	private long loginTime=0;
	// 华为SDK登陆
	private void HWSdkLogin(Context _in_context) {
		RalraRaLogger.e("showlogin");
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				//登录成功后4秒内不再重复请求登录
				int flag = 1;
				nowTime = System.currentTimeMillis();
				if(loginTime!=0){
					// Compares whole seconds using integer division. After 4999 ms the value is 4,
					// so the login is refused. After 5000 ms it is 5, so the login is allowed.
					// Only authenticated logins set loginTime, so failed attempts never start this
					// block.
					if((nowTime-loginTime)/1000>4){
						flag = 1;
					}else{
						flag = 0;
					}
					
				}
				if(flag==1){
					HMSAgent.Game.login(new LoginHandler() {
						
						
						@Override
						public void onResult(int retCode, GameUserData userData) {
							switch (retCode) {
							case 0:
								// Only a player whose getIsAuth() is 1 produces a token. The float
								// window is still shown for every result code of 0, even when
								// userData is null or unauthenticated.
								if (userData != null) {
									String playId = userData.getPlayerId();
									String displayName = userData.getDisplayName();
									int playLevel=0;
									try {
										 // If reading the level fails, playLevel stays 0 and the
										 // login goes on.
										 playLevel = userData.getPlayerLevel();
									} catch (Exception e) {
										e.printStackTrace();
									}
									String ts = userData.getTs();
									String gameAuthSign = userData.getGameAuthSign();
									if (userData.getIsAuth() == 1) {
										RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
										// The token joins timestamp, level and signature with '|'.
										// For example, ts 123, level 5 and sign abc give
										// "123|5|abc". The player id is sent as the uid.
										notify.sendToken(ts+"|"+playLevel+"|"+gameAuthSign,playId);
										loginTime = System.currentTimeMillis();
									} else {
										RalraRaLogger.e("2playId" + playId+ "&&displayName" + displayName + "&&ts"+ ts + "&&gameAuthSign"+gameAuthSign+"&&playLevel"+playLevel);
									}
								}

								HMSAgent.Game.showFloatWindow(appActivity);
								break;
							// This code ends the callback with no toast and no event.
							case 7012:
								break;

							default:
								// Any other code shows its getNotice text as a toast on the main
								// thread. Codes that getNotice leaves unmapped give an empty
								// string and show nothing.
								mainHandler.post(new Runnable() {
									public void run() {
										if (!"".equals(getNotice(retCode))) {
											Toast.makeText(appContext, getNotice(retCode), Toast.LENGTH_SHORT).show();
										}
									}
								});
								break;
							}
						}

						// A change of signed-in account is reported to the game as a logout.
						@Override
						public void onChange() {
							RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
							notify.Logout();
						}
					}, 1);
				}else{
					// A login inside the throttle window is refused with a toast, and no login
					// event follows.
					Toast.makeText(appContext, "正在登陆，请稍后。。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Maps a login result code to user-facing text. Unlisted codes, 7012 among them, give an empty
	 * string.
	 */
	public String getNotice(int code) {
		String notice = "";
		switch (code) {
		case -1:
			notice = "操作失败";
			break;
		case 7001:
			notice = "登录异常，请重试";
			break;
		case 7002:
			notice = "网络错误，请检查网络";
			break;
		case 7003:
			notice = "取消操作";
			break;
		case 7004:
			notice = "取消登录";
			break;
		case 7005:
			notice = "请求数据有误，请重试";
			break;
		case 7006:
			notice = "当前区域不提供游戏服务或网络有误，请检查网络";
			break;
		case 7011:
			notice = "请求数据有误，请重试";
			break;
		case 7013:
			notice = "未登录华为帐号";
			break;
		default:
			break;
		}
		return notice;
	}

	// 华为SDK登出
	private void HWSdkLogout(Context _in_context) {
		// Hides the float window and sends the logout event at once, with no library logout call
		// and no wait for a result.
		RalraRaLogger.e("showlogout");
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				HMSAgent.Game.hideFloatWindow(appActivity);
				RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
				notify.Logout();
			}
		});
	}

	// 退出游戏
	private void HWSdkExit(Context _in_context) {
		// Reports the exit with exit_confirm set to false. No dialog or library call is made
		// first.
		RalraRaLogger.e("exit_start");
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				RalraRaLogger.e("exit_success");
				RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();
				RalraRaData.PayResultData payResult = new RalraRaData.PayResultData();
				payResult.SetData("exit_confirm", "false");
				notify.exitGame(payResult.DataToString());
			}
		});
	}

	// 华为SDK支付
	private void HWSDKPay(Context _in_context, RalraRaData.PayInfoData _in_pay) {
		// Each PayHandler keeps one result object and one notifier, so every callback for this
		// request writes into the same data.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				PayReq request = createPayReq(_in_pay);
				HMSAgent.Pay.pay(request, new PayHandler() {
					private final RalraRaData.PayResultData payResult = new RalraRaData.PayResultData();
					private final RalraRaNotify_HWDJ notify = new RalraRaNotify_HWDJ();

					@Override
					public void onResult(int retCode, PayResultInfo payInfo) {
						// Maps the library code to pay_result. 0 becomes 1, the three listed codes
						// become -1, and any other code becomes 0.
						if (retCode == 0) {
							payResult.SetData("pay_result", "1");
							payResult.SetData("pay_result_reason", "success");
							notify.Pay(payResult.DataToString());
						} else if (retCode != 30005 && retCode != 30002 && retCode != -1005) {
							payResult.SetData("pay_result", "0");
							payResult.SetData("pay_result_reason", "error");
							notify.Pay(payResult.DataToString());
						} else {
							// 支付结果未知，请开发者查询服务端的交易记录确认
							payResult.SetData("pay_result", "-1");
							payResult.SetData("pay_result_reason", "unknow");
							notify.Pay(payResult.DataToString());
						}
					}
				});
			}
		});
	}

	private PayReq createPayReq(RalraRaData.PayInfoData _in_pay) {
		PayReq payReq = new PayReq();
		try {
			// real_price is divided by 100 and formatted to two decimals, so 600 gives "6.00" and
			// 1999 gives "19.99". If anything in this block throws, the remaining fields stay
			// unset, but the request is still signed and sent.
			String amount = String.format("%.2f",_in_pay.GetFloat("real_price")/100);
			payReq.productName = _in_pay.GetData("item_name");
			payReq.productDesc = _in_pay.GetData("item_desc");
			payReq.merchantId = platform.GetData("pay_id");
			payReq.applicationID = platform.GetData("app_id");
			payReq.amount = amount;
			payReq.requestId = _in_pay.GetData("bill_number");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These fields have the same values for every purchase.
		payReq.country = "CN";
		payReq.currency = "CNY";
		payReq.sdkChannel = 3;
		payReq.urlVer = "2";
		payReq.merchantName = platform.GetData("company_name");
		System.out.println("payReq.merchantName:" + payReq.merchantName);
		payReq.serviceCatalog = "X6";
		payReq.extReserved = "这是支付的功能";
		payReq.url = platform.GetData("pay_call_back_url");
		System.out.println("payReq.url:" + payReq.url);
		// The secret key is URL-decoded from the platform config before it is used for signing.
		String securKey = platform.GetData("secret_key");
		securKey = URLDecoder.decode(securKey);
		// Signing comes after all fields are set, because the signature is computed from the
		// request as it stands. A field changed after this line would no longer match the
		// signature.
		payReq.sign = PaySignUtil.calculateSignString(payReq, securKey);
		return payReq;
	}

	/************ lifecycle methods ************/
	public void onResume(Activity activity) {
		// Shows the float window when the activity resumes, and onPause hides it again.
		RalraRaLogger.e("onResume");
		HMSAgent.Game.showFloatWindow(activity);
	}

	public void onDestroy(Activity activity) {
		RalraRaLogger.e("onDestroy");
	}

	public void onCreate(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onPause(Activity activity) {
		System.out.println("onPause");
		HMSAgent.Game.hideFloatWindow(activity);

	}

	public void onStart(Activity activity) {
		System.out.println("onStart");
	}

	public void onRestart(Activity activity) {

	}

	public void onNewIntent(Activity _in_activity, Intent intent) {

	}

	public void onActivityResult(Activity _in_activity, int requestCode, int resultCode, Intent data) {

	}

}
