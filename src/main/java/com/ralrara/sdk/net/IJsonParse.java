/*
 * Turns a reply string, keyed by its URL, into result objects.
 */
package com.ralrara.sdk.net;

import org.json.JSONObject;

public interface IJsonParse {

    public ResponseResultVO parseJsonByUrl(String jsonStr, String url);

    public Object toObject(JSONObject json, String url);
}
