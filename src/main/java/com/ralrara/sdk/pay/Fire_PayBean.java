package com.ralrara.sdk.pay;

import java.io.Serializable;

/**
 * 支付对象
 */
public class Fire_PayBean implements Serializable {
    private static final long serialVersionUID = 2551604459041963370L;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_UNION = 1;
    /**
     * 其他
     */
    public static final int TYPE_OTHER = 3;
    /**
     * 短信
     */
    public static final int TYPE_SMS = 4;
    /**
     * respCode
     */
    private String respCode;
    /**
     * respDesc
     */
    private String respDesc;
    /**
     * payType
     */
    private int payType;

    /**
     * @return the payType
     */
    public int getPayType() {
        return payType;
    }

    /**
     * @return the respCode
     */
    public String getRespCode() {
        return respCode;
    }

    /**
     * @return the respDesc
     */
    public String getRespDesc() {
        return respDesc;
    }

    /**
     * @param payType the payType to set
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * @param respCode the respCode to set
     */
    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    /**
     * @param respDesc the respDesc to set
     */
    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
