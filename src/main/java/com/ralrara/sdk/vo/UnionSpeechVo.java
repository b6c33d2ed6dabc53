/*
 * Parses an order response that carries identity and bank details. The first ten keys are read
 * only when present and not JSON null, using JSONObject's own getters. Their boxed Long and
 * Integer fields stay null rather than 0 when a key is absent. The last three keys are tested with
 * has() and read through the ParseBaseVo getString helper. A JSONException stops parsing and is
 * printed.
 */
package com.ralrara.sdk.vo;

import com.ralrara.sdk.net.ParseBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSpeechVo extends ParseBaseVo
{
	public Long appId;
	public String orderId;
	public Integer submitType;
	public String idCardName;
	public String idCardNo;
	public String bankCardNo;
	public String mobileNumber;
	public String bankPhoneNumber;
	public String idCardAddress;
	public String bankAddress;
	public String resultCode;
	public String resultDesc;
	public String dnaReference;
	@Override
	public void parseJson(JSONObject jObj)
	{
		try
		{
			if( !jObj.isNull("appId") )
			{
				// getLong also accepts a numeric string, e.g. "123" gives 123. A non-numeric value
				// throws, which skips every key after it.
				this.appId = jObj.getLong("appId");
			}
			if( !jObj.isNull("orderId") )
			{
				this.orderId = jObj.getString("orderId");
			}
			if( !jObj.isNull("submitType") )
			{
				this.submitType = jObj.getInt("submitType");
			}
			if( !jObj.isNull("idCardName") )
			{
				this.idCardName = jObj.getString("idCardName");
			}
			if( !jObj.isNull("idCardNo") )
			{
				this.idCardNo = jObj.getString("idCardNo");
			}
			if( !jObj.isNull("bankCardNo") )
			{
				this.bankCardNo = jObj.getString("bankCardNo");
			}
			if( !jObj.isNull("mobileNumber") )
			{
				this.mobileNumber = jObj.getString("mobileNumber");
			}
			if( !jObj.isNull("idCardAddress") )
			{
				this.idCardAddress = jObj.getString("idCardAddress");
			}
			if( !jObj.isNull("bankAddress") )
			{
				this.bankAddress = jObj.getString("bankAddress");
			}
			if( !jObj.isNull("bankPhoneNumber") )
			{
				this.bankPhoneNumber = jObj.getString("bankPhoneNumber");
			}
			// From here on, has() is used instead of isNull(), so a JSON null value still reaches
			// the helper.
			if( jObj.has("resultCode") )
			{
				this.resultCode = this.getString(jObj, "resultCode");
			}
			if( jObj.has("resultDesc") )
			{
				this.resultDesc = this.getString(jObj, "resultDesc");
			}
			if( jObj.has("dnaReference") )
			{
				dnaReference = this.getString(jObj, "dnaReference");
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
