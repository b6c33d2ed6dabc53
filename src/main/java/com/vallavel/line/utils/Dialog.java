/*
 * Shows native dialogs for Lua script and sends the user's answer back to it. Each method posts
 * its work with runOnUiThread. Each button or list handler then posts the Lua call, made through
 * its integer function id, with runOnGLThread, so the Lua function runs on the GL thread rather
 * than the UI thread. The static progressDialog is the only shared state, and only UI-thread
 * runnables touch it, so show and dismiss calls take effect in the order they were posted.
 */
package com.vallavel.line.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.vallavel.line.Origin;
import com.type.sdk.base.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Dialog {

	/**
	 * Only one progress dialog is shown at a time: a new one closes the last, and
	 * DismissProgressDialog closes the one shown.
	 */
	private static ProgressDialog progressDialog = null;
	
	/**
	 * Picking a row sends account[which] + netchannel[which] to LuaFunc, so the third row sends
	 * "hellokitty32".
	 */
	public static void ChooseDialog(final int LuaFunc)
	{
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Origin.currInstance);
				builder.setIcon(R.drawable.app_icon);
				builder.setTitle("选择一个帐号");
				final String[] account = { "hellokitty1", "hellokitty2",
						"hellokitty3", "hellokitty4", "hellokitty5",
						"hellokitty6", "hellokitty7", "hellokitty8",
						"hellokitty9", "hellokitty10", "hellokitty11",
						"hellokitty12", "hellokitty13", "hellokitty14",
						"hellokitty15", "hellokitty16", "hellokitty17",
						"hellokitty18", "hellokitty19", "hellokitty20" };
				
				// Indexed by the same row as account, so both arrays must keep the same length and
				// order.
				final String netchannel[] = {
						"1", "1", "2", "2", "3", "3", "4", "4", "5", "5",
						"6", "6", "7", "7", "8", "8", "9", "9", "10", "10"
				};

				builder.setItems(account,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								Origin.currInstance.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, (account[which] + netchannel[which]));
									}
								});
							}
						});
				builder.show();
			}
		});
	}
	
	public static void DismissProgressDialog()
	{
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dismiss with nothing shown does nothing; clearing the field keeps a later
				// dismiss from touching a closed dialog.
				if( progressDialog != null )
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
	
	
	public static void ProgressDialog(final String str)
	{
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if( progressDialog != null )
					progressDialog.dismiss();
				progressDialog= new ProgressDialog(Origin.currInstance);
				progressDialog.setMessage(str);
				// Not cancelable, so the back key cannot close it and Lua must call
				// DismissProgressDialog.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	/**
	 * 创建Dialog
	 * @param positiveLuaFunc 肯定回调函数
	 * @param negativeLuaFunc 否定回调函数
	*/
	public static void createDialog(final String msg, final String Positive, final String Negative,
			final int positiveLuaFunc, final int negativeLuaFunc) {
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        AlertDialog.Builder builder = new AlertDialog.Builder(Origin.currInstance);
		        // Positive sends "yes" to positiveLuaFunc and negative sends "no" to
		        // negativeLuaFunc; because the dialog is cancelable, closing it with the back key
		        // calls neither.
		        builder.setMessage(msg)
		               .setCancelable(true)
		               .setPositiveButton(Positive, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, final int id) {
		                	   Origin.currInstance.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(positiveLuaFunc, "yes");
									}
		                	   });
										  
		                   }
		               })
		               .setNegativeButton(Negative, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, final int id) {
		                        dialog.cancel();
		                   	   Origin.currInstance.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(negativeLuaFunc, "no");
									}
		                   	   });
		                   }
		               });
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});

	}
	
	/**
	 * 退出游戏对话框
	 */
	public static void exitDialog(final String msg, final String Positive, final int LuaFunc) {
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        AlertDialog.Builder builder = new AlertDialog.Builder(Origin.currInstance);
		        // Not cancelable and with a single button, so it stays until that button is
		        // pressed; LuaFunc then gets an empty string.
		        builder.setMessage(msg)
		               .setCancelable(false)
		               .setPositiveButton(Positive, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, final int id) {
		                	   Origin.currInstance.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, "");
									}
		                	   });
										  
		                   }
		               });
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});
	}

}
