package com.ralrara.sdk.vo;

import com.ralrara.sdk.net.ParseBaseVo;

import org.json.JSONObject;

/** 平台(大厅)安装包信息: where its apk is downloaded from. */
public class PlatformVo extends ParseBaseVo {
	public String url;

	@Override
	public void parseJson(JSONObject object) {
		url = getString(object, "url");
	}
}
