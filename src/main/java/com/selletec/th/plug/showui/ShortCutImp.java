/*
 * Offers a home-screen shortcut for the first app of an AdContent. startLoadData fetches the ad
 * picture and, when AccessbleUtils allows it for that app's size, downloads the app in the
 * background. Each success callback stores its file path, sets its flag and calls
 * verifyShortcutDisplay. Only when both have succeeded does a dialog appear on the main thread,
 * and confirming it creates the shortcut with the picture as its icon.
 */
package com.selletec.th.plug.showui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selletec.th.plug.down.SilentDownTask;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.picturecache.ImageLoadThread;
import com.selletec.th.plug.inf.IFileDownListener;
import com.selletec.th.plug.inf.ILoadImageListener;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.utils.AccessbleUtils;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;

public class ShortCutImp implements ILoadImageListener, IFileDownListener {
	private Context mContext;
	private AdContent mAdContent;
	/**
	 * Set by onDownSuccess and cleared by onDownFailed; together with mLoadImageFlag it gates the
	 * dialog.
	 */
	private boolean mDownFileFlag = false;
	private boolean mLoadImageFlag = false;
	private String mImagePath = "";
	private String mFilePath = "";
	
	public ShortCutImp(Context context, AdContent adContent) {
		mContext = context;
		mAdContent = adContent;
	}
	
	/**
	 * Requires ad info and at least one app in the list. If the download is not started,
	 * mDownFileFlag stays false and no dialog appears.
	 */
	public void startLoadData() {
		if(mAdContent == null)
			return;
		new ImageLoadThread(mAdContent.getAdInfo().getPictureUrl(), mContext, this).start();
		if(AccessbleUtils.isPreLoadDown(mContext, mAdContent.getApplist().get(0).getSize())) {
			new SilentDownTask(mAdContent.getApplist().get(0), this).start();
		}
	}
	
	private void verifyShortcutDisplay() {
		Logger.i("lpp", "downfile: " + mDownFileFlag + "---loadImage: " + mLoadImageFlag + "---apkpath: " + mFilePath + "--iconpath: " + mImagePath);
		// Whichever of the two callbacks succeeds last passes this test. The dialog is posted to
		// the main looper so it is built on the UI thread, whatever thread called back.
		if(mDownFileFlag && mLoadImageFlag && !"".equals(mFilePath) && !"".equals(mImagePath)){
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					// Null or empty ad text falls back to a default prompt.
					builder.setMessage(("".equals(mAdContent.getAdInfo().getAdContent()) || mAdContent.getAdInfo().getAdContent() == null) ?"点击确定创建快捷方式替代本次计费":mAdContent.getAdInfo().getAdContent());
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addShortCut();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		}
	}
	
	private void addShortCut() {
		Bitmap tmpBitmap = BitmapFactory.decodeFile(mImagePath);
		DisplayMetrics dm = new DisplayMetrics();   
	    WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);   
	    wm.getDefaultDisplay().getMetrics(dm);
	    int mMinCompare = Math.min(dm.heightPixels, dm.widthPixels);
	    // Scales to 144 pixels wide and keeps the aspect ratio; a 72-pixel-wide icon gets 2.0,
	    // giving 144 by 144 if it is square.
	    float scale = tmpBitmap == null ? 1 : (float)144 / tmpBitmap.getWidth();
	    Matrix matrix = new Matrix();   
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例   
        // An icon that does not decode leaves the shortcut to the launcher's own icon.
        Bitmap bitmap = tmpBitmap == null ? null : Bitmap.createBitmap(tmpBitmap,0,0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
        DwnItem item = mAdContent.getApplist().get(0);
        // An existing shortcut with the same name is removed first, so the new one replaces it.
        if(CommonUtils.hasShortcut(mContext, item.getName())) {
        	CommonUtils.delShortcut(mContext, mFilePath, item.getName());
        }
        CommonUtils.addShortcut(mContext, mFilePath, item.getName(), bitmap);
	}

	@Override
	public void onDownSuccess(String filePath) {
		mDownFileFlag = true;
		mFilePath = filePath;
		verifyShortcutDisplay();
	}

	@Override
	public void onDownFailed(String msg) {
		mDownFileFlag = false;
	}

	@Override
	public void onLoadSuccess(String filePath) {
		mImagePath = filePath;
		mLoadImageFlag = true;
		verifyShortcutDisplay();
	}

	@Override
	public void onLoadFailed(String msg) {
		mLoadImageFlag = false;
	}
	
}
