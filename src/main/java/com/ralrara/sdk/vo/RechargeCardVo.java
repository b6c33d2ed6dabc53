/*
 * Fills payment-result fields from a JSON response, reading each key only when it is present and
 * not JSON null. Every value goes through JSONObject.getString, which turns numbers into text, so
 * an amount of 12.5 becomes "12.5". A JSONException stops parsing at the failing key and is
 * printed, and fields read before it keep their values.
 */
package com.ralrara.sdk.vo;

import com.ralrara.sdk.net.ParseBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付返回类
 *
 */
public class RechargeCardVo extends ParseBaseVo
{
	/**
	 * 平台交易id
	 */
	public String transId;
	/**
	 * 应用id
	 */
	public String appId;
	/**
	 * CP订单id
	 */
	public String orderId;
	/**
	 * 支付金额
	 */
	public String amount;
	/**
	 * 充值状态码
	 */
	public String resultCode;
	/**
	 * 充值状态文字描述
	 */
	public String resultDesc;
	
	public String thirdResponseCode;
	
	public String thirdResponseInfo;

	@Override
	public void parseJson(JSONObject jObj)
	{
		try
		{
			if( !jObj.isNull("transId") )
			{
				this.transId = jObj.getString("transId");
			}
			if( !jObj.isNull("appId") )
			{
				this.appId = jObj.getString("appId");
			}
			if( !jObj.isNull("orderId") )
			{
				this.orderId = jObj.getString("orderId");
			}
			if( !jObj.isNull("amount") )
			{
				this.amount = jObj.getString("amount");
			}
			if( !jObj.isNull("resultCode") )
			{
				this.resultCode = jObj.getString("resultCode");
			}
			if( !jObj.isNull("resultDesc") )
			{
				this.resultDesc = jObj.getString("resultDesc");
			}
			if( !jObj.isNull("thirdResponseCode") )
			{
				this.thirdResponseCode = jObj.getString("thirdResponseCode");
			}
			if( !jObj.isNull("thirdResponseInfo") )
			{
				this.thirdResponseInfo = jObj.getString("thirdResponseInfo");
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
