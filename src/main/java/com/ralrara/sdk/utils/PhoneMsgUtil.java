/*
 * Static helpers that read device and network facts from Android system services. They report the
 * active connection type, the Wi-Fi MAC address, the first non-loopback IPv4 address and the
 * screen resolution, and they can render a throwable's stack trace as text. The methods are
 * independent and keep no state between calls.
 */
package com.ralrara.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class PhoneMsgUtil {
	private static final int WIFI = 1;
	private static final int CMWAP = 2;
	private static final int CMNET = 3;
	private static final String TAG = "PhoneMsgUtil";

	/**
	 * 判断当前apn是cmwap还是cmnet
	 * 
	 * @return 1：wifi， 2：cmwap， 3：cmnet，-1：没有网络
	 */
	public static int getAPNType(Context context) {
		// -1 is kept when there is no active network or when its type is neither mobile nor Wi-Fi.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}

		int nType = networkInfo.getType();
		// Mobile connections are split by the extra info: "cmnet" in any letter case gives 3, and
		// anything else, including null, gives 2.
		if (nType == ConnectivityManager.TYPE_MOBILE) {

			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}

		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

	/**
	 * 获取错误信息
	 */
	public static String getErrorInfo(Throwable e) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// Printing into a StringWriter captures the whole trace, including causes, as one string
		// instead of writing it to standard error.
		e.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}

	/**
	 * 获取mac地址
	 */
	public static String getMacAddress(Context context) {
		// 获取mac地址：
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifiManager.getConnectionInfo();
		// The value is logged before it is returned.
		String macAdd = info.getMacAddress();
		Log.i(TAG, "macAdd:" + macAdd);
		return macAdd;

	}

	/**
	 * 获取手机ip
	 *
	 * @return 得到ip地址
	 */
	public static String getPhoneIp() {
		String ip = "";
		try {
			// Interfaces and their addresses are walked in the order the platform lists them, and
			// the first IPv4 address that is not loopback wins. IPv6 addresses are skipped.
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					if (ia.isLoopbackAddress() == false && ia instanceof Inet4Address) {
						ip = ia.getHostAddress();
						return ip;
					}
				}
			}
		} catch (Exception e) {
		}

		// Reached when no matching address exists or the enumeration threw. Either way the initial
		// value is returned unchanged.
		return ip;
	}

	/** 获取设备分辨率 */
	public static String obtainResolution(Context mContext) {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Width comes first. For example, 1080 by 1920 pixels gives "1080x1920".
		return new StringBuilder().append(outMetrics.widthPixels).append("x")
				.append(outMetrics.heightPixels).toString();
	}

}
