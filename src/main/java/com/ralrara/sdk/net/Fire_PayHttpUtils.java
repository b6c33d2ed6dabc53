/*
 * Offers HttpURLConnection GET and POST helpers with 5-second timeouts. Each comes in a blocking
 * form that returns the body text and a callback form that runs the blocking call on a new thread.
 * The callback forms can show a ProgressDialog, close it when the call finishes, and post the
 * result to HttpCallback through a Handler on the main looper. getconn and postconn build and send
 * the request and return the connection, and get and post then read its body with readtoString.
 */
package com.ralrara.sdk.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralrara.sdk.utils.Fire_Common;
import com.ralrara.sdk.utils.Fire_Javaescape;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Fire_PayHttpUtils {

	/**
	 * Called on the main thread with the context passed in, cast to Activity, and the response
	 * text.
	 */
	public interface HttpCallback {
		void CallbackMsg(Activity ctx, String str);
	}

	/**
	 * Blocking GET. Any exception is swallowed and yields an empty string; this includes an error
	 * status that makes getInputStream throw.
	 */
	public static String get(String url, Map<String, Object> params,
			Map<String, Object> headData) {
		String result = "";
		try {
			URLConnection conn = getconn(url, params, headData);
			HttpURLConnection urlConnection = (HttpURLConnection) conn;
			InputStream stream = urlConnection.getInputStream();
			result = readtoString(stream);
		} catch (Exception e) {

		}
		return result;
	}

	public static void get(final Context context, final String url,
			final Map<String, Object> params, final Map<String, Object> headData,
			final HttpCallback httpCallback) {

		get(context, url, params, headData, httpCallback, true);

	}

	/**
	 * Returns at once. The request runs on a new thread, and the callback arrives later on the
	 * main thread.
	 */
	public static void get(final Context context, final String url,
			final Map<String, Object> params, final Map<String, Object> headData,
			final HttpCallback httpCallback, boolean show) {

		final ProgressDialog progressBar = show ? Fire_Common.loading(context)
				: null;

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The Handler is bound to the main looper, so creating it on this worker thread
				// still delivers handleMessage on the UI thread.
				Handler handler = getHandler(context, httpCallback);
				String str = get(url, params, headData);

				Fire_Common.loadingclose(progressBar);

				Message msg = new Message();
				msg.what = 1;
				// The context travels with the result so that handleMessage can cast it to
				// Activity.
				msg.obj = new Object[] { context, str };
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * handleMessage ignores msg.what and casts element 0 of the Object array to Activity. context
	 * must therefore be an Activity, or a ClassCastException is thrown on the main thread.
	 */
	public static Handler getHandler(final Context context,
			final HttpCallback httpCallback) {

		Handler handler = new Handler(context.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				Activity ctx = (Activity) ((Object[]) msg.obj)[0];
				// Concatenating with an empty string would turn a null into the text null. The get
				// and post methods here never return null.
				String call = "" + ((Object[]) msg.obj)[1];
				httpCallback.CallbackMsg(ctx, call);
			};
		};

		return handler;
	}

	public static URLConnection getconn(String url,
			Map<String, Object> params, Map<String, Object> headData)
			throws Exception {

		StringBuilder paramstext = new StringBuilder(url);

		if (params != null && !params.isEmpty()) {
			paramstext = paramstext.append("?");
			Set<Entry<String, Object>> set = params.entrySet();
			for (Entry<String, Object> entry : set) {
				paramstext.append(entry.getKey()).append("=")
						.append(Fire_Javaescape.escape("" + entry.getValue()))
						.append("&");
			}
			paramstext.deleteCharAt(paramstext.length() - 1);
		}
		URL urlconn = new URL(paramstext.toString());
		HttpURLConnection conn = (HttpURLConnection) urlconn.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setUseCaches(false);

		if (headData != null && !headData.isEmpty()) {
			Set<Entry<String, Object>> set = headData.entrySet();
			for (Entry<String, Object> entry : set) {
				conn.setRequestProperty(entry.getKey(), "" + entry.getValue());
			}
		}

		// getResponseCode forces the request to be sent and the status to be read before the
		// connection is returned.
		conn.getResponseCode();

		return conn;
	}

	/**
	 * Blocking POST with the same behaviour as get: any exception is swallowed and yields an empty
	 * string.
	 */
	public static String post(String url, Map<String, Object> params, Map<String, Object> headData) {
		String result = "";
		try {
			URLConnection conn = postconn(url, params, headData);
			HttpURLConnection urlConnection = (HttpURLConnection) conn;
			InputStream stream = urlConnection.getInputStream();
			result = readtoString(stream);
		} catch (Exception e) {

		}
		return result;
	}

	public static void post(final Context context, final String url,
			final Map<String, Object> params, final Map<String, Object> headData,
			final HttpCallback httpCallback) {

		post(context, url, params, headData, httpCallback, true);
	}

	public static void post(final Context context, final String url,
			final Map<String, Object> params, final Map<String, Object> headData,
			final HttpCallback httpCallback, boolean show) {

		final ProgressDialog progressBar = show ? Fire_Common.loading(context)
				: null;

		new Thread(new Runnable() {

			@Override
			public void run() {

				Handler handler = getHandler(context, httpCallback);
				String str = post(url, params, headData);

				Fire_Common.loadingclose(progressBar);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = new Object[] { context, str };
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Unlike post, this method lets exceptions propagate and returns null on a non-200 status.
	 * Content-Length is the byte length in the given encoding, not the character count.
	 */
	public static String postXml(String url, String sentdata, String encoding)
			throws Exception {
		byte[] data = sentdata.getBytes(encoding);
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		// 网络连接
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=" + encoding);
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setUseCaches(false);

		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.flush();
		out.close();

		if (conn.getResponseCode() == 200) {
			return readtoString(conn.getInputStream());
		}
		return null;
	}
	
	/**
	 * Sends params as key=value pairs joined by & in a UTF-8 body. No Content-Type is set here, so
	 * any required type must come through headData. A null or empty params map sends an empty
	 * body.
	 */
	public static URLConnection postconn(String url, Map<String, Object> params, Map<String, Object> headData)
			throws Exception {

		StringBuilder paramstext = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, Object>> set = params.entrySet();
			for (Entry<String, Object> entry : set) {
				paramstext.append(entry.getKey()).append("=")
						.append(Fire_Javaescape.escape("" + entry.getValue()))
						.append("&");
			}
			paramstext.deleteCharAt(paramstext.length() - 1);
		}

		byte[] data = paramstext.toString().getBytes("UTF-8");

		URL urlconn = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlconn.openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setUseCaches(false);
		conn.setDoOutput(true);

		// headers must be set before the output stream opens the connection
		if (headData != null && !headData.isEmpty()) {
			Set<Entry<String, Object>> set = headData.entrySet();
			for (Entry<String, Object> entry : set) {
				conn.setRequestProperty(entry.getKey(), "" + entry.getValue());
			}
		}

		OutputStream stream = conn.getOutputStream();
		stream.write(data);
		stream.close();

		conn.getResponseCode();
		return conn;
	}

	/**
	 * Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
	 * 1024-byte reads still decodes correctly. The stream passed in is closed.
	 */
	public static String readtoString(InputStream stream) throws Exception {

		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] readbuf = new byte[1024];
		int len = 0;
		while ((len = stream.read(readbuf)) != -1) {
			arrayOutputStream.write(readbuf, 0, len);
		}
		arrayOutputStream.close();
		stream.close();
		return new String(arrayOutputStream.toByteArray(), "UTF-8");

	}

	/**
	 * Same read loop as readtoString, but returns the raw bytes. It also closes the stream passed
	 * in.
	 */
	public static byte[] readtobyte(InputStream stream) throws Exception {

		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] readbuf = new byte[1024];
		int len = 0;
		while ((len = stream.read(readbuf)) != -1) {
			arrayOutputStream.write(readbuf, 0, len);
		}
		arrayOutputStream.close();
		stream.close();
		return arrayOutputStream.toByteArray();

	}
}
