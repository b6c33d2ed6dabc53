package cn.ralrara.best.sdk.android;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RalraRaTool {

	/** The text of an asset file, "" when it cannot be read. */
	public static String getFromAssets(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			RalraRaLogger.e("getFromAssets " + fileName + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * Whether pay is open for this sdk_name by the pay switch config, a JSON object mapping each
	 * sdk_name to "1" (open) or "0" (closed). A name it lacks, or text that is no such object, is closed.
	 */
	public static boolean openPay(String sdkName, String switchConfigText) {
		try {
			return "1".equals(new JSONObject(switchConfigText).optString(sdkName));
		} catch (JSONException e) {
			RalraRaLogger.e("openPay: " + e.getMessage());
			return false;
		}
	}

	/** Shows the message in a dialog with an OK button. */
	public static void showDialog(String msg, Context context) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}
}
