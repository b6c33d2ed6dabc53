package com.selletec.th.plug.showui;

import android.content.Context;

import com.selletec.th.plug.net.bean.AdContent;

/**
 * Banner ad: the insert-screen ad laid out in one row.
 */
public class HorizontalBannerUI extends InsertScreenUI {
	public HorizontalBannerUI(Context context, AdContent adContent, int type) {
		super(context, adContent, type, "hengfu_chuang");
	}
}
