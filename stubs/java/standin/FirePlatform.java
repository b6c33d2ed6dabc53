package standin;

import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Fire platform: account, gift, online log, platform download, served by {@link StandInServer}.
 * Accounts (JSON, password in plain), sessions (SID cookie), SMS codes and received SMS are kept in memory.
 * Requests are JSON bodies; sent passwords are DES as {@link DESUtil} with {@link Constants#DES_KEY}.
 * One account is there from the start: loginName "firedemo", password "fire123".
 */
public class FirePlatform {
	static final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** phone number -> the security code last sent to it */
	static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** SIM numbers whose registration SMS ("$number$") reached the platform */
	static final Map<String, Boolean> smsFrom = new ConcurrentHashMap<String, Boolean>();
	private static final Random random = new Random();
	private static int next = 100000;

	static {
		try {
			newAccount(1).put("loginName", "firedemo").put("password", "fire123");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	interface Action {
		String answer(JSONObject p, HttpExchange ex) throws Exception;
	}

	static void register(HttpServer server) {
		on(server, "/account/Login.ashx", FirePlatform::login);
		on(server, "/account/OneKeyReg.ashx", (p, ex) -> welcome(ex, newAccount(1), "注册成功"));
		on(server, "/account/GetSecurityCode.ashx", FirePlatform::sendCode);
		on(server, "/account/PhoneRegister.ashx", FirePlatform::phoneRegister);
		on(server, "/account/ResetPsd.ashx", FirePlatform::resetPassword);
		on(server, "/account/FindMsgByEmail.ashx", FirePlatform::findByMail);
		registerAccountCentre(server);
	}

	static void on(HttpServer server, String path, Action action) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String answer;
				try {
					String body = StandInServer.body(ex);
					answer = action.answer(new JSONObject(body.isEmpty() ? "{}" : body), ex);
				} catch (Exception e) {
					answer = fail("服务器错误: " + e);
				}
				StandInServer.send(ex, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
			}
		});
	}

	/** The account with this code, or null (tests read what reached the platform). */
	public static JSONObject account(String code) {
		return accounts.get(code);
	}

	/** The code last sent to this phone, as its owner reads it in the SMS. */
	public static String codeSentTo(String phone) {
		return codes.get(phone);
	}

	/** An SMS reaching the platform's number: "$13800000000$" registers that SIM's number. */
	public static void receiveSms(String text) {
		Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(text);
		if (m.find()) {
			smsFrom.put(m.group(1), true);
		}
	}

	/** The logged-in account of this request (its SID cookie), or null. */
	static JSONObject sessionAccount(HttpExchange ex) {
		String sid = sessionId(ex);
		return sid == null ? null : accounts.get(sessions.get(sid));
	}

	/** This request's session (its SID cookie), or null. */
	static String sessionId(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		for (String header : cookies == null ? List.<String>of() : cookies) {
			Matcher m = Pattern.compile("SID=([^;,\\s]+)").matcher(header);
			while (m.find()) {
				if (sessions.containsKey(m.group(1))) {
					return m.group(1);
				}
			}
		}
		return null;
	}

	/** The login key of a session. */
	static String loginKey(String sid) {
		return "lk" + sid.substring(0, 12);
	}

	static String fail(String msg) {
		try {
			return new JSONObject().put("success", false).put("msg", msg).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized JSONObject newAccount(int sdkLoginType) throws JSONException {
		String code = String.valueOf(next++);
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pwd.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		}
		JSONObject a = new JSONObject().put("id", "u" + code).put("code", code).put("password", pwd.toString())
				.put("sdkLoginType", sdkLoginType).put("type", 0).put("accountState", 0);
		accounts.put(code, a);
		return a;
	}

	/** A successful login or registration: a new session in the SID cookie, the account with its password. */
	static String welcome(HttpExchange ex, JSONObject account, String msg) throws JSONException {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account.getString("code"));
		ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		return new JSONObject().put("success", true).put("msg", msg).put("LKEY", loginKey(sid))
				.put("account", new JSONObject(account.toString())).toString();
	}

	static JSONObject byName(String name) {
		for (JSONObject a : accounts.values()) {
			if (name.equals(a.optString("code")) || name.equals(a.optString("loginName")) || name.equals(a.optString("loginPhone"))) {
				return a;
			}
		}
		return null;
	}

	static String login(JSONObject p, HttpExchange ex) throws Exception {
		String name = p.optString("loginName");
		JSONObject a = byName(name);
		if (a == null) {
			return fail("帐号不存在");
		}
		String password;
		try {
			password = new DESUtil(Constants.DES_KEY).decrypt(p.optString("password"));
		} catch (Exception e) {
			return fail("密码错误");
		}
		if (!password.equals(a.getString("password"))) {
			return fail("密码错误");
		}
		// the login type tells the client which name to list the account under
		a.put("sdkLoginType", name.equals(a.optString("loginName")) ? 2 : name.equals(a.optString("loginPhone")) ? 3 : 1);
		return welcome(ex, a, "登录成功");
	}

	static String sendCode(JSONObject p, HttpExchange ex) throws Exception {
		String phone = p.optString("phoneNum");
		if (!phone.matches("1[3-9][0-9]{9}")) {
			return fail("手机号格式错误");
		}
		if (byName(phone) != null) {
			return fail("该手机号已注册");
		}
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return new JSONObject().put("success", true).put("msg", "验证码已发送").toString();
	}

	/** type 2: phoneNum with the code sent to it; type 1: the SIM number (imsi) whose SMS reached the platform. */
	static String phoneRegister(JSONObject p, HttpExchange ex) throws Exception {
		boolean bySms = "1".equals(p.optString("type"));
		String phone = bySms ? p.optString("imsi") : p.optString("phoneNum");
		if (bySms ? smsFrom.remove(phone) == null : !p.optString("validateCode").equals(codes.get(phone))) {
			return fail(bySms ? "未收到注册短信" : "验证码错误");
		}
		if (byName(phone) != null) {
			return fail("该手机号已注册");
		}
		codes.remove(phone);
		return welcome(ex, newAccount(3).put("loginPhone", phone), "注册成功");
	}

	/** act 11: newPassword for the session's account; password, when sent, must be the old one. */
	static String resetPassword(JSONObject p, HttpExchange ex) throws Exception {
		JSONObject a = sessionAccount(ex);
		if (a == null) {
			return fail("请先登录");
		}
		if (p.has("password") && !p.getString("password").equals(a.getString("password"))) {
			return fail("原密码错误");
		}
		String pwd = p.optString("newPassword");
		if (pwd.length() < 6 || pwd.length() > 12) {
			return fail("密码长度为6-12位");
		}
		a.put("password", pwd).put("accountState", 1);
		return new JSONObject().put("success", true).put("msg", "修改成功").put("code", a.getString("code"))
				.put("LKEY", loginKey(sessionId(ex))).toString();
	}

	static String findByMail(JSONObject p, HttpExchange ex) throws Exception {
		String mail = p.optString("email");
		for (JSONObject a : accounts.values()) {
			if (!mail.isEmpty() && (mail.equals(a.optString("email")) || mail.equals(a.optString("loginPhone")))) {
				return new JSONObject().put("success", true).put("msg", "帐号信息已发送至" + mail).toString();
			}
		}
		return fail("该邮箱或手机号未绑定帐号");
	}

	// ---- the user centre (user info, mail, phone binding, user name), gifts, online log, platform ----
	/** account code -> the phone its last bind request sent a code to */
	static final Map<String, String> bindingPhone = new ConcurrentHashMap<String, String>();
	/** account id + ":" + gift id -> the gift code it claimed */
	static final Map<String, String> claimed = new ConcurrentHashMap<String, String>();
	/** giftId -> gift: name, count, remainder, start and end (days from now), description */
	static final Map<String, JSONObject> gifts = new java.util.TreeMap<String, JSONObject>();
	/** the heartbeats received: appId/appCode/account code */
	public static final List<String> onlineLogs = new java.util.concurrent.CopyOnWriteArrayList<String>();

	static void registerAccountCentre(HttpServer server) {
		gift("1", "新手礼包", 100, 100, -1, 30);
		gift("2", "每日礼包", 5, 0, -1, 1);
		gift("3", "开服礼包", 50, 20, -30, -1);
		gift("4", "节日礼包", 50, 50, 2, 30);
		on(server, "/account/GetUserInfo.ashx", (p, ex) -> {
			JSONObject a = sessionAccount(ex);
			return a == null ? fail("请先登录") : new JSONObject().put("success", true).put("msg", "")
					.put("account", new JSONObject(a.toString()).put("password", JSONObject.NULL)).toString();
		});
		// act 131: set (email) or change (password, email; oldEmail too once the mail is verified); a new mail is unverified (type 0)
		on(server, "/account/ChangeEmail.ashx", (p, ex) -> {
			JSONObject a = sessionAccount(ex);
			String mail = p.optString("email");
			if (a == null) {
				return fail("请先登录");
			} else if (!mail.matches("[A-Za-z0-9._-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
				return fail("邮箱格式不正确");
			} else if (!a.optString("email").isEmpty() && !p.optString("password").equals(a.getString("password"))) {
				return fail("密码错误");
			} else if (a.optInt("type") == 1 && !p.optString("oldEmail").equals(a.optString("email"))) {
				return fail("原邮箱不正确");
			}
			a.put("email", mail).put("type", 0);
			return new JSONObject().put("success", true).put("msg", "验证邮件已发送至" + mail + "，请登录邮箱验证").toString();
		});
		// binding a phone: BindPhoneNumber sends the code, SendSecurityCode checks it and binds
		on(server, "/account/BindPhoneNumber.ashx", (p, ex) -> {
			JSONObject a = sessionAccount(ex);
			String phone = p.optString("loginPhone");
			if (a == null) {
				return fail("请先登录");
			} else if (!phone.matches("1[3-9][0-9]{9}")) {
				return fail("手机号格式错误");
			} else if (byName(phone) != null) {
				return fail("该手机号已绑定其他帐号");
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			bindingPhone.put(a.getString("code"), phone);
			return new JSONObject().put("success", true).put("msg", "验证码已发送").toString();
		});
		on(server, "/account/SendSecurityCode.ashx", (p, ex) -> {
			JSONObject a = sessionAccount(ex);
			String phone = a == null ? null : bindingPhone.get(a.getString("code"));
			if (phone == null || !p.optString("securityCode").equals(codes.get(phone))) {
				return fail("验证码错误");
			}
			codes.remove(phone);
			bindingPhone.remove(a.getString("code"));
			a.put("loginPhone", phone);
			return new JSONObject().put("success", true).put("msg", "绑定成功").put("loginPhone", phone).toString();
		});
		on(server, "/account/SetLoginName.ashx", (p, ex) -> {
			JSONObject a = sessionAccount(ex);
			String name = p.optString("loginName");
			if (a == null) {
				return fail("请先登录");
			} else if (!a.optString("loginName").isEmpty()) {
				return fail("已设置过用户名");
			} else if (!name.matches("[A-Za-z][A-Za-z0-9_]{3,15}")) {
				return fail("用户名为4-16位字母、数字，以字母开头");
			} else if (byName(name) != null) {
				return fail("该用户名已被使用");
			}
			a.put("loginName", name);
			return new JSONObject().put("success", true).put("msg", "设置成功").put("loginName", name).toString();
		});
		// gifts: status 1 open, 2 ended, 0 not started (from the dates); code: the one this account claimed, or ""
		on(server, "/Gift/packages.ashx", (p, ex) -> {
			org.json.JSONArray list = new org.json.JSONArray();
			for (JSONObject g : gifts.values()) {
				String code = claimed.get(p.optString("id") + ":" + g.getString("giftId"));
				list.put(new JSONObject(g.toString()).put("status", giftStatus(g)).put("code", code == null ? "" : code)
						.put("giftIconUrl", "https://giftserver.example:9443/Gift/icon/" + g.getString("giftId") + ".png"));
			}
			return list.toString();
		});
		// the code claimed now (or before); "" when the gift isn't open or none is left
		on(server, "/Gift/getcode.ashx", (p, ex) -> {
			JSONObject g = gifts.get(p.optString("giftId"));
			String key = p.optString("id") + ":" + p.optString("giftId");
			synchronized (gifts) {
				if (g != null && !claimed.containsKey(key) && giftStatus(g) == 1 && g.getInt("giftRemainder") > 0) {
					g.put("giftRemainder", g.getInt("giftRemainder") - 1);
					claimed.put(key, "GIFT" + g.getString("giftId") + "-" + Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase());
				}
			}
			return new JSONObject().put("code", claimed.containsKey(key) ? claimed.get(key) : "").toString();
		});
		server.createContext("/Gift/icon/", ex -> {
			java.awt.image.BufferedImage icon = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = icon.getGraphics();
			g.setColor(new java.awt.Color(ex.getRequestURI().getPath().hashCode() & 0xffffff));
			g.fillRect(0, 0, 48, 48);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(icon, "png", png);
			StandInServer.send(ex, 200, "image/png", png.toByteArray());
		});
		on(server, "/account/online_log", (p, ex) -> {
			JSONObject a = sessionAccount(ex);
			onlineLogs.add(p.optString("appId") + "/" + p.optString("appCode") + "/" + (a == null ? "" : a.getString("code")));
			return new JSONObject().put("success", true).put("msg", "").toString();
		});
		on(server, "/platform/down", (p, ex) -> new JSONObject().put("success", true).put("msg", "")
				.put("url", "https://platform.example:9443/platform/Fire_platform.apk").toString());
	}

	static void gift(String id, String name, int count, int remainder, int startDays, int endDays) {
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		try {
			gifts.put(id, new JSONObject().put("giftId", id).put("giftName", name).put("giftDesc", name + "：金币x100，体力x20")
					.put("giftCount", count).put("giftRemainder", remainder)
					.put("startTime", day.format(new java.util.Date(now + startDays * 86400000L)))
					.put("expirationTime", day.format(new java.util.Date(now + endDays * 86400000L))));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static int giftStatus(JSONObject g) throws Exception {
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		return now > day.parse(g.getString("expirationTime")).getTime() ? 2 : now < day.parse(g.getString("startTime")).getTime() ? 0 : 1;
	}
}
