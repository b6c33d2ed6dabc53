/*
 * Lets the user choose how to pay an order and reports the outcome by broadcast. onCreate reads
 * appId and orderId, installs the static handler and posts an order check. When the reply arrives,
 * urlRequestEnd lists the order with one button per payment channel, and a tap starts that
 * channel's flow. A channel reports back by sending message 888, carrying a Fire_PayBean, to
 * mHandler. payEnd then broadcasts the result to Fire_PayMain and finishes the activity. Failed
 * queries, network errors and the back key all end the same way, through payFail with code -1.
 */
package com.ralrara.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.ResponseResultVO;
import com.ralrara.sdk.parser.CheckOrderinfoParser;
import com.ralrara.sdk.pay.jf.JF_PayActivity;
import com.ralrara.sdk.pay.shenzhou.ShenZhouPay;
import com.ralrara.sdk.pay.weifutong.WeiFuTongPay;
import com.ralrara.sdk.pay.yilian.YilianPay;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.vo.CheckOrderInfoVo;

import org.json.JSONObject;

/**
 * 支付渠道选择：读取订单的支付渠道，启动所选渠道；渠道结果（888）以广播交给 Fire_PayMain。
 */
public class Fire_PayActivity extends Activity implements IUrlRequestCallBack {
	/**
	 * Static so that the channel flows can post their result to it; each onCreate replaces it.
	 */
	public static Handler mHandler;
	private String appId;
	private String orderId;
	private LinearLayout channelLayout;
	private Fire_LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through String.valueOf, so an int extra and a string extra both work; a missing
		// extra becomes "null".
		appId = String.valueOf(getIntent().getExtras().get("appId"));
		orderId = getIntent().getStringExtra("orderId");
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 888) {
					payEnd((Fire_PayBean) msg.obj);
				}
			}
		};
		channelLayout = new LinearLayout(this);
		channelLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(channelLayout);
		HttpUtil.getInstance().doPost(this, "https://pay-api.example:9443/pay/CheckOrderInfo.ashx",
				"{\"appId\":\"" + appId + "\",\"orderId\":\"" + orderId + "\"}", this, new CheckOrderinfoParser());
	}

	private void startChannel(int payChannelId) {
		String channelId = String.valueOf(payChannelId);
		// Ids 10 and 13 share one starter. Any id not listed here makes its button do nothing.
		if (payChannelId == 10 || payChannelId == 13) {
			JF_PayActivity.startPay(this, appId, orderId, channelId);
		} else if (payChannelId == 11) {
			YilianPay.startPay(this, appId, orderId, channelId);
		} else if (payChannelId == 12) {
			ShenZhouPay.startPay(this, appId, orderId, channelId);
		} else if (payChannelId == 15) {
			WeiFuTongPay.startPay(this, appId, orderId, channelId);
		}
	}

	/** Broadcasts a channel's result to Fire_PayMain and closes. */
	private void payEnd(Fire_PayBean bean) {
		Intent intent = new Intent(Fire_PayMain.BROADCAST_ColinPAY_END);
		// Limits the broadcast to this app's own receivers.
		intent.setPackage(getPackageName());
		try {
			JSONObject result = new JSONObject();
			result.put("payType", bean.getPayType());
			result.put("respCode", bean.getRespCode());
			result.put("respDesc", bean.getRespDesc());
			intent.putExtra("result", result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success means exactly the response code "0".
		intent.putExtra("success", "0".equals(bean.getRespCode()));
		// The response code parsed as a number; for example, payFail's "-1" becomes -1.
		intent.putExtra("error", Long.parseLong(bean.getRespCode()));
		intent.putExtra("msg", bean.getRespDesc());
		sendBroadcast(intent);
		finish();
	}

	private void payFail(String msg) {
		Fire_PayBean bean = new Fire_PayBean();
		// A pay type and code of -1 mark a failure that did not come from any channel.
		bean.setPayType(-1);
		bean.setRespCode("-1");
		bean.setRespDesc(msg);
		payEnd(bean);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action, so leaving the screen still broadcasts a cancel result
		// before it finishes.
		payFail("取消支付");
	}

	@Override
	public void urlRequestStart(Object result) {
		loadingDialog = new Fire_LoadingDialog(this, "正在加载......");
		loadingDialog.show();
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		loadingDialog.dismiss();
		ResponseResultVO vo = (ResponseResultVO) result.obj;
		// A missing parsed reply or a failed query ends the payment at once, using the server's
		// message when there is one.
		if (vo == null || !vo.isSuccess) {
			payFail(vo == null ? "订单查询失败" : vo.msg);
			return;
		}
		CheckOrderInfoVo order = (CheckOrderInfoVo) vo.obj;
		TextView title = new TextView(this);
		// For example, an amount of 6 gives the title "<appName>  6元".
		title.setText(order.appName + "  " + order.amount + "元");
		channelLayout.addView(title);
		// With an empty channel list only the title shows, and the user can leave only with the
		// back key, which reports a cancel.
		for (final CheckOrderInfoVo.PayChannelInfo channel : order.payChannelList) {
			Button button = new Button(this);
			button.setText(channel.name);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startChannel(channel.payChannelId);
				}
			});
			channelLayout.addView(button);
		}
	}

	@Override
	public void urlRequestException(Object result) {
		loadingDialog.dismiss();
		payFail("网络异常，请稍后再试");
	}
}
