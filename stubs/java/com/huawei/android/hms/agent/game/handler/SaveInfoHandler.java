/* Stand-in for the Huawei HMS agent: the answer to HMSAgent.Game.savePlayerInfo (0 = saved). */
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
	void onResult(int retCode);
}
