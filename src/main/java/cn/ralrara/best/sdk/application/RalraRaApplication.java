/*
 * On process start, reads CPSettings.txt from assets and, when it has any text, loads it into the
 * shared RalraRaAPI platform data and logs the parsed result. It then initializes HMSAgent with
 * this application.
 */
package cn.ralrara.best.sdk.application;

import cn.ralrara.best.sdk.android.RalraRaBaseApplication;
import cn.ralrara.best.sdk.android.RalraRaLogger;
import cn.ralrara.best.sdk.android.RalraRaTool;
import cn.ralrara.best.sdk.android.huaweidj.RalraRaAPI;

import com.huawei.android.hms.agent.HMSAgent;

public class RalraRaApplication extends RalraRaBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RalraRaLogger.e("TypeApplication");
        String str = RalraRaTool.getFromAssets(this, "CPSettings.txt");
        RalraRaLogger.i(str);
        // An empty assets file leaves the platform data untouched.
        if (str.length() > 0) {
            RalraRaAPI.Instance().platform.StringToData(str);
            RalraRaLogger.i(RalraRaAPI.Instance().platform.DataToString());
        }

        HMSAgent.init(this);
    }
}
