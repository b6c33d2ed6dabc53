/*
 * Static helpers that wrap Android system services: connectivity checks, hardware, SIM and network
 * identifiers, OS and app version data, toasts, alert and progress dialogs, numeric text input and
 * unit conversion. No method keeps state between calls. Each one reads or drives the matching
 * service through the Context or Activity it is given, at the moment it is called. The map readers
 * (getPhone, getSystem, getAppVersionName) use the fixed lowercase keys listed in their comments,
 * so callers look values up by those strings. The dialog helpers work in pairs: loading opens a
 * ProgressDialog that loadingclose later dismisses, and preventDismissDialog keeps a dialog open
 * until dismissDialog closes it.
 */
package com.ralrara.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * 常用的方法
 * 
 */
public class Fire_Common {

	/**
	 * 检查网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// This value is returned only when no network is connected. The loop returns true at the
		// first NetworkInfo whose state is CONNECTED, and a null manager or a null array leaves it
		// false.
		boolean isAvailable = false;
		// 获取系统服务调用 ConnectivityManager 对象
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取 ConnectivityManager 对象对应的 NetworkInfo
		if (connectivity == null) {
			isAvailable = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {

				for (NetworkInfo networkinfo : info) {
					if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return isAvailable;
	}

	/**
	 * 获取Mac
	 */
	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// Stays empty when getConnectionInfo gives null, so in that case callers get "" rather
		// than null.
		String macString = "";
		if (info != null) {
			macString = info.getMacAddress();
		}
		return macString;
	}

	/**
	 * 获取IMEI
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取手机参数信息
	 * 返回值：imei，imsi，mobile，simserialnumber，softwareversion，networktype，phonetype，simserialname
	 */
	public static Map<String, String> getPhone(Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("imei", tel.getDeviceId());// imei
		map.put("imsi", tel.getSubscriberId());// imsi
		map.put("mobile", tel.getLine1Number());// mobile
		map.put("simserialnumber", tel.getSimSerialNumber());// simserialnumber
		map.put("softwareversion", tel.getDeviceSoftwareVersion());
		// The two integer codes (network type here, phone type below) are stored as decimal
		// strings, so a phone type of 1 becomes "1".
		map.put("networktype", ((Integer) tel.getNetworkType()).toString());// networktype
		map.put("phonetype", (tel.getPhoneType()) + "");// phonetype
		map.put("simserialname", tel.getSimOperatorName());// simserialname
		return map;
	}

	/**
	 * 获取安卓id
	 */
	public static String getAndroidId(Context context) {
		ContentResolver cr = context.getContentResolver();
		return android.provider.Settings.Secure.getString(cr, android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取IP
	 */
	public static String getIp() {
		Enumeration<NetworkInterface> intfs;
		StringBuilder buf = new StringBuilder();
		// Returned only when listing the interfaces throws SocketException. If listing works but
		// no address qualifies, the empty buffer gives "".
		String ip = "0.0.0.0";
		try {
			intfs = NetworkInterface.getNetworkInterfaces();
			while (intfs.hasMoreElements()) {
				NetworkInterface intf = intfs.nextElement();
				Enumeration<InetAddress> addrs = intf.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Keeps only site-local (private-range) addresses that are neither loopback
					// nor link-local, and appends each match to the buffer in enumeration order.
					if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress() && addr.isSiteLocalAddress()) {
						buf.append(addr.getHostAddress());
					}
				}
			}
			return buf.toString();
		} catch (SocketException e) {
		}
		return ip;
	}

	/**
	 * 返回手机的操作系统参数或教所有版本、型号等信息
	 * 返回值：kernelversion，release，systemversion，systemmodel，versiondisplay
	 */
	public static Map<String, String> getSystem() {
		Map<String, String> map = new HashMap<String, String>();

		// Set first so the key exists even when /proc/version cannot be read. A successful read
		// replaces it with the file's first line.
		map.put("kernelversion", "");
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 8 * 1024);
			String kernelVersion = reader.readLine();
			map.put("kernelversion", kernelVersion);
			reader.close();
		} catch (IOException e) {
			
		}

		map.put("release", Build.VERSION.RELEASE);
		// SDK_INT is stored as a decimal string, so API level 23 becomes "23".
		map.put("systemversion", Build.VERSION.SDK_INT + "");
		map.put("systemmodel", Build.MODEL);
		map.put("versiondisplay", Build.DISPLAY);
		return map;

	}

	/**
	 * 获取SIM卡运营商编号
	 * @param context
	 */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM's MCC+MNC code, which getOperatorName matches against fixed values.
		return tm.getSimOperator();
	}

	/**
	 * 获取运营商中文名称
	 * @param context
	 */
	public static String getOperatorName(Context context) {
		String operatorString = getOperator(context);
		String operType = "";
		// A null or unrecognised operator code leaves the result empty. Only the four codes below
		// map to a carrier label.
		if (operatorString != null) {
			if (operatorString.equals("46000") || operatorString.equals("46002")) {
				operType = "中国移动";
			} else if (operatorString.equals("46001")) {
				operType = "中国联通";
			} else if (operatorString.equals("46003")) {
				operType = "中国电信";
			}
		}
		return operType;
	}
	/**
	 * 获取稳定的唯一编号
	 * @param context
	 */
	public static String getUniqueId(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = tm.getDeviceId();
		tmSerial = tm.getSimSerialNumber();
		androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// The same three values always give the same id. The Android ID hash fills the high 64
		// bits; the device id hash shifted left 32 bits and OR-ed with the SIM serial hash fills
		// the low 64 bits. A missing device id or SIM serial (no SIM) hashes as "null".
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) String.valueOf(tmDevice).hashCode() << 32) | String.valueOf(tmSerial).hashCode());
		return deviceUuid.toString();
	}

	/**
	 * 获取sim卡号
	 * @param context
	 */
	public static String getSimSerialNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	/**
	 * 获取App版本信息返回值：appversionname，appversion，apppackagename
	 * 
	 * @param context
	 */
	public static Map<String, String> getAppVersionName(Context context) {
		Map<String, String> versionCode = new HashMap<String, String>();
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode.put("appversionname", pi.versionName);
			versionCode.put("appversion", pi.versionCode + "");
			versionCode.put("apppackagename", pi.packageName);
		} catch (Exception e) {
			// Fallback values keep all three keys in the map when the package lookup fails, so
			// callers reading it never find a key missing.
			versionCode.put("appversionname", "");
			versionCode.put("appversion", "0");
			versionCode.put("apppackagename", "0");
		}
		return versionCode;
	}

	/**
	 * 隐藏键盘
	 */
	public static void hidekeyboard(Activity activity) {
		// getCurrentFocus is null when no view has focus. The NullPointerException this causes is
		// swallowed, so the call then does nothing.
		try {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 消息框
	 * @param context
	 * @param msg
	 */
	public static void Tips(Context context, Object msg) {
		// Defaults to a short toast.
		Tips(context, msg, false);
	}

	/**
	 * 消息框
	 * @param context
	 * @param msg
	 * @param isLong
	 */
	public static void Tips(Context context, Object msg, boolean isLong) {
		// A null message shows an empty toast.
		Toast.makeText(context, (msg != null ? msg.toString() : ""), isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 带确定按钮的对话框
	 */
	public static AlertDialog diags(Context context, String title, String message, String title_button) {
		// A null message is shown as an empty string. The positive button has no listener, so
		// clicking it only closes the dialog.
		String mess = (message != null ? message : "");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(mess).setPositiveButton(title_button, null);
		return builder.show();
	}

	/**
	 * 启用载入框
	 */
	public static ProgressDialog loading(Context context) {
		// The one- and two-argument forms pass a null title, so the progress dialog shows only its
		// message.
		return loading(context, null, "loading...");
	}

	/**
	 * 启用载入框
	 */
	public static ProgressDialog loading(Context context, String msg) {
		return loading(context, null, msg);
	}

	/**
	 * 启用载入框
	 */
	public static ProgressDialog loading(Context context, String title, String msg) {
		// Shows the dialog at once and returns it. Keep the reference so it can later be closed
		// with loadingclose.
		return ProgressDialog.show(context, title, msg);
	}

	/**
	 * 取消载入框
	 */
	public static void loadingclose(ProgressDialog progressDialog) {
		// Accepts null and dismisses only a dialog that is still showing, so it can be called
		// twice, or before loading, with no effect.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 文本框输入小数点和小数位数设定
	 * @param editText文本框
	 * @param maxLength文本框长度
	 * @param dotzero小数位数
	 */
	public static void setDoubleText(final EditText editText, int maxLength, final int dotzero) {
		// 长度设定
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// Gives a numeric keyboard with a decimal point. setFilters above replaces any filters the
		// field already had.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// 小数点设定
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A negative place count is treated as 0, which allows no digits after the point.
				int dotZero = dotzero;
				if (dotzero < 0) {
					dotZero = 0;
				}
				if (s.toString().contains(".")) {
					// Counts the digits after the point. With dotzero 2, "1.234" gives 5-1-1 = 3,
					// so it is cut to subSequence(0, 1+2+1) = "1.23". The setText call fires this
					// watcher again, and on that pass there is nothing to change.
					if (s.length() - 1 - s.toString().indexOf(".") > dotZero) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + dotZero + 1);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." so the value always starts with a digit.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(s.length());
				}
				// Blocks digits after a leading zero: "05" is cut back to "0", while "0.5" is kept
				// because its second character is the point.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 判断是否能解析为数字, 是返回true
	 */
	public static boolean isDouble(String doubleNum) {
		try {
			// Parses with the default locale's number format, which only needs a number at the
			// start of the text, so "12abc" also returns true. Text with no leading number goes to
			// the catch and gives false.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMinimumFractionDigits(2);
			nf.parse(doubleNum).doubleValue();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 按指定小数位数取值, 需要舍入或无法解析时返回0
	 */
	public static double getDouble(String doubleString, int keep) {
		double doubleValue = 0.0;
		try {
			BigDecimal b = new BigDecimal(doubleString);
			// ROUND_UNNECESSARY throws ArithmeticException when digits would be lost. So "1.20"
			// with keep 1 gives 1.2, but "1.25" with keep 1 falls into the catch and gives 0.
			doubleValue = b.setScale(keep, BigDecimal.ROUND_UNNECESSARY).doubleValue();
		} catch (Exception ex) {
			doubleValue = 0;
		}
		return doubleValue;
	}

	/**
	 * 按指定小数位数格式化
	 */
	public static String getDoubleString(double doubleNum, int KeepNumber) {
		// Builds a pattern such as "%.2f", so 3.14159 with 2 gives "3.14". The default locale
		// decides the decimal separator.
		return String.format("%." + KeepNumber + "f", doubleNum);
	}

	/**
	 * 防止输入框显示框的关闭
	 */
	public static void preventDismissDialog(DialogInterface dialog) {
		try {
			// Looks up mShowing on the direct superclass of the dialog's runtime class, so this
			// works only when that superclass declares the field. Otherwise the stack trace is
			// printed and the dialog is left as it was.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取消防止输入框显示框的关闭
	 */
	public static void dismissDialog(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// Restores the flag that preventDismissDialog cleared, before dismissing. A failed
			// lookup is ignored and dismiss still runs.
			field.set(dialog, true);
		} catch (Exception ex) {
		}
		dialog.dismiss();
	}

	/**
	 * 是否空
	 */
	public static boolean isEmpty(String str) {
		// Null or zero length counts as empty, but a string of spaces does not.
		return str != null && str.length() > 0 ? false : true;
	}

	/**
	 * 获得安装列表
	 */
	public static String getAllApp(Context context) {
		String allAppString = "";
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			// Skips packages flagged FLAG_SYSTEM, so only labels of non-system apps are joined,
			// each followed by a comma.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				allAppString = allAppString + packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString() + ",";
			}
		}
		// Drops the trailing comma, so "A,B," becomes "A,B".
		allAppString = allAppString.substring(0, allAppString.length() - 1);
		return allAppString;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dip2px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer. At density
		// 1.5, 7 dp gives 10.5 + 0.5 = 11 px.
		return (int) (dip2px * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float px2dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: at density 1.5, 11 px gives 7.33 + 0.5, which
		// truncates to 7 dp.
		return (int) (px2dip / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	public static int sp2px(Context context, float sp2px) {
		// Uses scaledDensity, which includes the user's font size setting, rather than density.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp2px * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float px2sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Inverse of sp2px, with the same round-to-nearest step.
		return (int) (px2sp / scale + 0.5f);
	}
}
