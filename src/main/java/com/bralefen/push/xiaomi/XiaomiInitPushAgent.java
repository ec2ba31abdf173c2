/*
 * Decides whether Xiaomi push can be used and reports the push token to a registered observer.
 * isAvailable needs both a Xiaomi manufacturer or brand and BralefenPushUtils' enabled flag.
 * initPush forwards JPushManager's platform extra only when the platform value is 1.
 * notifyInitResult turns a non-null token into success and a null one into failure, so the
 * observer must be set before initPush or the result is dropped.
 */
package com.bralefen.push.xiaomi;

import android.os.Build;

import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.push.core.JPushManager;
import com.bralefen.push.core.PushInitObserver;

public class XiaomiInitPushAgent {
	private PushInitObserver observer;
	public XiaomiInitPushAgent() {
	}

	/**
	 * 检查设备类型是否为小米设备
	 */
	private boolean isXiaomiDevice() {
		// Lowercasing makes the match case-insensitive, so "Xiaomi" and "XIAOMI" both match.
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		String brand = Build.BRAND.toLowerCase();
		String display = Build.DISPLAY.toLowerCase();
		if (manufacturer.contains("xiaomi") || brand.contains("xiaomi")) {
			// 厂商或品牌为小米，返回true
			return true;
		}
		return false;
	}

	public void initPush(boolean needDelay) {
		if (1 == JPushManager.getInstance().getPlatform()) {
			notifyInitResult(JPushManager.getInstance().getPlatformExtra());
		}
	}

	public boolean isAvailable() {
		boolean isXiaomi = isXiaomiDevice();
		boolean isPushAvaliable = BralefenPushUtils.isXiaomiPushEnabled();

		return isXiaomi && isPushAvaliable;
	}

	public void notifyInitResult(String token) {
		if (token != null) {
			if (observer != null) {
				observer.onPushInitSuccess(token);
			}
		} else {
			if (observer != null) {
				observer.onPushInitFailed("init xiaomi push failed");
			}
		}
	}

	public void setObserver(PushInitObserver observer) {
		this.observer = observer;
	}

	public static void debugLog(String str) {
	}

	public static void errorLog(String str) {
	}

}
