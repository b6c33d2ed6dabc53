package com.selletec.th.plug.net.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encoding of the ad server's request and response bodies: Base64 of the UTF-8 text.
 */
public class ParseKsy {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text.trim(), Base64.DEFAULT), UTF8);
	}
}
