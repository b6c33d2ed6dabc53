package cn.ralrara.best.sdk.android;

import android.app.Application;

/** The application base of the RalraRa channels. */
public class RalraRaBaseApplication extends Application {
}
