package com.selletec.th.plug.down.picturecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images in memory, by url. With diskCacheEnabled, an image file already downloaded is
 * used again instead of being fetched.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memCache;
	final ImageCacheParams params;

	public ImageCache(Context context, ImageCacheParams params) {
		this.params = params;
		memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		memCache.put(url, bitmap);
	}

	public static class ImageCacheParams {
		public final String uniqueName;
		public int memCacheSize = 4 * 1024 * 1024;
		public boolean diskCacheEnabled = false;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
