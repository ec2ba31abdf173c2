package com.bralefen.live;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.agoragame.AgoraGameGuideManager;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.view.buff.ChatBuffBean;
import com.bralefen.live.areacontroller.AreaControllerManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.GreenLiveViewManager;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.v2.LiveStickerListener;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.live.OnLiveTipsListener;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.OnVirtualLiveListener;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.bean.audience.H5RoomInfo;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host-side live room screen. It wires the chat, gift, H5 plugin, countdown, keyboard and
 * bottom-bar views. It also acts as the listener for most of them.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {
    View contentView;
    private Animation bottomPushUpOutAnim;
    public CustomChat369Manager chat369Manager;
    private AgoraGameListener agoraGameListener;
    private TextView countdownText;
    MsgSerialization msgSerialization;
    private DanceEffectTipView danceEffectTipView;
    private WorldRedPacketItemBean worldRedPacketItem;
    PopupTipsLive popupTips;
    private LiveBottomView bottomView;
    public LiveRoomSubscript roomSubscript;
    private boolean isFullScreen;
    private LiveAnnouncementManager announcementManager;
    private H5PlayVideoManager h5PlayVideoManager;
    private boolean nativeLinkButtonShown;
    private MultiViewModel multiViewModel;
    private RelativeLayout bottomContainer;
    public H5PluginManager h5PluginManager;
    private LiveFaceuSidebar faceuSidebar;
    private GiftHeartBeatView heartBeatView;
    private Timer mCountdownTimer;
    private String backgroundImage;
    private String backgroundMask;
    RelativeLayout bottomSheetLayout;
    private String itemId;
    CountdownFragNew countdownFragment;
    public IncomeView incomeView;
    private BeautyEngineChooseView beautyEngineChooseView;
    ViewGroup fragmentLayout;
    private RenderTextureView renderTextureView;
    private boolean isCountdownSecond;
    private ViewGroup bottomContainer2;
    public ViewGroup subtitleContainer;
    private onBackgroupToSurfaceListener backgroundSurfaceListener;
    View dividerView;
    HostBackpackView hostBackpackView;
    private int audienceCount;
    View bigGiftWrapper;
    private LiveMoreMenu liveMoreMenu;
    private PRoomBackgroundBean pRoomBackground;
    RelativeLayout rootLayout;
    private ViewGroup topContainer;
    private LiveCommonToolEnterView commonToolEnterView;
    private ViewGroup bottomContainer3;
    FlyView flyView;
    private AgoraGameGuideManager agoraGameGuideManager;
    Button firstActionButton;
    private ILiveFaceu faceuManager;
    Button actionButton;
    Button centerButton;
    EditInputView editInputView;
    private StickerViewV2 stickerView;
    private SharePopupMenu sharePopupMenu;
    private LiveViewModule liveViewModule;
    public VoteSurface voteSurface;
    private LiveTrashView trashView;
    HorizontalUserListRecyclerView userListView;
    private GuardPendantView guardPendantView;
    UserListAdapter userListAdapter;
    private AudioLiveHeadView audioHeadView;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    GiftGroup giftGroup;
    HostFocusView hostFocusView;
    private GestureDetector gestureDetector;
    private PlayGameCallBack playGameCallback;
    private boolean isActive;
    private FlyManager flyManager;
    private LiveTipsView liveTipsView;
    private PackageManager packageManager;
    private boolean isSpeaking;
    private TuhaoEnterView tuhaoEnterView;
    public GradualLayout gradualLayout;
    private RelativeLayout mBottomLayout;
    private ChatManager chatManager;
    private Animation bottomPushUpInAnim;
    public EmperorWorshipManager emperorWorshipManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean forbiddenSpeech = false;
    public boolean isPaused = false;
    private boolean isPaused2 = false;
    boolean linkEnabled = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isHorizontal = false;
    private Set<String> audienceSet = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
    private HashMap<String, Boolean> flagMap = new HashMap<>();
    private boolean cleanMode = false;
    private String captureDesc = "";
    private String cachedFeedId = "";
    private String captureLabelValue = "";
    private boolean commentVisible = true;
    private String lastCommentText = "";
    private boolean isAudioLive = false;
    public boolean isHostMuted = false;
    private boolean isLiveInit = false;
    public final String anchorId;
    private volatile long lastFlushTime;
    public boolean linkButtonHidden;
    public boolean isArStage;
    private BackpackView.BackpackUseListener backpackUseListener;
    GreenLiveViewManager greenLiveViewManager;
    public String liveId;
    private boolean isHailiaoEnabled;
    private LiveFeed liveFeed;
    WeakHandler handler;
    Timer timer;
    TimerTask timerTask;
    private boolean isCountdownFirst;
    private AtmosphereDragLayout atmosphereDragLayout;
    final Vector<AuchorBean> anchorList;
    private LazySimuViewHolder lazySimuViewHolder;
    private int onMicUsers;
    private boolean mIsHostOffline;
    private boolean isChatVisible;
    private LinearLayout mTipContainer;
    private ImageView mTipImage;
    private TextView mTipText;
    private LinearLayout bottomBarLayout;
    private TextView countTextView;
    private TextView countdownTextView;
    private TextView tipTextView;
    private final AtmosphereDragLayout.OnDragActionListener atmosphereDragListener;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;
    private boolean isGiftOpen;
    private OnLiveTipsListener liveTipsListener;
    public MutableLiveData<Boolean> showStateLiveData;
    private LiveStickerListener liveStickerListener;
    List<String> itemList;
    float beautyValue;
    int curZoom;
    public OnControlListener controlCallback;
    private View.OnClickListener hostListClickListener;
    private LiveStateListener liveStateListener;
    private boolean isMicPKMode;
    private LiveDisableFeatures disableFeatures;
    private H5Listener h5Listener;
    private OnVirtualLiveListener mVirtualLiveListener;

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogManager.getInstance().log("LiveFragment,#Fragment onCreateView#");
        // Scoped to the activity, so other fragments of the same activity share this view model.
        this.liveViewModule = ViewModelProviders.of(requireActivity()).get(LiveViewModule.class);
        // Inflated without attaching; the view is attached through the returned fragmentLayout.
        subtitleContainer = (ViewGroup) inflater.inflate(R.layout.a8i, container, false);
        // The render view is looked up and enabled only when a control callback is present;
        // otherwise renderTextureView stays null.
        if (controlCallback != null) {
            renderTextureView = subtitleContainer.findViewById(R.id.e1p);
            renderTextureView.enableRender(true);
            renderTextureView.setVisibility(View.VISIBLE);
        }
        tipTextView = subtitleContainer.findViewById(R.id.dt_);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBeautyClicked();
            }
        });
        guardPendantView = subtitleContainer.findViewById(R.id.az7);
        guardPendantView.setMonsterMode(true);
        // In landscape the pendant is pinned to the bottom. Its right margin grows by 100dp, and
        // its bottom margin is set to 50dp.
        if (isHorizontal) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guardPendantView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, params.rightMargin + DisplayUtils.dip2px(100.0F), DisplayUtils.dip2px(50.0F));
            guardPendantView.setLayoutParams(params);
        }
        VirtualPreLoadStateMachine.getInstance().setHostMode(true);
        hostBackpackView = subtitleContainer.findViewById(R.id.b4i);
        hostBackpackView.setSource(221);
        hostBackpackView.setUseListener(backpackUseListener);
        roomSubscript = subtitleContainer.findViewById(R.id.du);
        roomSubscript.setLandscape(isHorizontal);
        roomSubscript.subscriptView.setRedPackCallBack(new ActivitySubscriptRedPackCallBack());
        roomSubscript.subscriptView.setLiveStateListener(liveStateListener);
        screenSwitchHelper = new LiveScreenSwitchHelperImpl(this);
        mTipContainer = subtitleContainer.findViewById(R.id.bwx);
        mTipImage = subtitleContainer.findViewById(R.id.b99);
        mTipText = subtitleContainer.findViewById(R.id.dw8);
        audioHeadView = subtitleContainer.findViewById(R.id.is);
        audioCoverManager = new LiveAudioCoverManangerLite(audioHeadView);
        audioCoverManager.setBackgroundListener(new LiveAudioCoverManangerLite.onBackgroupToSurfaceListener() {
            @Override
            public void onSurfaceBackground(String backgroundImage, String backgroundMask) {
                if (backgroundSurfaceListener != null) {
                    backgroundSurfaceListener.onSurfaceBackground(backgroundImage, backgroundMask);
                }
            }

            @Override
            public void onSurfaceToggled(boolean show) {
                if (backgroundSurfaceListener != null) {
                    backgroundSurfaceListener.onSurfaceToggled(show);
                }

            }
        });
        bottomBarLayout = subtitleContainer.findViewById(R.id.bwt);
        countTextView = subtitleContainer.findViewById(R.id.dvq);
        // The upload-speed tip is off unless the "live_show_upload_speed" preference is set. The
        // more menu and the tip container follow the same flag.
        isSpeaking = PreferenceManagerLite.getBoolean("live_show_upload_speed", false);
        if (liveMoreMenu != null) {
            liveMoreMenu.setUploadSpeedText(isSpeaking);
        }
        if (isSpeaking) {
            if (mTipContainer != null) {
                mTipContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTipContainer != null) {
                mTipContainer.setVisibility(View.GONE);
            }
        }
        topContainer = subtitleContainer.findViewById(R.id.ciu);
        bottomContainer3 = subtitleContainer.findViewById(R.id.cit);

        popularityAnimView = subtitleContainer.findViewById(R.id.cu1);
        popularityAnimView.setAnchor(true);
        popularityAnimView.setOnClickListener(this);

        fragmentLayout = subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.rl_frag);
        initRootLayout();
        bottomContainer2 = subtitleContainer.findViewById(R.id.vv);
        dividerView = subtitleContainer.findViewById(R.id.n0);
        bottomView = subtitleContainer.findViewById(R.id.bzm);
        bottomView.setup(isHorizontal, true);
        bottomView.initViews();
        bottomView.setClickListener(this);
        bottomView.setVirtualLiveListener(mVirtualLiveListener);
        // Created only once. A recreated view reuses the existing serializer and the timer it was
        // built with.
        if (msgSerialization == null) {
            msgSerialization = new MsgSerialization(timer);
            msgSerialization.setListener(this);
        }

        contentView = subtitleContainer.findViewById(R.id.c2c);
        setGamePanelVisible(false);
        setLinkPanelVisible(false);
        // Linking is offered only in portrait full-screen. There, linkEnabled comes from
        // UserUtils.isCharmLinked. In every other case the link button is disabled.
        if (!isHorizontal && isFullScreen) {
            linkEnabled = UserUtils.isCharmLinked();
            bottomView.showLinkButton(true, true);
            bottomView.setLinkEnabled(true);
            updateLinkButton(linkEnabled);
        } else {
            bottomView.setLinkEnabled(false);
            updateLinkButton(false);
            if (linkButtonHidden) {
                bottomView.showLinkButton(false, false);
            }
        }
        // This sends the current link permission to the plugin. It reaches a plugin only if a
        // manager already exists here, because a new manager is created further down in this
        // method.
        if (h5PluginManager != null && h5PluginManager.hasCallback("allowLink")) {
            JSONObject object = new JSONObject();
            try {
                object.put("allowLink", linkEnabled);
                h5PluginManager.sendEvent("allowLink", JSBridgeUtil.createResult(0, "", object));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        refreshActionButtons();
        firstActionButton = subtitleContainer.findViewById(R.id.tl);
        firstActionButton.setOnClickListener(this);
        actionButton = subtitleContainer.findViewById(R.id.tm);
        actionButton.setOnClickListener(this);
        centerButton = subtitleContainer.findViewById(R.id.sy);
        centerButton.setOnClickListener(this);

        commonToolEnterView = subtitleContainer.findViewById(R.id.ecj);
        commonToolEnterView.setOnClickListener(this);

        AreaControllerManager.getInstance().refresh();
        // The plugin manager is created only when the feature is enabled. Otherwise the field
        // keeps its previous value, which may be null, so later uses check it.
        if (H5PluginManager.isEnabled()) {
            h5PluginManager = new H5PluginManager(getActivity());
            h5PluginManager.init(true, (RelativeLayout) subtitleContainer, (LinearLayout) subtitleContainer.findViewById(R.id.c33), new H5PluginListener() {
                // Lazily filled by sendRoomInfo and kept for the lifetime of this listener.
                private AuchorBean anchorBean;
                private H5RoomInfo roomInfo;

                @Override
                public JSONObject buildResult(JSONObject jo) {
                    if (controlCallback != null) {
                        return controlCallback.buildResult(jo);
                    }
                    return null;
                }

                @Override
                public void applyCloudControl(CloudControlBlockInfo block) {
                    if (controlListener != null) {
                        controlListener.applyCloudControl(block);
                    }
                }

                @Override
                public void clearCloudControl() {
                    if (controlListener != null) {
                        controlListener.clearCloudControl();
                    }
                }

                // The reward extra is kept in lastCommentText. A null object, or a missing
                // "reward_extra" key, resets it to an empty string.
                @Override
                public void setRewardExtra(JSONObject jo) {
                    if (jo != null) {
                        lastCommentText = jo.optString("reward_extra", "");
                    } else {
                        lastCommentText = "";
                    }
                }

                @Override
                public void setPermission(String permission, boolean granted) {
                    if (controlCallback != null) {
                        controlCallback.setPermission(permission, granted);
                    }
                }

                @Override
                public void onDisableFeatures(JSONObject jo) {
                    applyDisableFeatures(jo);
                }

                @Override
                public void applyList(JSONArray list) {
                    if (controlCallback != null) {
                        controlCallback.applyList(list);
                    }
                }

                @Override
                public void showList(JSONArray list) {
                    if (controlCallback != null) {
                        controlCallback.showList(list);
                    }
                }

                @Override
                public void sendMessage(JSONObject data) {
                    if (controlCallback != null) {
                        controlCallback.sendMessage(data);
                    }
                }

                @Override
                public void onBarrage(JSONObject data) {
                }

                @Override
                public void onMultiViewRequest(String nativePath, String action, JSONObject json) {
                    multiViewModel.dispatchBridgeCall(nativePath, action, json);
                }

                @Override
                public boolean isHostSide() {
                    return true;
                }

                @Override
                public void onGiftMessage(JSONObject json) {
                }

                @Override
                public void onRedPacketStatus(JSONObject object) {
                }

                @Override
                public void onMultiViewQuery(String nativePath, String action, JSONObject json) {
                    multiViewModel.dispatchBridgeCall(nativePath, action, json);
                }

                @Override
                public void showLoopNotice(String text, int leftTimes, int totalTimes, int delayTime, int showTime) {
                }

                @Override
                public void onLiveModeChanged(int oldMode, String newMode) {
                    if (liveMoreMenu != null) {
                        liveMoreMenu.onLiveStateChanged(false);
                    }
                }

                @Override
                public void playEffect(JSONObject data) {
                }

                @Override
                public QHLiveCloudHostInEngine getHostEngine() {
                    if (controlListener == null) {
                        return null;
                    }
                    return controlListener.getHostEngine();
                }

                @Override
                public void setWeekStarUid(String weekStarUid) {
                }

                // Builds the room info once per listener and reuses it. The mic list is replaced
                // on every call with a clone taken under the Vector's own lock, so the callback
                // gets a snapshot that later list changes do not touch.
                private void sendRoomInfo(String callbackId) {
                    if (anchorBean == null) {
                        anchorBean = CreateAuthorBeanHelper.createCurrentUserBean(false);
                    }

                    if (roomInfo == null) {
                        roomInfo = new H5RoomInfo();
                        roomInfo.userInfo = roomInfo.authorInfo = anchorBean;
                        roomInfo.liveid = liveId;
                        roomInfo.livingType = "秀场";
                    }

                    synchronized (anchorList) {
                        // The clone is shallow: the list is copied, but the AuchorBean objects are
                        // shared with anchorList.
                        roomInfo.liveMicList = (Vector) anchorList.clone();
                    }
                    String callBack = JSBridgeUtil.createBeanResult(0, null, roomInfo);
                    h5PluginManager.sendCallback("getRoomInfo", callbackId, callBack);
                }

                @Override
                public void requestSetLiveMode(String livingMode, String nativePath, String action, String callbackId, JSONObject extraData) {
                    // Deferred through the handler, so the mode flag, the audience switch and the
                    // result reply all run in handler order.
                    handler.post(() -> applyLiveMode(livingMode, callbackId, extraData));
                }

                private void applyLiveMode(String livingMode, String callbackId, JSONObject extraData) {
                    // isArStage is true only for the exact string "ar_stage"; any other mode,
                    // including null, clears it.
                    isArStage = TextUtils.equals(livingMode, "ar_stage");
                    switchAudienceMode(true);
                    h5PluginManager.sendResult("setLiveMode", callbackId, JSBridgeUtil.createResult(0, null, extraData));
                }

                // A null or empty list leaves the menu and the loaded page unchanged.
                @Override
                public void onWatchLiveItems(List<WebAppWatchLiveItemBean> list, String type, String defaultId, String darenId) {
                    if (list != null && list.size() > 0) {
                        if (liveMoreMenu != null) {
                            liveMoreMenu.onLiveStateChanged(!isHorizontal);
                            liveMoreMenu.setWatchItems(list, hostListClickListener);
                        }
                        // Only the first default item with a url is loaded.
                        for (WebAppWatchLiveItemBean item : list) {
                            if (item instanceof WebAppLiveItemBean) {
                                WebAppLiveItemBean liveItem = (WebAppLiveItemBean) item;
                                if (liveItem.isDefault() && !TextUtils.isEmpty(item.url)) {
                                    String url = item.url;
                                    StringUtils.nullToEmpty(url);
                                    h5PluginManager.loadUrl(url);
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPageReady() {

                }

                @Override
                public void onAvailableFeatures(AvailableFeaturesBean bean) {

                }

                // Order matters. Plugin views are cleared and disabled features reset before
                // native views are restored, so nothing the plugin disabled stays hidden.
                @Override
                public void onPluginReset() {
                    clearH5Views();
                    disableFeatures.reset();
                    restoreNativeViews();
                }

                @Override
                public void setStatus(int maxUserNumber, boolean enabled) {
                    if (controlCallback != null) {
                        controlCallback.setStatus(maxUserNumber, enabled);
                    }
                }

                @Override
                public void onNativeStateRequest(String mode, String nativePath, JSONObject json) {
                    // Modes other than these two are ignored. A null mode throws
                    // NullPointerException from the string switch.
                    switch (mode) {
                        case "allowLink":
                            if (h5PluginManager != null && h5PluginManager.hasCallback("allowLink")) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("allowLink", linkEnabled);
                                    h5PluginManager.sendEvent("allowLink", JSBridgeUtil.createResult(0, "", object));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // The chat-link sync runs only when the plugin has an allowLink
                                // callback, and only when that feature is on.
                                if (isHailiaoEnabled) {
                                    HailiaoManager.Companion.getInstance().syncLinkState(liveId);
                                }
                            }
                            break;
                        case "linkNativeBtn":
                            updateLinkButton(nativeLinkButtonShown);
                            break;
                    }
                }

                @Override
                public void onLightUp() {
                }

                @Override
                public void onPanelRequested() {
                }

                @Override
                public void onChallenge(JSONObject data) {
                }

                @Override
                public void onHideAreas(ArrayList<Rect> list) {
                }

                @Override
                public void requestRoomInfo(String callBackId) {
                    // Deferred through the handler so the room info is built and sent in handler
                    // order.
                    handler.post(() -> sendRoomInfo(callBackId));
                }

                @Override
                public void onWebAppLive(WebAppData data, String url, String type, String activityOwner) {
                }

                @Override
                public JSONObject parseConfig(JSONObject json) throws JSONException {
                    if (controlCallback != null) {
                        return controlCallback.parseConfig(json);
                    }
                    return null;
                }

                @Override
                public void onH5Notify(int code, String message, boolean flag) {
                    controlListener.onH5Notify(code, message, flag);
                }

                // Every key of the command object is handled in iteration order, and unknown keys
                // are skipped. The reply is always null.
                @Override
                public JSONObject handleNativeCommands(JSONObject value) {
                    Iterator<String> keys = value.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if ("hideViews".equals(key)) {
                            applyHideViews(value.optJSONObject(key));
                        } else if ("setGameStatus".equals(key)) {
                            onH5SetPkType(value.optInt(key));
                        } else if ("showMiniProfile".equals(key)) {
                            // The "user" field is read twice: once as a string to parse the anchor
                            // bean, and once as an object to get liveId. A missing liveId falls
                            // back to an empty room id.
                            JSONObject obj = value.optJSONObject(key);
                            if (obj.has("user")) {
                                String user = obj.optString("user");
                                String roomId;
                                try {
                                    roomId = obj.getJSONObject("user").getString("liveId");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    roomId = "";
                                }
                                // The card is shown only when the user JSON parses into a bean and
                                // a control callback is set.
                                if (!TextUtils.isEmpty(user)) {
                                    final AuchorBean anchorBean = JSONUtils.fromJson(AuchorBean.class, user);
                                    if (anchorBean != null) {
                                        if (controlCallback != null)
                                            controlCallback.showAnchorCard(anchorBean, roomId);
                                    }
                                }
                            }
                        } else if ("showMoreBoard".equals(key)) {
                            showMoreBoard(value.optBoolean(key));
                        }
                    }
                    return null;
                }

                @Override
                public void onMultiViewAction(String nativePath, String action, JSONObject json) {
                    if (multiViewModel != null) multiViewModel.dispatchBridgeCall(nativePath, action, json);
                }

                // Only "pkBtn" is recognised. It is included only when the button exists and some
                // part of it is visible on screen. Other names give no entry, so the map may be
                // empty.
                @Override
                public HashMap<String, Rect> getViewRects(JSONObject json) {
                    HashMap<String, Rect> rectHashMap = new HashMap<>();
                    JSONArray jsonArray = json.optJSONArray("views");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            String viewName = jsonArray.optString(i);
                            if ("pkBtn".equals(viewName)) {
                                View pkBtn = subtitleContainer.findViewById(R.id.bzp);
                                Rect rect = new Rect();
                                if (pkBtn != null && pkBtn.getGlobalVisibleRect(rect)) {
                                    rectHashMap.put("pkBtn", rect);
                                }
                            }
                        }
                    }
                    return rectHashMap;
                }

                @Override
                public void onBridgeEvent(String nativePath, String action) {

                }

                // "btnMore" is always put in the map. If the button is not visible, its rect is
                // whatever getGlobalVisibleRect left in it.
                @Override
                public HashMap<String, Rect> getMoreButtonRects() {
                    HashMap<String, Rect> rectHashMap = new HashMap<>();
                    View moreBtn = subtitleContainer.findViewById(R.id.bzn);
                    Rect rect = new Rect();
                    moreBtn.getGlobalVisibleRect(rect);
                    rectHashMap.put("btnMore", rect);
                    return rectHashMap;
                }

                @Override
                public void onExtraData(JSONObject value) {
                }

                @Override
                public JSONObject callNative(String method, JSONObject params) {
                    return null;
                }
            });
            h5PluginManager.setH5Listener(h5Listener);
            h5PluginManager.setLandscape(this.isHorizontal);
            h5PluginManager.setPlayGameCallBack(playGameCallback);
            h5PluginManager.setAgoraGameListener(agoraGameListener);
        }

        // Chat is hidden only when a listener says it is disabled; otherwise isChatVisible keeps
        // its value.
        if (controlListener != null && !controlListener.isChatEnabled()) {
            isChatVisible = false;
        }
        PushDataManager.getInstance().addListener(changed -> onPushDataChanged(changed));
        // The host-online state is also written to preferences. An absent listener counts as
        // online and not offline.
        if (controlListener != null && !controlListener.isHostOnline()) {
            this.mIsHostOffline = true;
            PreferenceManager.setHostOnline(false);
        } else {
            this.mIsHostOffline = (controlListener != null && controlListener.isHostOffline());
            PreferenceManager.setHostOnline(true);
        }
        tuhaoEnterView = subtitleContainer.findViewById(R.id.e2q);
        tuhaoEnterView.onMountEnd();
        tuhaoEnterView.setEnterClickListener(this);
        tuhaoEnterView.initMounts(getRenderSurface());

        initNoticeViews(subtitleContainer);

        bigGiftWrapper = subtitleContainer.findViewById(R.id.lp);
        rootLayout = subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.rel_bottom);

        // Animations are loaded with the application context. The delayed game-guide check below
        // also uses this context.
        Context context = getActivity().getApplicationContext();
        bottomPushUpInAnim = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.bottom_push_up_in);
        bottomPushUpOutAnim = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.bottom_push_up_out);

        // lazySimuViewHolder must already be set before this method runs.
        lazySimuViewHolder.setLandscape(isHorizontal);

        incomeView = subtitleContainer.findViewById(R.id.brn);
        incomeView.setTips(StringUtils.getString(com.qihoo.qchat.R.string.live_income_tips));
        incomeView.setOnClickListener(this);
        incomeView.setVisibility(View.GONE);

        voteSurface = subtitleContainer.findViewById(R.id.dp6);
        // The vote surface is drawn above other surfaces and the window.
        voteSurface.setZOrderMediaOverlay(true);
        voteSurface.setZOrderOnTop(true);
        initGiftGroup();
        userListView = subtitleContainer.findViewById(R.id.d3i);
        userListAdapter = new UserListAdapter(context, anchorList, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row tag must be an AuchorBean. An empty uid, a uid of 20 or more characters,
                // or a guest user shows a toast instead of opening the profile.
                if (v.getTag() == null) {
                    return;
                }

                AuchorBean author = (AuchorBean) v.getTag();
                if (null == author) {
                    return;
                }

                if (TextUtils.isEmpty(author.uid) || author.uid.length() >= 20) {
                    ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.bbo));
                    return;
                }
                if (author != null) {
                    if (!author.isYouke) {
                        MiniCardEvent.INSTANCE.setEventSource("\u9ea6\u5e8f");
                        startLiveWithDefault(author.uid, author.display_uid, author.getVerifiedName(), author);
                    } else {
                        ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.bbo));
                    }

                }

            }
        });
        userListView.setAdapter(userListAdapter);

        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);

        editInputView = subtitleContainer.findViewById(R.id.atw);
        if (editInputView != null) {
            editInputView.bindHandler(handler, null);
            editInputView.init();
        }
        bottomSheetLayout = subtitleContainer.findViewById(R.id.d_t);

        // The countdown child fragment must exist in the inflated layout, or the next line throws.
        // When the countdown is disabled or set to skip, the end callback runs at once.
        countdownFragment = (CountdownFragNew) getChildFragmentManager().findFragmentById(R.id.atv);
        countdownFragment.setCountdownEndCallback(this);
        isCountdownFirst = PreferenceManager.isCountdownEnabled();
        isCountdownSecond = PreferenceManager.isCountdownSkipped();
        countdownFragment.setCountdownEnabled(isCountdownFirst);
        countdownFragment.setSkipCountdown(isCountdownSecond);
        if (!isCountdownFirst || isCountdownSecond) {
            onCountdownEnd();
        }
        gradualLayout = subtitleContainer.findViewById(R.id.ct7);
        chatManager = new ChatManager(getActivity(), gradualLayout, true);
        chatManager.setAuthor(CreateAuthorBeanHelper.createCurrentUserBean(false), "");
        chatManager.setCommentClickListener(this);
        gradualLayout.init();
        emperorWorshipManager = new EmperorWorshipManager(gradualLayout.getEmperorContainer());
        chat369Manager = new CustomChat369Manager(gradualLayout.getChat369Container());

        hostFocusView = subtitleContainer.findViewById(R.id.ct_);
        hostFocusView.setAvatarSize(DisplayUtils.dip2px(70.0F));
        hostFocusView.setOptions(false, true, true);
        // liveFeed must be non-null here. It is marked as type 1 and authored by the current user.
        liveFeed.author = UserUtils.getCurrentUserBean();
        liveFeed.type = 1;
        hostFocusView.setFeed(liveFeed);
        // Ticks every 1000ms after a first delay of 1000ms. Under java.util.Timer, scheduling a
        // task that was already scheduled, or using a cancelled timer, throws
        // IllegalStateException, so each view creation needs a task that has not been scheduled.
        timer.schedule(timerTask, 1000L, 1000L);

        hostFocusView.setCanShowLottery(new HostFocusView.CanshowLottery() {
            @Override
            public boolean onLotteryClick() {
                // The lottery entry is offered only in portrait.
                return !isHorizontal;
            }
        });
        hostFocusView.setOnHostFocusClickListener(new HostFocusView.OnHostFocusClickListener() {
            @Override
            public void onFollowClick() {
            }

            @Override
            public void onInfoClick() {
                showUserProfileCard(UserUtilsLite.getUserId(), UserUtilsLite.getDisplayUid(), UserUtilsLite.getNickname(), liveId, UserUtils.getCurrentUserBean());
            }
        });

        mBottomLayout = subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.live_top_layout);

        flyView = subtitleContainer.findViewById(R.id.asg);
        if (isHorizontal) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.e9));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ln);
            flyView.setLayoutParams(lp);
        }
        flyView.setOnFlyItemClickListener(this);
        flyView.setHost(true);
        List<FlyView> flyViews = new ArrayList<>();
        flyViews.add(flyView);
        flyManager = new FlyManager(flyViews);

        checkNewUserAction();
        showShouLianTip();
        // Big gifts from parsed messages are queued only in portrait, and only while the vote
        // surface is showing.
        chatManager.setChatBeanListener(new ChatManager.ChatBeanListener() {
            @Override
            public void onMessageParsed(String string) {
                if (isHorizontal) {
                    return;
                }
                if (voteSurface != null && voteSurface.isShowing) {
                    giftGroup.addBigGift(GiftUtil.parseGift(string));
                }
            }

            // A bubble needs a message, an author with a non-empty uid, and an author who is not
            // in mystery mode.
            @Override
            public void onNewMessage(ChatMsg msg) {
                if (guardPendantView == null) {
                    return;
                }
                if (msg == null) {
                    return;
                }
                if (msg.mAuthorBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(msg.mAuthorBean.getUid()) || msg.mAuthorBean.isMysteryOnline()) {
                    return;
                }
                guardPendantView.showBubbleMessage(msg.mAuthorBean.getUid(), msg.text);
            }
        });

        showLiveMonitor(anchorId);

        initZoomContainer();
        screenSwitchHelper.switchScreen(isHorizontal ? ScreenSwitchHelper.ScreenMode.Landscape : ScreenSwitchHelper.ScreenMode.Portrait);
        countdownTextView = subtitleContainer.findViewById(R.id.b5s);

        trashView = subtitleContainer.findViewById(R.id.e2l);
        stickerView = subtitleContainer.findViewById(R.id.dob);
        stickerView.setStickerListener(liveStickerListener);

        buffGiftManager.setContainer(subtitleContainer.findViewById(R.id.cvb));
        buffGiftManager.setAnchorId(anchorId);
        buffGiftManager.setListener(new BuffGiftManager.OnBuffGiftListener() {

            @Override
            public void onShowEnter(String uid) {
            }

            @Override
            public void onGenerateBuffGift(String gid) {
            }

            // Buff effects are skipped in landscape. The clean-mode flag is passed along so the
            // effect can follow it.
            @Override
            public void onShowBuff(ChatBuffBean b, String giftExtInfo, GiftEffectModel model, EffectAnimCallback callback) {
                if (isHorizontal) {
                    return;
                }
                controlListener.showBuffEffect(true, model, callback, cleanMode);
            }

            @Override
            public void onCleanClosed() {
            }

            @Override
            public boolean isCleanMode() {
                return cleanMode;
            }

            @Override
            public FlyManager getFlyManager() {
                return flyManager;
            }

            @Override
            public void onBuffEnd() {
                controlListener.showBuffEffect(false, null, null, false);
            }
        });

        editInputView.setKeyboardCallBack(new LiveRoomKeyBroadCallBack() {
            // Current upward shift of the bottom views; -1 until the keyboard has been shown once.
            private int keyboardOffset = -1;

            // Keyboard callback that lifts the bottom views. A hide event with height 0 before any
            // show is ignored, so the offset stays -1 until a real change. In portrait the offset
            // is the keyboard height minus 40dp (for example 800px at density 3, where 40dp is
            // 120px, gives 680px). In landscape it is the full height. A height of 0 always gives
            // 0. Views are moved only when the new offset differs from the stored one.
            @Override
            public void OnSoftKeyboardStateChangedForOther(boolean visible, int keyboardHeight) {
                if (visible == false && keyboardHeight == 0 && keyboardOffset == -1)
                    return;
                if (!isHorizontal ? keyboardOffset != keyboardHeight - DisplayUtils.dip2px(40.0F) : keyboardOffset != keyboardHeight) {
                    if (!isHorizontal) {
                        keyboardOffset = keyboardHeight == 0 ? 0 : (keyboardHeight - DisplayUtils.dip2px(40.0F));
                    } else {
                        keyboardOffset = keyboardHeight;
                    }
                    if (rootLayout != null) {
                        rootLayout.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    if (tuhaoEnterView != null) {
                        tuhaoEnterView.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    // Fly views are shifted only when the manager holds exactly two views. The
                    // manager built in this method starts with one.
                    if (flyManager != null && flyManager.flyViews != null && flyManager.flyViews.size() == 2) {
                        flyManager.flyViews.get(0).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                        flyManager.flyViews.get(1).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }

                    if (giftGroup != null)
                        giftGroup.onKeyboardChanged(visible, keyboardOffset);

                    if (bottomView != null && mBottomLayout != null) {
                        // The bottom bar and top layout are hidden while the keyboard pushes
                        // content up, and shown again only when the offset returns to exactly 0.
                        if (keyboardOffset == 0) {
                            bottomView.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomView.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Same lifting as the callback above, but this one also reports the keyboard state to
            // the H5 plugin. The change test here subtracts 45dp, while the stored portrait offset
            // still subtracts 40dp.
            @Override
            public void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int keyboardHeight) {
                if (visible == false && keyboardHeight == 0 && keyboardOffset == -1)
                    return;
                if (!isHorizontal ? keyboardOffset != keyboardHeight - DisplayUtils.dip2px(45.0F) : keyboardOffset != keyboardHeight) {
                    if (!isHorizontal) {
                        keyboardOffset = keyboardHeight == 0 ? 0 : (keyboardHeight - DisplayUtils.dip2px(40.0F));
                    } else {
                        keyboardOffset = keyboardHeight;
                    }
                    if (rootLayout != null) {
                        rootLayout.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    if (tuhaoEnterView != null) {
                        tuhaoEnterView.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    if (flyManager != null && flyManager.flyViews != null && flyManager.flyViews.size() == 2) {
                        flyManager.flyViews.get(0).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                        flyManager.flyViews.get(1).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }

                    if (giftGroup != null)
                        giftGroup.onKeyboardChanged(visible, keyboardOffset);
                    if (h5PluginManager != null) {
                        h5PluginManager.notifyKeyboard(visible ? "show" : "hide", 0, keyboardOffset);
                    }

                    if (bottomView != null && mBottomLayout != null) {
                        if (keyboardOffset == 0) {
                            bottomView.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomView.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onSend(String text) {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void keyBroadOnClick(View v) {

            }
        });

        countdownText = subtitleContainer.findViewById(R.id.e_i);

        // The QR code helper is a singleton and keeps this view stub.
        QRCodeUtil.getInstance().setViewStub((ViewStub) subtitleContainer.findViewById(R.id.d0q));

        startGuideThread();
        // The callback gets the container only after all child views are wired.
        if (controlCallback != null) {
            controlCallback.attachView(subtitleContainer);
        }

        // living_type 1 marks an audio live and 2 marks a muted host. A missing key reads as 0, so
        // neither is set.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            int livingType = bundle.getInt("living_type");
            backgroundImage = bundle.getString("wallPaperUrl");
            isAudioLive = livingType == 1;
            isHostMuted = livingType == 2;
            backgroundMask = bundle.getString("dynamicWallPaperUrl");
            if (isAudioLive) {
                updateAudioLiveState(isAudioLive, true, backgroundMask, backgroundImage, true);
            }
            // The selected background is stored only when the "backgroundselect" JSON parses. A
            // missing string leaves pRoomBackground null.
            pRoomBackground = JSONUtils.fromJson(PRoomBackgroundBean.class, bundle.getString("backgroundselect"));
            if (pRoomBackground != null) {
                ListDataSave.saveBackground(getActivity(), pRoomBackground);
            }
            itemId = bundle.getString("itemId");
        }

        liveTipsView = subtitleContainer.findViewById(R.id.c2n);
        liveTipsView.setHostMuted(isHostMuted);
        liveTipsView.setListener(liveTipsListener);
        // Popup tips are created once per fragment. Their anchor views are bound only if the
        // bottom view exists at that moment.
        if (popupTips == null) {
            popupTips = new PopupTipsLive(getActivity());
            popupTips.setListener(popTipsListener);
            if (null != bottomView) {
                popupTips.bindViews(isAudioLive, commonToolEnterView, bottomView.moreButton, bottomView.giftButton, bottomView.gameButton, bottomView.beautyButton);
            }
        }
        atmosphereDragLayout = subtitleContainer.findViewById(R.id.il);
        atmosphereDragLayout.setOnDragActionListener(atmosphereDragListener);
        if (PreferenceManager.isAtmosphereEnabled()) {
            showDragLayout();
        }
        danceEffectTipView = subtitleContainer.findViewById(R.id.abt);
        danceEffectTipView.setVisibility(View.INVISIBLE);

        RenderTextureView mLocalVideo = subtitleContainer.findViewById(R.id.f2q);
        RenderTextureView mMixVideo = subtitleContainer.findViewById(R.id.f2p);
        mLocalVideo.setVisibility(View.VISIBLE);
        mMixVideo.setVisibility(View.VISIBLE);
        // H5 video output uses the local and mixed render surfaces, which are made visible just
        // above.
        h5PlayVideoManager = new H5PlayVideoManager(mLocalVideo.getVideoSurface(), mMixVideo.getVideoSurface());
        if (controlCallback != null) {
            controlCallback.toggleCamera();
        }
        // The view starts in non-audience mode. H5 live-mode requests later switch it back on.
        switchAudienceMode(false);
        LiveContributeRankManager.getInstance().clearRanks();
        // The game guide tip is checked once, 10 * 1000 = 10000ms after view creation. It appears
        // only if the game button is showing at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null &&
                        bottomView != null &&
                        bottomView.gameButton != null &&
                        bottomView.gameButton.isShown()) {
                    agoraGameGuideManager = new AgoraGameGuideManager();
                    agoraGameGuideManager.showTipIfNeeded(context, bottomView.gameButton);
                }
            }
        }, 10 * 1000);
        initGreenLive(subtitleContainer);
        bottomContainer = subtitleContainer.findViewById(R.id.azb);
        // The inner fragmentLayout is returned, not the inflated root subtitleContainer.
        return fragmentLayout;
    }
}
