package com.selletec.th.plug.showui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selletec.th.plug.inf.IAdModePather;

/**
 * Base of the ad views that the modes show in DialogUtil's dialog.
 */
public abstract class AdTypeView extends LinearLayout implements IAdModePather {

	public AdTypeView(Context context) {
		super(context);
	}

	public AdTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void pushDownFilePath(String path) {
	}
}
