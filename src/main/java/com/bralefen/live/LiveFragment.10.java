package com.bralefen.live;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.engine.utils.JSONUtils;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectCallback;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.wallet.bean.PocketBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.SyncValue;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import org.json.JSONObject;

/**
 * Fragment for the live room UI. It acts as the listener for chat, gift, fly-screen, subtitle,
 * share and tool callbacks, and forwards them to the views and managers it holds in fields.
 */
public final class LiveFragment extends BaseFragment
		implements View.OnClickListener, MsgSerialization.MsgSerializeInterface,
		WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
		MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener,
		ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {

	private boolean mIsFlying;

	boolean needHeart = false;

	private String captureDesc = "";

	private boolean commentVisible = true;

	public final String anchorId;
	private boolean isAudioLive = false;

	public boolean isHostMuted = false;

	public String liveId;

	WeakHandler handler;

	final Vector<AuchorBean> anchorList;

	private boolean mIsPlaying;
	private boolean mIsHostOffline;

	private boolean isBgHidden;

	private DialogUserProfileManager.ReportAuchorListener reportAuchorListener;

	private ViewGroup topContainer;
	public GradualLayout gradualLayout;
	private ViewGroup bottomContainer2;
	private ViewGroup bottomContainer3;
	public ViewGroup subtitleContainer;

	private boolean isPendingStop;
	Button centerButton;
	EditInputView editInputView;
	RelativeLayout rootLayout;
	RelativeLayout bottomSheetLayout;

	HostBackpackView hostBackpackView;
	private TextView countdownTextView;
	public IncomeView incomeView;
	private TextView countTextView;
	private GuardPendantView.GuardOnClickListener guardClickListener;

	private CommentSetHelper commentSetHelper = null;

	private NewLiveActionDialog liveActionDialog;

	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

	private final ChooseDanceEffectCallback danceEffectCallback;

	private boolean isReady;

	private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
	private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;

	private RenderTextureView renderTextureView;

	private LiveControlListener controlListener = null;

	private MultiViewModel multiViewModel;

	private GuardManager guardManager;

	private MultiSyncListener multiSyncListener;

	public OnControlListener controlCallback;

	private CustomDialog customDialog;

	private LiveMusicEffectSidebar musicEffectSidebar;

	private Dialog toolsDialog;

	private RedPacketManager.RedPacketSendCallBack redPacketSendCallBack;

	private boolean lastUpdateState;

	@Override
	public void onFlyViewAuthorClick(View v, AuchorBean author) {
		// A null author is ignored. Event code 1 marks an author click here; fly item clicks send
		// 2.
		if (author != null) {
			EventAgentWrapper.onFlyViewClick(getActivity(), 1, liveId, anchorId, author.uid);
			showUserCard(author.uid, author.display_uid, author.getVerifiedName(), author);
		}
	}

	public TargetScreenSurface getControlSurface() {
		TargetScreenSurface surface = null;
		if (controlCallback != null) {
			surface = controlCallback.getSurface();
		}
		return surface;
	}

	/**
	 * The render view's surface takes priority over the control callback's surface. Returns null
	 * when neither is set.
	 */
	public TargetScreenSurface getRenderSurface() {
		if (renderTextureView != null) {
			return renderTextureView.getTargetSurface();
		}
		if (controlCallback != null) {
			return controlCallback.getSurface();
		}
		return null;
	}

	@Override
	public void showCommentAreaBlock() {
		// The dialog is created once and keeps the isHorizontal value from that moment.
		if (commentBlockDialog == null) {
			commentBlockDialog = new LiveCommentAreaBlockDialog(getContext(), isHorizontal, true);
		}
		commentBlockDialog.show();

	}

	private LiveCommentAreaBlockDialog commentBlockDialog;

	private boolean isPaused2 = false;

	boolean gestureEnabled = false;

	@Override
	public void clearLargeSubtitle() {
		// This is a no-op when large subtitles are disabled or no manager exists.
		if (!isLargeSubtitleEnabled()) {
			return;
		}
		if (largeSubtitleManager == null) {
			return;
		}
		largeSubtitleManager.clear();
	}

	private LargeSubtitleManager largeSubtitleManager;

	private LiveContainerLayout containerLayout;

	private Animation bottomPushUpInAnim;

	private boolean isHorizontal = false;

	private RenqiRedPacketInfo renqiRedPacketInfo;

	private PRoomBackgroundBean pRoomBackground;

	private String backgroundImage;
	private String backgroundMask;

	private HandleMessageDispatchManager messageDispatchManager;
	private OnDispatchListener<Queue<BaseChat>> dispatchListener;

	@Override
	public void setSecretLiveBean(SecretLiveBean secretLiveBean) {
		this.secretLiveBean = secretLiveBean;
	}

	SecretLiveBean secretLiveBean;

	private CountdownFragNew.OnCountdownEndCallback countdownCallback;
	public H5PluginManager h5PluginManager;
	public LiveRoomSubscript roomSubscript;
	@Override
	public void onCountdownEnd() {
		// mIsFlying is set before the outer callback and the state sync run, so both see the live
		// as started.
		mIsFlying = true;
		if (this.countdownCallback != null) {
			this.countdownCallback.onCountdownEnd();
		}

		syncLiveState();
		startLiveViews();
	}

	private TuhaoEnterView tuhaoEnterView;
	FlyView flyView;
	GiftGroup giftGroup;

	/**
	 * A cached image is applied with the flag true. Otherwise the background is fetched and
	 * applied with false, keeping the previously stored mask. A null result clears both image and
	 * mask with the flag true.
	 */
	public void loadRoomBackground() {
		if (!TextUtils.isEmpty(backgroundImage)) {
			setRoomBackground(backgroundImage, backgroundMask, true);
		} else {
			LiveUtils.getPRoomBackground(liveId, new LiveUtils.onBackGroundgetListener() {
				@Override
				public void onBackgroundGet(PRoomBackgroundBean bean) {
					pRoomBackground = bean;
					if (pRoomBackground != null) {
						backgroundImage = bean.getImage();
						setRoomBackground(backgroundImage, backgroundMask, false);
					} else {
						setRoomBackground("", "", true);
					}
				}
			});
		}

	}

	@Override
	public void showSubtitleLayout() {
		// Each call attaches tuhaoEnterView, flyView, bottomContainer3 and gradualLayout as new
		// children. ViewGroup.addView throws if a view already has a parent, so this must run at
		// most once per set of views.
		if (isPageInvalid()) {
			return;
		}
		setLargeSubtitleVisible(true);
		LiveLargeSubtitleView liveLargeSubtitleView = (LiveLargeSubtitleView)subtitleContainer.findViewById(com.kailintv.xiaotuailiao.R.id.bq7);
		liveLargeSubtitleView.setEditEnabled(false);
		liveLargeSubtitleView.setBackgroundColor(getResources().getColor(com.qihoo.qchat.R.color.color_transparent));
		liveLargeSubtitleView.refreshText();

		bottomContainer2.addView(tuhaoEnterView);

		RelativeLayout.LayoutParams flyViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.e9));

		flyViewLayoutParams.addRule(RelativeLayout.BELOW,com.kailintv.xiaotuailiao.R.id.lp );

		// Inserts at child index 13. ViewGroup.addView throws IndexOutOfBoundsException if
		// bottomContainer2 holds fewer than 13 children at this point.
		bottomContainer2.addView(flyView,13,flyViewLayoutParams);

		ViewGroup.LayoutParams bottomContainer3LayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		topContainer.addView(bottomContainer3, bottomContainer3LayoutParams);

		// A height of 0xffffffff is -1, which equals ViewGroup.LayoutParams.MATCH_PARENT.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.v3), 0xffffffff);
		// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM. The bottom margin is 10dp in landscape
		// and 50dp in portrait.
		layoutParams.addRule(12);
		if (isHorizontal) {
			layoutParams.setMargins(DisplayUtils.dip2px(10.0f), 0, DisplayUtils.dip2px(60.0f), DisplayUtils.dip2px(10.0f));
		} else {
			layoutParams.setMargins(DisplayUtils.dip2px(10.0f), 0, DisplayUtils.dip2px(60.0f), DisplayUtils.dip2px(50.0f));
		}

		rootLayout.addView(gradualLayout, layoutParams);
		gradualLayout.startAnim();
	}

	@Override
	public void onChatTextClick(BaseChatText chat) {
		if ((chat != null) ) {
			switch (chat.type) {
				case 9:
					if (chat instanceof ChatMsg) {
						ChatMsg chatMsg = (ChatMsg) chat;
						// Song messages are handled only in portrait. In landscape, a song message
						// falls to the else branch and opens the author's card instead. Checks run
						// in order: paused or link busy shows a toast, blocked music returns
						// silently, and audio live shows a toast.
						if (chatMsg.songid > 0 && !isHorizontal) {
							boolean paused = false;
							if (controlListener != null) {
								paused = controlListener.isPaused();
							}
							if ((isPaused2 && paused) || isLinkBusy()) {
								ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b9o));
								return;
							}
							if (isMusicBlocked()) {
								return;
							}
							if (isAudioLive) {
								ToastUtils.showToastRes(getActivity(), com.kailintv.xiaotuailiao.R.string.bdu);
								return;
							}
						} else if (chat.mAuthorBean != null) {
							MiniCardEvent.INSTANCE.setEventSource("弹幕区");
							showUserCard(chat.mAuthorBean.getUid(), chat.mAuthorBean.getDisplayUid(), chat.mAuthorBean.getVerifiedName(), chat.mAuthorBean);
						}
					}
					break;
				case 200:
					if (chat instanceof ChatShareJoin) {
						ChatShareJoin shareJoin = (ChatShareJoin) chat;
						// ShareComeClick 1 opens the sharer's card and 2 opens the clicked user's
						// card; any other value does nothing.
						if (shareJoin.ShareComeClick == 1) {
							showUserCard(shareJoin.mAuthorBean.getUid(), shareJoin.mAuthorBean.getDisplayUid(), shareJoin.mAuthorBean.getVerifiedName(), shareJoin.mAuthorBean);
						} else if (shareJoin.ShareComeClick == 2) {
							showUserCard(shareJoin.mClickUser.getUid(), shareJoin.mClickUser.getDisplayUid(), shareJoin.mClickUser.getVerifiedName(), shareJoin.mClickUser);
						}
					}
					break;
				default:
					if (chat instanceof ChatJoinQuit) {
						ChatJoinQuit chatJoinQuit = (ChatJoinQuit) chat;
						// Virtual-invade joins clicked at position 2 build a user card from the
						// settings JSON. The break skips the generic author card, even when
						// parsing throws, so a malformed settings string shows no card at all.
						// Other click positions fall through to the generic card.
						if ((TextUtils.equals(chatJoinQuit.NewJoinFrom, "virtual_invade") || TextUtils.equals(chatJoinQuit.joinFrom, "virtual_invade"))) {
							if (chatJoinQuit.clickPosition == 2) {
								try {
									JSONObject settings = new JSONObject(chatJoinQuit.settings);
									String uid = settings.optString("uid");
									String name = settings.optString("name");
									String avatar = settings.optString("avatar");
									String member = settings.optString("member");
									String equipments = settings.optString("equipments");
									AuchorBean author = new AuchorBean();
									author.uid = uid;
									author.nickname = name;
									author.avatar = avatar;
									// member and equipments are parsed only when present, so the
									// bean keeps its defaults otherwise.
									if (!TextUtils.isEmpty(member)) {
										author.member = JSONUtils.fromJson(MemberInfo.class, member);
									}
									if (!TextUtils.isEmpty(equipments)) {
										author.equipments = JSONUtils.fromJson(EquipmentsBean.class, equipments);
									}
									MiniCardEvent.INSTANCE.setEventSource("弹幕区");
									// No display uid is available from settings, so an empty one
									// is passed.
									showUserCard(uid, "", name, author);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}

					if (chat.mAuthorBean != null) {
						MiniCardEvent.INSTANCE.setEventSource("弹幕区");
						showUserCard(chat.mAuthorBean.getUid(), chat.mAuthorBean.getDisplayUid(), chat.mAuthorBean.getVerifiedName(), chat.mAuthorBean);
					}
					break;
			}
		}
	}

	private PopularityAnimView popularityAnimView;
	private LiveAudioCoverManangerLite audioCoverManager;

	public void onPlayStatusChanged(int status) {
		// Statuses 1, 2 and 8 post true; every other status posts false.
		if (status != 1
				&& status != 2
				&& status != 8) {
			postUpdateMessage(false);
		} else {
			postUpdateMessage(true);
		}
	}

	public void postUpdateMessage(boolean state) {
		this.lastUpdateState = state;
		if (isAudioLive) {
			return;
		}
		// Only the newest play-state message stays queued: earlier pending 291 messages are
		// dropped before the new one is sent. lastUpdateState is still recorded for audio live,
		// even though no message is posted then.
		handler.removeMessages(291);
		Handler target = handler;
		target.sendMessage(Message.obtain(target, 291, Boolean.valueOf(state)));
	}

	/**
	 * Audio is enabled and the guard pendant is allowed only in video mode.
	 */
	public void applyScreenMode(boolean isVideo) {
		giftGroup.setVideoMode(isVideo);
		if (controlCallback != null) {
			controlCallback.setAudioEnabled(isVideo);
		}
		guardPendantView.setCanShow(isVideo);
	}

	public void applyPluginSyncData(MultiSyncData multiSyncData) {
		SyncValue value = multiSyncData.getValue("imageOccupy");
		// Sync data whose key name does not match this liveId belongs to another room and is
		// ignored.
		if (value == null || !value.matchesKeyName(liveId)) {
			return;
		}
		VirtualPKInfo.Plugin info = null;
		// The value may already carry a parsed bean; otherwise the raw data is parsed here, and a
		// failed parse stops at the null check below.
		if (value.getBean() instanceof VirtualPKInfo.Plugin) {
			info = (VirtualPKInfo.Plugin) value.getBean();
		} else {
			info = JSONUtils.fromJson(VirtualPKInfo.Plugin.class, value.getData().toString());
		}
		if (info == null) {
			return;
		}
		info.time = multiSyncData.getSyncTime();
		// Converts the server end time, in seconds, into a local SystemClock.elapsedRealtime()
		// deadline in milliseconds. Because elapsedRealtime is used, changing the wall clock does
		// not move it. Example: endTime 1000 and sync time 940 give 60 s left, so guardEndTime is
		// now + 60000.
		info.guardEndTime = (info.endTime - info.time) * 1000L + SystemClock.elapsedRealtime();

		if (info.expedition != null && info.expedition.numList != null) {
			for (VirtualPKInfo.ExpeditionTime time : info.expedition.numList) {
				// Each expedition entry gets the same conversion from server seconds to a local
				// elapsedRealtime deadline, measured from the same sync time.
				time.localInvadeTime = (time.time - info.time) * 1000L + SystemClock.elapsedRealtime();
			}
		}

		guardManager.onGuardReceived2(true, info, UserUtilsLite.getUserId(), false, guardClickListener);
	}

	public void refreshBottomView() {
		if (bottomView != null) {
			bottomView.refreshCoinCount();
		}
	}

	@Override
	public void onBottomViewReady() {
		if (bottomView != null) {
			bottomView.showVirtualLiveDialog(getContext(), isHorizontal);
			bottomView.setTaskVisible(false);
		}
	}

	private ScreenSwitchHelper screenSwitchHelper=null;

	private LiveBottomView bottomView;

	public void updateGiftCount(int count, int msgId) {
		if (giftGroup != null) {
			// Adds only the difference from lastGiftCount, so count is treated as a running total.
			// Example: count 12 with lastGiftCount 10 adds 2. mVideoState and the layout update
			// still run when giftGroup is null.
			giftGroup.addGiftCount(count - lastGiftCount);
		}
		mVideoState = count;
		updateGiftLayout(isPendingStop);
	}

	@Override
	public void showContainer() {
		if (bottomSheetLayout != null) {
			bottomSheetLayout.setVisibility(View.VISIBLE);
			if (containerLayout != null) {
				containerLayout.refreshLayout();
			}
		}
	}

	public void hideCountText() {
		if (countTextView != null) {
			countTextView.setVisibility(View.GONE);
		}
	}

	private GuardPendantView guardPendantView;

	private int mVideoState;

	@Override
	public void onTimeSync(String timeServer, String liveAuchor) {
		if ((incomeView != null) && !TextUtils.isEmpty(liveAuchor)) {
			// The server time is formatted as yyyyMMdd and read as a long, falling back to
			// GiftConstant.DEFAULT_LIVE_TIME if that fails; an unparsable anchor value becomes 0.
			long liveTime = NumberUtils.parseLong(TimeUtils.formatTime(timeServer, "yyyyMMdd"), GiftConstant.DEFAULT_LIVE_TIME);
			showLiveIncome(liveTime, NumberUtils.parseInt(liveAuchor, 0));
		}
	}

	@Override
	public void mentionUser(String userName) {
		if (editInputView != null) {
			editInputView.appendText("@" + userName);
		}
		resetInputView();
	}

	@Override
	public void resetInputView() {
		editInputView.setCommentMode(true);
		editInputView.showInputWithTrace(isHorizontal);
	}

	private Set<String> audienceSet = new HashSet<>();
	private boolean mIsAnchorExiting;

	private int lastGiftCount;

	@Override
	public void onGestureMagicClick() {
		reportToolClick("gesture_magic");
		showGestureMagic(isHorizontal);
	}

	@Override
	public void onToolsAction() {
		handleToolsAction();
	}

	@Override
	public void onControlAction() {
		if (controlListener != null) {
			controlListener.handleAction();
		}
	}

	public void updatePKProgress(PKActionItem.PKProgress progress) {
		if (guardManager != null) {
			guardManager.updatePKProgress(progress);
		}
	}

	public void requestPocketInfo(final String getUid) {
		JsonRequestListener listener = new JsonRequestListener() {

			@Override
			public void onResponse(JSONObject result) {
				// A response arriving after the activity is gone or finishing is dropped.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (result != null && result.has("data")) {
					JSONObject data = result.optJSONObject("data");
					PocketBean bean = null;
					if (data.has("account")) {
						try {
							bean = JSONUtils.fromJson(PocketBean.class, data.optString("account"));
						} catch (Exception e) {
							LogUtils.printException(e);
						}
					}
					// moment_rank is copied only when the account parsed into a bean.
					if (data.has("moment_rank") && bean != null) {
						bean.moment_rank = data.optInt("moment_rank");
					}
					// The world red packet listener is registered on every successful response,
					// even when no world_redpacket field is present.
					WorldRedPackageManager.getInstance().setListener(getUid, worldRedPacketListener);
					if (data.has("world_redpacket")) {
						try {
							pocketWorldRedPkgBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, data.optString("world_redpacket"));
							if (pocketWorldRedPkgBean != null) {
								WorldRedPackageManager.getInstance().checkRedPacket(pocketWorldRedPkgBean.has_redpacket, getUid, liveId);
							}
						} catch (Exception e) {
							LogUtils.printException(e);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errorNo, String errorDespription, JSONObject errorData) {
				WorldRedPackageManager.getInstance().setListener(getUid, worldRedPacketListener);
				// On failure the manager still gets a listener and a check, with 0 passed as the
				// red packet value.
				WorldRedPackageManager.getInstance().checkRedPacket(0L, getUid, liveId);
			}
		};

		Map<String, String> datas = new HashMap<>();
		// The channel goes in the URL query as "f"; guest_level and userid go in the secured POST
		// body.
		datas.put("f", XpackConfig.getChannel());

		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				HttpUtils.buildUrl(
						HttpConstant.WALLET.POCKET_INFO, datas),
				listener);
		request.addSecurityPostParameter("guest_level", UserUtilsLite.getUserLevel());
		request.addSecurityPostParameter("userid", getUid);
		HttpClient.addRequest(request);
	}

	public void dispatchH5Object(JSONObject jsonR) {
		if (h5PluginManager == null) {
			return;
		}
		h5PluginManager.handleH5Message(jsonR);
	}

	@Override
	public void onFlyItemClick(FlyItemView view) {
		// Audio live rejects every fly item click before any stats event is sent.
		if (isAudioLive) {
			ToastUtils.showToastRes(getActivity(), com.kailintv.xiaotuailiao.R.string.bdu);
			return;
		}
		if (view != null && view.item != null && view.item.sender != null) {
			EventAgentWrapper.onFlyViewClick(getActivity(), 2, liveId, anchorId, view.item.sender.uid);
			// Chat type 84 items only show a toast and never open a card. The stats event above
			// has already been sent by then.
			if (view.item.chatType == 84) {
				ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_w));
				return;
			}
			AuchorBean auchor = view.item.sender;
			// Song items in portrait go through the same pause, link and music checks as song chat
			// messages; everything else opens the sender's card.
			if (view.item.songId > 0 && !isHorizontal) {
				boolean paused = false;
				if (controlListener != null) {
					paused = controlListener.isPaused();
				}
				if ((isPaused2 && paused) || isLinkBusy()) {
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b9o));
					return;
				}
				if (isMusicBlocked()) {
					return;
				}
			} else {
				MiniCardEvent.INSTANCE.setEventSource("飘屏");
				showUserCard(auchor.uid, auchor.display_uid, auchor.getVerifiedName(), auchor);
			}
		}
	}
}
