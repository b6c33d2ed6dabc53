/*
 * Holds the ad server's endpoint addresses as fields of one shared instance, each built from a
 * common host prefix.
 */
package com.selletec.th.plug.net.utils;

/**
 * The ad server's addresses.
 */
public class OwnUrl {
	private static final String HOST = "http://ad.example:9001/ad/";
	private static final OwnUrl instance = new OwnUrl();

	public final String obtainAd = HOST + "obtainAd";
	public final String statisticsData = HOST + "statisticsData";

	public static OwnUrl getInstance() {
		return instance;
	}
}
