package cn.ralrara.best.sdk.android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each SDK event to the listeners added for its type, in the order they were added, until
 * one answers true. Events may be sent from any thread; listeners run on the sender's thread.
 */
public class RalraRaEventManager {
	private static final RalraRaEventManager instance = new RalraRaEventManager();
	private final Map<RalraRaEvent.EventType, List<RalraRaEventListener>> listeners =
			new ConcurrentHashMap<RalraRaEvent.EventType, List<RalraRaEventListener>>();

	public static RalraRaEventManager Instance() {
		return instance;
	}

	public void AddEventListener(RalraRaEvent.EventType type, RalraRaEventListener listener) {
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<RalraRaEventListener>()).add(listener);
	}

	public boolean HasEventListener(RalraRaEvent.EventType type) {
		List<RalraRaEventListener> list = listeners.get(type);
		return list != null && !list.isEmpty();
	}

	public void SendEvent(RalraRaEvent.EventType type, String name, String data, String extra) {
		RalraRaLogger.i("SendEvent " + name + ": type=" + type + ",data=" + data + ",extra=" + extra);
		List<RalraRaEventListener> list = listeners.get(type);
		if (list == null) {
			return;
		}
		RalraRaEvent evt = new RalraRaEvent(type, data, extra);
		for (RalraRaEventListener listener : list) {
			if (Boolean.TRUE.equals(listener.NotifySDKEvent(evt))) {
				return;
			}
		}
	}
}
