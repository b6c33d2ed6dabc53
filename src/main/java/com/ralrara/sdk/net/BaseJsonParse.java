/*
 * Turns a JSON response string into a ResponseResultVO. The common envelope fields are copied when
 * they are present, and the payload is handed to the subclass's toObject together with the
 * caller's class name. Subclasses supply only toObject, and parseJsonByUrl is the shared entry
 * point that fixes the envelope layout.
 */
package com.ralrara.sdk.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析基类
 */
public abstract class BaseJsonParse implements IJsonParse
{

    private static final String TAG = "JsonParse";

    @Override
    public ResponseResultVO parseJsonByUrl(String jsonStr, String className) {
        ResponseResultVO data = null;
        // Null or empty input returns null without any parsing.
        if (!TextUtils.isEmpty(jsonStr)) {
            data = new ResponseResultVO();
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field at its default. A present key of the wrong type throws,
                // and the whole result then becomes null.
                if (!jsonObj.isNull("msg")) {
                    data.msg = jsonObj.getString("msg");
                }
                if (!jsonObj.isNull("success")) {
                    data.isSuccess = jsonObj.getBoolean("success");
                }
                if (!jsonObj.isNull("totalCnt")) {
                    data.totalCnt = jsonObj.getInt("totalCnt");
                }
                if (!jsonObj.isNull("nextTime")) {
                    data.nextTime = jsonObj.getInt("nextTime");
                }
                if (!jsonObj.isNull("appName")) {
                    data.appName = jsonObj.getString("appName");
                }
                if (!jsonObj.isNull("packageName")) {
                    data.packageName = jsonObj.getString("packageName");
                }
                if (!jsonObj.isNull("LKEY")) {
                    data.LKEY = jsonObj.getString("LKEY");
                }
                if (!jsonObj.isNull("platformUrl")) {
                    data.platformUrl = jsonObj.getString("platformUrl");
                }
                if (!jsonObj.isNull("loginValidate")) {
                    data.loginValidate = jsonObj.getBoolean("loginValidate");
                }
                // Runs only after every envelope field has been read.
                data.obj = toObject(jsonObj, className);
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A JSONException, whether from malformed text or a mistyped field, yields null,
                // the same result as empty input.
                data = null;
            }
        }
        return data;
    }

}
