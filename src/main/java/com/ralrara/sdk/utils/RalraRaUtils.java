/*
 * Converts org.json data into plain Java collections and formats the current time. getlistForJson
 * parses a JSON array string and turns each element into a key-to-value map through getMapForJson.
 * Nested objects and arrays stay as org.json values inside those maps. Failures are printed and
 * signalled by a null or partial result rather than thrown.
 */
package com.ralrara.sdk.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalraRaUtils {

    /**
     * Only top-level keys are copied. A null argument or any failure while reading returns null
     * instead of a map.
     */
    public static Map<String, Object> getMapForJson(JSONObject json) {
        try {
            Iterator<String> it = json.keys();
            Map<String, Object> valueMap = new HashMap<String, Object>();
            String key = "";
            while (it.hasNext()) {
                key = it.next();
                valueMap.put(key, json.get(key));
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("lpp", e.toString());
        }
        return null;
    }

    public static List<Map<String, Object>> getlistForJson(String jsondata) {
        // 解析中途出错时返回已解析的部分
        List<Map<String, Object>> listMap = null;
        try {
            // Text that is not a valid JSON array throws here, before listMap is created, so the
            // method returns null.
            JSONArray jsonArray = new JSONArray(jsondata);
            listMap = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws ClassCastException after earlier maps
                // were added, so those maps are returned. A null from getMapForJson is added as a
                // null entry.
                listMap.add(getMapForJson((JSONObject) jsonArray.get(i)));
            }
            return listMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

	/**
	 * 得到当前时间
	 */
	public static String getNowDateString() {
		// A new formatter is built per call, using the device's default time zone and locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		return simpleDateFormat.format(now);
	}

}
