package standin;

import com.ralrara.sdk.utils.RalraRaPaySignUtil;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Fire pay server: orders, channel parameters, card page, served by
 * {@link StandInServer}. Orders are kept in memory. Create order checks the sign (MD5 of the
 * sorted k=v& pairs plus the app's key, {@link RalraRaPaySignUtil}) and that no value is empty.
 * The card page answers unpaid unless a test has called {@link #setCardPaid} before it, and the
 * channel parameters are given unless a test has called {@link #refuseNextChannel}.
 */
public class PayServer {
	/** The one app the stand-in knows: its id, name and pay sign key. */
	public static final String APP_ID = "1001";
	public static final String APP_NAME = "Line";
	public static final String APP_KEY = "standin-pay-key";
	/** Channels every order offers: id (10 Alipay, 13 WeiXin, 12 card, 15 WeiFuTong, 11 Yilian), name. */
	private static final Object[][] CHANNELS = { { 10, "支付宝" }, { 13, "微信支付" }, { 12, "充值卡" }, { 15, "威富通" }, { 11, "易联支付" } };
	private static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	private static int lastOrder;
	private static boolean cardPaid;
	private static boolean channelRefused;

	/** Test hook: the next card payment is paid (true) or not. */
	public static synchronized void setCardPaid(boolean paid) {
		cardPaid = paid;
	}

	/** Test hook: the next channel parameter request is refused (channel unavailable). */
	public static synchronized void refuseNextChannel() {
		channelRefused = true;
	}

	static void register(HttpServer server) {
		server.createContext("/Pay/CreatOrder.ashx", json(PayServer::createOrder));
		server.createContext("/pay/CheckOrderInfo.ashx", json(PayServer::order));
		server.createContext("/pay/GetPayChannelParam.ashx", json(PayServer::channelParam));
		server.createContext("/pay/CardPay.aspx", ex -> StandInServer.send(ex, 200, "text/html; charset=utf-8",
				cardPage(StandInServer.params(ex).get("orderId")).getBytes(StandardCharsets.UTF_8)));
	}

	private interface Answer {
		JSONObject answer(JSONObject request) throws Exception;
	}

	/** A JSON endpoint: the request body is a JSON object, so is the answer. */
	private static HttpHandler json(Answer answer) {
		return ex -> {
			try {
				byte[] data = answer.answer(new JSONObject(StandInServer.body(ex))).toString().getBytes(StandardCharsets.UTF_8);
				StandInServer.send(ex, 200, "application/json; charset=utf-8", data);
			} catch (Exception e) {
				StandInServer.sendText(ex, 500, e.toString());
			}
		};
	}

	private static JSONObject fail(String resCode, String msg) throws Exception {
		return new JSONObject().put("success", false).put("resCode", resCode).put("msg", msg);
	}

	private static synchronized JSONObject createOrder(JSONObject req) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (Iterator<String> keys = req.keys(); keys.hasNext();) {
			String key = keys.next();
			if (req.getString(key).isEmpty()) {
				return fail("1003", "参数" + key + "不能为空");
			}
			params.put(key, req.getString(key));
		}
		String sign = (String) params.remove("sign");
		if (!APP_ID.equals(params.get("appId")) || !params.containsKey("amount")) {
			return fail("1004", "应用或金额不存在");
		}
		if (!RalraRaPaySignUtil.getSign(params, APP_KEY).equals(sign)) {
			return fail("1005", "签名错误");
		}
		JSONArray channels = new JSONArray();
		for (Object[] c : CHANNELS) {
			channels.put(new JSONObject().put("payChannelId", c[0]).put("name", c[1]));
		}
		// orderId comes first and is followed by a comma: the client cuts it out of the text
		JSONObject order = new JSONObject().put("orderId", "P" + (++lastOrder)).put("success", true).put("msg", "")
				.put("appId", APP_ID).put("appName", APP_NAME).put("amount", params.get("amount")).put("payChannels", channels);
		orders.put(order.getString("orderId"), order);
		return order;
	}

	private static JSONObject order(JSONObject req) throws Exception {
		JSONObject order = orders.get(req.optString("orderId"));
		return order != null && order.getString("appId").equals(req.optString("appId")) ? order : fail("1001", "订单不存在");
	}

	private static synchronized JSONObject channelParam(JSONObject req) throws Exception {
		if (channelRefused) {
			channelRefused = false;
			return fail("1002", "支付渠道不可用");
		}
		JSONObject order = order(req);
		if (!order.getBoolean("success")) {
			return order;
		}
		String orderId = order.getString("orderId");
		String channel = req.optString("payChannelId");
		JSONObject answer = new JSONObject().put("success", true).put("resCode", "0000").put("msg", "");
		if (channel.equals("10") || channel.equals("13")) {
			Map<String, Object> signed = new HashMap<String, Object>();
			signed.put("orderId", orderId);
			signed.put("amount", order.getString("amount"));
			signed.put("payChannelId", channel);
			return answer.put("ordersign", orderId + "|" + channel + "|" + RalraRaPaySignUtil.getSign(signed, APP_KEY));
		} else if (channel.equals("12")) {
			return answer.put("transPayUrl", "https://pay.example:9443/pay/CardPay.aspx?orderId=" + orderId);
		} else if (channel.equals("15")) {
			return answer.put("code", "1").put("token_id", "WFT" + orderId).put("services", "pay.weixin.app");
		} else if (channel.equals("11")) {
			String transData = new JSONObject().put("OrderId", orderId).put("Amount", order.getString("amount")).toString();
			return answer.put("transData", transData).put("Environment", "01");
		}
		return fail("1002", "支付渠道不可用");
	}

	/** The card page: its script tells the app's page bridge (ColinJava) the result, then closes. */
	private static synchronized String cardPage(String orderId) {
		boolean paid = cardPaid && orders.containsKey(orderId);
		cardPaid = false;
		String notice = paid ? "ColinJava.Notice(true,'支付成功','CARD" + orderId + "');" : "ColinJava.Notice(false,'未支付','');";
		return "<html><head><meta charset=\"utf-8\"><title>充值卡支付</title></head><body><p>订单 " + orderId + "</p>"
				+ "<script>" + notice + "ColinJava.Close();</script></body></html>";
	}
}
