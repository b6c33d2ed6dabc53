package com.ralrara.sdk.net;

/**
 * 服务返回结果: the reply's header fields as BaseJsonParse reads them, and the parsed object.
 */
public class ResponseResultVO {

    public String msg = "";
    public boolean isSuccess;
    public int totalCnt;
    public int nextTime;
    public String appName;
    public String packageName;
    public String LKEY;
    public String platformUrl;
    public boolean loginValidate;
    public Object obj;

}
