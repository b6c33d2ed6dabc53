/*
 * Starts a payment by posting the app id, order id and pay channel id as JSON to a server, then
 * either opens ShenZhouPayActivity on the returned payment URL or reports failure to
 * Fire_PayActivity's handler. startPay stores the calling activity in a static field and gives the
 * JSON to a private callback object. The HTTP layer then calls urlRequestStart, which shows a
 * loading dialog, and later urlRequestEnd or urlRequestException, which dismiss it.
 */
package com.ralrara.sdk.pay.shenzhou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.parser.CheckOrderinfoParser;
import com.ralrara.sdk.pay.Fire_PayActivity;
import com.ralrara.sdk.pay.Fire_PayBean;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ToastHelper;

import org.json.JSONObject;

public class ShenZhouPay {
	/**
	 * Set by startPay and read later by GoToPayActivity from the network callback, so it must be
	 * assigned before the response arrives.
	 */
	private static Fire_PayActivity mActivity;

	/**
	 * Created in urlRequestStart and dismissed in both end callbacks, so those callbacks expect
	 * the start callback to have run first.
	 */
	private static Fire_LoadingDialog loadingDialog;
	
	private static void GoToPayActivity(String payurl)
	{
		Intent loadActivity = new Intent(mActivity,ShenZhouPayActivity.class);
		// ShenZhouPayActivity.onCreate reads the URL back under this same extra key.
		loadActivity.putExtra("ShenZhouPostUrl", payurl);
		mActivity.startActivity(loadActivity);		
	}
	
	public static void startPay(Fire_PayActivity activity, String appid,
			                                   String orderId, String payChannelId) 
	{
		mActivity = activity;
	    JSONObject object     = new JSONObject();		    
		try {			
			object.put("appId", appid);
			object.put("orderId",orderId);	
			object.put("payChannelId", payChannelId);
			
			ShenZhou_Pay pay = new ShenZhou_Pay();//获取服务器获取的支付参数			 
			pay.startWork(mActivity, object.toString());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} 
	
    private static class ShenZhou_Pay implements IUrlRequestCallBack {
        
		private Context mContext;
		public boolean isRunning = false;
		
		/**
		 * Posts only when this instance is not marked running; urlRequestStart sets the flag and
		 * either end callback clears it.
		 */
		public void startWork(Activity activity, String postString) 
		{			
			if(!this.isRunning )
			{
				mContext = activity;
				
				CheckOrderinfoParser parser = new CheckOrderinfoParser() ;
				String url= "https://pay.example:9443/pay/GetPayChannelParam.ashx";
				
				HttpUtil.getInstance().doPost(mContext, url,postString, this, parser);
			}
			else
			{				
				Mlog.e("-->>","有支付已在进行");
			}		
		}

		@Override
		public void urlRequestEnd(CallBackResult result)   //响应数据
		{
			this.isRunning = false;	
			loadingDialog.dismiss();					
			if (result == null) 
			{				
				// A null result returns without any message to the handler.
				return;
			} 
			else
			{
				try {
					
					String backString = result.backString;  //网络返回的数据字符串
					if (backString.length() > 0) 
					{
						boolean success = false;				
						JSONObject jsonBean = new JSONObject(backString);
						success      = jsonBean.getBoolean("success");//查询结果，true查询成功。
						String resCode = jsonBean.getString("resCode");
						String msg = jsonBean.getString("msg");
						// Both conditions are needed: success true with resCode "0001", an empty
						// body, a missing key or unparsable JSON all fall through to the failure
						// message below.
						if (success && resCode.equals("0000")) { 					//服务器数据获取成功
						   String transPayUrl = jsonBean.getString("transPayUrl");
						   GoToPayActivity(transPayUrl);
						   return;
						}		
					} 
				} catch (Exception e) {
					Mlog.e("-->>",e.toString());					
				}										
				// 参数获取失败：通知支付界面未支付
				Fire_PayBean bean = new Fire_PayBean();
				bean.setPayType(12);
				bean.setRespCode("-1");
				bean.setRespDesc("支付失败");
				Message msg = new Message();
				msg.what = 888;
				msg.obj = bean;
				Fire_PayActivity.mHandler.sendMessage(msg);
			}								
		}
		
		@Override
		public void urlRequestException(Object error) //发送后出现错误请求时调用
		{				
			this.isRunning = false;
			loadingDialog.dismiss();
			// Network errors only show a toast; no result message is sent to the handler.
			ToastHelper.show(mContext, "网络异常，请稍后再试");									
		}		

		@Override
		public void urlRequestStart(Object url) //开始发送请求时调用
		{
			this.isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在支付......");
			loadingDialog.show();	
		}
    }    
}
