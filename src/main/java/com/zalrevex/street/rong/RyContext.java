/*
 * Keeps one process-wide object whose only state is the location callback waiting for a picked
 * location. One caller stores it with setLastLocationCallback, and a later caller reads it back.
 */
package com.zalrevex.street.rong;

import io.rong.imkit.RongIM;

/**
 * 融云的全局数据：发送位置时等待结果的回调（RongLocationActivity 选好位置后回传）
 */
public class RyContext {
	private static RyContext instance;
	/**
	 * Only the latest callback is held. A new set replaces the old one, and nothing here clears
	 * it.
	 */
	private RongIM.LocationProvider.LocationCallback lastLocationCallback;

	/**
	 * Synchronized, so two first callers cannot each build an instance.
	 */
	public static synchronized RyContext getInstance() {
		if (instance == null) {
			instance = new RyContext();
		}
		return instance;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return lastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback callback) {
		this.lastLocationCallback = callback;
	}
}
