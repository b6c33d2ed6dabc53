/*
 * loadImage tags the view with its url and shows a bitmap straight from the memory cache on a hit.
 * On a miss it gets a file path, either from the icon folder when the disk cache is enabled or
 * from an ImageLoadThread. It then decodes the file with a power-of-two sample and posts the
 * display to the main thread. Without setImageCache, nothing is cached and every load starts an
 * ImageLoadThread.
 */
package com.selletec.th.plug.down.picturecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.selletec.th.plug.down.DwnTask;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.inf.ILoadImageListener;
import com.selletec.th.plug.utils.Logger;

import java.io.File;

/**
 * Loads an image url into a view, scaled down to about width x height: into an ImageView's image,
 * or (asBackground, or any other view) as the view's background.
 */
public class ImageFetcher {
	private final Context mContext;
	private final int mWidth;
	private final int mHeight;
	private final boolean mAsBackground;
	/**
	 * Null until setImageCache; every use checks for null.
	 */
	private ImageCache mCache;

	public ImageFetcher(Context context, int width, int height) {
		this(context, width, height, false);
	}

	public ImageFetcher(Context context, int width, int height, boolean asBackground) {
		mContext = context;
		mWidth = width;
		mHeight = height;
		mAsBackground = asBackground;
	}

	public void setImageCache(ImageCache cache) {
		mCache = cache;
	}

	public void loadImage(final String url, final View view) {
		if (url == null || "".equals(url)) {
			return;
		}
		// The posted display compares against this tag, so it must be set before any load starts.
		view.setTag(url);
		Bitmap cached = mCache == null ? null : mCache.getBitmapFromMemCache(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		final Handler main = new Handler(mContext.getMainLooper());
		final ILoadImageListener listener = new ILoadImageListener() {
			@Override
			public void onLoadSuccess(String path) {
				// Runs on whichever thread delivered the path. A file that doesn't decode leaves
				// the view as it was.
				final Bitmap bm = decode(path);
				if (bm == null) {
					return;
				}
				if (mCache != null) {
					mCache.addBitmapToCache(url, bm);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// A recycled list row may show another url by now.
						if (url.equals(view.getTag())) {
							show(view, bm);
						}
					}
				});
			}

			@Override
			public void onLoadFailed(String msg) {
				Logger.e("ImageFetcher", "image failed: " + url);
			}
		};
		String onDisk = FileUtils.getIconFilename(DwnTask.fileNameOf(url));
		// In this branch onLoadSuccess runs right here on the caller's thread, so the decode
		// happens there too; only show is posted.
		if (mCache != null && mCache.params.diskCacheEnabled && new File(onDisk).exists()) {
			listener.onLoadSuccess(onDisk);
		} else {
			new ImageLoadThread(url, mContext, listener).start();
		}
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving again still meets both targets. For a 1000x800 file and
		// a 200x150 target: 2 gives 500x400, 4 gives 250x200, and 8 would give 125x100, which is
		// too narrow, so it stops at 4.
		while (opts.outWidth / (sample * 2) >= mWidth && opts.outHeight / (sample * 2) >= mHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void show(View view, Bitmap bm) {
		if (view instanceof ImageView && !mAsBackground) {
			((ImageView) view).setImageBitmap(bm);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bm));
		}
	}
}
