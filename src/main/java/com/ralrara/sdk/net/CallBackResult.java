/*
 * Plain holder of five public fields, with no behaviour of its own.
 */
package com.ralrara.sdk.net;

/**
 * 服务返回实体信息
 */
public class CallBackResult
{

    public Object obj;
    public int tag;
    public String param;
    public String backString;
    public String url;

}
