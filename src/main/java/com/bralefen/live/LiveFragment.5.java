package com.bralefen.live;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.bean.StickerItem;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.GreenLiveManager;
import com.bralefen.live.manager.GreenLiveViewManager;
import com.bralefen.live.pannel.StickerDownloadManager;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewHelper;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.main.newuserhelper.NewUserActionListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jetbrains.annotations.NotNull;

public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener,
        ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback,
        BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener, LiveForbiddenListener {

	View view;
	private TextView countdownTextView;
	private DanceEffectTipView danceEffectTipView;
	private WorldRedPacketItemBean worldRedPacketItem;
	Runnable guideRunnable;
	private LiveMonitorView monitorView;
	private PopupWindow popupWindow;
	private LiveBottomView bottomView;
	public LiveRoomSubscript roomSubscript;
	private NewUserActionBean newUserAction;
	MessagePopupManager messagePopupManager;
	SecretLiveBean secretLiveBean;
	private boolean needRefresh;
	private boolean finishing;
	private GuardManager guardManager;
	private LiveFaceuSidebar faceuSidebar;
	private Dialog dialog;
	private PreviewLiveDialog previewLiveDialog;
	ViewGroup topContainer;
	public ViewGroup subtitleContainer;
	public AuthorRankChangeView authorRankChangeView;
	private LargeSubtitleManager largeSubtitleManager;
	private LiveContainerLayout containerLayout;
	HostBackpackView hostBackpackView;
	public ExceedRankNoticeView exceedRankNoticeView;
	private int curZoom;
	private LiveMoreMenu liveMoreMenu;
	private ViewGroup fragmentContainer;
	Button firstActionButton;
	Button actionButton;
	Button centerButton;
	private StickerViewV2 stickerView;
	public VoteSurface voteSurface;
	HorizontalUserListRecyclerView userListView;
	private GuardPendantView guardPendantView;
	private PopularityAnimView popularityAnimView;
	GiftGroup giftGroup;
	HostFocusView hostFocusView;
	private GestureDetector gestureDetector;
	public GradualLayout gradualLayout;
	private LivingRoomRequestManager livingRoomRequestManager = null;
	private CommentSetHelper commentSetHelper = null;
	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
	private LiveControlListener controlListener = null;
	private ScreenSwitchHelper screenSwitchHelper = null;
	private boolean isHorizontal = false;
	private Set<String> audienceSet = new HashSet<>();
	private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
	private boolean cleanMode = false;
	private String captureDesc = "";
	private String cachedFeedId = "";
	private String captureLabelValue = "";
	private boolean isAudioLive = false;
	public boolean isActive = false;
	public boolean isLinkMic;
	public boolean isLinkMicConnected;
	GreenLiveViewManager greenLiveViewManager;
	private boolean isAutoPlay;
	boolean isAdmin;
	public String liveId;
	WeakHandler handler;
	final Vector<AuchorBean> anchorList;
	private boolean isPendingClose;
	private boolean isDragShowing;
	protected GiftBroadAnimAware giftBroadAnim;
	private LiveFinishShareDialog finishShareDialog;
	boolean isSwitchingRoom;
	boolean isClosed;
	private final AtomicBoolean mIsClosing;
	private boolean isCameraPaused;
	float lastTouchX;
	int scrollOffset;
	public OnControlListener controlCallback;
	private OnDispatchListener<Queue<BaseChat>> dispatchListener;
	private boolean isHidingAll;
	private boolean isPreviewMode;
	private LiveUIHideControl uiHideControl;

	private void showRedPacket(WorldRedPacketItemBean packet) {
		// The packet is stored before validation. It is reset to null below when the packet is
		// missing, expired or its status is not 1.
		worldRedPacketItem = packet;
		if (packet != null && !packet.isExpire() && packet.status == 1) {
			roomSubscript.updateWorldRedPacket(packet);
			roomSubscript.updateVisibility(!uiHideControl.isSubscriptHidden());

			// Integer division by 10000 drops the remainder. For example, an amount of 25000 shows
			// as "2".
			roomSubscript.subscriptView.setRedPacketTitle(StringUtils.getString(com.qihoo.qchat.R.string.redpackage_get_bean, String.valueOf(packet.amount / 10000L)));

			roomSubscript.subscriptView.setRedPacketTitle(StringUtils.getString(com.qihoo.qchat.R.string.redpackage_get_bean, String.valueOf(packet.amount / 10000L)));

			long offset = packet.getOpenTimeOffset();
			// A non-positive offset means the packet can be opened now. It is requested only if
			// this ts_id has not been grabbed yet. A positive offset is shown as a countdown
			// instead.
			if (offset <= 0L) {
				roomSubscript.subscriptView.setRedPacketStatus(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.caz));
				if (!WorldRedPackageManager.getInstance().isGrabbed(packet.ts_id)) {
					requestWorldRedPacket(packet.guid, packet.ts_id);
				}
			} else {
				roomSubscript.subscriptView.setRedPacketStatus(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cb3, String.valueOf(offset)));
			}
			if(packet.ext!=null){
				// A skin is applied only when skinId is positive.
				if(packet.ext.skinId > 0){
					roomSubscript.subscriptView.applyRedPacketSkin(packet);
				}
			}
		} else {
			worldRedPacketItem = null;
			roomSubscript.refreshSubscript();
		}
	}

	/**
	 * This is synchronized so that a concurrent lookup and removal cannot shift indexes. Only the
	 * first bean with a matching uid is removed, and an unknown uid is ignored.
	 */
	private synchronized void removeAnchor(String uid) {
		int index = indexOfUid(uid, anchorList);
		if (index != -1) {
			anchorList.remove(index);
		}
	}

	private void initTouchGesture() {
		// The threshold is 15% of the screen width. On a 1080 px wide screen that is 162 px.
		final int minSlop = (int) (DisplayUtils.getScreenWidth() * 0.15f);
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent event) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				if (cleanMode) {
					return false;
				}
				if (uiHideControl.isSwipeDisabled()) {
					return false;
				}

				// only a long enough horizontal fling to the left switches the layer
				if (e1 == null || e2 == null || Math.abs((int) (e2.getX() - e1.getX())) <= minSlop || !(Math.abs(velocityX) > Math.abs(velocityY)) || velocityX > 0 || mIsClosing.get()) {
					return false;
				}
				setLiveLayerShown(false);
				return true;
			}

			@Override
			public boolean onDown(MotionEvent event) {
				return false;
			}
		});
		topContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent evt) {

				// While closing, the event is forwarded, but processing still continues below.
				if (mIsClosing.get()) {
					forwardTouchEvent(evt);
				}
				if (isControlListenerActive()) {
					return false;
				}

				int action = evt.getActionMasked();
				switch (action) {
					// ACTION_DOWN arms the single-finger gesture. A second finger disarms it until
					// the next ACTION_DOWN, so lifting back to one finger cannot trigger a fling.
					case MotionEvent.ACTION_DOWN:
						isDragShowing = true;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						isDragShowing = false;
						break;
				}
				if (evt.getPointerCount() == 1) {
					if (isDragShowing) {
						gestureDetector.onTouchEvent(evt);
						return true;
					} else {
						return false;
					}
				} else if (evt.getPointerCount() == 2) {
					return true;
				}
				return false;
			}
		});
	}

    private void downloadSticker(StickerItem sticker) {
		StickerDownloadManager.getInstance().download(sticker, new StickerDownloadManager.StickerDownloadListener() {
			@Override
			public void onSuccess(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.addSticker(liveId, sticker);
				}
			}

			@Override
			public void onFailure(int errno) {
			}
		});
	}

    private void setMenuShown(boolean show) {
        // Before the menu exists, the requested state is kept in isPendingClose. The bottom view
        // is updated in both cases.
        if (liveMoreMenu == null) {
            isPendingClose = show;
        } else {
			liveMoreMenu.setShown(show);
        }
        bottomView.setMoreMenuShown(show);
    }

	/**
	 * Returns -1 when nothing matches. Null beans and beans with a null uid are skipped, and a
	 * null uid argument never matches.
	 */
	private int indexOfUid(String uid, List<AuchorBean> list) {
		for (int i = 0; i < list.size(); i++) {
			AuchorBean bean = list.get(i);
			if (bean != null && bean.uid != null && bean.uid.equals(uid)) {
				return i;
			}
		}
		return -1;
	}

	private void initGiftGroup() {
        giftGroup = new GiftGroup(true, subtitleContainer, voteSurface, this);
		giftGroup.setBroadAnimAware(giftBroadAnim);
		giftGroup.setAnimListener(this);
        giftGroup.setAnchorMode(true);
		giftGroup.setShowLeftGift(true);
		// The big gift listener is registered only if controlListener is already set when this
		// runs.
		if(controlListener!=null){
			giftGroup.setBigGiftWrapperListener(this);
		}

		giftGroup.setGiftBroadcastListener(new GiftBroadcastListener() {
			@Override
			public void getContainerLocation(int[] location) {
				if (subtitleContainer != null) {
					subtitleContainer.getLocationOnScreen(location);
				}
			}

			@Override
			public Rect getTargetRect(String key) {
				// With no controlCallback there is no target rect, and null is returned.
				if (controlCallback != null) {
					return controlCallback.getGiftTargetRect(key);
				}
				return null;
			}
		});
        isAutoPlay = PreferenceManager.getAutoPlaySetting();

		// Landscape mode is passed to configure and then set separately on the group. Portrait
		// keeps the group's default.
		giftGroup.configure(isHorizontal, false, isHorizontal, false);
		if (isHorizontal) {
			giftGroup.setHorizontal(isHorizontal);
		}
        guardManager = new GuardManager(getActivity(), guardPendantView);
		// Host side: the guard manager runs as the anchor, not as a watcher.
		guardManager.setWatcherMode(false);
		guardManager.setUid(UserUtilsLite.getUserId());
        guardManager.setLiveId(liveId);
    }

    private void updateBottomViewState(boolean fragmentVisible) {
        if (bottomView == null) {
            return;
        }
        if (fragmentVisible) {
            if (UserUtils.isLinkEnabled()) {
                bottomView.setLinkVisible(true);
            }
        } else {
            bottomView.setLinkVisible(false);
        }
    }

    private void updateViewVisibility(boolean closed,boolean fragmentVisible){
        isClosed=closed;
        // When true, the live controls are restored, and each one still obeys its uiHideControl
        // flag. Otherwise they are hidden and the action buttons are shown.
        if (isSwitchingRoom) {
            voteSurface.setVisibility(View.VISIBLE);
            if (!uiHideControl.isGradualHidden()) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
            if (giftGroup != null && !uiHideControl.isGiftHidden()) {
                giftGroup.setGiftVisible(true);
            }
            if (!cleanMode && UserUtils.isLinkEnabled()) {
                if (!uiHideControl.isLinkHidden()) {
                    updateLinkButton(true);
                }
            }
            if (!uiHideControl.isFocusHidden()) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
            if (!uiHideControl.isUserListHidden()) {
                userListView.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            firstActionButton.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            centerButton.setVisibility(View.INVISIBLE);
            if (!uiHideControl.isGiftHidden()) {
                applyScreenMode(true);
            }
            if (guardPendantView != null) {
                guardPendantView.setPendantVisible(true);
            }
            updateAudioLiveViews(isAudioLive, false);
        } else {
            if (!closed) {
                gradualLayout.setVisibility(View.INVISIBLE);
                if (popularityAnimView != null) {
                    popularityAnimView.setVisibility(View.INVISIBLE);
                }
                if (guardPendantView != null) {
                    guardPendantView.setPendantVisible(false);
                }
            }
            voteSurface.setVisibility(View.INVISIBLE);
            userListView.setVisibility(View.INVISIBLE);
            if (giftGroup != null) {
                // Gifts are only cleared when not closed, but release happens whenever the
                // fragment is visible, even after closing.
                if (!closed) {
                    giftGroup.updateGiftVisible(false, !fragmentVisible);
                    giftGroup.clear();
                }
                if(fragmentVisible){
                    giftGroup.release();
                }
            }
            updateLinkButton(false);
            if (bottomView != null) {
                bottomView.setVisibility(View.INVISIBLE);
            }
            if (!isHidingAll) {
                firstActionButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                if (isPreviewMode) {
                    if (!uiHideControl.isActionButtonHidden()) {
                        if (centerButton != null) {
                            if (!isAudioLive) {
                                centerButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            // A closed state overrides the block above. The focus view and user list come back,
            // and every action button is hidden again.
            if (closed) {
                hostFocusView.setVisibility(View.VISIBLE);
                userListView.setVisibility(View.VISIBLE);
                firstActionButton.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.INVISIBLE);
                if (centerButton != null) {
                    centerButton.setVisibility(View.INVISIBLE);
                }
            }
            if (!closed && fragmentVisible) {
                applyScreenMode(false);
            }
            updateAudioLiveViews(isAudioLive, true);
        }
        // This receives isSwitchingRoom before the toggle below, so it matches the branch that
        // just ran.
        hostFocusView.updateState(isSwitchingRoom, true);
        if (isLinkMic && isLinkMicConnected) {
            isSwitchingRoom = true;
        } else {
            // This method toggles isSwitchingRoom, so consecutive calls alternate between the two
            // branches above. While link mic is connected it is forced to true instead, so the
            // next call takes the show branch again.
            isSwitchingRoom = !isSwitchingRoom;
        }
    }

	private void initGreenLive(View view) {
		if (GreenLiveManager.Companion.getInstance().isGreenLiveEnabled()) {
			ViewStub greenLiveViewStub = view.findViewById(com.kailintv.xiaotuailiao.R.id.eso);
			// Once inflated, a ViewStub is replaced in the hierarchy, so later calls find no stub
			// and do not inflate again.
			if (greenLiveViewStub != null) {
				greenLiveViewStub.inflate();
				View greenLiveGroup = view.findViewById(com.kailintv.xiaotuailiao.R.id.azt);
				if (greenLiveGroup != null) {
					greenLiveViewManager = new GreenLiveViewManager();
					greenLiveViewManager.init(greenLiveGroup, isHorizontal);
				}
			}
		}
	}

	private void showMessagePopup() {
		// The popup manager is created once, so the orientation passed here is fixed at first use.
		// The callback and secretLiveBean are reapplied on every call.
		if (messagePopupManager == null) {
			messagePopupManager = new MessagePopupManager(getActivity(), 2, isHorizontal, isHorizontal);
		}
        messagePopupManager.setCurrentChatCallBack(this);
        messagePopupManager.setSecretLiveBean(secretLiveBean);
    }

    private void initZoomContainer() {
		containerLayout = (LiveContainerLayout) subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.rl_frag);
		// The landscape layout is applied and reset before the mode and title height are set.
		if (isHorizontal) {
			containerLayout.setLandscape(true);
			containerLayout.resetLayout();
		}
		containerLayout.setMode(0);
		containerLayout.setTitleHeight(getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.w6));
        largeSubtitleManager = new LargeSubtitleManager(this);
        containerLayout.setZoomListener(new LiveContainerLayout.ZoomListener() {
            @Override
            public void onZoom(double scale) {
                LivingLog.d("LiveFragment", "onZoom:rate:" + scale+"m_delegate:"+String.valueOf(controlListener));
                if (controlListener == null) {
                    return;
                }
                if(!isZoomLocked()){
                    boolean isZoomSupported= controlListener.isZoomSupported();
                    boolean isUseFrontCamera =controlListener.isStreaming();
                    LivingLog.d("LiveFragment", "isZoomSupported:" +isZoomSupported+"isUseFrontCamera:"+isUseFrontCamera);
                    if(isZoomSupported&&(!isUseFrontCamera)){
                        // This local copy shadows the field. The field is updated only after
                        // setZoom succeeds, so a rejected step leaves the stored zoom unchanged.
                        int curZoom = controlListener.getZoom();
                        int maxZoom = controlListener.getMaxZoom();
                        LivingLog.d("LiveFragment", "onZoom:maxZoom:" +maxZoom+"curZoom:"+curZoom);
                        // Each callback moves the zoom by exactly one step, whatever the size of
                        // the pinch. Values stay between 1 and maxZoom, and a step past either end
                        // is dropped before setZoom is called.
                        if(scale>1.0){
                            LivingLog.d("LiveFragment", "onZoom:zoomSuccess:放大");
                            if (curZoom < maxZoom) {
                                curZoom++;
                            }else{
                                return;
                            }
                        }
                        else{
                            LivingLog.d("LiveFragment", "onZoom:zoomSuccess:缩小");
                            if (curZoom > 1) {
                                curZoom--;
                            }else{
                                return;
                            }
                        }
                        boolean zoomSuccess = controlListener.setZoom(curZoom);
                        if(zoomSuccess){
                            LiveFragment.this.curZoom=curZoom;
                        }
                        LivingLog.d("LiveFragment", "onZoom:zoomSuccess:"+zoomSuccess);
                    }
                }
            }
        });
	}

	@NotNull
	private Runnable createGuideRunnable() {
		// The runnable is stored in guideRunnable so that removeCallbacks below can find the same
		// instance.
		return guideRunnable = new Runnable() {

            @Override
            public void run() {
                if (isAdmin) {
                    return;
                }
                // The stored guide is a JSON map from key to text array. Only element 0 of the
                // first entry is shown.
                Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(PreferenceManager.getNewAnchorGuideJson(), new TypeToken<Map<String, String[]>>() {
                }.getType());
                if (map.isEmpty()) {
                    return;
                }
                String key = "";
                String[] text = new String[2];
                if (map.entrySet().iterator().hasNext()) {
                    Map.Entry<String, String[]> next = map.entrySet().iterator().next();
                    key = next.getKey();
                    text = next.getValue();
                }
                BaseChat chat = new ChatNewAnchorGuide();
                chat.text = text[0];
                chat.type = 196;
                EventBusManager.getInstance().getBus().post(chat);
                // show one guide entry at a time, the rest every five minutes
                if (map.size() > 1) {
                    map.remove(key);
                    PreferenceManager.setNewAnchorGuideJson(JSONUtils.toJson(map));
                    handler.postDelayed(this, 5 * 60 * 1000);
                } else {
                    PreferenceManager.clearNewAnchorGuide();
                    handler.removeCallbacks(guideRunnable);
                }
            }
		};
	}

    private void startGuideThread() {
        if (!PreferenceManager.shouldShowNewAnchorGuide()) {
            return;
        }
        // Loading and parsing the stored guide runs off the main thread. The first entry then
        // appears five minutes later through the handler.
        Thread thread = new ShadowThread(new Runnable() {
            @Override
            public void run() {
                // The guide is loaded only when nothing is stored yet, so a partly consumed list
                // resumes where it stopped.
                if (TextUtils.isEmpty(PreferenceManager.getNewAnchorGuideJson())) {
                    loadNewAnchorGuide();
                }
                handler.postDelayed(createGuideRunnable(), 5 * 60 * 1000);
            }
        }, "\u200bcom.bralefen.live.LiveFragment");
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.live.LiveFragment");
        thread.start();
    }

    private void checkNewUserAction() {
        // A cached action is reused without a new request. A result with errno 1 is ignored, and
        // newUserAction stays unset.
        if (newUserAction == null && PreferenceManager.isNewUserHelperEnabled()) {
            int selectType = PreferenceManager.getNewUserSelect() ? 1 : 0;
			NewHelper.getInstance().requestAction(UserUtilsLite.getToken(), selectType, "live_room", new NewUserActionListener() {
				@Override
				public void onResult(NewUserActionBean bean, int errno) {
                    if (errno == 1) {
                        return;
                    }
					newUserAction = bean;
                    showNewLiveActionDialog();
                }
            });
        } else {
            showNewLiveActionDialog();
        }
    }

    private void showLiveMonitor(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The monitor is shown only when the preference flag equals 1. Any previous monitor
            // view is removed first, so at most one stays attached.
            if (PreferenceManagerLite.getInt(PreferenceManager.KEY_SHOW_LIVE_MONITOR, 0) == 1) {
                if (monitorView != null) {
                    if (subtitleContainer != null) {
                        subtitleContainer.removeView(monitorView);
                    }
                }
                if (getActivity() != null && subtitleContainer != null) {
					monitorView = new LiveMonitorView(getActivity());
					monitorView.setMonitorInfo(url);
					monitorView.start();
                    subtitleContainer.addView(monitorView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static LiveFragment newInstance() {
		LiveFragment fragment = new LiveFragment();
		// An empty Bundle is attached so that getArguments() is non-null for this fragment.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	private void refreshPlayerVisibility() {
		updatePlayerOrientation(isHorizontal);
	}
}
