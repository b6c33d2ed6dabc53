/*
 * Sends one JSON POST request on a new thread and reports the result to the listener held in a
 * NetRes. startThread resets the attempt counter and starts the thread, and run calls uploadData.
 * When the NetRes is marked secret, uploadData encodes the body and decodes the reply with
 * ParseKsy. Any exception, including a non-200 status, triggers one retry through reconnect. Each
 * attempt's client and request are stored in fields so that closeConnect can release them.
 */
package com.selletec.th.plug.net;

import com.selletec.th.plug.net.bean.NetRes;
import com.selletec.th.plug.net.utils.ParseKsy;
import com.selletec.th.plug.utils.AccessbleUtils;
import com.selletec.th.plug.utils.Logger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpJsonThread implements Runnable {

	String TAG = "HttpJT";

	DefaultHttpClient httpClient;
	HttpPost httpPost;
	/**
	 * Attempt counter, reset by startThread and after the final failure.
	 */
	int relinkTimes = 0;

	NetRes netRes;

	public HttpJsonThread(NetRes netRes) {
		this.netRes = netRes;
	}

	public void startThread() {
		relinkTimes = 0;
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		uploadData();
	}

	public void uploadData() {
		try {
			// Trace: the first call makes this 1, a failure retries because 1 < 2, and the retry
			// makes it 2. A second failure then reports failure, so there are at most two
			// attempts.
			relinkTimes++;
			Logger.i(TAG, "url:" + netRes.url);

			String msg = "";

			httpPost = new HttpPost(netRes.url);

			Logger.i(TAG, "json = " + netRes.jsonObject);

			if (netRes.jsonObject != null) {
				msg = netRes.secret ? ParseKsy.encode(netRes.jsonObject.toString()) : netRes.jsonObject.toString();
			}

			StringEntity se = new StringEntity(msg, "UTF-8");
			httpPost.setEntity(se);

			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout",
					15 * 1000);
			httpClient.getParams().setParameter("http.socket.timeout",
					15 * 1000);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 如果连接成功，获取输入流数据
			int rc = httpResponse.getStatusLine().getStatusCode();
			Logger.i(TAG, "StatusCode = " + rc);

			// A non-200 status is thrown so it goes through the same retry path as network errors.
			if (rc != HttpStatus.SC_OK) {
				throw new IOException("HTTP response code: " + rc + netRes.url);
			}

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				String result = EntityUtils.toString(entity);

				if (netRes.secret) {
					result = ParseKsy.decode(result);
				}

				Logger.i(TAG, "decode：result = " + result);

				if (netRes.onNetListener != null) {
					netRes.onNetListener.onSuccess(netRes.callback, result);

					// Clearing the listener keeps this NetRes from delivering another callback.
					netRes.onNetListener = null;
				}
			} else {
				// An empty entity reports failure at once, without a retry.
				connectFailed("Exception", null);
			}

			netRes.jsonObject = null;
		} catch (Exception e) {
			e.printStackTrace();

			Logger.d("HttpJsonThread：003:" ,AccessbleUtils.getException(e));

			if (relinkTimes < 2) {
				reconnect();
			} else {
				relinkTimes = 0;

				connectFailed("Exception", e.toString());
			}
		} finally {
			closeConnect();
		}
	}

	private void reconnect() {
		closeConnect();

		// Recursive retry on the same thread. The outer finally still calls closeConnect, which
		// does nothing then because the fields are already null.
		uploadData();
	}

	private void closeConnect() {
		try {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}

			if (httpPost != null) {
				if (!httpPost.isAborted()) {
					httpPost.abort();
				}

				httpPost = null;
			}
		} catch (Exception e) {
			Logger.i(TAG, "004:" + e.toString());
			Logger.d("HttpJsonThread：004:" ,AccessbleUtils.getException(e));
		}
	}

	private void connectFailed(String errorTip, String exceptionStr) {
		if (netRes.onNetListener != null) {
			// Both error arguments are passed on as null.
			netRes.onNetListener.onFailed(netRes.callback, null, null);

			netRes.onNetListener = null;
		}
	}

}
