/*
 * Stand-in for the Huawei HMS agent's pay signing. The sign is plain: every public field of the
 * PayReq except sign that is not null or empty, as "name=value&" sorted by name, then the key;
 * the MD5 of those UTF-8 bytes as lowercase hex.
 */
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {

	public static String calculateSignString(PayReq request, String key) {
		try {
			Map<String, String> fields = new TreeMap<String, String>();
			for (Field field : PayReq.class.getFields()) {
				Object value = field.get(request);
				if (value != null && !"".equals(value.toString()) && !"sign".equals(field.getName())) {
					fields.put(field.getName(), value.toString());
				}
			}
			StringBuilder content = new StringBuilder();
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
			content.append(key);
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException("pay sign: " + e, e);
		}
	}
}
