package com.bralefen.live;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.engine.logfile.LogManager;
import com.bralefen.agoragame.AgoraGameGuideManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.JSBridgeBean;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.knightgroup.KnightLivingState;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.push.bean.PushStickerNewBean;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.task.H5TaskManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
		DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener,
		LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener,
		AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener,
		CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
		LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
		LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {

	private static boolean sLiveActive;
	PopupWindow popupWindow;
	private PopupWindow extraPopupWindow;
	private LiveBottomView bottomView;
	AnimatorConsumer<Notice> noticeConsumer;
	MessagePopupManager messagePopupManager;
	private LiveMusicEffectSidebar musicEffectSidebar;
	private MultiViewModel multiViewModel;
	private GuardManager guardManager;
	public H5PluginManager h5PluginManager;
	private int audienceListCap;
	private ViewGroup animContainer;
	public HotTipNoticeView hotTipNoticeView;
	public ViewGroup contentLayout;
	public AuthorRankChangeView authorRankChangeView;
	public ActiveNoticeView activeNoticeView;
	private LiveContainerLayout containerLayout;
	HostBackpackView hostBackpackView;
	public ExceedRankNoticeView exceedRankNoticeView;
	private int mCurZoom;
	public LiveAnnouncementView liveAnnouncementView;
	private LiveAudienceManager audienceManager;
	RelativeLayout gradualContainer;
	private ViewGroup innerParent;
	private ViewGroup innerLayout;
	FlyView flyView;
	private AgoraGameGuideManager agoraGameGuideManager;
	private ILiveFaceu liveFaceu;
	private Bitmap captureBitmap;
	private RecorderGroup recorderGroup;
	private Bitmap extraBitmap;
	private LiveCommonToolsDialog commonToolsDialog;
	EditInputView editInputView;
	private SharePopupMenu sharePopupMenu;
	public VoteSurface voteSurface;
	private PushStickerNewDialog stickerNewDialog;
	private PopularityAnimView popularityAnimView;
	private boolean beautyEnabled;
	private TuhaoEnterView tuhaoEnterView;
	public GradualLayout gradualLayout;
	public EmperorWorshipManager emperorWorshipManager;
	private CommentSetHelper commentSetHelper = null;
	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
	private LiveControlListener controlListener = null;
	RedPackageMessageView redPackageMessageView = null;
	private WorldGiftMessageView worldGiftMessageView = null;
	private boolean isHorizontal = false;
	private GetPocketWorldRedPKGBean pocketWorldRedPackageBean = null;
	public final String anchorId;
	private volatile long lastActiveTime;
	public String liveId;
	WeakHandler weakHandler;
	private ConversationChangedListener conversationChangedListener;
	private LinearLayout infoLayout;
	private TextView countTextView;
	private TextView tipTextView;
	private boolean isFirstEnter;
	public MutableLiveData<Boolean> bigAnimVisible;
	private AtomicBoolean isRoomClosing;
	private Object bitmapLock;
	int layoutMode;
	private boolean isStopped;
	float beautyValue;

	//处理皇冠消息
	public void onEmperorDragonBegin(ChatEmperorDragonBegin beginMsg) {
		if (beginMsg == null) {
			return;
		}
		// The mount for this message's id is stopped before the user list switches to the emperor
		// state.
		if (tuhaoEnterView != null) {
			tuhaoEnterView.stopMount(beginMsg.mount.id);
		}
		setUserListState(true, beginMsg.usersImg);
	}

	public void notifyH5Plugin(String param) {
		if (h5PluginManager != null) {
			h5PluginManager.notifyPlugin(true, param);
		}
	}

	//处理皇冠结束
	public void onEmperorDragonEnd(ChatEmperorDragonEnd endMsg) {
		if (endMsg == null) {
			return;
		}
		// Ending always clears the user list state and passes no images.
		setUserListState(false, null);
	}

	public void onVirtualUseNotice(PushVirtualUseNotice notice) {
		if (guardManager != null && notice != null) {
			// A notice with no goods ids changes nothing.
			List<String> goodsIds = notice.goodsIds;
			if (goodsIds != null) {
				guardManager.updateVirtualGoods(null, true, goodsIds);
			}
		}
	}

	public boolean isCommentSetOpen() {
		// Reports closed when the comment settings helper has not been created yet.
		if (commentSetHelper == null) {
			return false;
		}
		return commentSetHelper.isOpen();
	}

	@Override
	public int getLayoutMode() {
		return layoutMode;
	}

	@Override
	public void onSendChatText(BaseChatText text) {
		if (editInputView != null) {
			// The sent text is put into the draft and then the draft is cleared, and the input
			// view is reset in every case.
			editInputView.setDraftText(text.text);
			editInputView.clearDraft();
		}
		resetInputView();
	}

	// moves the floating views into the large subtitle view
	@Override
	public void onLargeSubtitleOpen() {
		if (isFragmentInvalid()) {
			return;
		}
		Utils.hideSoftKeyboard(getActivity());
		updateControlViews(true, false);
		dismissPopupTips();
		Utils.dismissPopupWindow(popupWindow);
		Utils.dismissPopupWindow(extraPopupWindow);
		if (sharePopupMenu != null && sharePopupMenu.isMenuShowing()) {
			sharePopupMenu.dismissMenu();
		}
		// Each view is detached from its current parent before being added to the subtitle view.
		// Android rejects adding a child that still has a parent, so keep this order.
		animContainer.removeView(flyView);
		innerParent.removeView(innerLayout);
		animContainer.removeView(tuhaoEnterView);
		gradualContainer.removeView(gradualLayout);
		// This cast assumes contentLayout holds a LiveLargeSubtitleView with this id.
		LiveLargeSubtitleView subtitleView = (LiveLargeSubtitleView) contentLayout.findViewById(R.id.bq7);
		subtitleView.setSubtitleListener(this);
		subtitleView.setShowing(true);
		subtitleView.setBackgroundColor(getResources().getColor(R.color.a5j));
		subtitleView.addTuhaoEnterView(tuhaoEnterView);
		subtitleView.addFlyView(flyView);
		subtitleView.addInnerLayout(innerLayout);
		subtitleView.addGradualLayout(gradualLayout);
		gradualLayout.resetLayout();
		if (infoLayout != null) {
			infoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimCaptured(Bitmap bitmap) {
		// The old capture is recycled and replaced under bitmapLock, so any other code that
		// synchronizes on the same lock never sees a recycled bitmap in captureBitmap.
		synchronized (bitmapLock) {
			if (captureBitmap != null && !captureBitmap.isRecycled()) {
				captureBitmap.recycle();
			}
			captureBitmap = bitmap;
		}
		// The handler gets a different message while the room is closing, so a capture that
		// arrives during close takes a separate path from a normal one.
		if (isRoomClosing.get()) {
			LivingLog.log("dev-gift", "------transCapture");
			weakHandler.sendEmptyMessage(2010);
		} else {
			weakHandler.sendEmptyMessage(2001);
		}
	}

	@Override
	public void onBeautyPanelReady() {
		refreshLayoutMode();
	}

	@Override
	public void onBeautyClicked() {
		if (isHorizontal) {
			EventAgentWrapper.onEvent(getActivity(), "horizontal_live_beauty");
		}
		onBeautyClick();
	}

	public void showStickerNewDialog(PushStickerNewBean bean) {
		LogManager.getInstance().i("sticker_new", "showStickerNewDialog data:" + bean);
		// No sticker dialog is shown after the live ends, over a blocking dialog, or in a speech
		// room.
		if (!isLiveEnded() && !hasBlockingDialog() && !isSpeechRoom()) {
			// The dialog is created once and then reused. If it is already showing, the new bean
			// is not applied and this push is dropped.
			if (stickerNewDialog == null) {
				stickerNewDialog = new PushStickerNewDialog(getActivity());
				stickerNewDialog.setOnItemSelectListener(item -> onStickerSelected(item));
			}
			if (!stickerNewDialog.isShowing()) {
				stickerNewDialog.setData(bean);
				stickerNewDialog.showDialog();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LiveCommentAreaBlockManager.getInstance().loadBlockList();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 289 with RESULT_OK is handled, and only results marked as coming from the
		// album. Of the picked photos, only the first is used.
		if (resultCode == Activity.RESULT_OK && requestCode == 289) {
			String from = data.getStringExtra("from_type");
			if (!TextUtils.equals(from, "from_album")) {
				return;
			}
			ArrayList<PhotoItem> photoList = data.getParcelableArrayListExtra("pending_publish");
			if (photoList != null && photoList.size() > 0) {
				PhotoItem topicItem = photoList.get(0);
				topicItem.getCopyFile(path -> onPhotoCopied(path));
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration is checked first, so attaching again does not register this fragment with
		// the event bus a second time.
		if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().register(this);
		}
		buffGiftManager.attach(activity);
	}

	@Override
	public void onBlurStarted() {
		if (tipTextView != null) {
			// The visibility change is posted to the view, so it runs on the UI thread even when
			// the blur callback comes from another thread.
			tipTextView.post(new Runnable() {
				@Override
				public void run() {
					tipTextView.setVisibility(View.VISIBLE);	
				}
			});
		}
	}

	@Override
	public void onBlurStoped() {
		if (tipTextView != null) {
			tipTextView.post(new Runnable() {
				@Override
				public void run() {
					tipTextView.setVisibility(View.GONE);	
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case com.qihoo.qchatkit.R.id.btn_close_top:
		case R.id.tm:
			EventAgentWrapper.onEvent(getActivity(), Events.LIVE_CLOSE);
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_close" : "liveroom_close");
			if (controlListener != null) {
				// The close always passes 0 to the control listener. Nothing closes when no
				// listener is set.
				controlListener.closeLive(0);
			}
			break;

		// When the recorder is not busy there is no break, so this case falls through and starts
		// recording like sx and sy. When it is busy, only the event is logged.
		case R.id.bzr:
			if (isRecorderBusy()) {
				EventAgentWrapper.onEvent(getActivity(), "liveroom_record");
				return;
			}
		case R.id.sx:
		case R.id.sy:
			EventAgentWrapper.onEvent(getActivity(), "liveroom_record");
			if(recorderGroup!=null){
				recorderGroup.startRecord();
			}
			break;

		case R.id.tl:
			restoreScreen();
			if (containerLayout != null) {
				containerLayout.restore();
			}
			break;

		case R.id.brn:
			EventAgentWrapper.onEvent(getActivity(), "click_coin");
			JumpUtils.H5Inner inner = JumpUtils.H5Inner.builder(StringUtils.getCoinUrl(true));
			inner.setLiveId(liveId);
			inner.setAnchorId(anchorId);
			inner.setShowTopBar(false);
			inner.setHalfScreen(true);
			inner.setDialogMode(true);
			if (isHorizontal) {
				int level = 0;
				// The beauty level is only sent in landscape. It stays 0 when no control listener
				// is set.
				if (controlListener != null) {
					level = controlListener.getBeautyLevel();
				}
				inner.setLevel(level);
			}
			inner.start();
			break;

		case R.id.bzn:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_moretool" : "liveroom_moretool");
			onMoreClick(true);
			break;

		//点击聊天
		case R.id.bzo:
			EventAgentWrapper.onEvent(getActivity(), "living_msg_click");
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_comment" : "liveroom_comment");
			if (isHorizontal) {
				EventAgentWrapper.onEvent(getActivity(), "horizontal_live_message");
			}
			showMessagePopup();
			recordBottomClick("message");
			messagePopupManager.showPopup(isHorizontal, null);
			break;

		case R.id.bzq:
			if (agoraGameGuideManager != null) {
				agoraGameGuideManager.dismiss(); }
			// The guide is marked as shown only when the bottom view exists, so it can appear
			// again otherwise.
			if (bottomView != null) {
				bottomView.setGuideVisible(false);
				PreferenceManager.setGameGuideShown();
			}
			showPkGroupDialog();
			break;

		//点击分享
		case R.id.bzs:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_share" : "liveroom_share");
			if (isHorizontal) {
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_live_share");
			}
			dismissPopupTips();
			recordBottomClick("share");
			EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_anchor");
			if (controlListener != null) {
				sendText(controlListener.getRoomId());
			}
			break;

		//截屏
		case R.id.bzt:
			onShareScreenCapture();
			break;

		case R.id.bzv:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_task" : "liveroom_task");
			recordBottomClick("task");
			if(getActivity()!=null) {
				HashMap<String,String> extraMap = new HashMap<>();
				H5TaskManager.Companion companion = H5TaskManager.Companion;
				extraMap.put("taskfrom", companion.getLivingAnchorTag());
				extraMap.put("task_enterance", "live_anchor_bottom_task_button");
				companion.getInstance().openTaskWebView(getActivity(),extraMap);
			}
			break;

		case R.id.cu1:
			EventAgentWrapper.onEvent(getActivity(), "click_onlineuser");
			EventAgentWrapper.onEvent(getActivity(), "click_onlineuser_player");
			// The audience manager is created on first tap and reused. The counts shown come from
			// the popularity view at the moment of the tap.
			if (audienceManager == null) {
				audienceManager = new LiveAudienceManager(this);
			}
			audienceManager.showAudience(getActivity(), isHorizontal, liveId, anchorId, "noble_online", audienceListCap, false, true);
			audienceManager.updateCounts(popularityAnimView.getOnlineCount(), popularityAnimView.getPopularityCount());
			break;

		case R.id.ebf:
			resetLiveState();
			break;

		case R.id.ecj:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_livetool" : "liveroom_livetool");
			showCommonToolsDialog(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (voteSurface != null) {
			voteSurface.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
		if (messagePopupManager != null) {
			// screenWidthDp is in dp, so it is converted to pixels before the popup uses it.
			int screenWidth = DisplayUtils.dip2px(newConfig.screenWidthDp);
			messagePopupManager.updateScreenWidth(screenWidth);
		}
		// The notice views follow the isHorizontal field, while the vote surface uses the
		// orientation from the new configuration.
		if (worldGiftMessageView!=null) {
			worldGiftMessageView.adjustForOrientation(isHorizontal);
		}
		if (redPackageMessageView!=null)  {
			redPackageMessageView.adjustForOrientation(isHorizontal);
		}
		if (hotTipNoticeView!=null) {
			hotTipNoticeView.onOrientationChanged(isHorizontal);
		}
		if (authorRankChangeView!=null) {
			authorRankChangeView.onOrientationChanged(isHorizontal);
		}
		if (liveAnnouncementView != null) {
			liveAnnouncementView.onOrientationChanged(isHorizontal);
		}
		if (activeNoticeView != null){
			activeNoticeView.onOrientationChanged(isHorizontal);
		}
		if (exceedRankNoticeView != null){
			exceedRankNoticeView.onOrientationChanged(isHorizontal);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The zoom is read before super.onCreate. If no control listener is set yet, mCurZoom
		// keeps its previous value, which is 0 on a new instance.
		beautyEnabled = PreferenceManager.isBeautyEnabled();
		// Reset here so a fragment that is created again does not start out in the closing state.
		isRoomClosing.set(false);
		if (controlListener != null) {
			mCurZoom = controlListener.getZoom();
			LivingLog.log("LiveFragment", "mCurZoom:"+mCurZoom);
		}
		super.onCreate(savedInstanceState);
		multiViewModel = ViewModelProviders.of(requireActivity()).get(MultiViewModel.class);
		// This observer is bound to the activity's lifecycle, not the fragment's. It answers the
		// H5 side only when a callback name is present, and always reports code 0 with an empty
		// message.
		multiViewModel.getApplyResult().observe(requireActivity(), new Observer<JSBridgeBean>() {
			@Override
			public void onChanged(JSBridgeBean jsBridgeBean) {
				if (jsBridgeBean != null && h5PluginManager != null && !TextUtils.isEmpty(jsBridgeBean.getCallback())) {
					h5PluginManager.callbackToH5(jsBridgeBean.getMethod(), jsBridgeBean.getCallback(), JSBridgeUtil.buildResult(0, "", jsBridgeBean.getResult()));
				}
			}
		});
		// This static flag and KnightLivingState.isLiving are set for the whole process once the
		// fragment is created.
		sLiveActive = true;
		KnightLivingState.isLiving = true;
		BackAnchorManager.getInstance().init();
		LaShouBorderMedalAuchorBeanHelper.getInstance().reset();
		QChatKitAgent.registConversationChangedListener(conversationChangedListener);
		CountDownManager.getInstance().init();
		// A null value is ignored. True hides the bottom bar and pauses the notice queue, and
		// false shows the bar and resumes the queue, so notices do not play over a big animation.
		bigAnimVisible.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean aBoolean) {
				if(aBoolean == null) {
					return;
				}
				setBottomVisible(!aBoolean);
				if (noticeConsumer != null) {
					if (aBoolean) {
						noticeConsumer.pause();
					} else {
						noticeConsumer.resume();
					}
				}
			}
		});
	}

}
