/*
 * ORMLite row for one ad in table AdInfo. The database assigns id on insert. adId is the server's
 * own ad number, which AdvertMode checks with findByAdId before saving so each ad is stored once.
 */
package com.selletec.th.plug.down.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An ad as the ad server describes it; adFlag is one of THDownManager's TYPE_* values.
 */
@DatabaseTable(tableName = "AdInfo")
public class AdInfo {
	/**
	 * Stays 0 until the row is first saved; there is no setter, so only ORMLite fills it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int adId;
	@DatabaseField
	private int adFlag;
	@DatabaseField
	private String adName;
	@DatabaseField
	private String adContent;
	/**
	 * Stored as given; nothing here fetches or checks it.
	 */
	@DatabaseField
	private String pictureUrl;

	public int getId() { return id; }
	public int getAdId() { return adId; }
	public void setAdId(int adId) { this.adId = adId; }
	public int getAdFlag() { return adFlag; }
	public void setAdFlag(int adFlag) { this.adFlag = adFlag; }
	public String getAdName() { return adName; }
	public void setAdName(String adName) { this.adName = adName; }
	public String getAdContent() { return adContent; }
	public void setAdContent(String adContent) { this.adContent = adContent; }
	public String getPictureUrl() { return pictureUrl; }
	public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
}
