package com.ralrara.sdk.net;

import org.json.JSONObject;

public interface IJsonParse {

    public ResponseResultVO parseJesonByUrl(String jsonStr, String url);

    public Object toObject(JSONObject json, String url);
}
