/*
 * Tracks which dialog cases are open in the watch room. Once the last case is removed while a
 * finish is pending, it posts a FinishFirstCharge event on the default event bus. Each successful
 * removeCase queues message 121 on the main looper one second later. handleMessage checks the set
 * and the flag as they stand at that moment, so a case added within that second suppresses that
 * check. reset clears both the cases and the pending flag.
 */
package com.bralefen.base.watchroom;

import android.os.Looper;
import android.os.Message;

import com.bralefen.base.WeakHandler;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.LivingLog;

import java.util.HashSet;
import java.util.Set;

public class WatchRoomDialogWatcher implements WeakHandler.IHandler {
	public final static String TAG = "WatchRoomDialogWatcher";
	private static WatchRoomDialogWatcher sInstance;

	public static WatchRoomDialogWatcher getInstance(){
		if (sInstance == null){
			synchronized (WatchRoomDialogWatcher.class){
				if (sInstance == null){
					sInstance = new WatchRoomDialogWatcher();
				}
			}
		}

		return sInstance;
	}

	private volatile boolean pendingFinish = false;

	private final WeakHandler mHandler;
	private volatile Set<Integer> mCases;

	public WatchRoomDialogWatcher(){
		mHandler = new WeakHandler(this, Looper.getMainLooper());
		mCases = new HashSet<>();
	}

	/**
	 * Because of the contains check, only newly added cases are logged; duplicates are ignored.
	 */
	public synchronized void addCase(int dialogCase) {
		if (!mCases.contains(dialogCase)) {
			boolean success = mCases.add(dialogCase);
			LivingLog.log(TAG, "addWatchRoomDialogCase--result:" + success + ",--"
					+ dialogCase);
		}
	}

	public synchronized void reset(){
		mCases.clear();
		pendingFinish = false;
	}

	public synchronized boolean hasNoCases() {
		return mCases.isEmpty();
	}

	public synchronized void removeCase(int dialogCase){
		boolean success = mCases.remove(dialogCase);

		LivingLog.log(TAG, "removeWatchRoomDialogCase--result:" + success + ",--" + dialogCase);
		// Example: with cases {1,2} and a finish pending, removing 1 queues a check that finds {2}
		// and does nothing; removing 2 queues one that posts the event.
		if (success){
			Message msg = Message.obtain();
			msg.what = 121;
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	public void setPendingFinish(boolean pendingFinish){
		this.pendingFinish = pendingFinish;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){
			case 121:
				if (hasNoCases()  && pendingFinish){
					EventBusManager.getInstance().getDefaultBus().post(new FinishFirstCharge());
				}
				break;
		}
	}
}
