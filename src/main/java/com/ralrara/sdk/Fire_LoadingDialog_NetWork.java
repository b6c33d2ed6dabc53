/*
 * Keeps one static loading dialog for network waits. showDialog creates and shows it only while
 * the isShowDialog flag is clear, and closeLoadingDialog clears that flag only when the dialog is
 * still showing.
 */
package com.ralrara.sdk;

import android.content.Context;

import com.ralrara.sdk.utils.Fire_LoadingDialog;

public class Fire_LoadingDialog_NetWork {
	private static Fire_LoadingDialog loadingDialog;
	private static boolean isShowDialog = false;

	/**
	 * 关闭loadingDialog
	 */
	public static void closeLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				isShowDialog = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示loadingDialog
	 */
	public static void showDialog(Context context) {
		if (!isShowDialog) {
			isShowDialog = true;
			loadingDialog = new Fire_LoadingDialog(context,
					"正在加载，请耐心等待");
			loadingDialog.show();
		}
	}
}
