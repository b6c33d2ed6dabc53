/*
 * Holds two shared maps of query parameters and header values. It turns a map into key=value text
 * joined by &, with a leading prefix chosen by ParamsType.
 */
package com.ralrara.sdk.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * http 请求参数定义
 */
public class CustomerHttpParams
{

    public static Map<String, String> urlParamsMap = new HashMap<String, String>();

    public static Map<String, String> headerMap = new HashMap<String, String>();

    /**
     * 参数类型
     */
    public enum ParamsType
    {
        NONE, QUESTION, AND
    }

    /**
     * 遍历map,组成url参数或者header key-value
     * 
     * @param map
     * @param type
     * @return
     */
    public static String parserToString(Map map, ParamsType type)
    {
        // The prefix is written only before the first entry, so an empty map gives an empty string
        // for every type. Example: {a=1} gives ?a=1 with QUESTION, &a=1 with AND and a=1 with
        // NONE. Entry order follows HashMap iteration, which is unspecified. Keys and values must
        // be Strings, or the casts throw ClassCastException.
        StringBuffer buffer = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            if (buffer.length() == 0)
            {
                if (type == ParamsType.QUESTION)
                {
                    buffer.append("?");
                }
                else if (type == ParamsType.AND)
                {
                    buffer.append("&");
                }
            }
            else
            {
                buffer.append("&");
            }
            buffer.append((String) entry.getKey()).append("=")
                    .append((String) entry.getValue());
        }

        return buffer.toString();
    }

}
