/*
 * Sets up a timer that delivers queued chat messages in batches on the main thread. The timer
 * comes from the caller, or a new one is created and owned here. After start, the timer posts a
 * flush every 100 ms to the Handler. Each flush hands every message waiting in the queue to the
 * listener in order. stop cancels the flush task, and cancels the timer only if it was created
 * here.
 */
package com.bralefen.live;

import android.os.Handler;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.bralefen.bean.chat.BaseChatText;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class MsgSerialization {
	MsgSerializeInterface listener;
	/**
	 * Created on the constructing thread, so listener calls run on that thread's looper.
	 */
	Handler handler = new Handler();
	TimerTask flushTask = new TimerTask() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MsgSerializationMsgInfo info = null;
					// The queue is locked for the whole drain, so any code that also synchronizes
					// on the queue waits until every queued message has been delivered.
					synchronized (queue) {
						if (listener == null) {
							return;
						}
						while (!queue.isEmpty()) {
							if (!queue.isEmpty()) {
								info = queue.poll();
								if (info != null) {
									listener.onMessage(info);
								}
							}
						}
					}

				}
			});

		}
	};
	Timer timer;
	private boolean ownsTimer;

	public MsgSerialization(Timer t) {
		new LinkedBlockingQueue<MsgSerializationMsgInfo>();
		if (t == null) {
			timer = new ShadowTimer("\u200bcom.bralefen.live.MsgSerialization");
			ownsTimer = true;
		} else {
			timer = t;
		}

	}

	public void stop() {
		flushTask.cancel();
		if (ownsTimer) {
			timer.cancel();
		}
	}

	public void start(MsgSerializeInterface listener) {
		this.listener = listener;
		// The same TimerTask object is scheduled here, so calling start a second time, or calling
		// start after stop, makes Timer throw IllegalStateException.
		timer.schedule(flushTask, 100, 100);
	}

	public class MsgSerializationMsgInfo {
		public BaseChatText chatText;
	}

	public interface MsgSerializeInterface {
		public void onMessage(MsgSerializationMsgInfo chatText);
	}

	BlockingQueue<MsgSerializationMsgInfo> queue = new LinkedBlockingQueue<MsgSerializationMsgInfo>();
}
