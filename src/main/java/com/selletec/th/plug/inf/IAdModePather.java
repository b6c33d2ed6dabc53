/*
 * Declares one callback that receives a single file path string.
 */
package com.selletec.th.plug.inf;

/**
 * 广告实体类——>广告view管理者
 */
public interface IAdModePather {
	public void pushDownFilePath(String path);
}
