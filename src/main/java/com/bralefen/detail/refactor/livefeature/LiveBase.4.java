package com.bralefen.detail.refactor.livefeature;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.bean.MultiLinkBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared base for a live room screen. It wires chat, gift, PK, H5 and bottom bar callbacks to the
 * views it holds. Most fields may be null, and callbacks check each one before use.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {


    protected PlayView playView;

    protected LiveFeed liveFeed;
    protected AuchorBean anchorBean;
    protected String roomId;
    protected LiveStateBean liveStateBean;

    protected RedPacketGroup redPacketGroup;
    protected UserListAdapter userListAdapter;
    protected FlyManager flyManager;
    protected HostFocusView hostFocusView;
    protected boolean buffEnabled;
    protected BuffGiftManager buffGiftManager;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected GuardManager guardManager;
    protected GuardPendantView guardPendantView;

    protected GiftGroup giftGroup;

    protected WatchProfileGroup profileGroup;

    public ImageView coverView;

    protected PlayStickerManager stickerManager;

    protected MultiPkGroup multiPkGroup;
    protected MultiViewModel multiViewModel;

    protected ChatManager chatManager;
    protected LazySimuViewHolder lazySimuViewHolder;

    protected ExternalGiftSequenceManager externalGiftManager;

    protected WatchSnaper snaper;
    private AddTagDialog addTagDialog;
    protected RecorderGroup recorderGroup;
    protected ImageView imageView;

    protected PlayUIHideControl playUiHideControl;

    protected GradualLayout gradualLayout;
    protected CustomChat369Manager chat369Manager;
    public OutlayHotWordView hotWordView;
    protected HotWordGuessManager hotWordGuessManager;

    protected H5WatchGroup h5WatchGroup;

    protected H5SyncPullObserver h5SyncPullObserver;
    LiveGusseDialog guessDialog;
    protected GiftView giftView;
    protected EditInputView editInputView;

    protected PlayBottomActionManager bottomActionManager;

    protected FastGiftManager fastGiftManager;
    protected TextView textView;

    protected WatchSubscriptViewGroup subscriptViewGroup;

    /**
     * Messages are handled on the main looper whatever thread sends them.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    public View overlayView;

    protected PopularityAnimView popularityAnimView;

    protected WatchShareGroup shareGroup;

    private long lastClickTime = 0;

    protected boolean active = false;

    /**
     * volatile makes changes to this flag visible across threads without locking.
     */
    private volatile boolean followPending = false;

    private final FastGiftButton.FastGiftListener fastGiftListener = new FastGiftButton.FastGiftListener() {

        @Override
        public void onRefresh() {
            LivingLog.debug("LiveBase", " refreshFastGiftData getExternalGift_");
            requestFastGift();
        }
    };

    private String pendingText2 = "";
    /**
     * Showing the keyboard always dismisses the hot word view; hiding it does nothing.
     */
    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {

        @Override
        public void onHide() {
        }

        @Override
        public void onShow() {
            // Reads the field once into a local so the null check and the dismiss act on the same
            // view.
            OutlayHotWordView hotView = hotWordView;
            if (hotView == null) {
                return;
            }
            hotView.dismiss();
        }
    };
    private LiveStateBean.OnLiveDataChangeListener liveDataChangeListener = new LiveStateBean.OnLiveDataChangeListener() {

        @Override
        public void onMoreRedDotChanged(boolean hasCount) {
            if (bottomActionManager != null) {
                bottomActionManager.setMoreRedDot(hasCount);
            }

        }

        @Override
        public void onLiveEnd(boolean isEnd) {

        }

        @Override
        public void onLianmaiPush(PushLianmaiBean bean) {
        }

        // A true value turns the message red dot on. A false value does not clear it; it asks
        // playView to recheck unread messages instead.
        private void applyPlayState(boolean hasNew) {
            if (hasNew) {
                if (bottomActionManager != null) {
                    bottomActionManager.setMessageRedDot(true);
                }
            } else {
                if (playView != null) {
                    playView.checkUnreadMessage();
                }
            }
        }

        private void postPlayState(boolean hasNew) {
            ThreadUtils.runOnUiThread(() -> applyPlayState(hasNew));
        }

        @Override
        public void onUnreadMessage(MessageUnReadNumBean bean) {
            if (bottomActionManager != null) {
                // bean must not be null. When everything is read the dot is cleared directly
                // without asking PushDataManager.
                if (bean.isChatAllRead) {
                    bottomActionManager.setMessageRedDot(false);
                } else {
                    // The checkUnreadChat callback is routed through postPlayState, so the red dot
                    // is always updated on the UI thread whatever thread reports the result.
                    PushDataManager.getInstance().checkUnread(hasUnread -> postPlayState(hasUnread));
                }
            }
        }

        @Override
        public void onGiftListChanged() {
            if (giftView != null) {
                giftView.refreshGiftList();
            }
        }

        @Override
        public void onGiftHalfData(GiftHalfBean bean) {
            LivingLog.info("GiftListBean", "普通直播间");
            // With no liveStateBean the platform counts as 1. Only half data whose type matches
            // the current platform updates the gift button.
            if (bean != null && bean.type == (liveStateBean == null ? 1 : liveStateBean.getGiftPlatform())) {
                LivingLog.info("GiftListBean", "普通直播间--更新礼物按钮");
                if (bottomActionManager != null) {
                    bottomActionManager.updateGiftButton(bean);
                }
            }
        }

        @Override
        public void onGiftPlatformChanged(int currType, JSONObject fromObj, JSONArray platformIds, String platformName) {
            // Without a gift view this returns before the multi-PK H5 link bean is updated as
            // well. From here on liveStateBean must be set.
            if (giftView == null) {
                return;
            }
            giftView.setGiftPlatform(liveStateBean.getGiftPlatform());
            giftView.setPlatformName(platformName);
            if (multiPkGroup!=null){
                // A non-empty platformIds list installs an H5 link bean with an empty
                // link_room_id, and a null or empty list clears it. If buildMemberList returns
                // nothing, the previous H5 link bean is left as it was.
                if (platformIds != null && platformIds.length() > 0) {
                    CopyOnWriteArrayList<MemberBean> members = buildMemberList(platformIds);
                    if (members != null && members.size() > 0) {
                        MultiLinkBean bean1 = new MultiLinkBean();
                        bean1.link_room_id = "";
                        bean1.members = members;
                        multiPkGroup.setH5LinkBean(bean1);
                    }
                } else {
                    multiPkGroup.setH5LinkBean(null);
                }
            }
            // The recipient list is rebuilt only while the gift panel is visible.
            if (giftView.isShown() && multiPkGroup!=null) {
                List<MemberBean> memberBeans = null;
                if (multiPkGroup.getLinkBean() != null) {
                    memberBeans = multiPkGroup.getLinkBean().members;
                }
                boolean h5 = false;
                // When the H5 link bean has users, its members replace the regular link members,
                // and the h5 flag skips applyAnchorGiftInfo for them.
                if (multiPkGroup.getH5LinkBean() != null && multiPkGroup.getH5LinkBean().hasUser()) {
                    memberBeans = multiPkGroup.getH5LinkBean().members;
                    h5 = true;
                }
                if (memberBeans == null) {
                    return;
                }
                List<AuchorBean> members = new ArrayList<>();
                List<MultipkGiftAuthorViewManager.PKMember> userIds = new ArrayList<>();
                for (int i = 0; i < memberBeans.size(); i++) {
                    MemberBean m = memberBeans.get(i);
                    if (m == null || m.user == null) {
                        continue;
                    }
                    // The current user is left out, so the viewer never appears among the gift
                    // recipients.
                    if (TextUtils.equals(m.uid, UserUtilsLite.getUserId())) {
                        continue;
                    }
                    // Writes feature_level and pos onto the shared user bean, so the sort below
                    // and anyone else holding the bean see the new values.
                    m.user.feature_level = m.getFeatureLevel();
                    m.user.pos = m.pos;
                    if (!h5) {
                        applyAnchorGiftInfo(fromObj, m.user);
                    }
                    members.add(m.user);
                    MultipkGiftAuthorViewManager.PKMember pkMember = new MultipkGiftAuthorViewManager.PKMember(m.uid, m.live_id);
                    userIds.add(pkMember);
                }
                // Sorts recipients by pos ascending; positions 3, 1, 2 come out as 1, 2, 3.
                // Collections.sort is stable, so equal positions keep the order they had in
                // memberBeans.
                Collections.sort(members, new Comparator<AuchorBean>() {
                    @Override
                    public int compare(AuchorBean o1, AuchorBean o2) {
                        if (o1 != null && o2 != null) {
                            if (o1.pos > o2.pos) {
                                return 1;
                            } else if (o1.pos < o2.pos) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                        return 0;

                    }
                });
                LogManager.getInstance2().i("dy_layout", "giftmember updateH5GiftPlatform= " + members);
                MultipkGiftAuthorData data = new MultipkGiftAuthorData(multiPkGroup.getLinkId(), members, userIds, -1);
                data.update = false;
                giftView.updateAuthorList(null, data);
            }
        }

        @Override
        public void onChatUnreadChanged(boolean hasNew) {
            if (bottomActionManager != null) {
                bottomActionManager.setMessageRedDot(hasNew);
            }
        }

        @Override
        public void onPushActiveDialog(PushActiveDialogBean bean) {
            showPushActiveDialog(bean);
        }

        @Override
        public void onGiftCountChanged(long counts) {
            updateGiftCount(counts);
        }

        @Override
        public void onDanmuLinkCountChanged(int count) {
            if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                gradualLayout.danmuLinkControlView.setLinkEnabled(count > 0);
            }
        }

        @Override
        public void onUserUpdated(UserBean userBean) {
            onUserRemoved(userBean);
        }

        @Override
        public void onLinkStateChanged(Integer state) {
            // Unboxing a null state throws NullPointerException, and playView must be set. 11002
            // and 11003 both report multi-PK as active. Codes not listed are ignored.
            switch (state) {
                case 11001:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onMultiPkStateChanged(false);
                    }
                    break;
                case 11002:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onMultiPkStateChanged(true);
                    }
                    break;
                case 11003:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onMultiPkStateChanged(true);
                    }
                    break;
                case 7002:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onLinkMicStateChanged(false);
                    }
                    break;
                case 7502:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onPkStateChanged(false);
                    }
                    break;
                case 7001:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onLinkMicStateChanged(true);
                    }
                    break;
                case 7501:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onPkStateChanged(true);
                    }
                    break;
                case 8501:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onMultiLinkStateChanged(true);
                    }
                    break;
                case 8502:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onMultiLinkStateChanged(false);
                    }
                    break;
            }
        }

        @Override
        public void onPushMessage(BasePushMessage message) {
            // Only virtual receive notifications are handled here; other push types are ignored.
            if (message instanceof PushVirtualReceiveNotify) {
                PushVirtualReceiveNotify push = (PushVirtualReceiveNotify) message;
                onVirtualReceive(push);
            }
        }

        @Override
        public void onPushSimu(PushSimuBean bean) {
            showPushSimu(bean);
        }

        @Override
        public void onRoomConfig(LiveRoomConfigBean configBean) {
            // configBean must not be null. Nothing is updated when the config has no icon list.
            if (subscriptViewGroup != null && configBean.icon_list != null) {
                MultiSyncPull.Companion.getInstanceLazy().updateActivityIconKeys(roomId);
                // With no anchor an empty uid is passed.
                subscriptViewGroup.setAnchorUid(anchorBean == null ? "" : anchorBean.getUid());
                subscriptViewGroup.setLiveId(roomId);
                // Extra effects are passed as enabled only when buff is off and the room is not in
                // PK. A missing liveStateBean counts as not PKing.
                boolean hasAFX = liveStateBean == null || !liveStateBean.isPKing();
                subscriptViewGroup.updateConfig(configBean, !buffEnabled && hasAFX);
            }
        }

        @Override
        public void onPkInfo(LinkPkGetPkInfoBean bean) {

        }

        @Override
        public void onRoomIdChanged(long roomId) {
            showRoomId(roomId);

        }

        @Override
        public void onAnchorChanged() {
            // No anchor means no refresh. Past this check playView must be set.
            if (anchorBean == null) {
                return;
            }
            playView.refreshAnchor(anchorBean.getUid());
        }

        @Override
        public void onGiftRedDotChanged(boolean b) {
            if (bottomActionManager != null) {
                bottomActionManager.setGiftRedDot(b);
            }
        }

        @Override
        public void onLashouActivity(LashouPushActivityBean activityBean) {
            if (subscriptViewGroup != null && activityBean != null) {
                // Type 270 activities are added as they are. Any other type is shown only when it
                // carries a tangram script, and other scripts are dropped.
                if (activityBean.mType == 270) {
                    subscriptViewGroup.addActivity(activityBean);
                } else {
                    LashouSubscriptDefaultBean db = activityBean.mScriptBean;
                    if (db != null && db instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean scriptTangramBean = (LashouSubscriptTangramBean) db;
                        // Scripts whose visitor_see is not 1 are hidden from logged-out users.
                        if (scriptTangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
                            return;
                        }
                        LashouSubscriptManager.getInstance().addScriptBean(scriptTangramBean.mScriptBean);
                        subscriptViewGroup.addTangramScript(scriptTangramBean);
                        subscriptViewGroup.addActivity(activityBean);
                    }
                }
            }
        }

        @Override
        public void onFollowChanged(boolean followed, UserBean user) {
            onFollowResult(followed, user);
            // The fans group notice appears only for a successful follow (errno 0) of this room's
            // anchor, never on unfollow.
            if (followed && anchorBean != null && user != null) {
                if (user.errno == 0 && TextUtils.equals(anchorBean.getUid(), user.mUserId)) {
                    showFansGroupNotice(anchorBean.avatar);
                }
            }

            // The page is told about every follow or unfollow of any user, but only if it
            // registered a followRecv listener. JSON errors are printed and swallowed.
            if (h5WatchGroup != null && user != null && h5WatchGroup.hasJsListener("followRecv")) {
                JSONObject attribution = new JSONObject();
                try {
                    attribution.put("uid", user.mUserId);
                    attribution.put("isFollowed", followed);
                    h5WatchGroup.sendToJs("followRecv", JSBridgeUtil.buildResponse(0, "", attribution));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private ChatManager.OnItemCommentClickListener itemCommentClickListener = new ChatManager.OnItemCommentClickListener() {

        @Override
        public void onReplyClick(BaseChatText baseChatText) {
            // Replying needs both the input view and playView. Login is checked before real-name
            // verification, so a logged-out user sees only the login screen.
            if (editInputView != null && playView != null) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
                    return;
                }
                // When real-name verification is required, liveStateBean must be set.
                if (PreferenceManager.isRealNameVerifyRequired() && liveStateBean.realNameVerType == 0 && UserUtilsLite.isRealNameVerified() == false) {
                    //需要实名认证
                    playView.showRealNameDialog();
                    return;
                }
                // Landscape playback leaves full-screen mode before the reply text is set and the
                // keyboard is shown.
                if (playView.isLandscape()) {
                    DisplayUtils.setFullScreen(playView.getActivity(), false);
                }
                editInputView.setReplyText(baseChatText.text);
                editInputView.requestInputFocus();
                editInputView.showKeyboard(true);
                editInputView.setLandscape(playView.isLandscape());
            }

        }

        @Override
        public void onFinish() {
            onFinishLive();
        }

        @Override
        public void onFansGroupClick() {
            // playView and liveFeed must both be set when the fans group entry is clicked.
            FansGroupDialogFragment.showDialog(playView.getActivity(), liveFeed.author);
        }

        @Override
        public void onItemClick(BaseChatText baseChatText) {
            if (baseChatText == null) {
                return;
            }
            // Type -104 does nothing, and 29 and 199 both start playback. The 99999 case needs
            // anchorBean to be set.
            switch (baseChatText.type) {
                case -104:
                    break;
                case -103:
                    onPacketResultClick();
                    break;
                case 29:
                case 199:
                    onPlayClick();
                    break;
                case 99999:
                    playView.openPanicBuy(roomId, anchorBean.getUid());
                    break;
                case 200:
                    if (baseChatText.mAuthorBean == null) {
                        return;
                    }
                    // Type 200 acts only on ChatShareJoin. ShareComeClick 1 opens the sender's
                    // card, 2 opens the clicked user's card, and any other value follows from the
                    // share using the feed author's uid, or an empty id when it is unknown.
                    if (baseChatText instanceof ChatShareJoin) {
                        ChatShareJoin join = (ChatShareJoin) baseChatText;
                        if (join.ShareComeClick == 1) {
                            MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                            sendWatchInfo(join.mAuthorBean.getUid(), join.mAuthorBean.getDisplayUid(), join.mAuthorBean.getVerifiedName(), "", join.mAuthorBean, false);
                        } else if (join.ShareComeClick == 2) {
                            MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                            sendWatchInfo(join.mClickUser.uid, join.mClickUser.getDisplayUid(), join.mClickUser.getVerifiedName(), "", join.mClickUser, false);
                        } else {
                            String followFeedId = "";
                            // Every link of the chain is checked, so a missing feed, author or uid
                            // yields an empty followFeedId rather than an exception.
                            if (liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null) {
                                followFeedId = liveFeed.author.uid;
                            }
                            playView.followFromShare(false, roomId, followFeedId);
                        }
                    }
                    break;
                default:
                    if (baseChatText.mAuthorBean == null) {
                        return;
                    }
                    // Virtual-invade joins clicked at position 2 build the card from the JSON in
                    // settings rather than from mAuthorBean. The break below ends the whole
                    // switch, so the generic card further down is never shown for them, even when
                    // parsing fails and nothing opens. Other click positions fall through to the
                    // generic card.
                    if (baseChatText instanceof ChatJoinQuit) {//虚拟用户XXX进入直播间
                        ChatJoinQuit join = (ChatJoinQuit) baseChatText;
                        if(TextUtils.equals(join.NewJoinFrom, "virtual_invade") || TextUtils.equals(join.joinFrom, "virtual_invade")){
                            if(join.clickPosition == 2){
                                try {
                                    JSONObject joinInvadeJson = new JSONObject(join.settings);
                                    String targetId = joinInvadeJson.optString("uid");
                                    String nick = joinInvadeJson.optString("name");
                                    String member = joinInvadeJson.optString("member");
                                    String avatar = joinInvadeJson.optString("avatar");
                                    String equipment = joinInvadeJson.optString("equipments");
                                    AuchorBean invadeAnchorBean = new AuchorBean();
                                    invadeAnchorBean.uid = targetId;
                                    invadeAnchorBean.nickname = nick;
                                    invadeAnchorBean.avatar = avatar;
                                    // optString returns an empty string for a missing key, so
                                    // member and equipments are parsed only when present and
                                    // otherwise stay unset on the bean.
                                    if (!TextUtils.isEmpty(member)){
                                        invadeAnchorBean.member = JSONUtils.fromJson(MemberInfo.class, member);
                                    }
                                    if (!TextUtils.isEmpty(equipment)){
                                        invadeAnchorBean.equipments= JSONUtils.fromJson(EquipmentsBean.class, equipment);
                                    }
                                    MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                                    sendWatchInfo(targetId, "", nick, "", invadeAnchorBean, false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    // The event source is set right before each sendWatchInfo so the card is
                    // attributed to the chat area.
                    MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                    sendWatchInfo(baseChatText.mAuthorBean.getUid(), baseChatText.mAuthorBean.getDisplayUid(), baseChatText.mAuthorBean.getVerifiedName(), "", baseChatText.mAuthorBean, false);
                    break;
            }
        }

        @Override
        public void onRefresh() {
            onRefresh2();
        }

        @Override
        public void onHotWords() {
            if (hotWordsListener != null) {
                hotWordsListener.onHotWords();
            }
        }
    };
}
