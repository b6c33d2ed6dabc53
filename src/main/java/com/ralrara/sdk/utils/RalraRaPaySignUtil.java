package com.ralrara.sdk.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付签名
 */
public class RalraRaPaySignUtil {

    /**
     * MD5 (lower-case hex) of the parameters sorted by name as "k=v&" pairs, followed by the key.
     */
    public static String getSign(Map<String, Object> params, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
