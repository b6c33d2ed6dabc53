/* Stand-in for the Huawei HMS agent: the answer to HMSAgent.checkUpdate (0 = done). */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
	void onResult(int rst);
}
