/*
 * ORMLite row for one downloadable item in table DwnApp. It is Serializable with a fixed
 * serialVersionUID of 1. While a DwnTask runs, it changes status, dwnSize and fileName on the
 * manager's copy of the item, and DwnAppService writes the item back when the download ends.
 */
package com.selletec.th.plug.down.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One app or video of an ad and its download state (status N new, W waiting, D downloading,
 * P paused, C complete, F failed, I installed/played). size is in KB, dwnSize in bytes.
 */
@DatabaseTable(tableName = "DwnApp")
public class DwnItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated on insert. DwnTask and its manager key their item map and task list by this value,
	 * so an unsaved item with id 0 collides with any other unsaved one.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int downId;
	@DatabaseField
	private int unionId;
	@DatabaseField
	private int type;
	@DatabaseField
	private String name;
	@DatabaseField
	private String packageName;
	@DatabaseField
	private String strCategory;
	@DatabaseField
	private String dwnUrl;
	@DatabaseField
	private String icon;
	/**
	 * Set by DwnTask from dwnUrl via fileNameOf and joined to the download folder path.
	 */
	@DatabaseField
	private String fileName;
	@DatabaseField
	private String md5;
	/**
	 * Kept as a one-letter string and compared as text, for example "C".equals(getStatus()).
	 */
	@DatabaseField
	private String status;
	/**
	 * Kilobytes against dwnSize's bytes. For a 2 MB file, size is 2048 and dwnSize reaches 2097152
	 * when done, so a percentage is dwnSize * 100 / (size * 1024).
	 */
	@DatabaseField
	private int size;
	/**
	 * An int of bytes, so it holds at most 2147483647. DwnTask resets it to 0 at each start.
	 */
	@DatabaseField
	private int dwnSize;
	@DatabaseField
	private int dwnCnt;
	@DatabaseField
	private int dwnPnt;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getDownId() { return downId; }
	public void setDownId(int downId) { this.downId = downId; }
	public int getUnionId() { return unionId; }
	public void setUnionId(int unionId) { this.unionId = unionId; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getStrCategory() { return strCategory; }
	public void setStrCategory(String strCategory) { this.strCategory = strCategory; }
	public String getDwnUrl() { return dwnUrl; }
	public void setDwnUrl(String dwnUrl) { this.dwnUrl = dwnUrl; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setMd5(String md5) { this.md5 = md5; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public int getSize() { return size; }
	public void setSize(int size) { this.size = size; }
	public int getDwnSize() { return dwnSize; }
	public void setDwnSize(int dwnSize) { this.dwnSize = dwnSize; }
	public int getDwnCnt() { return dwnCnt; }
	public void setDwnCnt(int dwnCnt) { this.dwnCnt = dwnCnt; }
	public int getDwnPnt() { return dwnPnt; }
	public void setDwnPnt(int dwnPnt) { this.dwnPnt = dwnPnt; }
}
