/*
 * Holds one payment outcome: a success flag, an error code, a message and a map of extra data.
 * Values are set once through the full constructor and read through the lower-case getters.
 */
package com.ralrara.sdk.pay;

import java.util.Map;

/**
 * 支付结果
 */
public class Fire_PayResult {
    private boolean success;
    private long error;
    private String msg;
    private Map<String, Object> data;

    /**
     * Leaves success false, error 0, and msg and data null.
     */
    public Fire_PayResult() {
    }

    public Fire_PayResult(boolean success, String title, long error, String msg, Map<String, Object> data) {
        this.success = success;
        this.error = error;
        this.msg = msg;
        this.data = data;
    }

    public boolean getsuccess() {
        return success;
    }

    public long geterror() {
        return error;
    }

    public String getmsg() {
        return msg;
    }

    public Map<String, Object> getdata() {
        return data;
    }
}
