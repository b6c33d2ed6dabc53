package cn.ralrara.best.sdk.android;

/** Receives the SDK events of the type it was added for; true means the event is handled. */
public interface RalraRaEventListener {
	Boolean NotifySDKEvent(RalraRaEvent evt);
}
