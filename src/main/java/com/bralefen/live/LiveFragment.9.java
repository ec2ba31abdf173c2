package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;
import com.engine.logfile.LogManager;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finish.LiveFinishReportManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audience.rank.ContributeRankSyncData;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveChooseMagiclightSidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.program.ProgramSyncData;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.pk.dialog.PreviewAudioDialog;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.LinkMemberSetting;
import com.prinono.zego.bean.MemberSettingInfo;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the live room that is the listener for chat, gift, share, recorder, sync and dialog
 * callbacks and routes each to the manager or view that owns that feature. Most managers are
 * created lazily or injected, so handlers null-check them before use.
 */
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
    MsgSerialization msgSerialization;
    private DanceEffectTipView danceEffectTipView;
    RedPacketManager redPacketManager;
    private Dialog dialog;
    private WorldRedPacketItemBean worldRedPacketItem;
    private LiveChooseMagiclightSidebar mMagiclightSidebar;
    public boolean isAnchor;
    private LiveMonitorView monitorView;
    private PopupWindow popupWindow2;
    public LiveRoomSubscript roomSubscript;
    private HandleMessageDispatchManager messageDispatchManager;
    private LiveAnnouncementManager announcementManager;
    private boolean isInitialized;
    private GuardManager guardManager;
    private ChooseFaceLayout chooseFaceLayout;
    public H5PluginManager h5PluginManager;
    private LiveFaceuSidebar faceuSidebar;
    private GiftHeartBeatView giftHeartBeatView;
    private PreviewAudioDialog previewAudioDialog;
    private String liveImg;
    private ViewGroup bottomContainer2;
    private onBackgroupToSurfaceListener backgroundSurfaceListener;
    private LargeSubtitleManager largeSubtitleManager;
    HostBackpackView hostBackpackView;
    RelativeLayout rootLayout;
    private CustomDialogConfirm confirmDialog;
    private ViewGroup bottomContainer3;
    private ViewGroup topContainer;
    private ILiveFaceu faceuManager;
    private RecorderGroup recorderGroup;
    EditInputView editInputView;
    private StickerViewV2 stickerView;
    UserListAdapter userListAdapter;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    HostFocusView hostFocusView;
    private PlayGameCallBack playGameCallback;
    private PackageManager packageManager;
    private ChatManager chatManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean gestureEnabled = false;
    public boolean isLiveStarted = false;
    private boolean isPaused2 = false;
    boolean isClosing = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isHorizontal = false;
    private Set<String> audienceSet = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
    private HashMap<String, Boolean> flagMap = new HashMap<>();
    private boolean cleanMode = false;
    private boolean isAudioLive = false;
    private boolean isBackgroundChanged = false;
    public final String anchorId;
    public boolean isInLink;
    private boolean isCountdownShown;
    boolean isDestroyedFlag;
    public String liveId;
    private boolean isHailiaoEnabled;
    private LiveFeed liveFeed;
    private int mMaxCount;
    private MultiSyncListener multiSyncListener;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallback;
    WeakHandler handler;
    private long mLastGiftTime;
    private long mStartTime;
    String anchorUid;
    private boolean isScreenCaptured;
    long liveTime;
    private RedPacketManager.RedPacketSendCallBack mRedPacketCallback;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    public OnControlListener controlCallback;
    private OnDispatchListener<Queue<BaseChat>> dispatchListener;
    private LiveDisableFeatures disableFeatures;

    /**
     * Ignored once the view is destroyed or before the subtitle manager exists.
     */
    @Override
    public void onLargeSubtitleOpen() {
        if (isViewDestroyed()) {
            return;
        }
        LargeSubtitleManager manager = this.largeSubtitleManager;
        if (manager == null) {
            return;
        }
        manager.open();
    }

    @Override
    public void onShareAction(String channel) {
        startShare(true, channel);
    }

    public void hideFaceuPanels() {
        if (this.chooseFaceLayout != null) {
            this.chooseFaceLayout.hide();
        }
        if (this.faceuSidebar != null) {
            this.faceuSidebar.hide();
        }
    }

    /**
     * Stores the flag in isPaused2 and closes the background chooser when enabling. In audio live,
     * disabling reloads the room background, and enabling refreshes the cover with the user's
     * avatar and re-applies audio mode.
     */
    public void setLinkEnabled(boolean enabled) {
        this.isPaused2 = enabled;
        if (enabled && this.backgroundsDialog != null) {
            this.backgroundsDialog.dismiss();
        }

        if (this.isAudioLive) {
            if (!enabled) {
                this.loadRoomBackground();
            } else {
                this.audioCoverManager.refresh(enabled, UserUtils.getAvatar());
                AudioLiveStateGetter.getInstance().setAudioLive(this.isAudioLive);
                this.updateAudioLiveMode(this.isAudioLive, false);
            }
        }
    }

    public void setFaceuManager(ILiveFaceu faceuManager) {
        this.faceuManager = faceuManager;
    }

    /**
     * Back press is intercepted only when a control listener exists and it reports the mic as
     * muted.
     */
    @Override
    public boolean isBackPressIntercepted() {
        return this.controlCallback != null && this.controlCallback.isMicMuted();
    }

    /**
     * The manager is created lazily if no room has set one. The send callback is re-applied on
     * every open because enterLiveRoom replaces the manager without setting it.
     */
    @Override
    public void openRedPacket() {
        EventAgentWrapper.onEvent(this.getActivity(), Events.RED_PACKET_CLICK);
        if (redPacketManager == null) {
            redPacketManager = new RedPacketManager(this.getActivity(), String.valueOf(liveId));
        }
        redPacketManager.setSendCallBack(mRedPacketCallback);
        redPacketManager.show(2);
    }

    @Override
    public int getLiveType() {
        return this.mMaxCount;
    }

    public void enableComments() {
        if (this.commentSetHelper != null) {
            this.commentSetHelper.setCommentEnabled(true);
        }
    }

    /**
     * Notice text priority: the notice bean's text first, then the plain notice text if non-empty,
     * otherwise an empty string. Nothing is shown when the input view is absent.
     */
    @Override
    public void onNoticeClick() {
        EventAgentWrapper.onEvent(this.getContext(), "notice_click");
        if (this.editInputView != null) {
            String notice = "";
            if (announcementManager != null) {
                if (announcementManager.getNoticeBean() != null) {
                    notice = announcementManager.getNoticeBean().notice;
                } else if (!TextUtils.isEmpty(announcementManager.getNoticeText())) {
                    notice = announcementManager.getNoticeText();
                }
            }

            // Orientation is applied after the notice is set, so the input view lays out for the
            // current screen direction.
            this.editInputView.showNotice(notice);
            this.editInputView.setHorizontal(this.isHorizontal);
        }

    }

    /**
     * Errors thrown while dismissing are printed and swallowed, so a dialog that cannot be
     * dismissed does not crash the caller.
     */
    public void dismissPreviewAudio() {
        DialogFragment fragment = this.previewAudioDialog;
        if (fragment != null) {
            try {
                fragment.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setBackgroundSurfaceListener(onBackgroupToSurfaceListener listener) {
        this.backgroundSurfaceListener = listener;
    }

    @Override
    public void setOnControlListener(OnControlListener listener) {
        this.controlCallback = listener;
    }

    /**
     * Applies a buff price pushed by multi-sync only when the value is keyed to this anchor and
     * parses. The sync timestamp is passed along with the price.
     */
    public void onBuffPriceSync(MultiSyncData data) {
        SyncValue value = data.getValue("buff_price");
        if (value != null && value.matchesKeyName(anchorId)) {
            HostSyncPullBean.BuffPrice price = value.getBeanAs(HostSyncPullBean.BuffPrice.class);
            if (price != null) {
                BuffGiftManager manager = this.buffGiftManager;
                if (manager != null) {
                    manager.updateBuffPrice(price, data.getTimestamp());
                }
            }
        }
    }

    @Override
    public void onShareScreenshot() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_anchor_screenshot");
        // Screenshot share passes false and no channel, whereas onShareAction passes true with the
        // chosen channel.
        startShare(false, "");
    }

    @Override
    public long getLiveTime() {
        return liveTime;
    }

    public void setPlayGameCallback(PlayGameCallBack playGameCallback) {
        this.playGameCallback = playGameCallback;
    }

    /**
     * Applies one multi-sync pull. Each key is handled independently, and a missing or unparsable
     * value only skips its own block.
     */
    public void onLinkSync(MultiSyncData data) {
        // Activity icons are ignored while XpackConfig is enabled. Neither icon block checks the
        // key name against liveId.
        if (!XpackConfig.isEnabled()) {
            SyncValue value = data.getValue("activity_icon");
            if (value != null) {
                ActivityIconBean info = value.getBeanAs(ActivityIconBean.class);
                // A JSON error while parsing the icon list drops that icon update without
                // affecting the later keys.
                try {
                    List<LashouSubscriptDefaultBean> activityIconList = LashouSubscriptManager.parseDefaultIcons(data, value);
                    if (info != null && activityIconList != null) {
                        roomSubscript.setDefaultIcons(activityIconList, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SyncValue value1 = data.getValue("activity_icon_new");
            if (value1 != null) {
                try {
                    List<LashouSubscriptTangramBean> list = LashouSubscriptManager.parseTangramIcons(data, value1);
                    ActivityIconBean info1 = value1.getBeanAs(ActivityIconBean.class);

                    if (info1 != null && list != null) {
                        roomSubscript.setDefaultIcons(list, info1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SyncValue value2 = data.getValue("h5_wan");
        if (value2 != null && (value2.matchesKeyName(liveId))) {
            H5WanBean bean = value2.getBeanAs(H5WanBean.class);
            if (bean != null) {
                if (h5PluginManager != null) {
                    LivingLog.debug("H5PluginManager", "onLinkSyncPull: bean=" + bean.toString());
                    String url = bean.getDefault_url();
                    h5PluginManager.setSupportGuest(bean.isSupport_guest());
                    LogManager.getInstance2().d("H5PluginManager LiveFragment onLinkSyncPull bean=" + bean + " current loading url: " + h5PluginManager.getCurrentUrl() + " isNotSameUrl: " + !h5PluginManager.isSameUrl(url));
                    // Loads only a non-empty URL that differs from the one already shown, so
                    // repeated pulls of the same value do not reload the page. Guest support is
                    // applied on every pull regardless.
                    if (!TextUtils.isEmpty(url) && !h5PluginManager.isSameUrl(url)) {
                        LivingLog.debug("H5PluginManager", "onLinkSyncPull: load: " + url);
                        StringUtils.checkUrl(url);
                        h5PluginManager.loadUrl(url);
                    }
                }
            }
        }
        SyncValue value3 = data.getValue("room_h5");
        if (value3 != null && (value3.matchesKeyName(liveId))) {
            RoomH5Bean bean = value3.getBeanAs(RoomH5Bean.class);
            // handleRoomH5 is called even when the bean failed to parse, so the plugin also sees
            // the null case.
            if (h5PluginManager != null) {
                if (bean != null) {
                    LogManager.getInstance2().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + h5PluginManager.getCurrentUrl() + " isNotSameUrl: " + !h5PluginManager.isSameUrl(bean.getDefault_url()));
                } else {
                    LogManager.getInstance2().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + h5PluginManager.getCurrentUrl() + " bean is null");
                }
                h5PluginManager.handleRoomH5(bean, false);
            }
        }
        SyncValue value4 = data.getValue("link_member_setting");
        if (value4 != null && (value4.matchesKeyName(liveId))) {
            LinkMemberSetting bean = value4.getBeanAs(LinkMemberSetting.class);
            if (bean != null) {
                List<MemberSettingInfo> list = bean.setting;
                if (list != null) {
                    int len = list.size();
                    // Each member's audio_forbid flag is pushed to the control listener by uid.
                    // Null entries are skipped, as is everything when no control listener is set.
                    for (int i = 0; i < len; i++) {
                        if (controlCallback != null && list.get(i) != null) {
                            controlCallback.setPermission(list.get(i).uid, list.get(i).audio_forbid);
                        }
                    }
                }
            }
        }
        SyncValue value5 = data.getValue("anchor_program_list");
        // Program list and contribute rank updates are ignored in guest mode.
        if (!isGuestMode() && value5 != null && (value5.matchesKeyName(liveId))) {
            ProgramSyncData bean = value5.getBeanAs(ProgramSyncData.class);
            if (bean != null) {
                stickerView.updatePrograms(bean, liveId);
            }
        }
        SyncValue value6 = data.getValue("liveContributeRank");
        if (!isGuestMode() && value6 != null && (value6.matchesKeyName(liveId))) {
            ContributeRankSyncData bean = value6.getBeanAs(ContributeRankSyncData.class);
            if (bean != null) {
                LiveContributeRankManager.getInstance().setRanks(bean.list);
            }
        }

        // Room mode comes from the "live_info" sync value. An empty mode string leaves the current
        // mode untouched. "ar" maps to 2, "audio" keeps the initial 1, and "video" or any unknown
        // string such as "game" falls to 0.
        SyncValue value7 = data.getValue("live_info");
        if (value7 != null && (value7.matchesKeyName(liveId))) {
            JSONObject infoJsonObject = value7.getData();
            if (infoJsonObject != null) {
                String mode = infoJsonObject.optString("mode");
                if (!TextUtils.isEmpty(mode)) {
                    // 0 = video, 1 = audio, 2 = AR
                    int liveMode = 1;
                    switch (mode) {
                        case "ar":
                            liveMode = 2;
                            break;
                        case "audio":
                            break;
                        case "video":
                        default:
                            liveMode = 0;
                            break;
                    }
                    // The AR role id is read from mode_setting.ar.role_id, defaulting to 0, and
                    // stored before switchLiveMode runs. The mode switch therefore sees the new
                    // role.
                    JSONObject settingJsonObject = infoJsonObject.optJSONObject("mode_setting");
                    if (settingJsonObject != null) {
                        JSONObject arJsonObject = settingJsonObject.optJSONObject("ar");
                        if (arJsonObject != null) {
                            VirtualLiveRoleManager.setRoleId(arJsonObject.optInt("role_id", 0));
                        }
                    }
                    this.switchLiveMode(liveMode);
                }
            }
        }
    }

    /**
     * Clicks on a null author are ignored.
     */
    @Override
    public void onAuthorClick(AuchorBean author) {
        if (author != null) {
            showUserProfile(author.uid, author.display_uid, author.getVerifiedName(), author);
        }
    }

    @Override
    public void enterLiveRoom(final String livingId, String feedid, boolean isAnchor, boolean isHailiaoAccepted) {
        liveId = livingId;
        isHailiaoEnabled = isHailiaoAccepted;
        this.isAnchor = isAnchor;
        LivingLog.info("devlog", "live id " + this.liveId);

        if (chatManager != null) {
            chatManager.setRoomInfo(CreateAuthorBeanHelper.getUid(false), livingId);
        }

        if (guardManager != null) {
            guardManager.setLiveId(liveId);
        }

        if (this.userListAdapter != null) {
            this.userListAdapter.setAuthorAndLiveId(UserUtilsLite.getUserId(), liveId);
        } else {
            LivingLog.info("KnightGroupViewHolder", "mUserListAdapter == null can't set authorId and liveid");
        }

        // Chat parsing and message-loss tracking are pointed at the new room before the push
        // receiver and sync start delivering its messages.
        ChatJsonUtils.setLiveInfo(liveId, CreateAuthorBeanHelper.getUid(false));
        ChatMessageLossManager.currentLiveId = livingId;
        editInputView.setLiveInfo(liveId, this.anchorId, null, "");

        MaixuManager.getInstance().init(liveId, 0);

        if (redPackageMessageView != null) {
            redPackageMessageView.setLiveId(liveId);
        }
        // The dispatch manager is created once and kept across rooms, while the red packet manager
        // below is replaced on every entry so it carries the current liveId.
        if (messageDispatchManager == null) {
            messageDispatchManager = new HandleMessageDispatchManager();
            messageDispatchManager.setDispatchListener(dispatchListener);
        }
        ChatRoomPushReceiver.get(liveId).setParams(getPushParams());
        // Any red packet manager from a previous room is replaced here.
        redPacketManager = new RedPacketManager(getActivity(), String.valueOf(liveId));
        requestPocketInfo(anchorId);
        if (H5PluginManager.isPluginEnabled() && h5PluginManager != null) {
            h5PluginManager.setRoomInfo(CreateAuthorBeanHelper.getUid(false), CreateAuthorBeanHelper.getUid(false), liveId);
            // The live H5 page is loaded only in portrait, and the plugin is set to portrait with
            // it. In landscape it gets room info but loads nothing here.
            if (!isHorizontal) {
                h5PluginManager.loadLiveH5(liveId);
                h5PluginManager.setLandscape(false);
            }
        }

        // Each call creates a new request manager and comment helper for this room, and the
        // comment settings are requested immediately.
        this.livingRoomRequestManager = new LivingRoomRequestManager();
        this.livingRoomRequestManager.setAnchorId(this.anchorId);
        this.livingRoomRequestManager.setLiveId(this.liveId);
        this.livingRoomRequestManager.start();
        this.livingRoomRequestManager.setCallBack(this.requestCallback);
        this.commentSetHelper = new CommentSetHelper();
        this.commentSetHelper.init(this.getActivity(), this.isHorizontal, this.anchorId, this.liveId);
        this.commentSetHelper.request();
        requestLiveFuncSwitch();

        LivingLog.info("devlog", "living id" + this.liveId);

        // Sync keys are registered with version 0 before the listener is added and the sync is
        // restarted. The first pull then returns every key's current value. The room keys are
        // keyed by liveId and are skipped when it is empty.
        if (!TextUtils.isEmpty(this.liveId)) {
            MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon_new", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("h5_wan", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("room_h5", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("imageOccupy", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("anchor_program_list", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("liveContributeRank", liveId, 0);
        }
        // buff_price is the one key registered under the anchor id, which is why onBuffPriceSync
        // matches on anchorId rather than liveId.
        if (!TextUtils.isEmpty(this.anchorId)) {
            MultiSyncPull.Companion.getInstance().putSyncKey("buff_price", anchorId, 0);
        }
        MultiSyncPull.Companion.getInstance().addListener(multiSyncListener);
        // The sync time is reset before startSync, so values held from an earlier room are pulled
        // again for this one.
        MultiSyncPull.Companion.getInstance().resetSyncTime();
        MultiSyncPull.Companion.getInstance().startSync(liveId);

        if (hostFocusView != null) {
            liveFeed.relateid = liveId;
            hostFocusView.setFeed(liveFeed);
        }
        if (hostBackpackView != null) {
            hostBackpackView.setLiveId(liveId);
            hostBackpackView.setUser(UserUtils.getAvatar());
        }
        if (recorderGroup != null) {
            recorderGroup.setLiveId(liveId);
        }

        // PackageManager is built only on the first room entry and keeps the liveId and
        // orientation it was given then. Of its red packet callbacks, only the anchor callback
        // does anything, opening that user's profile.
        if(packageManager==null){
            packageManager=new PackageManager(this,liveId,true);
            packageManager.setHorizontal(isHorizontal);
            packageManager.setRedPacketListener(new RedPacketGroup.OnRedPacketListener() {
                @Override
                public void onRedPacketCatch(WorldRedPacketItemBean worldRedPacketItemBean) {

                }

                @Override
                public void onBeforeOpen() {

                }

                @Override
                public void onRedPacketReceived(WorldRedPacketItemBean worldRedPacketItemBean) {

                }

                @Override
                public void onRedPacketShared() {

                }

                @Override
                public void onAnchorInfo(AuchorBean anchor) {
                    if(anchor!=null){
                        LiveFragment.this.showUserProfile(anchor.getUid(),anchor.getDisplayUid(),anchor.getVerifiedName(),anchor);
                    }
                }

                @Override
                public void onRedPacketOpen(boolean grabed, String msg, WorldRedPacketItemBean redPacket, RenqiRedPacketInfo renqiPacket,boolean isAnchor) {

                }
            });
        }

        // syncActivitySubscription runs once, 60000 ms (one minute) after entering the room. It is
        // not repeated.
        handler.postDelayed((Runnable) () -> syncActivitySubscription(), 60000);

        // 统计相关
        LiveFinishReportManager.getInstance().setLiveId(this.liveId);
        // The report manager is given the liveId before reporting starts, so the report is tied to
        // this room.
        LiveFinishReportManager.getInstance().startReport();
    }

    /**
     * Injects the recorder group, passes it the current liveId and author id, and refreshes the
     * controls. Its listener forwards recorder events to the control listener, this fragment and
     * the H5 plugin.
     */
    public void setRecorderGroup(RecorderGroup group) {
        recorderGroup = group;
        if (recorderGroup != null) {
            recorderGroup.setLiveId(liveId);
            recorderGroup.setAuthorId(CreateAuthorBeanHelper.getUid(false));
        }
        this.refreshControls(true);
        recorderGroup.setListener(new RecorderGroupListener() {
            @Override
            public void onCollapseChanged(boolean collapsed) {

            }

            @Override
            public View getContainerView() {
                // The recorder lays itself out inside bottomContainer2.
                return bottomContainer2;
            }

            @Override
            public void onStopRecord() {
                controlCallback.stopRecorder();
            }

            @Override
            public void onHideControls() {
                controlCallback.hideControls();
            }

            // Hide-all is applied to the controls and the H5 plugin. The screen is restored only
            // when the clean-mode feature is enabled and clean mode is currently on.
            @Override
            public void onHideAllChanged(boolean hideAll) {
                setControlsHidden(hideAll);
                if(h5PluginManager!=null){
                    h5PluginManager.onHideAll(hideAll);
                }
                if(disableFeatures.isCleanModeEnabled()&&cleanMode){
                    restoreScreen();
                }
            }

            @Override
            public void snapshot() {
                onShareScreenCapture();
            }
        });
    }
}
