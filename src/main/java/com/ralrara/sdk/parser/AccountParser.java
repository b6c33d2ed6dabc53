/*
 * Extracts the "account" object from a reply and fills a new AccountVo from it.
 */
package com.ralrara.sdk.parser;

import com.ralrara.sdk.net.BaseJsonParse;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends BaseJsonParse {

    public AccountParser()
    {

    }

    @Override
    public Object toObject(JSONObject json, String url)
    {
        Mlog.e("---get json--->>", json.toString());
        JSONObject object = null;
        try {
            // If "account" is missing or not an object, the exception is printed and parseJson
            // receives null.
            object = json.getJSONObject("account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountVo vo = new AccountVo();
        vo.parseJson(object);
        return vo;
    }
}
