package cn.ralrara.best.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The channel API's base. The channel's API (one per channel) overrides the abstract calls; the
 * instance it was made as is kept in {@link #instance}, through which RalraRaHelper forwards the
 * activity's lifecycle.
 */
public abstract class RalraRaBaseAPI {
	public static RalraRaBaseAPI instance;
	public static boolean isInit = false;

	/** The channel's settings (CPSettings.txt) and the signed-in user. */
	public RalraRaData.PlatformData platform = new RalraRaData.PlatformData();
	public RalraRaData.UserInfoData userInfo = new RalraRaData.UserInfoData();

	/** Local pushes the game has added and that have not fired yet, by their "push_id". */
	protected final Map<String, Runnable> localPushes = new HashMap<String, Runnable>();
	private final Handler pushHandler = new Handler(Looper.getMainLooper());

	protected RalraRaBaseAPI() {
		instance = this;
	}

	public abstract void initSDK(Context _in_context, String _in_data);

	public void ShowLogin(Context _in_context, String _in_data) {
		RalraRaLogger.i("ShowLogin:" + _in_data);
	}

	public abstract void ShowLogout(Context _in_context);

	/** Parses the pay data and starts the channel's pay; answers the pay data as taken. */
	public String ShowPay(Context _in_context, String _in_data) {
		RalraRaData.PayInfoData pay = new RalraRaData.PayInfoData();
		pay.StringToData(_in_data);
		SdkPay(_in_context, pay);
		return pay.DataToString();
	}

	protected void SdkPay(Context _in_context, RalraRaData.PayInfoData _in_pay) {
		RalraRaLogger.i("SdkPay:" + _in_pay.DataToString());
	}

	public abstract void ExitGame(Context _in_context);

	/** Whether the game listens for the exit-game event, so that exiting can be left to it. */
	protected boolean hasExitGameListener() {
		return RalraRaEventManager.Instance().HasEventListener(RalraRaEvent.EventType.AND_EVENT_EXIT_GAME);
	}

	public abstract void ShowPersonCenter(Context _in_context);

	public abstract void HidePersonCenter(Context _in_context);

	public abstract void ShowToolBar(Context _in_context);

	public abstract void HideToolBar(Context _in_context);

	public abstract String PayItem(Context _in_context, String _in_data);

	public abstract String ExchangeItem(Context _in_context, String _in_data);

	public abstract int LoginState(Context _in_context);

	public abstract void SendInfo(Context _in_context, String _in_data);

	public abstract void SetPlayerInfo(Context _in_context, String _in_data);

	public abstract String getUserFriends(Context _in_context, String _in_data);

	public abstract void ShowInvite(Context _in_context, String _in_data);

	/** Whether this API has a public call of that name (what CallAnyFunction can reach). */
	public boolean isHasRequest(String _in_data) {
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(_in_data)) {
				return true;
			}
		}
		return false;
	}

	public String GetUserData() {
		return userInfo.DataToString();
	}

	public String GetPlatformData() {
		return platform.DataToString();
	}

	/** The channel has no share; logged only. */
	public void ShowShare(Context _in_context, String _in_data) {
		RalraRaLogger.i("ShowShare:" + _in_data);
	}

	/**
	 * Schedules a local push: "push_delay" seconds later the channel hands its data to the game
	 * ({@link #LocalPush}). A push with the same "push_id" replaces it.
	 */
	public void AddLocalPush(Context _in_context, String _in_data) {
		final RalraRaData.BaseData push = new RalraRaData.BaseData();
		push.StringToData(_in_data);
		RemoveLocalPush(_in_context, _in_data);
		Runnable fire = () -> {
			localPushes.remove(push.GetData("push_id"));
			LocalPush(push);
		};
		localPushes.put(push.GetData("push_id"), fire);
		pushHandler.postDelayed(fire, (long) (push.GetFloat("push_delay") * 1000));
	}

	public void RemoveLocalPush(Context _in_context, String _in_data) {
		RalraRaData.BaseData push = new RalraRaData.BaseData();
		push.StringToData(_in_data);
		pushHandler.removeCallbacks(localPushes.remove(push.GetData("push_id")));
	}

	public void RemoveAllLocalPush(Context _in_context) {
		pushHandler.removeCallbacksAndMessages(null);
		localPushes.clear();
	}

	/** A local push fired: the channel sends it to the game. */
	protected abstract void LocalPush(RalraRaData.BaseData push);

	/************ lifecycle methods, forwarded by RalraRaHelper ************/
	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Activity _in_activity, Intent intent) {
	}

	public void onActivityResult(Activity _in_activity, int requestCode, int resultCode, Intent data) {
	}
}
