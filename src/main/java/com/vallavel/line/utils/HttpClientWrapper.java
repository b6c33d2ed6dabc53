/*
 * Shares one AsyncHttpClient across the game. getInstance builds the wrapper lazily, and its
 * constructor sets the library's static retry rules. downloadfile starts a tagged GET whose body
 * downloadHandler writes to a file. On success the file is renamed to savepath/tag.jpg; on failure
 * it is deleted. If a callback id is set and the activity is visible, the Lua function then gets
 * "1&tag&path" or "-1&tag&path" on the GL thread and is released.
 */
package com.vallavel.line.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.vallavel.line.Origin;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class HttpClientWrapper {
	private static final String TAG = "HttpClientWrapper";
	private static HttpClientWrapper _client = null;
	private static AsyncHttpClient _AHclient = new AsyncHttpClient();

	public HttpClientWrapper() {
		// These rules are static, so they hold for every AsyncHttpClient: I/O errors and timeouts
		// may be retried, while unknown hosts and pool timeouts fail at once.
		AsyncHttpClient.allowRetryExceptionClass(IOException.class);
		AsyncHttpClient
				.allowRetryExceptionClass(SocketTimeoutException.class);
		AsyncHttpClient
				.allowRetryExceptionClass(ConnectTimeoutException.class);
		AsyncHttpClient
				.blockRetryExceptionClass(UnknownHostException.class);
		AsyncHttpClient
				.blockRetryExceptionClass(ConnectionPoolTimeoutException.class);
	}

	/**
	 * Not synchronized; a wrapper built by a racing first call would still share _AHclient and set
	 * the same rules.
	 */
	public static HttpClientWrapper getInstance() {
		if (_client == null) {
			_client = new HttpClientWrapper();
		}
		return _client;
	}

	public AsyncHttpClient getClient() {
		return _AHclient;
	}

	public void cancelRequestsByTAG(String tag, boolean mayInterruptIfRunning) {
		_AHclient.cancelRequestsByTAG(tag, mayInterruptIfRunning);
	}

	public void cancelAllRequests(boolean mayInterruptIfRunning) {
		_AHclient.cancelAllRequests(mayInterruptIfRunning);
	}

	public class downloadHandler extends FileAsyncHttpResponseHandler {
		/**
		 * 0 means no callback; the id is zeroed right after the callback runs and is released, so
		 * later checks skip it.
		 */
		private int _luaFuncId = 0;
		private String _tag = "";
		private String _savepath = "";

		public downloadHandler(String savePath, File file,
				boolean append, boolean renameTarget, int luaFuncid,
				String tag) {
			super(file, append, renameTarget);
			_luaFuncId = luaFuncid;
			_tag = tag;
			_savepath = savePath;
		}

		@Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
			Log.d(TAG, "download failed statusCode: " + statusCode);
			Log.d(TAG, "download failed: " + error.toString());
			
			final String path = file.getAbsolutePath();
			// The partial file is deleted before Lua is told, so the path sent names a file that
			// no longer exists.
			file.delete();
			if ( _luaFuncId != 0 && Cocos2dxHelper.isActivityVisible() ){
				Origin.currInstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								_luaFuncId, "-1&" + _tag + "&" + path);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFuncId); 
						_luaFuncId = 0;
					}
				});
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
			Log.d(TAG, "download Success statusCode: " + statusCode);
			Log.d(TAG, "download Success 1: " + file.getAbsolutePath());
			// The saved name comes from the tag: savepath "/sd/img" and tag "a7" give
			// /sd/img/a7.jpg.
			File dest = new File(_savepath + File.separator+ _tag + ".jpg");
			file.renameTo(dest);			
			
			final String path = dest.getAbsolutePath();
			Log.d(TAG, "download Success 2: " + dest.getAbsolutePath());
			if ( _luaFuncId != 0 && Cocos2dxHelper.isActivityVisible() ){
				Origin.currInstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								_luaFuncId, "1&" + _tag + "&" + path);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFuncId); 
						_luaFuncId = 0;
					}
				});
			}
		}
	}

	/**
	 * luaFuncid 0 means no Lua callback; append and renameTarget pass unchanged to
	 * FileAsyncHttpResponseHandler.
	 */
	public void downloadfile(String url, String savepath, File file, int luaFuncid,
			boolean append, boolean renameTarget, String handleTag) {
		// The request is tagged with handleTag so cancelRequestsByTAG can cancel it; the same tag
		// also names the saved file. The client keeps, and so cancels, only requests made with a
		// context: the game activity is that context.
		_AHclient.get(Origin.currInstance, url, new downloadHandler(savepath, file, append, renameTarget,
				luaFuncid, handleTag)).setTag(handleTag);
	}

}
