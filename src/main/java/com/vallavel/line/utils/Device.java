/*
 * Gathers device and network facts for the game: connection type and its 2G/3G/4G class, IMEI,
 * IMSI, SIM and build serials, IP and Wi-Fi MAC address, model, a per-install id and a clock
 * string. System services are reached through Origin.currInstance, so it must be set before these
 * methods run. getUniqueId tries hardware ids in a fixed order and falls back to id. On first use
 * id writes a random id file in the app's files directory, and it caches what it reads in the
 * static uuid, the only state kept here.
 */
package com.vallavel.line.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vallavel.line.Origin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Device {
    
    /**
     * getNetworkClass compares these against TelephonyManager.getNetworkType(), so each must keep
     * the value of the platform code with the same name.
     */
    public static final int NETWORK_TYPE_GPRS		= 1;
    public static final int NETWORK_TYPE_EDGE		= 2;
    public static final int NETWORK_TYPE_UMTS		= 3;
    public static final int NETWORK_TYPE_CDMA		= 4;
    public static final int NETWORK_TYPE_EVDO_0		= 5;
    public static final int NETWORK_TYPE_EVDO_A		= 6;
    public static final int NETWORK_TYPE_1xRTT		= 7;
    public static final int NETWORK_TYPE_HSDPA		= 8;
    public static final int NETWORK_TYPE_HSUPA		= 9;
    public static final int NETWORK_TYPE_HSPA		= 10;
    public static final int NETWORK_TYPE_IDEN		= 11;
    public static final int NETWORK_TYPE_EVDO_B		= 12;
    public static final int NETWORK_TYPE_LTE		= 13;
    public static final int NETWORK_TYPE_EHRPD		= 14;
    public static final int NETWORK_TYPE_HSPAP		= 15;
    
    /**
     * connectType returns these alongside the network classes 0 to 3; 1000 and -1 lie outside that
     * range, so callers can tell Wi-Fi and no connection apart from a class.
     */
    public static final int NETWORK_TYPE_WIFI		= 1000;
    public static final int NETWORK_TYPE_DISABLE	= -1;
    
    public static final int NETWORK_CLASS_UNKNOWN	= 0;
    public static final int NETWORK_CLASS_2_G		= 1;
    public static final int NETWORK_CLASS_3_G		= 2;
    public static final int NETWORK_CLASS_4_G		= 3;
    public static final int NETWORK_TYPE_UNKNOWN	= 0;
    
    private static final String TAG = "cocos2d-x debug info";
    
    // 敲命令
    public static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // 执行命令cmd，只取结果中含有filter的这一行
            while ((line = br.readLine()) != null
                    && line.contains(filter) == false) {
            }
            
            // With no matching line the loop stops at end of stream with line null, so null is
            // returned; "" comes back only when exec or reading throws.
            result = line;
            br.close();
            proc.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Returns the active network only when it is both connected and in state CONNECTED; a missing
	 * ConnectivityManager or no such network gives null, which connectType reads as
	 * NETWORK_TYPE_DISABLE.
	 */
	private static NetworkInfo checkConnectType() {
		Origin currInstance = Origin.currInstance;

		ConnectivityManager connectMgr = (ConnectivityManager) currInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null == connectMgr) {
			return null;
		}

		NetworkInfo activeNetworkInfo = connectMgr.getActiveNetworkInfo();

		if (null != activeNetworkInfo && activeNetworkInfo.isConnected()
				&& NetworkInfo.State.CONNECTED == activeNetworkInfo.getState()) {
			return activeNetworkInfo;
		}

		return null;
	}

	public static int connectType() {
		int type = NETWORK_TYPE_DISABLE;
		NetworkInfo activeNetwork = checkConnectType();
		if (activeNetwork != null) {
			int nType = activeNetwork.getType();
			// Only Wi-Fi and mobile links are mapped; any other connected type, such as Ethernet,
			// leaves NETWORK_TYPE_DISABLE.
			if (nType == ConnectivityManager.TYPE_WIFI) {
				type = NETWORK_TYPE_WIFI;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				// A mobile link gives a class, not a type: an LTE reading of 13 becomes
				// NETWORK_CLASS_4_G, which is 3.
				type = getNetworkClass(((TelephonyManager)Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType());
			}
		}
		return type;
	}

	public static String getAndroidSDKRelease() {
		return android.os.Build.VERSION.RELEASE;
	}
	
    public static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager)Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);

        // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
        // it; inside getUniqueId that exception lands in the outer catch, which skips every later
        // source.
        return telephonyManager.getDeviceId();
    }

    public static String getIMSI() {
        TelephonyManager telephonyManager = (TelephonyManager)Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi;

		// The five listed SIM states give null; any other state, ready included, reaches
		// getSubscriberId.
		if (TelephonyManager.SIM_STATE_UNKNOWN == telephonyManager.getSimState()) {
			imsi = null;
		} else if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {
			imsi = null;
		} else if (TelephonyManager.SIM_STATE_PIN_REQUIRED == telephonyManager.getSimState()) {
			imsi = null;
		} else if (TelephonyManager.SIM_STATE_PUK_REQUIRED == telephonyManager.getSimState()) {
			imsi = null;
		} else if (TelephonyManager.SIM_STATE_NETWORK_LOCKED == telephonyManager.getSimState()) {
			imsi = null;
		} else {
			imsi = telephonyManager.getSubscriberId();
			// Ids under 7 characters count as unusable, so "12345" becomes null while a 15-digit
			// id is kept.
			if (imsi != null && imsi.length() < 7) {
				imsi = null;
			}
		}

		return imsi;
	}

	public static String getIP() {
		// 判断当前是否通过WiFi连接
		WifiManager wifiManager = (WifiManager) Origin.currInstance.getSystemService(Context.WIFI_SERVICE);

		String ip_addr = null;
		// On Wi-Fi the address comes from WifiInfo through intToIp. Otherwise the first
		// non-loopback address found on any interface is returned, possibly IPv6, or null if there
		// is none or the listing fails.
		if (isWifiAvailable()) {
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			ip_addr = intToIp(wifiinfo.getIpAddress());
		} else {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress();
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return ip_addr;
	}

	public static String getMacAddress() {
		String macAddress = null;

		if (isWifiAvailable())
			macAddress = getWifiMacAddress(Origin.currInstance);

		// Off Wi-Fi or with no MAC the result is null; otherwise colons become dashes in lower
		// case, so "A1:B2" becomes "a1-b2".
		if (macAddress != null && macAddress.length() > 0) {
			return macAddress.replace(":", "-").toLowerCase(Locale.getDefault());
		} else
			return macAddress;
	}

	// 获取不带下划线格式
	private static String getWifiMacAddress(Context context) {
		try {
			WifiManager wifimanage = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifimanage.getConnectionInfo();

			if (wifimanage.isWifiEnabled()) {
				String mac = wifiinfo.getMacAddress();
				if (mac != null) {
					return mac.replace(":", "-").toLowerCase(Locale.getDefault());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 调命令cmd
	private static String getMacFromCallCmd() {
		String result = "";
		String Mac = "";
		result = callCmd("busybox ifconfig", "HWaddr");

		// callCmd gives null when no line has HWaddr and "" when the command fails; both end here
		// as null.
		if (result == null || result.length() <= 0) {
			return null;
		}

		// 对该行数据进行解析
		Log.v(TAG, "cmd result : " + result);
		if (result.length() > 0 && result.contains("HWaddr") == true) {
			// Takes the text after "HWaddr", drops the line's last character and removes spaces:
			// "HWaddr 00:11:22:33:44:55 " yields "00:11:22:33:44:55".
			Mac = result
					.substring(result.indexOf("HWaddr") + 6, result.length() - 1);

			if (Mac.length() > 1) {
				Mac = Mac.replaceAll(" ", "");
				result = Mac;
			}
		}

		return result;
	}

	public static int getNetworkClass(int networkType) {
		switch (networkType) {
		case NETWORK_TYPE_GPRS:
		case NETWORK_TYPE_CDMA:
		case NETWORK_TYPE_EDGE:
		case NETWORK_TYPE_1xRTT:
		case NETWORK_TYPE_IDEN:
			return NETWORK_CLASS_2_G;
		case NETWORK_TYPE_EVDO_A:
		case NETWORK_TYPE_EVDO_0:
		case NETWORK_TYPE_HSPA:
		case NETWORK_TYPE_HSUPA:
		case NETWORK_TYPE_HSDPA:
		case NETWORK_TYPE_UMTS:
		case NETWORK_TYPE_EVDO_B:
		case NETWORK_TYPE_EHRPD:
		case NETWORK_TYPE_HSPAP:
			return NETWORK_CLASS_3_G;
		case NETWORK_TYPE_LTE:
			return NETWORK_CLASS_4_G;
		default:
			return NETWORK_CLASS_UNKNOWN;
		}
	}

	public static String getPhoneModel() {
		// Spaces are removed after joining, so maker "A B" and model "C 1" give "AB_C1".
		String model = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
		model = model.replaceAll(" ", "");
		Log.i(TAG, model);
		return model;
	}

	public static String getSerial() {
		return android.os.Build.SERIAL;
	}

	public static String getSimSerialNumber() {
		TelephonyManager telephonyManager = (TelephonyManager)Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * Filled by the first call to id and kept for the life of the process; id is synchronized, so
	 * concurrent first calls create and read the file once.
	 */
	private static String uuid = null;
	private static final String INSTALLATION = "kitty_acount";

	public static String getUUID() {
		return id(Origin.currInstance);
	}

	public static String getUniqueId() {

		// Sources are tried in order and the first usable one wins. Each must be non-empty and at
		// most 32 characters (the IMEI under 32), and each gets a prefix except the build serial,
		// which is returned bare.
		String result = "unknown";

		try {
			String isid = getIMEI();
			// i stays -1 when the IMEI is null, not a number, or too long for an int, as a
			// 15-digit IMEI is; only an IMEI that parses to 0, such as "000000", is rejected by i
			// != 0.
			int i = -1;
			try {
				i = Integer.valueOf(isid);
			} catch (Exception e) {
			}
			if (isid != null && !isid.isEmpty() && isid.length() < 32 && i != 0) {
				Log.i(TAG, "imei is available");
				result = "IMEI-" + isid;
				return result;
			}

			String asid = Settings.Secure.getString(Origin.currInstance.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// ANDROID_ID is kept unless it is empty, over 32 characters, or equal to the single
			// fixed value excluded here.
			if (asid != null && !asid.isEmpty()
					&& !asid.equals("9774d56d682e549c") && asid.length() <= 32) {
				Log.i(TAG, "ANDROID_ID is available");
				result = "Aid-" + asid;
				return result;
			}

			try {
				// SystemProperties is reached by reflection; get is static, so the Class passed to
				// invoke as its target is ignored.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				String serialNo = (String) get.invoke(c, "ro.serialno");
				if (serialNo != null && !serialNo.isEmpty() && serialNo.length() <= 32) {
					Log.i(TAG, "serialnum is available");
					result = serialNo;
					return result;
				}
			} catch (Exception e) {
				Log.e(TAG, "ro.serialno error: " + e.toString());
			}

			String simserial = getSimSerialNumber();

			if (simserial != null && !simserial.isEmpty() && simserial.length() <= 32) {
				Log.i(TAG, "sim sn is available");
				result = "SIM-" + simserial;
				return result;
			}

			String imsi = getIMSI();

			if (imsi != null && !imsi.isEmpty() && imsi.length() <= 32) {
				Log.i(TAG, "imsi is available");
				result = "IMSI-" + imsi;
				return result;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		Log.i(TAG, "final solution uuid.");
		// Last resort: "uuid-" followed by the 32 hex characters from the install file.
		result = "uuid-" + Device.id(Origin.currInstance);
		return result;
	}

	/**
	 * Creates the id file if absent and reads it back, so the id stays the same across launches
	 * while the app's files remain; an I/O error is rethrown unchecked.
	 */
	public synchronized static String id(Context context) {
		if (uuid == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				uuid = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return uuid;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file becomes one string in the default charset; writeInstallationFile puts
		// only hex characters there.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString().replace("-", "");
		out.write(id.getBytes());
		out.close();
	}

	private static String intToIp(int i) {
		// The lowest byte is printed first, so 0x0100A8C0 becomes 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public static boolean isWifiAvailable() {
		ConnectivityManager connectMgr = (ConnectivityManager) Origin.currInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		return activeNetInfo != null
				&& activeNetInfo.isConnected()
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String paserTime() {

		// This sets the process-wide default time zone, so any later default-zone formatting
		// elsewhere also uses Asia/Shanghai. The result has the form yyyy-MM-dd HH:mm:ss: 19
		// characters on a 24-hour clock.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.SIMPLIFIED_CHINESE);
		String distanceTime = formatter
				.format(new Date(System.currentTimeMillis()));
		Log.i(TAG, distanceTime);
		return distanceTime;
	}

}
