package com.ralrara.sdk.vo;

import com.ralrara.sdk.net.ParseBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号信息, as the platform replies it and as the local account store keeps it.
 * sdkLoginType: 2 logs in by loginName, 3 by loginPhone, otherwise by code.
 * state: the account last logged in.
 */
public class AccountVo extends ParseBaseVo {

    public String id;
    public String code;
    public String name;
    public String loginName;
    public String loginPhone;
    public String password;
    public String email;
    public int type;
    public int accountState;
    public int sdkLoginType;
    public boolean state;

    /** A null object (a reply without an account) leaves every field unset. */
    @Override
    public void parseJson(JSONObject object) {
        if (object == null) {
            return;
        }
        id = getString(object, "id");
        code = getString(object, "code");
        name = getString(object, "name");
        loginName = getString(object, "loginName");
        loginPhone = getString(object, "loginPhone");
        password = getString(object, "password");
        email = getString(object, "email");
        type = getInt(object, "type");
        accountState = getInt(object, "accountState");
        sdkLoginType = getInt(object, "sdkLoginType");
        state = getBoolean(object, "state");
    }

    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("code", code);
            object.put("name", name);
            object.put("loginName", loginName);
            object.put("loginPhone", loginPhone);
            object.put("password", password);
            object.put("email", email);
            object.put("type", type);
            object.put("accountState", accountState);
            object.put("sdkLoginType", sdkLoginType);
            object.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
