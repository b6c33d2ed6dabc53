/*
 * Parses a payment-order response into public fields. Keys are tested with has() rather than
 * isNull(), so a key holding JSON null is still handed to the ParseBaseVo getString and getInt
 * helpers. Any exception stops parsing at that key and is printed, leaving the later fields unset.
 * Unlike CheckOrderInfoVo, amount is read as an int and point as a String.
 */
package com.ralrara.sdk.vo;

import com.ralrara.sdk.net.ParseBaseVo;

import org.json.JSONObject;

public class UnionInfoVo extends ParseBaseVo
{
	/**
	 * 订单号
	 */
	public String orderNumber;
	/**
	 * 平台交易id
	 */
	public String transId;
	/**
	 * 应用Id
	 */
	public String appId;
	/**
	 * 订单Id
	 */
	public String orderId;
	/**
	 * 金额
	 */
	public int amount;
	/**
	 * 点数
	 */
	public String point;
	/**
	 * 支付渠道id
	 */
	public int paymentChannel;
	/**
	 * 订单描述
	 */
	public String orderDesc;
	/**
	 * 结果代码
	 */
	public String resultCode;
	/**
	 * 结果描述
	 */
	public String resultDesc;
	/**
	 * 銀聯支付數據信息
	 */
	public String tclXmlData;
	public String iapppayNotifyUrl;
	public String transData;
	public String transSign;
	public String tenpayPayUrl;
	@Override
	public void parseJson(JSONObject jobj)
	{
		try
		{
			// has() is true even for a JSON null value, so such keys are still passed on to the
			// helper.
			if( jobj.has("orderNumber") )
			{
				this.orderNumber = this.getString(jobj, "orderNumber");
			}
			if( jobj.has("transId") )
			{
				this.transId = this.getString(jobj, "transId");
			}
			if( jobj.has("appId") )
			{
				this.appId = this.getString(jobj, "appId");
			}
			if( jobj.has("orderId") )
			{
				this.orderId = this.getString(jobj, "orderId");
			}
			if( jobj.has("amount") )
			{
				this.amount = this.getInt(jobj, "amount");
			}
			// The JSON key is payChannelId, but its value is stored in paymentChannel.
			if( jobj.has("payChannelId") )
			{
				this.paymentChannel = this.getInt(jobj, "payChannelId");
			}
			if( jobj.has("orderDesc") )
			{
				this.orderDesc = this.getString(jobj, "orderDesc");
			}
			
			if( jobj.has("resultCode") )
			{
				this.resultCode = this.getString(jobj, "resultCode");
			}
			if( jobj.has("resultDesc") )
			{
				this.resultDesc = this.getString(jobj, "resultDesc");
			}
			if( jobj.has("tclXmlData") )
			{
				this.tclXmlData = this.getString(jobj, "tclXmlData");
			}
			if( jobj.has("iapppayNotifyUrl") )
			{
				this.iapppayNotifyUrl = this.getString(jobj, "iapppayNotifyUrl");
			}
			if( jobj.has("transData") )
			{
				this.transData = this.getString(jobj, "transData");
			}
			if( jobj.has("transSign") )
			{
				this.transSign = this.getString(jobj, "transSign");
			}
			// point is read near the end, so a failure on any earlier key leaves it null.
			if( jobj.has("point") )
			{
				this.point = this.getString(jobj, "point");
			}
			if( jobj.has("tenpayPayUrl"))
			{
				this.tenpayPayUrl = this.getString(jobj, "tenpayPayUrl");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
