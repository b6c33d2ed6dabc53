/*
 * Base for value objects that fill themselves from a JSONObject. Subclasses implement parseJson
 * and read fields through the getters, which never throw on bad input. A missing key, a JSON null
 * or a value of the wrong type yields a fixed default: null, -1, false or 0. The object argument
 * itself must be non-null.
 */
package com.ralrara.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParseBaseVo {

    public abstract void parseJson(JSONObject object);

    public String getString(JSONObject object, String str) {
        String result = null;
        if (!object.isNull(str)) {
            try {
                result = object.getString(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getInt(JSONObject object, String str) {
        // The default is -1 here but 0 in getLong, so an absent int and an absent long are not
        // told apart the same way.
        int result = -1;
        if (!object.isNull(str)) {
            try {
                result = object.getInt(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean getBoolean(JSONObject object, String str) {
        boolean result = false;
        if (!object.isNull(str)) {
            try {
                result = object.getBoolean(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public long getLong(JSONObject object, String str) {
        long result = 0;
        if (!object.isNull(str)) {
            try {
                result = object.getLong(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
