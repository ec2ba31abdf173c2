package com.bralefen.detail.refactor;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.detail.refactor.gamefeature.GameDispatch;
import com.bralefen.detail.refactor.livefeature.LiveDispatch;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.utils.KtvCache;
import com.bralefen.utils.event.LyricProgressEvent;
import com.bralefen.views.live.WatchesGuideView;

import java.util.Queue;
import java.util.Set;

public class ModeDispatch {
	private ModeData modeData = new ModeData();
	private HandleMessageDispatchManager messageDispatchManager = new HandleMessageDispatchManager();
	private LayoutDispatchBase layoutDispatch;
	/**
	 * Called back by the layout dispatch it is handed to in switchDispatch. The same steps on
	 * activation are repeated in setModeActive(true); keep the two in step.
	 */
	private ModeListener modeListener = new ModeListener() {
		@Override
		public void onModeChanged(boolean live) {
			// The layout is touched only when setActive returns true and a layout exists.
			final boolean enabled = modeData.setActive(live);
			if (enabled && layoutDispatch != null) {
				 layoutDispatch.setChatEnabled(modeData.isActive());
				if(modeData.isActive()){
					WatchesGuideView.markClearGuideShown();
					if(!WatchesGuideView.isRestoreClearShown()){
						layoutDispatch.onRoomClosed();
					}
				}
			}
		}
	};

	/**
	 * onRefresh runs before the layout reference is dropped. Detaching the listener stops the
	 * message manager calling back into a released instance.
	 */
	public void release(){
		if(layoutDispatch!=null){
			layoutDispatch.onRefresh();
		}
		layoutDispatch=null;
		modeListener=null;
		dispatchListener=null;
		if(messageDispatchManager!=null){
			messageDispatchManager.setDispatchListener(null);
		}
	}

	public void refresh() {
		if(layoutDispatch!=null) {
			layoutDispatch.resetRoom();
		}
	}
	/**
	 * Does nothing until switchDispatch has created a layout. Deactivating while already inactive
	 * calls onInit instead of changing the state.
	 */
	public void setModeActive(boolean active) {
		if (layoutDispatch != null) {
			if (active) {
				if (!modeData.isActive()) {
					modeData.setActive(true);
					layoutDispatch.setChatEnabled(modeData.isActive());
					WatchesGuideView.markClearGuideShown();
					if(!WatchesGuideView.isRestoreClearShown()){
						layoutDispatch.onRoomClosed();
					}
				}
			} else {
				if (modeData.isActive()) {
					modeData.setActive(false);
					layoutDispatch.setChatEnabled(modeData.isActive());
				}else{
					layoutDispatch.onInit();
				}
			}
		}
	}

	public HandleMessageDispatchManager getMessageDispatcher() {
		// The listener is attached again on every call, which undoes the detach done by
		// setSuspended. After release it attaches null.
		messageDispatchManager.setDispatchListener(dispatchListener);
		return messageDispatchManager;
	}

	public LayoutDispatchBase getLayoutDispatch() {
		return layoutDispatch;
	}

	public boolean isModeActive() {
		return modeData.isActive();
	}

	//  {{ message dispatch
	private Set<Integer> highPriorityTypes;

	/**
	 * A null set means no type is ignored.
	 */
	boolean isIgnoredType(BaseChat msg) {
		if (highPriorityTypes == null) {
			return false;
		}
		return highPriorityTypes.contains(msg.type);
	}

