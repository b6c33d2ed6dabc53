/*
 * Turns the JSON reply of an order check into a CheckOrderInfoVo; Fire_PayActivity later reads
 * that object back as the reply's obj.
 */
package com.ralrara.sdk.parser;

import com.ralrara.sdk.net.BaseJsonParse;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.vo.CheckOrderInfoVo;

import org.json.JSONObject;

public class CheckOrderinfoParser extends BaseJsonParse {

    @Override
    public Object toObject(JSONObject json, String url)
    {
        // Logs the whole reply at error level on every call.
        Mlog.e("---get json--->>", json.toString());
        CheckOrderInfoVo vo = new CheckOrderInfoVo();
        vo.parseJson(json);
        return vo;
    }
}
