/* Stand-in for the Huawei HMS agent: the answer to HMSAgent.Game.login (retCode 0 = signed in). */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
	void onResult(int retCode, GameUserData userData);

	/** The signed-in account changed. */
	void onChange();
}
