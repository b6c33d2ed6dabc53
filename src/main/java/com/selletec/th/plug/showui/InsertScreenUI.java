/*
 * Builds the insert-screen ad view and wires its two buttons to the listeners the dialog
 * registers. The layout named by the caller is filled with the ad's name, description and picture.
 * Confirm runs confirmAction, then tells the confirm listener, then tells the close listener with
 * CONFIRM_FLAG; close only tells the close listener. Subclasses change the layout name or override
 * confirmAction.
 */
package com.selletec.th.plug.showui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletec.th.plug.dialog.CloseListener;
import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.dialog.ICloseView;
import com.selletec.th.plug.dialog.IConfirmView;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.picturecache.ImageFetcher;
import com.selletec.th.plug.down.utils.SimpleUtils;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.utils.ResourcesUtils;

/**
 * Insert-screen ad: the ad's picture, name and text. Confirm downloads the ad's first app and
 * closes with CONFIRM_FLAG; close closes with CLOSE_FLAG.
 */
public class InsertScreenUI extends AdTypeView implements ICloseView, IConfirmView {
	protected final Context mContext;
	protected final AdContent mAdContent;
	private CloseListener mCloseListener;
	private ConfirmListener mConfirmListener;

	public InsertScreenUI(Context context, AdContent adContent, int type) {
		this(context, adContent, type, "chaping_chuang");
	}

	protected InsertScreenUI(Context context, AdContent adContent, int type, String layout) {
		super(context);
		mContext = context;
		mAdContent = adContent;
		// The layout and every view are resolved by name at run time, so any layout passed in must
		// define the chaping_* ids used below.
		LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, layout), this);
		((TextView) findViewById(ResourcesUtils.getId(context, "chaping_ming"))).setText(adContent.getAdInfo().getAdName());
		((TextView) findViewById(ResourcesUtils.getId(context, "chaping_miaoshu"))).setText(adContent.getAdInfo().getAdContent());
		new ImageFetcher(context, 480, 300).loadImage(adContent.getAdInfo().getPictureUrl(),
				(ImageView) findViewById(ResourcesUtils.getId(context, "chaping_tu")));
		findViewById(ResourcesUtils.getId(context, "chaping_queren")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// confirmAction runs before both listeners, so the download is queued before the
				// dialog hears it should close.
				confirmAction();
				if (mConfirmListener != null)
					mConfirmListener.onConfirm();
				if (mCloseListener != null)
					mCloseListener.onClose(CloseListener.CONFIRM_FLAG);
			}
		});
		findViewById(ResourcesUtils.getId(context, "chaping_guanbi")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCloseListener != null)
					mCloseListener.onClose(CloseListener.CLOSE_FLAG);
			}
		});
	}

	/** What confirm does before the listeners hear of it. */
	protected void confirmAction() {
		DwnItem item = mAdContent.getApplist().get(0);
		// Only a result of 2 from addDwnTask shows the start-download toast; any other result
		// passes silently. The ad's app list must hold at least one entry, since get(0) is read
		// unchecked.
		if (DwnManager.getInstance().addDwnTask(item) == 2) {
			SimpleUtils.ToastDialog(mContext, "开始下载" + item.getName());
		}
	}

	@Override
	public void registerOnConfirmListener(ConfirmListener listener) {
		mConfirmListener = listener;
	}

	@Override
	public void registerOnCloseListener(CloseListener listener) {
		mCloseListener = listener;
	}
}
