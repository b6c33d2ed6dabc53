/*
 * Fixed build switches for optional SDKs and for the pay type, each exposed through a static
 * getter; every switch is false and the pay type is 0.
 */
package com.vallavel.line.sdk;

/**
 * Android通用SDK开关控制, 包括Umeng统计及各SDK的包含开关, 支付类型
 */
public class AndroidSDKConfig {

    public static final boolean IS_CONTAIN_UMENG = false;
    public static final boolean IS_CONTAIN_TESTIN = false;
    public static final boolean IS_CONTAIN_DATAEYE = false;
    public static final boolean IS_CONTAIN_DATAEYEGE = false;
    public static final boolean IS_CONTAIN_TXMSDK = false;
    public static final boolean IS_CONTAIN_WECHAT = false;
    /**
     * Assigned in a static block, so unlike the boolean constants it is not a compile-time
     * constant and callers read it at run time. Changing a boolean needs its callers recompiled,
     * since javac inlines those values.
     */
    public static final int containPayType;
	static{
            containPayType = 0;
	}
			
        public static boolean isContainUmeng(){
		return IS_CONTAIN_UMENG;
	}

	public static boolean isContainTestin(){
		return IS_CONTAIN_TESTIN;
	}

    public static boolean isContainDataeye(){
        return IS_CONTAIN_DATAEYE;
    }

    public static boolean isContainDataeyege(){
        return IS_CONTAIN_DATAEYEGE;
    }

    public static boolean isContainTXMSDK(){
        return IS_CONTAIN_TXMSDK;
    }

    public static boolean isContainWechat(){
        return  IS_CONTAIN_WECHAT;
    }

    public static String getContainpaytype(){
        return String.valueOf(containPayType);
    }
}
