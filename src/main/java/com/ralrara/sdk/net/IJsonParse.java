package com.ralrara.sdk.net;

import org.json.JSONObject;

public interface IJsonParse {

    public ResponseResultVO parseJesonByUrl(String jState, String url);

    public Object toObject(JSONObject obj, String url);
}
