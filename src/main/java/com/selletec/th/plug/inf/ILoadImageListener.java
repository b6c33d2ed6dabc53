/*
 * Pairs success and failure callbacks, each given the image URL it concerns.
 */
package com.selletec.th.plug.inf;

/**
 * 广告实体类 告知广告view 是否加载图片（url）成功
 */

public interface ILoadImageListener {
	public void onLoadSuccess(String url);
	public void onLoadFailed(String url);
}
