package com.selletec.th.plug.down.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selletec.th.plug.down.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;

public class AppUtil {
	/** The user-installed apps on the device. */
	public static ArrayList<AppInfo> getPackageInfo(Context context) {
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			if (pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			AppInfo app = new AppInfo();
			app.packageName = pi.packageName;
			app.appName = pi.applicationInfo == null ? "" : String.valueOf(pi.applicationInfo.loadLabel(pm));
			list.add(app);
		}
		return list;
	}

	/** Opens the system installer for the apk at path. */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
