package com.ralrara.sdk.utils;

import android.content.Context;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.Mlog;

import java.util.Map;

/**
 * The device and SIM values the registration and login requests send, read through Fire_Common.
 * Values no reader gives stay "".
 */
public class SimResolve {

    public static String imei = "";
    public static String imsi = "";
    /** 本机手机号 (the SIM's line number); empty when the SIM does not give it */
    public static String simsNum = "";
    public static String macAddress = "";
    public static String uuid = "";
    public static String sign = "";
    public static String address = "";
    public static String provinceName = "";
    public static String cityname = "";
    public static String regionName = "";
    public static String appcode = "";
    public static String appid = "";

    public static void resolve(Context context) {
        appid = Fire_GameCenter.appid;
        appcode = Fire_GameCenter.appCode;
        try {
            Map<String, String> phone = Fire_Common.getPhone(context);
            imei = phone.get("imei");
            imsi = phone.get("imsi");
            simsNum = phone.get("mobile");
            macAddress = Fire_Common.getMac(context);
            address = Fire_Common.getIp();
            uuid = Fire_Common.getUniqueId(context);
        } catch (Exception e) {
            Mlog.e("SimResolve", e.toString());
        }
    }

}
