/*
 * Parses an order-check response JSON into public fields, including a filtered list of payment
 * channels. The outer parseJson reads each top-level key only when it is present and not JSON
 * null. It then builds one PayChannelInfo per element of the "payChannels" array, lets that entry
 * parse itself, and keeps it unless its payChannelId is 3 or 4. Any exception stops parsing at
 * that key and is printed, so fields read before it keep their values. payChannelList is created
 * once per instance and only appended to, so parsing twice into one object accumulates channels.
 */
package com.ralrara.sdk.vo;

import com.ralrara.sdk.net.ParseBaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOrderInfoVo extends ParseBaseVo
{
	/**
	 * 应用名称
	 */
	public String appName;
	/**
	 * 默认支付渠道
	 */
	public int payChannelId;
	/**
	 * 支付渠道列表
	 */
	public List<PayChannelInfo> payChannelList = new ArrayList<PayChannelInfo>();
	
	/**
	 * One element of the payChannels array, parsed with the same skip-if-null pattern, so absent
	 * keys leave the ints at 0 and the strings at null.
	 */
	public static class PayChannelInfo extends ParseBaseVo
	{
		/**
		 * 支付渠道
		 */
		public String name;
		/**
		 * 支付渠道id
		 */
		public int payChannelId;
		/**
		 * 支付渠道类型
		 */
		public int type;
		/**
		 * 充值卡类型，多个以逗号隔开
		 */
		public String cardTypes;
		/**
		 * 充值卡面值
		 */
		public int cardDenomination;
		/**
		 * 支付渠道图标
		 */
		public String logo;
		/**
		 * 支付渠道的点数比例
		 */
		public int point;
		
		@Override
		public void parseJson(JSONObject jObj)
		{
			// All keys share one try block, so a failed read of one key skips every key after it
			// in this method.
			try
			{
				if( !jObj.isNull("name") )
				{
					this.name = this.getString(jObj, "name");
				}
				if( !jObj.isNull("payChannelId") )
				{
					this.payChannelId = this.getInt(jObj, "payChannelId");
				}
				if( !jObj.isNull("type") )
				{
					this.type = this.getInt(jObj, "type");
				}
				if( !jObj.isNull("cardTypes") )
				{
					this.cardTypes = this.getString(jObj, "cardTypes");
				}
				if( !jObj.isNull("cardDenomination") )
				{
					this.cardDenomination = this.getInt(jObj, "cardDenomination");
				}
				if( !jObj.isNull("logo") )
				{
					this.logo = this.getString(jObj, "logo");
				}
				if( !jObj.isNull("point") )
				{
					this.point = this.getInt(jObj, "point");
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 应用Id
	 */
	public String appId;
	/**
	 * 自定义订单ID
	 */
	public String orderId;
	/**
	 * 金额
	 */
	public String amount;
	/**
	 * 支付方式
	 */
	public int payMode;
	/**
	 * 点数
	 */
	public int point;
	/**
	 * 结果代码
	 */
	public String resultCode;
	public String resultDesc;
	/**
	 * 用户支付短信内容
	 */
	public String smsInstruction;
	/**
	 * 用户支付短信号码
	 */
	public String smsPhone;
	/**
	 * 平台交易id
	 */
	public String transId;
	
	public String smsBilingId;

	@Override
	public void parseJson(JSONObject jObj)
	{
		try
		{
			if( !jObj.isNull("appName") )
			{
				this.appName = this.getString(jObj, "appName");
			}
			if( !jObj.isNull("appId") )
			{
				this.appId = this.getString(jObj, "appId");
			}
			if( !jObj.isNull("orderId") )
			{
				this.orderId = this.getString(jObj, "orderId");
			}
			if( !jObj.isNull("amount") )
			{
				this.amount = this.getString(jObj, "amount");
			}
			if( !jObj.isNull("payChannelId") )
			{
				this.payChannelId = this.getInt(jObj, "payChannelId");
			}
			if( !jObj.isNull("smsInstruction") )
			{
				this.smsInstruction = this.getString(jObj, "smsInstruction");
			}
			if( !jObj.isNull("smsPhone") )
			{
				this.smsPhone = this.getString(jObj, "smsPhone");
			}
			if( !jObj.isNull("transId") )
			{
				this.transId = this.getString(jObj, "transId");
			}
			if( !jObj.isNull("payMode") )
			{
				this.payMode = this.getInt(jObj, "payMode");
			}
			if( !jObj.isNull("point") )
			{
				this.point = this.getInt(jObj, "point");
			}
			if( !jObj.isNull("resultCode") )
			{
				this.resultCode = this.getString(jObj, "resultCode");
			}
			if( !jObj.isNull("resultDesc") )
			{
				this.resultDesc = this.getString(jObj, "resultDesc");
			}
			if( !jObj.isNull("payChannels") )
			{
				// If "payChannels" is not an array, getJSONArray throws and the catch below ends
				// parsing, so smsBilingId, read after this block, stays unset.
				JSONArray jarr = jObj.getJSONArray("payChannels");
				for (int i = 0; i < jarr.length(); i++)
				{
					JSONObject obj = jarr.getJSONObject(i);
					PayChannelInfo pci = new PayChannelInfo();
					// Each entry is fully parsed before the filter below, because the filter needs
					// its payChannelId.
					pci.parseJson(obj);
					
					// An entry without a payChannelId key keeps the default 0 and is kept; e.g. an
					// array whose ids are 1, 3 and 5 yields a list of two entries, with ids 1 and
					// 5.
					if( pci.payChannelId == 3 || pci.payChannelId == 4 )//跳过渠道3和4
					{
						continue ;
					}
					else
					{
						this.payChannelList.add(pci);
					}
				}
			}
			if( !jObj.isNull("smsBilingId") )
			{
				this.smsBilingId = this.getString(jObj, "smsBilingId");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
