/*
 * Turns SDK outcomes into events for the game. Each method sends events through
 * RalraRaEventManager, tagged with the platform name from the API singleton's platform data.
 * Instances hold no state, so callers create one per use. Login, logout and relogin events carry
 * RalraRaAPI's shared userInfo, so whatever sendToken or SetPlayerInfo wrote there appears in
 * later events.
 */
package cn.ralrara.best.sdk.android.huaweidj;

import android.util.Log;

import cn.ralrara.best.sdk.android.RalraRaData;
import cn.ralrara.best.sdk.android.RalraRaEvent;
import cn.ralrara.best.sdk.android.RalraRaEventManager;
import cn.ralrara.best.sdk.android.RalraRaLogger;

public class RalraRaNotify_HWDJ {
	
	//登陆签名及uid的接收存储，及返回
	public void sendToken(String userToken,String uid) {

		//得到登录数据和平台数据合成userdata
		Log.i("login info", "login success intent extra:" + uid);
		
		// Writes into the singleton's own userInfo object, so the token and id stay there for
		// later logout and relogin events. cp_id, sdk_name and platform are copied over from the
		// platform data before the whole set is sent.
		RalraRaData.UserInfoData userData = RalraRaAPI.Instance().userInfo;
		userData.SetData("user_token", userToken);
		userData.SetData("user_id", uid);
		RalraRaData.PlatformData platform = RalraRaAPI.Instance().platform;
		userData.CopyAtt(platform, "cp_id");
		userData.CopyAtt(platform, "sdk_name");
		userData.CopyAtt(platform, "platform");

		//发送登录完成事件
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_LOGIN,
				"NotifyLogin", userData.DataToString(), RalraRaAPI.Instance().platform.GetData("platform"));
		
	}

	/**
	 * Sends init-finished and update-finished back to back, both carrying the full platform data.
	 * RalraRaAPI calls this after a connect and also on a repeated initSDK.
	 */
	public void Init(){
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_INIT_FINISH,
				"NotifyInitFinish",  RalraRaAPI.Instance().platform.DataToString(), RalraRaAPI.Instance().platform.GetData("platform"));
		
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_UPDATE_FINISH,
				"NotifyUpdateFinish",  RalraRaAPI.Instance().platform.DataToString(), RalraRaAPI.Instance().platform.GetData("platform"));
	}
	
	//返回支付结果
	public void Pay(String payResultData) {
		// The result string is forwarded unchanged. The callers fill pay_result with 1, 0 or -1.
		RalraRaLogger.i("pay");
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_PAY_RESULT,
				"NotifyPayResult", payResultData, RalraRaAPI.Instance().platform.GetData("platform"));
	}
	
	//注销登出通知
	public void Logout() {

		RalraRaLogger.i("user sdk logout");
		RalraRaData.UserInfoData userData = RalraRaAPI.Instance().userInfo;
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_LOGOUT,
				"NotifyLogout", userData.DataToString(), RalraRaAPI.Instance().platform.GetData("platform"));
	}
	//重新登录
	public void reLogin() {

		RalraRaLogger.i("user sdk reLogin");
		RalraRaData.UserInfoData userData = RalraRaAPI.Instance().userInfo;
		RalraRaLogger.i("logout info:" + userData.DataToString());
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_RELOGIN,
				"NotifyRelogin", userData.DataToString(), RalraRaAPI.Instance().platform.GetData("platform"));

		RalraRaLogger.i("user sdk reLogin2");
	}
	
	/**
	 * Forwards push data from RalraRaAPI.LocalPush unchanged, logging it first.
	 */
	public void localPush(RalraRaData.BaseData baseData) {
		RalraRaLogger.i("localPush send event start");
		RalraRaLogger.i("localPush info:" + baseData.DataToString());
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_LOCAL_PUSH, "NotifyReceiveLocalPush",
				baseData.DataToString(), RalraRaAPI.Instance().platform.GetData("platform"));
		RalraRaLogger.i("localPush send event end");
	}
	
	//退出游戏信息返回
	public void exitGame(String exitResultData) {
		// The exit payload goes out under the NotifyCancelExitGame name. HWSdkExit sends it with
		// exit_confirm set to false.
		RalraRaLogger.i("exit game");
		RalraRaEventManager.Instance().SendEvent(RalraRaEvent.EventType.AND_EVENT_EXIT_GAME,"NotifyCancelExitGame", 
				exitResultData, RalraRaAPI.Instance().platform.GetData("platform"));
	}

}
