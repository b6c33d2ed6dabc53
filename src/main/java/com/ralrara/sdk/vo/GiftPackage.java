/*
 * Plain holder for one gift entry. Every field is a string as received except bitmap, which a
 * caller sets once the icon at giftIconUrl has been loaded.
 */
package com.ralrara.sdk.vo;

import android.graphics.Bitmap;

/**
 * 礼包, as the gift list replies it (status 1 open, 2 ended, else not started; code "" until
 * claimed), with its loaded icon.
 */
public class GiftPackage {
	private String code;
	/**
	 * Kept as the reply's text; nothing here parses either time.
	 */
	private String expirationTime;
	private String giftCount;
	private String giftDesc;
	private String giftIconUrl;
	private String giftId;
	private String giftName;
	/**
	 * Text like giftCount, so any comparison or arithmetic must parse it first, and parsing fails
	 * on an empty value.
	 */
	private String giftRemainder;
	private String startTime;
	/**
	 * Compared as a string, so a check for the open state means testing equals("1"), not a number.
	 */
	private String status;
	/**
	 * Null until setBitmap is called; a gift whose icon failed to load keeps null.
	 */
	private Bitmap bitmap;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getExpirationTime() { return expirationTime; }
	public void setExpirationTime(String expirationTime) { this.expirationTime = expirationTime; }
	public String getGiftCount() { return giftCount; }
	public void setGiftCount(String giftCount) { this.giftCount = giftCount; }
	public String getGiftDesc() { return giftDesc; }
	public void setGiftDesc(String giftDesc) { this.giftDesc = giftDesc; }
	public String getGiftIconUrl() { return giftIconUrl; }
	public void setGiftIconUrl(String giftIconUrl) { this.giftIconUrl = giftIconUrl; }
	public String getGiftId() { return giftId; }
	public void setGiftId(String giftId) { this.giftId = giftId; }
	public String getGiftName() { return giftName; }
	public void setGiftName(String giftName) { this.giftName = giftName; }
	public String getGiftRemainder() { return giftRemainder; }
	public void setGiftRemainder(String giftRemainder) { this.giftRemainder = giftRemainder; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
