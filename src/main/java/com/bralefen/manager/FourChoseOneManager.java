/*
 * Keeps a choice value and an enabled flag in volatile statics shared across threads, and sends
 * the FOUR_CHOSE_ONE new-user request through HttpClient.
 */
package com.bralefen.manager;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;

//四选一的管理
public class FourChoseOneManager {
	private static volatile int choice;
	private static volatile boolean enabled;

	public static void requestNewUser() {
		ModelRequest request = new ModelRequest(1, HttpConstant.NewUser.FOUR_CHOSE_ONE, null);
		HttpClient.send(request);
	}

	public static boolean isChoiceAvailable() {
		// True only while enabled is set and choice is still 0, its default until setChoice gives
		// another value.
		return choice == 0 && enabled;
	}

	public static void setChoice(int choice) {
		FourChoseOneManager.choice = choice;
	}

	public static void setEnabled(boolean enabled) {
		FourChoseOneManager.enabled = enabled;
	}
}
