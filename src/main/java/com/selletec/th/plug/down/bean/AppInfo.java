package com.selletec.th.plug.down.bean;

/**
 * An app installed on the device, sent with the ad request so the server can leave it out.
 */
public class AppInfo {
	public String packageName;
	public String appName;
}
