package com.selletec.th.plug.showui;

import android.content.Context;

import com.selletec.th.plug.net.bean.AdContent;

/**
 * Shortcut ad: confirm fetches the icon and the app and then offers a home-screen shortcut to it
 * (ShortCutImp).
 */
public class ShortCutUI extends InsertScreenUI {
	public ShortCutUI(Context context, AdContent adContent, int type) {
		super(context, adContent, type, "hengfu_chuang");
	}

	@Override
	protected void confirmAction() {
		new ShortCutImp(mContext, mAdContent).startLoadData();
	}
}
