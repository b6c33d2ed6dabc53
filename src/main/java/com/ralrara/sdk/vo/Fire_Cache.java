/*
 * Holds one process-wide CheckOrderInfoVo in a static field that any caller can share.
 */
package com.ralrara.sdk.vo;

/**
 * 缓存内存
 */
public class Fire_Cache
{
    public static CheckOrderInfoVo orderInfoVo;
}
