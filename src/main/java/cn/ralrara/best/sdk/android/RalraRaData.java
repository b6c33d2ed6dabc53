package cn.ralrara.best.sdk.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The data passed between the game and the channel: string maps, as text a JSON object. */
public class RalraRaData {

	public static class BaseData {
		protected final Map<String, String> data = new LinkedHashMap<String, String>();

		public void SetData(String key, String value) {
			data.put(key, value);
		}

		/** "" when the key is missing. */
		public String GetData(String key) {
			String value = data.get(key);
			return value == null ? "" : value;
		}

		public float GetFloat(String key) {
			return Float.parseFloat(GetData(key));
		}

		/** Copies one key's value from other. */
		public void CopyAtt(BaseData other, String key) {
			SetData(key, other.GetData(key));
		}

		public String DataToString() {
			return new JSONObject(data).toString();
		}

		/** Adds the keys of a JSON object text to this data; bad text is logged and adds nothing. */
		public void StringToData(String text) {
			try {
				JSONObject json = new JSONObject(text);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					data.put(key, json.optString(key));
				}
			} catch (JSONException e) {
				RalraRaLogger.e("StringToData: " + e.getMessage());
			}
		}
	}

	public static class PlatformData extends BaseData {
	}

	public static class UserInfoData extends BaseData {
	}

	public static class PayInfoData extends BaseData {
	}

	public static class PayResultData extends BaseData {
	}
}
