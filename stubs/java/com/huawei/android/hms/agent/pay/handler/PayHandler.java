/* Stand-in for the Huawei HMS agent: the answer to HMSAgent.Pay.pay (retCode 0 = paid). */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
	void onResult(int retCode, PayResultInfo payInfo);
}
