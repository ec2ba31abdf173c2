package com.bralefen.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.dylayout.render.DyMediaRenderView;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finish.LiveFinishReportManager;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.kmusic.helper.KMusicPlayer;
import com.bralefen.kmusic.helper.MusicPlayerDelegate;
import com.bralefen.knightgroup.KnightLivingState;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.dialog.LiveVirtualSelectDialog;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.LiveDanceEffectDialog;
import com.bralefen.live.landsidebar.LiveDanceEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.StickerListener;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.prinono.zego.ActivitySubscriptSyncPull;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Host-side live room fragment. Its cleanup is split across onDestroyView for view-bound managers,
 * onDestroy for singletons and shared state, and onDetach for the event bus and push receiver.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface,
		WeakHandler.IHandler, WeakTimerTask.ITimerTask,
		DialogUserProfileManager.OnClickToSayListener,
		MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener,
		ChooseBuguangView.BuguangListener,
		ChooseMagiclightView.MagiclightListener,
		SharePopupMenu.ShareDismissListener,
		LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
		TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback,
		BigGiftWrapper.BigGiftWrapperListener,
		LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
		LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
		SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {
	/**
	 * Process-wide flag that outlives instances. It is cleared in onDestroy.
	 */
	private static boolean sLiveActive;
	public String liveId;
	public EmperorWorshipManager emperorWorshipManager;
	public CustomChat369Manager chat369Manager;
	public OnControlListener controlCallback;
	public VoteSurface voteSurface;
	public H5PluginManager h5PluginManager;
	PopupTipsLive popupTips;
	MessagePopupManager messagePopupManager;
	HostBackpackView hostBackpackView;
	GiftGroup giftGroup;
	boolean isAdmin;
	WeakHandler handler;
	boolean isDestroyedFlag;
	MsgSerialization msgSerialization;
	Timer timer;
	TimerTask timerTask;
	float beautyValue;
	int currentTabIndex;
	boolean isSwitchingRoom;
	private int curZoom;
	private TextView mTipText;
	private TextView tipTextView;
	private H5PlayVideoManager h5PlayVideoManager;
	private LivingRoomRequestManager livingRoomRequestManager = null;
	private FlyManager flyManager;
	private TuhaoEnterView tuhaoEnterView;
	private GuardManager guardManager;
	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
	private LiveControlListener controlListener = null;
	private boolean finishing;
	private ScreenSwitchHelper screenSwitchHelper = null;

	private ConversationChangedListener conversationChangedListener;

	private volatile long lastActiveTime;
	private boolean isPaused2 = false;

	private SharePopupMenu sharePopupMenu;
	private Set<String> audienceSet = new HashSet<>();

	private PreviewLiveDialog previewLiveDialog;
	private boolean cleanMode = false;

	private LiveStickerPannel stickerPannel;
	private StickerListener stickerListener;

	private ILiveFaceu faceuManager;

	private LargeSubtitleManager largeSubtitleManager;

	private ChooseFaceLayout chooseFaceLayout;

	private GuardPendantView guardPendantView;
	private ViewGroup bottomContainer3;
	private RelativeLayout bottomContainer;
	private GiftHeartBeatView heartBeatView;
	private RenderTextureView renderTextureView;
	private Provider<Object, Notice> noticeProvider;
	private LiveAnnouncementManager announcementManager;
	private LiveTrashView trashView;
	private int audienceCount;
	private LiveUIHideControl uiHideControl;
	private LiveAudioCoverManangerLite audioCoverManager;
	private LiveDanceEffectDialog danceEffectDialog;
	private LiveDanceEffectSidebar danceEffectSidebar;
	private LiveVirtualSelectDialog virtualSelectDialog;
	private ChatManager chatManager;

	private MultiSyncListener multiSyncListener;
	private HandleMessageDispatchManager messageDispatchManager;

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		// The countdown list lives in a singleton that outlives this fragment, so it is cleared
		// here.
		if (CountdownManager.getInstance().getCountdownList() != null) {
			CountdownManager.getInstance().getCountdownList().clear();
		}
		if (handler != null) {
			handler.removeMessages(6789);
		}

		// Widgets drawn on this fragment's target surface are removed from the shared render
		// engine before the view is released.
		if (renderTextureView != null) {
			VideoRenderEngine.INSTANCE.removeAllWidgetsFromScreen(
					renderTextureView.getTargetSurface(), true);
		}

		cancelTimers();

		PreferenceManager.onLiveDestroy();
		VirtualPreLoadStateMachine.getInstance().setActive(false);


		MaixuManager.getInstance().release();
		if (popupTips != null) {
			popupTips.dismiss();
		}

		if (guardPendantView != null) {
			guardPendantView.reset();
		}

		QChatKitAgent.unregistConversationChangedListener(conversationChangedListener);

		ChatJsonUtils.removeLiveCache(liveId);

		if (audienceSet != null) {
			audienceSet.clear();
		}

		if (messageDispatchManager != null) {
			messageDispatchManager.release();
		}

		if (handler != null) {

			// Passing null removes every pending callback and message on this handler, including
			// the 3000 ms tip runnable posted in onResume, so none of them run after destroy.
			handler.removeCallbacksAndMessages(null);
		}

		faceuManager = null;
		if (giftGroup != null) {
			giftGroup.release();
		}

		if (tuhaoEnterView != null) {
			tuhaoEnterView.release();
		}
		if (noticeProvider != null) {
			noticeProvider.release();
		}

		if (announcementManager != null) {
			announcementManager.release();
		}

		if (flyManager != null) {
			flyManager.release();
			flyManager = null;
		}
		if (sharePopupMenu != null) {
			sharePopupMenu.release();
		}
		if (virtualSelectDialog != null) virtualSelectDialog = null;
		if (guardManager != null) {
			guardManager.release();
		}
		if (h5PlayVideoManager != null) {
			h5PlayVideoManager.release();
		}

		if (h5PluginManager != null) {
			h5PluginManager.onDestroy();
		}
		MessageUtils.release();

		if (largeSubtitleManager != null) {
			largeSubtitleManager.release();
			largeSubtitleManager = null;
		}
		LaShouBaseManager.getInstance().release();
		LaShouNoticeManager.getInstance().release();
		LashouSubscriptManager.getInstance().release();
		// lastActiveTime is volatile, so readers on other threads see this write.
		lastActiveTime = -1000L;
		super.onDestroy();
		// Static and shared live flags are cleared only after super.onDestroy has returned.
		sLiveActive = false;
		KnightLivingState.isLiving = false;

		buffGiftManager.release();

		MultiSyncPull.Companion.getInstance().stop();
		ActivitySubscriptSyncPull.Companion.getInstance().stop();
		// Polling is stopped before the listener is removed, so no further sync result reaches
		// this fragment.
		MultiSyncPull.Companion.getInstance().removeListener(multiSyncListener);
		WorldRedPackageManager.getInstance().bindLive("", null);
		if (hostBackpackView != null) {
			hostBackpackView.release();
		}
		// Release happens first, then the listener is cleared. onResume registers this fragment as
		// the listener, so clearing it keeps the singleton from holding the fragment.
		ScreenShotListenManager.getInstance().release();
		ScreenShotListenManager.getInstance().setListener(null);
		QRCodeUtil.getInstance().release();
		// 回收商店评价管理器
		StorePraiseManager.release();

		if (guardPendantView != null) {
			guardPendantView.release();
		}
		if (audioCoverManager != null) {
			audioCoverManager.release(true);
		}
		AudioLiveStateGetter.getInstance().setAudioLive(false);
		CountDownManager.getInstance().cancelAll();
		LiveFinishReportManager.getInstance().release();
		// Saves the last value passed to setBeautyLevel so it is kept after this fragment is gone.
		PreferenceManagerLite.setBeautyValue(beautyValue);
	}

	/**
	 * onDestoryView的时候需要释放很多内部变量的使用, 需要提前释放，否者会被子类中的引用关联上，造成内存泄露
	 */
	@Override
	public void onDestroyView() {
		LogManager.getInstance2().log("LiveFragment,#Fragment onDestroyView#");
		// Setting isAdmin true makes the delayed tip runnable posted in onResume return without
		// showing anything. onStart sets it back to false.
		isAdmin = true;
		if (chooseFaceLayout != null) {
			chooseFaceLayout.release();
		}
		if (danceEffectDialog != null) {
			danceEffectDialog.release();
		}
		if (danceEffectSidebar != null) {
			danceEffectSidebar.reset();
		}
		// msgSerialization, timerTask and timer are used without null checks, so they must be
		// created before the view can be destroyed.
		msgSerialization.release();
		timerTask.cancel();
		timer.cancel();

		if (messagePopupManager != null) {
			messagePopupManager.release();
		}

		if (chatManager != null) {
			chatManager.release();
			chatManager = null;
		}
		if (emperorWorshipManager != null) {
			emperorWorshipManager.release();
			emperorWorshipManager = null;
		}
		if (chat369Manager != null) {
			chat369Manager.release();
			chat369Manager = null;
		}
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		// Unregistering only when registered lets detach proceed even if registration never
		// happened.
		if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().unregister(this);
		}
		// String.valueOf turns a null liveId into the text "null", so the lookup key is never
		// null.
		ChatRoomPushReceiver.getInstance(String.valueOf(liveId)).release();
		super.onDetach();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AreaControllerStateBean event) {
		if (isFragmentInvalid()) {
			return;
		}
		if (event == null) {
			return;
		}

		// 0: full count, 1: one entered, 2: one left
		if (event.type == 0) {
			audienceCount = event.number;
		} else if (event.type == 1) {
			audienceCount++;
		} else if (event.type == 2) {
			audienceCount--;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// This flag tracks pause state. onResume sets it back to false.
		isDestroyedFlag = true;

		dismissPopupTips();

		FragmentActivity activity = getActivity();
		KMusicPlayer player;
		// Music is stopped only when the host activity implements MusicPlayerDelegate and has a
		// player.
		if (activity instanceof MusicPlayerDelegate) {
			player = ((MusicPlayerDelegate) activity).getMusicPlayer();
			if (player != null)
				player.stop(true);
		}

		if (h5PluginManager != null)
			h5PluginManager.onPause();
		if (h5PluginManager != null)
			h5PluginManager.pauseVideo();

		ScreenShotListenManager.getInstance().stopListen();
	}

	@Override
	public void onResume() {
		super.onResume();
		isDestroyedFlag = false;

		if (h5PluginManager != null)
			h5PluginManager.onResume();
		if (h5PluginManager != null)
			h5PluginManager.resumeVideo();
		// Conditions are checked when the runnable runs, 3000 ms later, not when it is posted. A
		// room switch, an admin flag or a large subtitle that appears in that window suppresses
		// the tip.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLargeSubtitleShowing()) {
					return;
				}
				if (isAdmin) {
					return;
				}
				if (popupTips != null && !isSwitchingRoom) {
					if (isLargeSubtitleShowing()) {
						return;
					}
					popupTips.show();
				}
			}
		}, 3000);


		// The stored zoom is reapplied only when the camera supports zoom and no stream is
		// running.
		if (controlListener != null) {
			boolean iszoom = controlListener.isZoomSupported();
			boolean isStreaming = controlListener.isStreaming();
			if (iszoom && !isStreaming) {
				controlListener.setZoom(curZoom);
			}
		}
		if (controlCallback != null) {
			controlCallback.finishLive();
		}

		ScreenShotListenManager.getInstance().startListen();
		ScreenShotListenManager.getInstance().setListener(this);

		// uiHideControl is used without a null check. Live views are shown again only when no room
		// switch is in progress and the UI was not hidden by the user.
		if (!isSwitchingRoom && !uiHideControl.isHidden()) {
			showLiveViews();
		}

	}

	@Override
	public void onShowGiftStart(ChatGift gift) {
		if (gift != null && gift.isHeartbeatGift()) {
			// Any earlier heart-beat view is detached only while it is still a child of
			// bottomContainer, so at most one sits there at a time.
			if (heartBeatView != null && heartBeatView.getParent() == bottomContainer) {
				bottomContainer.removeView(heartBeatView);
			}
			heartBeatView = new GiftHeartBeatView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			heartBeatView.setLayoutParams(params);
			heartBeatView.showAvatars(gift.mReceiver, gift.mAuthorBean);
			bottomContainer.addView(heartBeatView);
		}
	}

	@Override
	public void onShowGiftSuccess(IGiftInfo msg) {
		if (msg instanceof RenderGiftInfo) {
			RenderGiftInfo renderGiftInfo = (RenderGiftInfo) msg;
			if (msg != null && renderGiftInfo.getChatGift() != null) {
				String pop_dialog_schema = renderGiftInfo.getChatGift().pop_dialog_schema;
				// A non-empty schema opens an untitled, transparent H5 dialog bound to the current
				// user and this live.
				if (!TextUtils.isEmpty(pop_dialog_schema)) {
					// 展示
					JumpUtils.H5Inner inner = JumpUtils.H5Inner.with(pop_dialog_schema);
					inner.userId(UserUtilsLite.getUserId());
					inner.liveId(liveId);
					inner.setNeedTitle(false);
					inner.setDialogMode(true);
					inner.setTransparent(true);
					inner.start(getActivity());
				}
				// The exit animation plays only if the view from onShowGiftStart is still attached
				// to bottomContainer.
				if (renderGiftInfo.getChatGift().isHeartbeatGift() && heartBeatView != null && heartBeatView.getParent() == bottomContainer) {
					heartBeatView.playExitAnimation();
				}
			}
		}

	}

	@Override
	public void onStart() {
		// isAdmin is reset and the beauty level is applied from currentTabIndex before
		// super.onStart.
		isAdmin = false;
		if (controlListener != null) {
			controlListener.setBeautyLevel(currentTabIndex);
		}
		super.onStart();

		MaixuManager.getInstance().enterRoom(liveId, 0L);
	}

	@Override
	public void onStop() {
		// dismissAllowingStateLoss is used because onStop can run after the host has saved its
		// state, when a plain dismiss would throw.
		if (previewLiveDialog != null) {
			previewLiveDialog.dismissAllowingStateLoss();
			previewLiveDialog = null;
		}
		super.onStop();
		ScreenShotListenManager.getInstance().stopListen();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogManager.getInstance2().log("LiveFragment,#Fragment onViewCreated#");

		if (getActivity() != null) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		// This local Handler hides the field of the same name. Its post runs on the main looper
		// after the current message finishes, and onDestroy's removeCallbacksAndMessages on the
		// field handler does not cancel it.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				DyMediaRenderView.Companion.setState(0);

			}
		});
	}

	@Override
	public void onPreviewReady() {
		showBackgroundChooser();
	}

	@Override
	public void setBeautyLevel(float progress) {
		beautyValue = progress;
		// controlListener is used without a null check here, so it must be set before any beauty
		// change arrives.
		controlListener.getLiveCamera().setBeautyLevel(progress);
	}

	/**
	 * Reuses the existing panel unless recreate is true. If the panel is attached, it is removed
	 * and then shown again. Either path reaches at most one commit on the shared transaction:
	 * after a recreate, the new panel is not added yet, so the second commit is skipped.
	 */
	public void showStickerPannel(boolean recreate) {
		try {
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			if (stickerPannel == null) {
				stickerPannel = new LiveStickerPannel(stickerListener, liveId);
			} else {
				if (recreate) {
					if (stickerPannel.isAdded()) {
						transaction.remove(stickerPannel).commit();
					}
					stickerPannel = new LiveStickerPannel(stickerListener, liveId);
				}
			}
			if (stickerPannel.isAdded()) {
				transaction.remove(stickerPannel).commit();
			}
			// Arguments are cleared before each show so no earlier bundle is reused.
			stickerPannel.setArguments(null);
			stickerPannel.show(manager, LiveStickerPannel.class.getName());


		} catch (Exception e) {
			// Failures from the fragment manager, including a null manager, are logged rather than
			// rethrown.
			LogManager.getInstance2().logError("liveStickerPannel", e);
		}
	}

	@Override
	public void onFenleiSelected(int index, FenleiArr fenlei) {
		if (controlListener != null)
			controlListener.onFenleiUpdate(index, fenlei);
	}

}
