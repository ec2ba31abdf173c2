package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.agoragame.AgoraGameGuideManager;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatNewUserByPush;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.newuser.info.NewUserLiao311_315;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.push.PushChatMessageBean;
import com.bralefen.push.PushMultiPkInviteBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushStickerNewBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.cache.UserPool;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the broadcaster's live room. The profile manager's room id is the current user's
 * own id, so the viewer here is always the room owner. Push messages and chat events arrive
 * through the EventBus subscribers below.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler,
		WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
		MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener,
		ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener,
		LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener,
		AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener,
		CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
		LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
		LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
		SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {

	public LiveRoomSubscript roomSubscript;



	private LiveBottomView bottomView;

	private TextView countdownTextView;

	private DanceEffectTipView danceEffectTipView;
	private PopupImageCapture imageCapturePopup;

	public EmperorWorshipManager emperorWorshipManager;
	private StickerViewV2 stickerView;
	WeakHandler handler;
	View contentView;
	private GuardManager guardManager;
	private PreviewLiveDialog previewLiveDialog;

	private ViewGroup bottomContainer3;

	public H5PluginManager h5PluginManager;
	private ChatManager chatManager;

	DialogUserProfileManager dialogUserProfileManager;
	HostBackpackView hostBackpackView;
	GiftGroup giftGroup;
	private LiveMoreMenu liveMoreMenu;

	private HandleMessageDispatchManager messageDispatchManager;

	private ILiveFaceu faceuManager;
	private AgoraGameGuideManager agoraGameGuideManager;
	private AgoraGameListener agoraGameListener;

	private Dialog activeDialog;
	private boolean mIsHeadsetOn;
	private String currentTitle;
	private PopularityAnimView popularityAnimView;
	private RenqiRedPacketInfo renqiRedPacketInfo;
	private boolean isFirstEnter;
	private RelativeLayout rootLayout;
	private LivingRoomRequestManager requestManager = null;
	private CommentSetHelper commentSetHelper = null;
	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
	private LiveControlListener controlListener = null;
	private ScreenSwitchHelper screenSwitchHelper = null;
	public boolean liveStarted = false;
	private boolean isPaused2 = false;
	boolean liveStopped = false;
	RedPackageMessageView redPackageMessageView = null;
	private WorldGiftMessageView worldGiftMessageView = null;
	private boolean isHorizontal = false;
	private Set<String> idSet = new HashSet<>();
	private GetPocketWorldRedPKGBean worldRedPacketBean = null;
	private HashMap<String, Boolean> flagMap = new HashMap<>();
	private String currentTag = "";
	private String currentExtra = "";
	private boolean tipShown = false;

	/**
	 * The profile manager is built once and shared with showUserProfileCard. Whichever of the two
	 * runs first installs the kick and virtual-image listeners and the hide-follow flag, and later
	 * calls keep them. The hide-follow flag is read from isHorizontal only at that moment.
	 */
	public void showUserProfile(final String key, final String live_room, String link, String targetUid, AuchorBean auchor, boolean fromPreviewLive) {

		if (dialogUserProfileManager == null) {
			dialogUserProfileManager = new DialogUserProfileManager(getActivity());
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.setRoomId(UserUtilsLite.getUserId());
			dialogUserProfileManager.setOnClickToSayListener(this);
			dialogUserProfileManager.setHideFollow(isHorizontal);
			dialogUserProfileManager.setReportListener(reportAuchorListener);
			dialogUserProfileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
				@Override
				public void onKickUser(String uid) {
					// The anchor is removed even when no dispatch manager exists. The kick message
					// goes out only when one does.
					removeAnchor(uid);
					if (messageDispatchManager != null) {
						ChatKickOut kickOut = new ChatKickOut();
						kickOut.type = 37;
						messageDispatchManager.dispatchMessage(kickOut);
					}
				}

				@Override
				public void onKickUserWithReason(String uid, String reason, String targetId) {
				}
			});
			dialogUserProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
				@Override
				public void onClickVirtual(String uid, VirtualHallImageInfo imageInfo) {
					// The guard dialog is opened for liveId, so nothing is shown before a live id
					// exists. A missing image or current entry also returns silently.
					if (imageInfo == null || imageInfo.getCurrent() == null || TextUtils.isEmpty(liveId))
						return;
					if (VirtualConfig.isPropertyBlocked(true, imageInfo.getCurrent().property)) {
						return;
					}
					EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "MiniCard_Image_Click");
					VirtualGuardDialog dialog = new VirtualGuardDialog(getContext());
					dialog.setGuardBean(null);
					dialog.openDialog(true, true, liveId, UserUtilsLite.getUserId(), imageInfo.getCurrent().uid, false, null);
					dialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
						@Override
						public void onFight(boolean isOn, String virtualUid) {
							guardManager.handleGuardAction(isOn, virtualUid);
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean isToAdd) {

						}
					});
					dialog.show();
				}
			});
		}

		// bannedUserIds must be assigned before this runs, or contains throws. The target uid is
		// set again on every call because the manager is reused across users.
		if (bannedUserIds.contains(key)) {
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.showHostLookAtUser(key, live_room, link, liveId, true, auchor, fromPreviewLive);
		} else {
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.showHostLookAtUser(key, live_room, link, liveId, false, auchor, fromPreviewLive);
		}
	}

	@Override
	public boolean useLeftBigAnim() {
		// The left big-gift animation is used only in portrait.
		return !isHorizontal;
	}

    @Override
	public void onMagiclightCleared(boolean b) {
		final HashMap<String,String> params = new HashMap<>();
		params.put("name","无效果");
		// controlListener is dereferenced here without a null check. It must be set before the
		// magic-light menu can call this.
		controlListener.getEffectWidget().clearMagiclight();
		EventAgentWrapper.onEvent(getActivity(), "Magiclightingeffect_liveroom",params);
	}

	public void showUserProfileCard(final String key, final String live_room, String link, String targetUid, AuchorBean auchor) {
		if (dialogUserProfileManager == null) {
			dialogUserProfileManager = new DialogUserProfileManager(getActivity());
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.setRoomId(UserUtilsLite.getUserId());
			dialogUserProfileManager.setOnClickToSayListener(this);
			dialogUserProfileManager.setHideFollow(isHorizontal);
			dialogUserProfileManager.setReportListener(reportAuchorListener);
			dialogUserProfileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
				@Override
				public void onKickUser(String uid) {
					removeAnchor(uid);
					if (messageDispatchManager != null) {
						ChatKickOut kickOut = new ChatKickOut();
						kickOut.type = 37;
						messageDispatchManager.dispatchMessage(kickOut);
					}
				}

				@Override
				public void onKickUserWithReason(String uid, String reason, String targetId) {
				}
			});
			dialogUserProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
				@Override
				public void onClickVirtual(String uid, VirtualHallImageInfo imageInfo) {
					if (imageInfo == null || imageInfo.getCurrent() == null)
						return;
					if(VirtualConfig.isPropertyBlocked(true,imageInfo.getCurrent().property)) {
						return;
					}
					EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "MiniCard_Image_Click");
					VirtualGuardDialog dialog = new VirtualGuardDialog(getContext());
					dialog.setGuardBean(null);
					dialog.openDialog(true, true, liveId, UserUtilsLite.getUserId(), imageInfo.getCurrent().uid, false, null);
					dialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
						@Override
						public void onFight(boolean isOn, String uid) {
							// This listener checks guardManager for null; the one installed by
							// showUserProfile does not.
							if (guardManager != null) {
								guardManager.handleGuardAction(isOn, uid);
							}
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean isToAdd) {

						}
					});
					dialog.show();
				}
			});
		}
		// Source info and the from-room flag are set on every call, because the shared manager may
		// have been used by the other entry point.
		dialogUserProfileManager.setSourceInfo(targetUid);
		dialogUserProfileManager.setFromRoom(true);
		dialogUserProfileManager.showUserLookAtHost(key, live_room, link, "", auchor);
	}
	
	@Override
	public void onExitClick() {
		if (controlListener != null) {
			controlListener.release();
		}
	}

	@Override
	public long getPopularityValue() {
		if (popularityAnimView != null) {
			return popularityAnimView.getCurrentValue();
		}
		// Returns 0 until the popularity view exists.
		return 0;
	}

	public void sendFaceUDataToJs(FaceUGameData data) {
		if (data != null) {
			try {
				String jsonStr = JSONUtils.toJson(data);
				JSONObject jsonObject = new JSONObject(jsonStr);
				if (h5PluginManager != null) {
					h5PluginManager.sendFaceUData(jsonObject);
				}
				// Data is recycled only after a successful conversion. If toJson or the JSON parse
				// throws, the error is logged and the data stays unrecycled. It is recycled
				// whether or not an H5 manager exists.
				data.recycle();
			} catch (Exception e) {
				LogManager.getInstance2().i("faceu-game", "livefragment sendFaceUData2JS--" + e.getMessage());
			}
		}
	}

	@Override
	public void notifyLandscapeChanged(boolean landscape) {
		if (controlListener != null) {
			controlListener.setLoading(landscape);
		}
	}

	@Override
	public void onBigGiftPause() {
		LivingLog.debug("wzt-gift", "---onBigGiftPause");
	}

	@Override
	public boolean interceptIfBusy() {
		// Returns true to consume the back press while busy, after showing the busy toast.
		if (isBackPressIntercepted()) {
			ToastUtils.showToast(AppEnvLite.getAppContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.live_busy_tip));
			return true;
		}
		return false;
	}

	@Override
	public void onDanceClicked() {
		EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_dance");
		reshowDanceEffect();
	}

	public void sendJsonToH5(JSONObject jsonObject) {
		if (h5PluginManager != null) {
			h5PluginManager.sendJsonMessage(jsonObject);
		}
	}

	@Override
	public void onAuchorClick(@NonNull AuchorBean author) {
		showAuchorCard(author, "");
	}

	public void setAgoraGameListener(AgoraGameListener agoraGameListener) {
		this.agoraGameListener = agoraGameListener;
	}

	/**
	 * All push types arrive here on the main thread. Each branch checks the concrete bean class
	 * before casting, so a mismatched bean is dropped. Types with no branch are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BasePushMessage message) {
		final int type = message.mType;
		if (type == 32) {
			if (message instanceof PushSimuBean) {
				PushSimuBean bean = (PushSimuBean) message;
				// The subtitle view is inflated into subtitleContainer on demand. It must exist
				// before the bean is bound.
				lazySimuViewHolder.ensureView(subtitleContainer);
				lazySimuViewHolder.setSimuBean(bean);
			}
		} else if (type == 104) {
			// Nothing is forwarded unless the plugin switch is on and a manager exists. A
			// malformed payload is only printed, and the message is dropped.
			if (H5PluginManager.isPluginEnabled() && h5PluginManager != null) {
				try {
					LivingLog.debug("LiveFragment", "on dispatch push TYPE_WEB_APP_MSG. msg=" + message.mText);
					JSONObject json = new JSONObject(message.mText);
					h5PluginManager.onWebAppMessage(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (type == 380) {
			if (!H5PluginManager.isPluginEnabled() || h5PluginManager == null) {
				return;
			}
			// The whole user list is rebuilt into JSON on every change push. No diff is sent.
			List<ProomUser> users = ProomDataCenter.Companion.getInstanceLazy().getUsers();
			String fishPond = UserPool.Companion.getInstanceLazy().buildFishpondJson(users);
			try {
				h5PluginManager.onProomUsersChanged(new JSONObject(fishPond));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type == 63) {
			// this push type is not handled here
		} else if (type == 93) {
			if (message instanceof PushTaskProgressBean) {
				PushTaskProgressBean bean = (PushTaskProgressBean) message;
				if (bean.type == 2) {
					UserUtils.setAuthorTaskFinish(((PushTaskProgressBean) message).finish);
					UserUtils.setAuthorTaskLimit(((PushTaskProgressBean) message).limit);
					// The counts are stored on every type-2 progress push. Completion is flagged
					// only when finish equals limit exactly, and this branch never clears it.
					if (bean.finish == bean.limit) {
						UserUtils.setAuthorTask(1);
					}
				}
			}
		} else if (type == 36) {
			if (message instanceof PushUserLevelBean) {
				PushUserLevelBean bean = (PushUserLevelBean) message;
				if (bean != null && bean.type == 2) {
					// 升级
					UserUtils.setLevel(bean.level);
				}
			}
		} else if (type == 26 || type == 25 || type == 28 || type == 118) {
			if (isFinishing()) {
				return;
			}
			if (message == null) {
				return;
			}
			if (bottomView != null) {
				bottomView.setBottomExtraVisible(true);
			}
		} else if (type == 126) {
			LogManager.getInstance2().i("sticker_new", "TYPE_FORBIDDEN_STICKER--126");
			if (message instanceof PushStickerBean) {
				if (stickerView != null) {
					stickerView.onForbiddenSticker((PushStickerBean) message);
				}
			}
		} else if (type == 350) {
			LogManager.getInstance2().i("sticker_new", "TYPE_STICKER_CHECK--350");
			if (message instanceof PushStickerBean) {
				if (stickerView != null) {
					stickerView.onStickerCheck((PushStickerBean) message);
				}
			}
		} else if (type == 213) {
			// 更新主播属性
			if (message instanceof PushAnchorLevelUpBean) {
				PushAnchorLevelUpBean bean = (PushAnchorLevelUpBean) message;
				if (bean.charm_linked) {
					UserUtils.setCharmLinked(true);
					updateLinkButton(true);
				}
				// Comments are enabled once charmlevel reaches 34 or more. Lower levels leave the
				// comment state as it is.
				if (bean.charmlevel >= 34) {
					enableComments();
				}
			}
		} else if (type == 247) {
			if (message instanceof PushVirtualReceiveNotify) {
				PushVirtualReceiveNotify push = (PushVirtualReceiveNotify) message;
				// Only notifications whose msgType is "author" change the UI. Others are ignored.
				if (push != null && TextUtils.equals(push.msgType, "author")) {
					if (bottomView != null) {
						bottomView.setHintVisible(true);
						bottomView.setTaskVisible(true);
					}
					if (liveMoreMenu != null) {
						liveMoreMenu.setFigureActive(true);
					}
				}
			}
		} else if (type == 250) {
			if (message instanceof PushKnightGroupBusBean) {
				PushKnightGroupBusBean kgb = (PushKnightGroupBusBean)message;
				// When display is false, the bus entry is cleared by passing null rather than the
				// push bean.
				if (kgb.display) {
					userListAdapter.setKnightGroupBus(true, kgb);
				} else {
					userListAdapter.setKnightGroupBus(false, null);
				}
			}
		} else if (type == 252) {
			if (bottomView != null) {
				bottomView.setBottomExtraVisible(true);
			}
		} else if (type == 255) {
			if (message instanceof PushMultiPkInviteBean) {
				final PushMultiPkInviteBean invite = (PushMultiPkInviteBean) message;
				if (!TextUtils.isEmpty(invite.scheme)) {
					// The half-screen H5 page opens 200 ms after the close event is posted,
					// through this fragment's handler. dismissPreviewAudio runs at once, before
					// the page opens. The sheet height is 353dp over the screen height: at 3x
					// density that is 1059px, and on a 2340px screen the ratio is about 0.45.
					EventBusManager.getInstance().getGlobalBus().post(new CloseActivityEvent(true));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							float ratio = DisplayUtils.dp2px(353.0F) * 1.0f / DisplayUtils.getScreenHeight();
							JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(invite.scheme);
							inner.setHalfScreen(true);
							inner.setWidth(DisplayUtils.getScreenWidth());
							inner.setHeightRatio(ratio);
							inner.setLiveId(liveId);
							inner.setUserId(UserUtilsLite.getUserId());
							inner.setFullScreen(false);
							inner.setTransparent(true);
							inner.setCloseOnOutside(true);
							inner.open(hostActivity);
						}
					}, 200L);
					dismissPreviewAudio();
				}
			}
		} else if (type == 270) {
			if (message instanceof LashouPushActivityBean) {
				if (roomSubscript != null) {
					roomSubscript.showPushActivity((LashouPushActivityBean) message);
				}
			}

		} else if (type == 269) {
			if (message instanceof LashouPushActivityBean) {
				if (roomSubscript != null) {
					LashouPushActivityBean bean = (LashouPushActivityBean) message;
					LashouSubscriptDefaultBean scriptDefaultBean = bean.mScriptBean;
					if (scriptDefaultBean != null && scriptDefaultBean instanceof LashouSubscriptTangramBean) {
						LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) bean.mScriptBean;
						// A tangram subscript is shown to visitors only when visitor_see is 1;
						// otherwise the user must be logged in. The bean is saved to the manager
						// before the view is updated. Under type 269, subscript beans that are not
						// tangram beans are ignored, while type 270 shows any activity bean.
						if (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLoggedIn()) {
							LashouSubscriptManager.getInstance().saveScriptBean(tangramBean.mScriptBean);
							roomSubscript.setTangramBean(tangramBean);
							roomSubscript.showPushActivity(((LashouPushActivityBean) message));
						}else {
							return;
						}
					}

				}

			}

		} else if (type == 295) {
			if (message instanceof PushVirtualUseNotice) {
				onVirtualUseNotice((PushVirtualUseNotice) message);
			}
		}else if (type == 300) {
            LogManager.getInstance2().i("sticker_new", "showStickerNewDialog push type=300");
            if (message instanceof PushStickerNewBean) {
                showStickerNewDialog((PushStickerNewBean) message);
            }
        }else if(type == 311){
			if(message instanceof NewUserLiao311_315){
				NewUserLiao311_315 liao311 = (NewUserLiao311_315) message;
				ChatNewUserByPush chatNewUserByPush = new ChatNewUserByPush();
				chatNewUserByPush.setUser(liao311.user);
				chatNewUserByPush.type = 311;
				chatNewUserByPush.text = liao311.content;
				chatNewUserByPush.buttonText = liao311.button;
				if(chatManager != null){
					chatManager.addChat(chatNewUserByPush);
				}
			}
		}else if((type == 268
				|| type == 317
				|| type == 369)
				&& (message instanceof PushChatMessageBean)){
			PushChatMessageBean chatMsg = (PushChatMessageBean)message;
			ChatCustomChat chatNewUserByPush = new ChatCustomChat();
			chatNewUserByPush.parse(chatMsg.chatJSONObject);
			chatNewUserByPush.type = 268;
			chatNewUserByPush.roomId = liveId;
			// The orientation string must match what canShowChat expects.
			String orientation = isHorizontal ? "horizontal" : "vertical";
			if (chatNewUserByPush.canShowChat(orientation, "live_room")) {
				EventBusManager.getInstance().getLiveBus().post(chatNewUserByPush);
			}
		}
	}

	boolean isDestroyedFlag;
	public String liveId;
	String anchorUid;



	private LazySimuViewHolder lazySimuViewHolder;

	public ViewGroup subtitleContainer;

	private boolean beautyEnabled;
	UserListAdapter userListAdapter;
	private TextView tipTextView;
	private boolean isDragShowing;

	private PopupTipsLive.OnPopTipsLiveListener popTipsListener;

	private boolean pendingFlag;

	private MusicLiveEffectMenu musicEffectMenu;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageBean messageBean) {
		if (isFinishing()) {
			return;
		}
		if (messageBean == null) {
			return;
		}
		// Outgoing messages are ignored. Status 3 triggers an unread-count refresh, and any other
		// incoming status reveals the bottom extra indicator.
		if (!messageBean.isOutgoing()) {
			switch (messageBean.getStatus()) {
				case 3:
					PushDataManager.getInstance().checkUnread(this::refreshUnreadEntrance);
					break;
				default:
					if (bottomView != null) {
						bottomView.setBottomExtraVisible(true);
					}
					break;
			}
		}
	}

	int pendingMsgCount;
	int audienceRank;
	List<String> bannedUserIds;


	private DialogUserProfileManager.ReportAuchorListener reportAuchorListener;
	private GestureDetector gestureDetector;

	private boolean finishing;


}
