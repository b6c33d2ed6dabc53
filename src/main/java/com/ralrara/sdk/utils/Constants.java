package com.ralrara.sdk.utils;

public class Constants {

    /** 登录key, from the last login or registration reply (also kept in prefs as "lkey") */
    public static String lkey = "";

    /** The one DES key for stored and sent passwords (every screen, and the platform). */
    public static final String DES_KEY = "fire_des";

}
