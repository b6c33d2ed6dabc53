package com.ralrara.sdk.login;

/**
 * Subclasses receive each login outcome. accountId is a String, so compare "-1" by value.
 */
public abstract class Fire_LoginCallBackExtend {
	/**
	 * 登录结果回调; 未登录时关闭登录框会以 "-1" 及两个 null 回调
	 */
	public abstract void onUserLogin(String accountId,String manID,String token);

}
