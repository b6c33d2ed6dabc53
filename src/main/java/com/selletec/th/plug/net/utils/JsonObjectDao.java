package com.selletec.th.plug.net.utils;

import com.selletec.th.plug.down.bean.AppInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies for the ad server.
 */
public class JsonObjectDao {

	/** A report: action (HttpRequestModel.TYPE_*_ACTION), result code and the item it is about. */
	public static JSONObject createStatisticsData(String actionType, String code, DwnItem dw)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("action", actionType);
		json.put("code", code);
		json.put("source", CommonUtils.sourceMsg);
		if (dw != null) {
			json.put("adid", dw.getUnionId());
			json.put("appid", dw.getDownId());
			json.put("apppackagename", dw.getPackageName());
		}
		return json;
	}

	/** An ad request for appId, naming the apps already installed. */
	public static JSONObject createObtainADData(String appId, ArrayList<AppInfo> apps, boolean isCharge)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("appid", appId);
		json.put("ischarge", isCharge);
		json.put("source", CommonUtils.sourceMsg);
		JSONArray installed = new JSONArray();
		for (AppInfo app : apps) {
			installed.put(app.packageName);
		}
		json.put("installed", installed);
		return json;
	}
}