	private OnDispatchListener<Queue<BaseChat>> dispatchListener = new OnDispatchListener<Queue<BaseChat>>() {
		@Override
		public int dispatchGifts(Queue<BaseChat> gifts, int minSize) {
			if (layoutDispatch == null) {
				return 0;
			}
			int i = 0;
			while (gifts != null && gifts.size() > 0 && i < minSize) {
				ChatGift gift = (ChatGift) gifts.poll();
				i++;
				layoutDispatch.showGift(gift);
			}
			return i;
		}

		@Override
		public int dispatchHighPriority(Queue<BaseChat> msgs, int minSize) {
			if (layoutDispatch == null) {
				return 0;
			}
			int i = 0;
			while (msgs != null && msgs.size() > 0 && i < minSize) {
				BaseChat msg = msgs.poll();
				i++;
				if (msg != null) {
					// Skipped and null messages still count toward the returned total.
					if (isIgnoredType(msg)) {
						LogManagerLite.getInstance().logMessage("ModeDispatch", "dispatchHighPriority ignore msg type=" + msg.type + " _id=" + msg._id);
						continue;
					}
					layoutDispatch.showChat(msg);
				}
			}
			return i;
		}

		@Override
		public int dispatchJoinQuit(Queue<BaseChat> joinQuits, int minSize) {
			if (layoutDispatch == null) {
				return 0;
			}
			int i = 0;
			while (joinQuits != null && joinQuits.size() > 0 && i < minSize) {
				IJoinQuit joinQuit = (IJoinQuit) joinQuits.poll();
				i++;
				if (joinQuit != null) {
					layoutDispatch.showJoinQuit(joinQuit);
				}
			}
			return i;
		}

		@Override
		public int dispatchText(Queue<BaseChat> texts, int minSize) {
			if (layoutDispatch == null) {
				return 0;
			}
			int i = 0;
			while (texts != null && texts.size() > 0 && i < minSize) {
				BaseChatText text = (BaseChatText) texts.poll();
				i++;
				if (text != null){
					layoutDispatch.showChatText(text);
				}
			}
			return i;
		}

		@Override
		public void onStart() {
			if (layoutDispatch != null) {
				layoutDispatch.hideGiftPanel();
			}
		}
	};

	/**
	 * Also detaches the message listener. Dispatch resumes only after getMessageDispatcher is
	 * called again.
	 */
	public void setSuspended(boolean suspended) {
		if (layoutDispatch != null) {
			layoutDispatch.setInputEnabled(!suspended);
		}
		if (messageDispatchManager != null) {
			messageDispatchManager.setDispatchListener(null);
		}
	}

	//  }}

	public void switchDispatch(boolean useGame) {
		if (useGame) {
			// The layout is replaced only when its state differs, so repeated calls keep the same
			// instance. A new one starts with the current chat state.
			if (null == layoutDispatch || layoutDispatch.getState() != ModeStateMatch$State.GAME) {
				layoutDispatch = new GameDispatch(modeListener);
				if (modeData != null) {
					layoutDispatch.setChatEnabled(modeData.isActive());
				}
			}
		} else {
			if (null == layoutDispatch || layoutDispatch.getState() != ModeStateMatch$State.LIVE) {
				layoutDispatch = new LiveDispatch(modeListener);
				if (modeData != null) {
					layoutDispatch.setChatEnabled(modeData.isActive());
				}
			}
		}
	}

	public void setHighPriorityTypes(Set<Integer> types) {
		highPriorityTypes = types;
	}

	public void setVideoLand(boolean isVideoLand) {
		Log.e("ModeDispatch", "setVideoLand = " + isVideoLand + " - " + layoutDispatch);
		if (layoutDispatch != null) {
			layoutDispatch.onLandChanged(isVideoLand);
		}
	}

	public void setVideoSize(int width, int height) {
		if (layoutDispatch != null) {
			layoutDispatch.onSizeChanged(width, height);
		}
	}
	
	public void setWatchLand(boolean isVideoLand) {
		Log.e("ModeDispatch", "setWatchLand = " + isVideoLand  + " - " + layoutDispatch);
		if (layoutDispatch != null) {
			layoutDispatch.setMuted(isVideoLand);
		}
	}
	
	public  void sendLyricProgress(String txt,long progress){
		if(layoutDispatch != null){
			layoutDispatch.showCountdown(txt,progress);
		}
		// One event object is reused and changed on every call. Any holder of it, including
		// KtvCache, sees the latest values. It is posted even when no layout exists.
		lyricProgressEvent.setLyric(txt);
		lyricProgressEvent.setProgress(progress);
		EventBusManager.getInstance().getEventBus().post(lyricProgressEvent);
		KtvCache.INSTANCE.setLyricProgress(lyricProgressEvent);
	}
	public void setLyricText(String text) {
		if (layoutDispatch == null) {
			return;
		}
		getLayoutDispatch().showToast(text);
	}

	LyricProgressEvent lyricProgressEvent = new LyricProgressEvent();


}
