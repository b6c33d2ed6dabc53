/*
 * Hosts the cocos2d-x game and wires platform services into its lifecycle. onCreate first keeps
 * the screen on. It then publishes the instance in currInstance and starts Umeng game analytics.
 * Next it initialises RalraRaHelper, registers the RalraRaSDK listeners and asks for SDK init,
 * then initialises THDownManager. Finally it sets the orientation from a native flag. In debug
 * builds it also warns when neither Wi-Fi nor Ethernet is active and caches the Wi-Fi address.
 * Each other lifecycle callback calls super first and then hands the event to RalraRaHelper.
 */
package com.vallavel.line;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import cn.ralrara.best.sdk.android.RalraRaHelper;

import com.selletec.th.plug.main.THDownManager;
import com.vallavel.line.sdk.RalraRaSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Main cocos2d-x activity. It stores itself in currInstance so static SDK code can reach it, and
 * it forwards each lifecycle callback to RalraRaHelper after calling super.
 */
public class Origin extends Cocos2dxActivity {

	/**
	 * This is assigned in onCreate. RalraRaSDK dereferences it without a null check, so its entry
	 * points and listeners must not run before onCreate.
	 */
	public static Origin currInstance;
	
	/**
	 * Both flags come from native code and are read only in onCreate, after super.onCreate has
	 * run.
	 */
	private static native boolean nativeIsDebug();
	private static native boolean nativeIsLandScape();
	
	static String hostIPAdress = "0.0.0.0";
	public static String getLocalIpAddress(){
		return hostIPAdress;
	}
	public String getHostIpAddress() {
	    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifi.getConnectionInfo();
	    int ip = wifiInfo.getIpAddress();
	    String ipString = (ip & 0xff) + "."
	            + (ip >> 8 & 0xff) + "."
	            + (ip >> 16 & 0xff) + "."
	            + (ip >> 24 & 0xff);
	    return ipString;
	}
	
	/**
	 * True only when the active network is Wi-Fi or Ethernet; mobile data, no active network or a
	 * missing ConnectivityManager all give false.
	 */
	private boolean isNetworkConnected() {  
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm != null) {  
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
            ArrayList networkTypes = new ArrayList();  
            networkTypes.add(ConnectivityManager.TYPE_WIFI);  
            try {  
                // TYPE_ETHERNET is read reflectively as a static field, hence the null receiver;
                // where the field is absent only Wi-Fi counts.
                networkTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));  
            } catch (NoSuchFieldException nfe) {  
            } catch (IllegalAccessException iae) {  
                throw new RuntimeException(iae);  
            }  
            if (networkInfo != null  
                    && networkTypes.contains(networkInfo.getType())) {  
                return true;  
            }  
        }  
        return false;  
    }  

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Set before addListener and the SDK calls below, because RalraRaSDK listeners and entry
		// points reach the activity through this field.
		currInstance=this;
		
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_GAME);
		UMGameAgent.init(this);
		
		RalraRaHelper.onCreate(this);
		// Listeners are registered before CallInitSDK, so an init-finish event raised during that
		// call already has a handler.
		RalraRaSDK.addListener();
		RalraRaHelper.CallInitSDK(this, "调用初始化SDK方法");
		
		THDownManager.getInstance().initSDK(this, "");
		
		if(nativeIsLandScape()){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		if(nativeIsDebug()){
			// The dialog does not block: startup continues past it at once, and Cancel simply
			// dismisses it.
			if (!isNetworkConnected()) {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 			builder.setTitle("Warning");
	 			builder.setMessage("Please open WIFI for debuging...");
	 			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

	 				@Override
	 				public void onClick(DialogInterface dialog, int which) {
	 					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	 					startActivity(intent);
	 					finish();
	 					// finish alone would leave the process and native engine alive;
	 					// System.exit ends the whole process once the settings screen has been
	 					// requested.
	 					System.exit(0);
	 					}
	 			});
	 			builder.setNegativeButton("Cancel", null);
	 			builder.setCancelable(true);
	 			builder.show();
        	}
			// Runs whether or not the warning was shown, so hostIPAdress is refreshed on every
			// debug launch.
			hostIPAdress = getHostIpAddress(); 
		}
	}

	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RalraRaHelper.onActivityResult(this, requestCode, resultCode, data);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		RalraRaHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
		RalraRaHelper.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		RalraRaHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RalraRaHelper.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		RalraRaHelper.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalraRaHelper.onDestroy(this);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RalraRaHelper.onNewIntent(this, intent);
    }

	
}
