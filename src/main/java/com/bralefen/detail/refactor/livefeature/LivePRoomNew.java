/*
 * Runs the multi-seat room screen on top of LiveBase. setRootLayout pulls the link group, title
 * view and managers out of the play view and ends in bindAllListeners. initData then builds a
 * fresh ProomLayoutManager for one room and wires the state bean, link group, data centre and
 * small-gift manager to it; releaseRoom or release2 undoes that wiring. Each multi-sync message is
 * split: room, user, naming and setting values are applied at once, while layout and reserved keys
 * go through a job whose result either rebuilds the bottom and extra containers or only notifies
 * changed keys. Link pushes and chat messages of matching types feed the link group. Permission,
 * club state and the layout manager are shared by the gift panel, profile card and link controls,
 * and most entry points do nothing once layoutManager or linkGroup is null.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatBossStatusChangeBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatPartyRoomOrderRenewal;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.bossclub.BossClubDialogFragment;
import com.bralefen.bossclub.BossClubManager;
import com.bralefen.bossclub.BossClubManagerCallback;
import com.bralefen.bossclub.IsClubAuchorState;
import com.bralefen.bossclub.bean.BossClubIsMemberResultBean;
import com.bralefen.bossclub.main.entity.page.BossClubProomUser;
import com.bralefen.bossclub.main.entity.page.BossClubUserInfo;
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayProomAction;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.profile.ProomProfileListener;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.ProomSmallGiftManager;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomChooseBackgroundListener;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderRenewalDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask;
import com.bralefen.detail.refactor.livefeature.proom.dialog.eventbusbean.PuserChangeBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PRoomLinkStatusGetter;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftContainerView;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftViewListener;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.livespan.spankind.communication.GreetListener;
import com.bralefen.livespan.spankind.communication.MemberJoinGreetResHelper;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.ProomBugReportManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomJobWorker;
import com.bralefen.proom.ProomLayoutListener;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.SyncChangedData;
import com.bralefen.proom.bean.ProomNaming;
import com.bralefen.proom.bean.ProomSetting;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.proom.msgbean.ProomRoleChangeBean;
import com.bralefen.proom.virtualview.ProomBaseView;
import com.bralefen.proom.virtualview.ProomRootView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.cache.AuchorPool;
import com.bralefen.utils.cache.UserPool;
import com.bralefen.video_render.engine.TargetBaseSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.views.emojiedit.hotword.HotWordPresetsManager;
import com.bralefen.views.emojiedit.hotword.Hotword;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room feature built on LiveBase. It routes sync data (p_room, p_user, p_layout, p_naming,
 * p_setting), link pushes and chat messages into the link group, the layout manager and the gift
 * panel. initData sets it up for a room; releaseRoom and release2 tear it down.
 */
public class LivePRoomNew extends LiveBase implements IPlayProomAction, GiftGroup.ProomSmallGiftInterceptor, IProomSmallGiftCenter, PRoomChooseBackgroundListener, ProomProfileListener, BossClubManagerCallback, HotWordPresetsManager.HotWordPresetsCallback, OutlayHotWordView.ProomHotWordCallback, GreetListener {

    /**
     * Latest valid p_room bean, stored in onMultiSyncData. The title refresh, the club dialog
     * arguments, getPkId, the settings dialog and liveDataListener all read it. It stays null
     * until the first valid p_room arrives, and neither releaseRoom nor release2 clears it.
     */
    PRoomBean proomBean;

    /**
     * Title view taken from playView.proomTaiView. Its tag holds roomId while refreshTitleRunnable
     * is pending and "" otherwise, so code that cancels the runnable also resets the tag.
     */
    PRoomTaiView taiView;

    /**
     * Tip text from playView.proomTip, with this object as its click listener. showTip and hideTip
     * change it together with proomTip, and onShowPanel and onHidePanel hide it and bring it back
     * around an open panel.
     */
    private TextView tipView;

    /**
     * Taken from playView in setRootLayout. Its isClub, isLightOn and isMember answers back
     * several yes/no methods here, and each of those returns false while the manager is null.
     */
    private BossClubManager bossClubManager;

    /**
     * Taken from playView in setRootLayout, with this object as its presets callback. initData and
     * onMemberStateLoaded refresh it, release2 resets it, and onAnchorGreeted draws a random
     * preset from it.
     */
    private HotWordPresetsManager hotWordManager;

    /**
     * Holds the data centre with users, seats and sync values for the current room. It is null
     * before initData and after releaseRoom or release2.
     */
    private ProomLayoutManager layoutManager;

    private boolean hasAnnouncement;

    private LiveAnnouncement liveAnnouncement;

    private TextView announceView;

    /**
     * Seat and mic link controller from playView.proomLinkGroup. Only setRootLayout assigns it,
     * and releaseRoom sets it to null. After releaseRoom, every linkGroup call in this class is
     * skipped until setRootLayout runs again, including setReleased(false) in initData.
     */
    private ProomLinkGroup linkGroup;

    /**
     * The current user's room permission. Each response of requestMyPermission for the current
     * room rebuilds it, and bindAllListeners and releaseRoom set it to null. The static
     * PRoomPermission helpers are handed it even while it is null.
     */
    private PRoomPermission permission;

    /**
     * Created by the first handleResetClick and reused afterwards. onPause, applyBackground and
     * handleResetClick all talk to its background chooser through this one instance.
     */
    PRoomSettingDialog settingDialog;

    private ImChatDialog imChatDialog;

    /**
     * The container view found in setRootLayout. The small-gift manager reaches it through
     * getGiftContainer.
     */
    private IProomSmallGiftContainer smallGiftContainer;

    /**
     * Link user the private-letter popup last selected. openPrivateLetter prefers it over the
     * first linked user, and a 243 chat for that uid clears it.
     */
    private String selectedUid;

    /**
     * Set by releaseRoom and cleared by initData. Both layout tasks check it at the top of
     * doInBackground. Because it is volatile, a write on one thread is seen by a read on another.
     */
    private volatile boolean isLeaving;

    /**
     * Posts to the main looper. Both job completions use it to run smallGiftManager.onSeatsMoved
     * as a separate message after the rest of onComplete has run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ignores its arguments and always reports the manager's current club state.
     */
    private IsClubAuchorState clubAuthorState = new IsClubAuchorState() {
        @Override
        public void onClubStateChanged(boolean isClub, boolean isLightOn, boolean isMember) {
            if (hostFocusView != null && bossClubManager != null) {
                hostFocusView.setFollowedIcon(bossClubManager.isClub());
                LivingLog.debug("clubtag", "new IsClubMemberState() " + bossClubManager.isClub());
            }
        }
    };

    /**
     * Vertical gap in pixels, read once when the object is built. The gift baseline rules subtract
     * it from the content bottom and add it to the room window height.
     */
    private int topGapPx = (int) DisplayUtils.getDimension(com.kailintv.xiaotuailiao.R.dimen.gl);

    /**
     * Screen width, read once when the object is built. getSafeBottom keeps using this value even
     * if the screen width changes later.
     */
    private int screenWidthPx = DisplayUtils.getScreenWidth(AppEnvLite.getContext());

    UploadS3Manager uploadManager = new UploadS3Manager();

    /**
     * Singleton from ProomSmallGiftManager.getInstance. initData binds it to this center, and
     * release2 releases it and sets the field to null, so every use checks for null.
     */
    private ProomSmallGiftManager smallGiftManager;

    /**
     * Read by layout callbacks, and written in onMultiSyncData and releaseRoom.
     */
    private volatile boolean isZegoKtv = false;

    private int cachedPortHeight = 0;

    /**
     * Callbacks from the layout manager, registered in initData after initSyncData. One instance
     * serves every room because each callback reads the current fields when it runs.
     */
    private ProomLayoutListener layoutListener = new ProomLayoutListener() {
        @Override
        public void onLinkStateChanged(String uid, boolean isLinked) {
            if (layoutManager.getAnchorListListener() != null) {
                if (!TextUtils.isEmpty(uid)) {
                    layoutManager.getAnchorListListener().onFollowChanged(uid, isLinked);
                }
            }
        }

        @Override
        public void onUserLeft(String uid) {
            // The H5 watch group is told that this uid's live ended, but only while a host
            // activity exists. An empty uid is ignored.
            if (TextUtils.isEmpty(uid)) return;

            if (getHostActivity() != null) {
                if (h5WatchGroup != null) {
                    h5WatchGroup.onLiveStateChanged(false, uid);
                }
            }
        }

        @Override
        public void onUserRectChanged(ProomUser user, Rect screenDr) {
            // Seat rectangles are passed to the link group only while both the user and the group
            // exist.
            if (user != null && linkGroup != null) {
                linkGroup.onUserRectChanged(user, screenDr);
            }
        }

        @Override
        public void onUserPositionChanged(ProomUser user, int index) {
            if (user == null) {
                return;
            }
            // A user without a link id goes to showWatchProfile. The current user gets the link mode
            // view. Party rooms, and seat 0 in a single-mic or multi-mic personal room, go to
            // showWatchProfileWithPermission. Everyone else opens the gift panel on that user.
            if (TextUtils.isEmpty(user.getLink_id())) {
                showWatchProfile(user.getUser());
            } else {
                if (user.isMe()) {
                    if (linkGroup != null) {
                        linkGroup.showLinkModeView();
                    }
                } else {
                    if (liveStateBean.isPartyRoom()) {
                        showWatchProfileWithPermission(user.getUser(), permission);
                    } else {

                        if (index == 0 && (ProomStateGetter.isNotSingleMode() || ProomStateGetter.isLinkedMulti())) {
                            showWatchProfileWithPermission(user.getUser(), permission);
                        } else {
                            if (user.getUser() != null && layoutManager != null && layoutManager.getDataCenter() != null) {
                                List<ProomUser> list = new ArrayList<>();
                                // In a personal room the list comes from AuchorPool and
                                // leaves out the current user. Otherwise the data centre's list is
                                // used as is.
                                if (ProomStateGetter.isInProom()) {
                                    // The sorted users are filtered here. The title rewrite below
                                    // changes the returned ProomUser objects themselves. Example:
                                    // sort 2 with title "" or "5" becomes "2", and a title "VIP"
                                    // is kept. If sorting returns nothing, the list stays empty.
                                    List<ProomUser> array = AuchorPool.Companion.getInstance().getSortedUsers(layoutManager.getDataCenter().getUsersCopy());
                                    if (array != null && array.size() > 0) {
                                        for (ProomUser auchorBean : array) {
                                            if (auchorBean != null && !auchorBean.isMe()) {
                                                if (auchorBean.getSort() != null && (TextUtils.isEmpty(auchorBean.getTitle()) || TextUtils.isDigitsOnly(auchorBean.getTitle()))) {
                                                    auchorBean.setTitle(String.valueOf(auchorBean.getSort()));
                                                }
                                                list.add(auchorBean);
                                            }
                                        }
                                    }
                                } else {
                                    list = layoutManager.getDataCenter().getUsersCopy();
                                }
                                // isPRoom chooses between setAuthor and setLiveAuthor.
                                // openGiftPanel, onTitleChanged and bindGiftView use the same
                                // switch.
                                if (!liveStateBean.isPRoom) {
                                    giftView.setAuthor(anchorBean);
                                } else {
                                    giftView.setLiveAuthor(anchorBean);
                                }
                                // This path keeps the room's gift platform even in a personal
                                // room, unlike onTitleChanged, which uses 32 there. The panel and
                                // requestGiftFilter get the same value.
                                int giftPlatform = liveStateBean.getGiftPlatform();
                                giftView.setGiftPlatform(giftPlatform);
                                giftView.showProomPanel(user.getUser(), new ProomGiftAuthorData(list, false), authorSelectListener, giftViewListener);
                                if (playView != null) {
                                    LiveRoomCommonEventData data = playView.getCommonEventData();
                                    if (data != null) {
                                        giftView.setEventData(data);
                                    }
                                }
                                requestGiftFilter(giftPlatform);
                                EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_MIC_STATUS, "status", "on");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLayoutReset() {
            // The profile card listener is invoked with a null View, so it receives null as its
            // argument.
            View.OnClickListener onProfileCardListener = profileClickListener;
            if (onProfileCardListener != null) {
                onProfileCardListener.onClick(null);
            }
        }

        @Override
        public void onMessageReceived(String uid) {
            // Ranks page built from the public room, roomId and the message's uid, for example
            // H5UrlConstants.R + "?room_id=p1&live_id=l1&author=u1&transparent=true". It opens as
            // a transparent dialog at 62% of the height.
            String ranksUrl = H5UrlConstants.R + "?room_id=" + liveStateBean.mLiveFeed.publicroom + "&live_id=" + roomId + "&author=" + uid + "&transparent=true";
            LivingLog.debug("PROOM7", String.format("onShowRanks url:" + ranksUrl));
            JumpUtils.H5Inner jumpInner = JumpUtils.SubscriptH5Inner.create(ranksUrl);
            jumpInner.setDialogMode(true);
            jumpInner.setHeightRatio(0.62f);
            jumpInner.setTransparent(true);
            jumpInner.start();
        }

        @Override
        public void onLinkControlChanged(LinkControlBean bean) {
            if (linkGroup != null) {
                linkGroup.onLinkControl(bean);
            }
        }

        @Override
        public void onDyStreamChanged(String targetId, ProomDyStreamBean streamBean) {
            if (linkGroup != null) {
                linkGroup.updateStreamInfo(targetId, streamBean);
            }

        }

        @Override
        public void onStreamUrlChanged(String targetId, String liveId) {
            // A logged-in user follows targetId in this room, with empty ids skipped. With a host
            // activity, a subscribe request for targetId and liveId follows. A logged-out user is
            // sent to login and nothing else happens.
            if (UserUtilsLite.isLogin()) {
                if (!TextUtils.isEmpty(targetId)) {
                    UserNetHelper.followInRoom(targetId, roomId);
                }
                Activity activity = getHostActivity();
                if (activity != null) {
                    HuaWeiSubscribeManager.Companion.getInstance().requestSubscribeIfNeeded(activity, targetId, liveId, false);
                }
            } else {
                if (playView != null) {
                    playView.jumpLogin();
                }
            }
        }

        @Override
        public void onLayoutFlagsChanged(int index, boolean turnOn, boolean mic) {
            // An empty seat tap arrives as its index and the two flags, and is passed to the link
            // group as is.
            if (linkGroup != null) {
                linkGroup.onEmptySeatClick(index, turnOn, mic);
            }
        }
    };

    /**
     * Registered on the state bean in initData and again in updateLiveData. Types 236 to 240 and
     * 243 are forwarded only when their live_id matches liveFeed.relateid. Type 297 skips that
     * check, and other types are ignored.
     */
    private LiveStateBean.ProomLinkDataListener linkDataListener = new LiveStateBean.ProomLinkDataListener() {

        // Last role bean this listener saw. The listener is a single field, and release2 does not
        // reset this value, so it carries over into the next room.
        private ProomRoleChangeBean lastRoleChange = null;

        @Override
        public void onLinkMessage(BasePushMessage msg) {
            switch (msg.mType) {
                case 240: {
                    if (msg instanceof ProomLinkMsgBean) {
                        ProomLinkMsgBean bean = (ProomLinkMsgBean) msg;
                        LogManager.getInstance2().i("proom-new", "push 240:" + bean.toString());
                        // Messages for another live are dropped. With liveFeed null, every message
                        // fails this check.
                        if (!isCurrentLive(bean.live_id)) {
                            break;
                        }
                        if (linkGroup != null) {
                            linkGroup.onHeldOntoMic(bean.uid);
                        }
                    }
                }
                break;
                case 239: {
                    if (msg instanceof ProomAcceptBean) {
                        ProomAcceptBean bean = (ProomAcceptBean) msg;
                        LogManager.getInstance2().i("proom-new", "servertmid：" + bean.tmid + " localtmid：" + AppEnvLite.getDeviceId());
                        // Device check. An empty tmid is accepted, except that a multi-login
                        // notice for the current user first asks through showMultiLoginDialog and
                        // returns. A non-empty tmid must equal this device's id, otherwise the
                        // push is dropped. Example: tmid "d2" on device "d1" is dropped, and "d1"
                        // goes on to the live id check.
                        if (TextUtils.isEmpty(bean.tmid)) {
                            if (bean.isMultiLogin && TextUtils.equals(UserUtilsLite.getUserId(), bean.uid)) {
                                showMultiLoginDialog(bean);
                                return;
                            }
                        } else {
                            if (!TextUtils.equals(AppEnvLite.getDeviceId(), bean.tmid)) {
                                return;
                            }
                        }
                        if (!isCurrentLive(bean.live_id)) {
                            break;
                        }
                        if (linkGroup != null) {
                            linkGroup.onLinkAccepted(bean.uid);
                        }
                    }
                }
                break;
                case 236: {
                    if (msg instanceof ProomLinkMsgBean) {
                        ProomLinkMsgBean bean = (ProomLinkMsgBean) msg;
                        if (!isCurrentLive(bean.live_id)) {
                            break;
                        }
                        if (linkGroup != null) {
                            linkGroup.onLinkQueueCleared();
                        }
                    }
                }
                break;
                case 238: {
                    if (msg instanceof ProomLinkMsgBean) {
                        ProomLinkMsgBean bean = (ProomLinkMsgBean) msg;
                        if (!isCurrentLive(bean.live_id)) {
                            break;
                        }
                        if (linkGroup != null) {
                            linkGroup.onLinkRejected(bean.uid);
                        }
                    }
                }
                break;
                case 237: {
                    if (msg instanceof ProomLinkMsgBean) {
                        ProomLinkMsgBean bean = (ProomLinkMsgBean) msg;
                        if (!isCurrentLive(bean.live_id)) {
                            break;
                        }
                        if (linkGroup != null) {
                            linkGroup.onMicClosed(bean.uid);
                        }
                    }
                }
                break;
                case 243: {
                    if (msg instanceof ProomEndBean) {
                        ProomEndBean bean = (ProomEndBean) msg;
                        if (!isCurrentLive(bean.live_id)) {
                            break;
                        }
                        if (linkGroup != null) {
                            linkGroup.onLinkEnded(bean.uid);
                        }
                        if (!TextUtils.isEmpty(bean.reason)) {
                            ToastUtils.showToast(AppEnvLite.getContext(), bean.reason);
                        }
                        // isHidden is true while the tip is showing, because showTip sets it and
                        // hideTip clears it. So this hides the tip when the current user's own
                        // link ended and the tip is up.
                        if (TextUtils.equals(UserUtilsLite.getUserId(), bean.uid) && isHidden) {
                            hideTip();
                        }
                    }
                }
                break;
                case 297:
                    onRoleChange(msg);
                    break;
                default:
                    break;
            }
        }

        private void onRoleChange(BasePushMessage msg) {
            if (msg == null) return;
            if (msg.mType == 297) {
                if (!(msg instanceof ProomRoleChangeBean)) return;
                ProomRoleChangeBean bean = (ProomRoleChangeBean) msg;
                // Without a previous bean the user counts as not admin. The toast fires on each
                // change from non-admin to admin, including the first admin message, but not on
                // repeated admin messages.
                boolean lastIsAdmin = lastRoleChange == null ? false : lastRoleChange.isPartyAdmin();
                if (!lastIsAdmin && bean.isPartyAdmin()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.qihoo.qchatkit.R.string.group_proom_become_host));
                }
                if (liveStateBean != null) {
                    // Permission is fetched again on every role change, whatever the new role is.
                    requestMyPermission(liveStateBean);
                }
                lastRoleChange = bean;
            }
        }
    };

    /**
     * Asks before taking the link on this device. Only OK accepts, and it checks isCurrentLive
     * again, so a late OK after a room change does nothing. Without a host activity no dialog is
     * shown and the push is lost.
     */
    private void showMultiLoginDialog(ProomAcceptBean bean) {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        CustomDialogV2 dialogV2 = new CustomDialogV2(activity);
        dialogV2.setContentText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.b2v));
        dialogV2.setOkText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.b2u));
        dialogV2.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onCLickOk() {
                if (linkGroup != null && isCurrentLive(bean.live_id)) {
                    linkGroup.onLinkAccepted(bean.uid);
                }
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialogV2.show();
    }

    private boolean checkRealName() {
        // Returns false only when realNameVerType is 0, the user fails UserUtilsLite.isRealNameVerified() and b
        // exists. With b null the check passes.
        if (liveStateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
            if (playView != null) {
                playView.startRealName();
                return false;
            }
        }
        return true;
    }

    private void updateProomState(boolean isShow) {
        // The flag is inverted before it goes to setUiHidden: true here means setUiHidden(false).
        super.setUiHidden(!isShow);
    }

    /**
     * proomVoiceBtnHide picks updateSecondaryGift or updateBadge, and every caller in this class
     * passes false. The closing updateProomState(true) calls setUiHidden(false), which in this
     * class also shows tuhaoEnterView while buff is off.
     */
    private void updateVoiceButtons(boolean proomVoiceBtnHide, boolean isFromLandScape) {
        if (proomVoiceBtnHide) {
            bottomActionManager.updateSecondaryGift(isFromLandScape, true);
        } else {
            bottomActionManager.updateBadge(isFromLandScape, true);
        }
        if (playView != null) {
            playView.showActionButtonForProom();
        }
        updateProomState(true);
    }

    private int lastLinkState = -1;
    /**
     * Set on the link group in initData. It forwards link state to the danmu link control, the
     * tip, the gift baseline, the real-name check and the user card.
     */
    private ProomLinkGroup.ProomLinkGroupListener linkGroupListener = new ProomLinkGroup.ProomLinkGroupListener() {
        @Override
        public void onLinkApplyCountChanged(int count) {
            // Forwards only changes in count. lastLinkState starts at -1, and release2 resets it, so the
            // first count in each room always gets through.
            if (lastLinkState != count) {
                if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                    gradualLayout.danmuLinkControlView.setMuteItemActive(count > 0);
                }
                setMoreIndicatorFlag(count > 0);
                lastLinkState = count;
            }
        }

        @Override
        public void showLinkApplyEntry() {
            // In PK mode the apply entry is left as it is, both when showing and when hiding.
            if (!ProomStateGetter.getInstance().isPkMode()) {
                if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                    gradualLayout.danmuLinkControlView.setVisibility(View.VISIBLE);
                    // Link applications are loaded only outside a single-mic personal room and only when
                    // the permission passes PRoomPermission.j.
                    if (!ProomStateGetter.isNotSingleMode() && PRoomPermission.hasLinkInvite(permission)) {
                        loadLinkApplyData();
                    }
                }
            }
        }

        @Override
        public void hideLinkApplyEntry() {
            if (!ProomStateGetter.getInstance().isPkMode()) {
                if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                    gradualLayout.danmuLinkControlView.setVisibility(View.GONE);
                    // Hiding the entry also clears its avatar item, so a later showLinkApplyEntry
                    // starts without an avatar.
                    gradualLayout.danmuLinkControlView.setAvatarItem(false, null);
                }
            }
        }

        @Override
        public void onTipChanged() {
            // Toggles the tip: a showing tip is hidden and a hidden one is shown.
            if (isHidden) {
                hideTip();
            } else {
                showTip();
            }
        }

        @Override
        public void onGiftBottomChanged() {
            syncGiftBottom();
        }

        @Override
        public boolean checkRealName() {
            return LivePRoomNew.this.checkRealName();
        }

        @Override
        public void startRealName() {
            if (playView != null) {
                playView.startRealName();
            }
        }

        @Override
        public void showUserCard(String uid, String display_uid, String screenShow, String guardid, AuchorBean bean) {
            // The user card goes through sendWatchInfo in portrait, so it carries the current
            // permission and room ids.
            sendWatchInfo(uid, display_uid, screenShow, guardid, bean, false);
        }

        @Override
        public void onLinkRectChanged(@NotNull Rect rect) {
            // Updates the play view's current layout, not the room layout manager.
            playView.getLayoutManager().getCurrentLayout().updateRect(rect);
        }

        @Override
        public boolean onBackPressed() {
            return playView.handleBackPressed(liveStateBean.watchLand);
        }

        @Override
        public void onLinkConfirmed() {
            // Confirming a link ends invisible mode.
            stopInvisibleMode();

        }
    };

    /**
     * Collecting needs login; without it the user is sent to login and no request is made. On
     * errno 0 a toast shows, the title view is marked collected, its pending refresh is cancelled,
     * and a RecommendUser with collect TRUE is posted on the event bus for other listeners.
     */
    private void collectRoom(String publicroom) {
        if (!UserUtilsLite.isLogin()) {
            playView.jumpLogin();
            return;
        }
        ProomCollectRequest.requestProomDetail(publicroom, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean s) {
                if (s != null) {
                    if (s.errno == 0) {
                        ToastUtils.showToastRes(BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.string.rt);
                        if (taiView != null) {
                            taiView.onCollected();
                            taiView.removeCallbacks(refreshTitleRunnable);
                            taiView.setTag(roomId);
                        }
                        RecommendUser focusUserModel = new RecommendUser();
                        focusUserModel.setPrid(publicroom);
                        focusUserModel.setCollect(Boolean.TRUE);
                        EventBusManager.getInstance().getEventBus().post(focusUserModel);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean s) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                // Only errno 1099 is handled on failure. It shows its own toast, hides the collect
                // entry, cancels the pending refresh and posts the same collect event as a
                // success. Other failures are silent.
                if (errno == 1099) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.string.rs);
                    if (taiView != null) {
                        taiView.removeCallbacks(refreshTitleRunnable);
                        taiView.setTag(roomId);
                        taiView.setCollectVisible(false);
                    }
                    RecommendUser focusUserModel = new RecommendUser();
                    focusUserModel.setPrid(publicroom);
                    focusUserModel.setCollect(Boolean.TRUE);
                    EventBusManager.getInstance().getEventBus().post(focusUserModel);
                }
            }
        });
    }

    private boolean isHidden = false;

    /**
     * 这里是主动地调用GiftGroup设置礼物位置的方法。
     */
    private void syncGiftBottom() {
        if (layoutManager == null) return;

        // The value goes to getSafeBottom, which converts it with dip2px, so it is used as a dp
        // height.
        int proomHight = layoutManager.getMinGradualLayoutHeight();
        int safeBottom = getSafeBottom(proomHight);
        // bottom is the smaller of layoutManager.getContentBottom() - topGapPx and the safe bottom. With the content
        // bottom at 600, topGapPx 30 and a safe bottom of 450, it is 450.
        int bottom = layoutManager.getContentBottom() - this.topGapPx;
        if (bottom > safeBottom) {
            bottom = safeBottom;
        }

        int listEndY = layoutManager.getChatAreaMarginTop();
        // Any positive getChatAreaMarginTop() replaces the clamped value outright, even when it is
        // larger. With 700 there, the gift bottom becomes 700.
        if (listEndY > 0) {
            bottom = listEndY;
        }

        Log.i("proom-danmu", "sync, bottom=" + bottom + ", maxBaseLineTop:" + safeBottom);
        // Read into a local once, so the null check and the call use the same group.
        GiftGroup gift = giftGroup;
        if (gift != null) {
            gift.setLivePRoomBaseLine(bottom);
        }
    }

    public static String getLastPartyRoomId() {
        String value = PreferenceCacheManagerLite.getString("last_party_room_info");
        // Example: stored "r1-1000" read at time 5000 is 4000 ms old, below 18,000,000, so "r1" is
        // returned. A room id that contains "-" splits into more than two parts and gives "". A
        // timestamp that does not parse becomes 0, which is older than five hours, so it also
        // gives "".
        if (!TextUtils.isEmpty(value)) {
            //保存格式为 房间id-时间戳，五小时内有效
            String[] tempArray = value.split("-");
            if (tempArray != null && tempArray.length == 2) {
                if (System.currentTimeMillis() - NumberUtils.parseLong(tempArray[1], 0L) < 5 * 60 * 60 * 1000L) {
                    return tempArray[0];
                }
            }
        }
        return "";
    }

    private void hideTip() {
        // Clears isHidden along with the views, and is safe to call when the tip is already
        // hidden.
        isHidden = false;
        if (playView != null && playView.proomTip != null) {
            playView.proomTip.hide();
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    private Activity getHostActivity() {
        // The play view's context is cast to Activity. The result is null only when playView is
        // null.
        return playView == null ? null : (Activity) playView.getContext();
    }

    private String getAnchorUid() {
        // Prefers the anchor's uid, then the logged-in user's id, then "0".
        String uid = "0";
        if (anchorBean != null && !TextUtils.isEmpty(anchorBean.getUid())) {
            uid = anchorBean.getUid();
        } else if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        }
        return uid;
    }

    public static String getLastPartyRoomName() {
        return PreferenceCacheManagerLite.getString("last_party_room_name");
    }

    /**
     * Space left below the room: screen height minus screen width minus the window's top line. For
     * example, with a 2340 px screen, 1080 px width, DisplayUtils.dip2px(h) giving 780 and topGapPx 30,
     * the result is 2340 - 1080 - 810 = 450. A height of 0 or less uses DisplayUtils.dip2px(260)
     * instead, and then topGapPx is not added.
     */
    private int getSafeBottom(int proomWindowHight) {
        int safeBottom;
        int screenHight = DisplayUtils.getScreenHeight();
        if (proomWindowHight > 0) {
            int baseLineTop = DisplayUtils.dip2px(proomWindowHight) + this.topGapPx;
            safeBottom = screenHight - screenWidthPx - baseLineTop;
        } else {
            // Example for a height of 0 or less: with a 2340 px screen, 1080 px width and
            // dip2px(260) giving 780, the result is 2340 - 1080 - 780 = 480.
            int defaultProomWindowHight = DisplayUtils.dip2px(260.0f);
            safeBottom = screenHight - screenWidthPx - defaultProomWindowHight;
        }
        return safeBottom;
    }

    /**
     * Passed to every showProomPanel call here. It mirrors the panel's selection onto seat
     * highlights in the link group, and null beans are ignored.
     */
    private ProomAuthorSelectListener authorSelectListener = new ProomAuthorSelectListener() {

        @Override
        public void clearSelect() {
            if (linkGroup != null) {
                linkGroup.clearSelectedUser();
            }
        }

        @Override
        public void selectAuthor(AuchorBean bean) {
            if (bean == null) {
                return;
            }
            if (linkGroup != null) {
                linkGroup.setUserSelected(bean.uid, true);
            }
        }

        @Override
        public void unselectAuthor(AuchorBean bean) {
            if (bean == null) {
                return;
            }
            if (linkGroup != null) {
                linkGroup.setUserSelected(bean.uid, false);
            }
        }
    };

    /**
     * Gates for the gift panel: gifts are shown while the club light is on, and can be sent only
     * by members. Both answers are false without a boss club manager.
     */
    private ProomGiftViewListener giftViewListener = new ProomGiftViewListener() {

        @Override
        public boolean canShowGift() {
            if (bossClubManager == null) {
                return false;
            }
            return bossClubManager.isLightOn();
        }

        @Override
        public boolean canSendGift() {
            if (bossClubManager == null) {
                return false;
            }
            return bossClubManager.isMember();
        }
    };

    /**
     * Fetches the current user's permission for the state bean's room. Called from initData and on
     * each 297 role change. A reply that arrives after the room changed is dropped.
     */
    private void requestMyPermission(LiveStateBean bean) {
        String proomId = bean.getProomId();
        //获取自己的权限
        ModelRequestListener<BaseBean> requestListener = new ModelRequestListener<BaseBean>() {

            private String requestProomId;

            // Stores the room id at request time and returns the same listener, so the anonymous
            // class can carry it. onResponse compares it with the current getProomId(). Example: a
            // request for room A answered after moving to room B is ignored.
            ModelRequestListener<BaseBean> withProomId(String id) {
                requestProomId = id;
                return this;
            }

            @Override
            public void onResponse(BaseBean stringModel) {
                LivingLog.debug("PROOM6", String.format("getMyPermission data:%s", stringModel.data));
                if (!TextUtils.equals(requestProomId, liveStateBean.getProomId())) {
                    return;
                }
                // A fresh permission replaces the old one. The same object is then handed to the
                // link group, the layout manager, the profile group and the danmu link control.
                permission = new PRoomPermission();
                permission.parsePermissions(stringModel);
                if (linkGroup != null) {
                    linkGroup.setPermission(permission);
                }
                if (layoutManager != null) {
                    layoutManager.setPermission(permission);
                }
                if (bottomActionManager != null) {
                    // This flag is on when PRoomPermission.hasAnyPermission accepts the new
                    // permission. The next flag depends only on room and mic state and is just
                    // recomputed on each reply.
                    bottomActionManager.setShowFlagI(PRoomPermission.hasAnyPermission(permission));
                }
                if (bottomActionManager != null) {
                    bottomActionManager.setShowFlagJ(ProomStateGetter.isInProom() && ProomStateGetter.isMicOn());
                }
                if (playView != null && playView.profileGroup != null) {
                    playView.profileGroup.setRoomState(permission, liveStateBean);
                }
                if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                    gradualLayout.danmuLinkControlView.updatePermissions(permission);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean stringModel) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean stringModel) {
                LivingLog.debugFormat("PROOM6", "getMyPermission failed errno:%d,msg:%s", errno, msg);
            }
        }.withProomId(bean.getProomId());
        ProomNetUtils.getMyPermission(proomId, requestListener);
    }

    /**
     * Called for each valid p_room with its background video and image.
     */
    private void applyBackground(String videoUrl, String bgImg) {
        if (settingDialog != null) {
            // The settings dialog receives the urls first. While its background chooser shows, the
            // link group is left alone.
            settingDialog.updateBackgroundDialog(videoUrl, bgImg);
            if (settingDialog.isBackgroundDialogShowing()) {
                return;
            }
        }
        if (linkGroup != null) {
            // An empty video url means a static background, and bgImg becomes the wallpaper.
            // Otherwise the video url is used and bgImg is ignored. The last argument is false
            // here and true in onChooseBackground.
            if (TextUtils.isEmpty(videoUrl)) {
                linkGroup.setWallpaper(getTargetSurfaces(), playView.targetScreen, bgImg, false);
            } else {
                linkGroup.setDynamicWallpaper(getTargetSurfaces(), playView.targetScreen, videoUrl, false);
            }
        }
    }

    private void updateAnnouncement() {
        if (liveAnnouncement != null
                && !liveAnnouncement.isForbidden()
                && liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE
                && !hasAnnouncement) {
            announceView.setVisibility(View.GONE);
        } else {
            announceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSmallGift(ChatGift giftMessage) {
        if (smallGiftManager != null && playView != null) {
            smallGiftManager.showGift(playView.getContext(), giftMessage);
        }
    }

    public int getGiftPortHeight() {
        if (cachedPortHeight != 0) {
            // 0 means not computed yet. With b null, 0 is returned without caching. If the
            // resource lookup throws, DisplayUtils.dip2px(338) is cached instead.
            return cachedPortHeight;
        }
        if (playView == null) {
            return 0;
        }
        try {
            cachedPortHeight = (int) AppEnvLite.getContext().getResources().getDimension(com.qihoo.qchatkit.R.dimen.gift_port_height);
        } catch (Exception e) {
            e.printStackTrace();
            cachedPortHeight = DisplayUtils.dip2px(338.0f);
        }
        return cachedPortHeight;
    }

    @Override
    public void setScreenCleared(boolean isClean) {
        // isClean goes to super and is also passed as the landscape flag of updateVoiceButtons.
        // The H5 group stays paused while the screen is clean.
        super.setScreenCleared(isClean);
        updateVoiceButtons(false, isClean);
        if (h5WatchGroup != null) {
            h5WatchGroup.setH5Paused(isClean);
        }
        // In clean mode the title view is hidden. Otherwise it follows the hide control, as in bindAllListeners.
        if (isClean) {
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            taiView.setVisibility(View.INVISIBLE);
        } else {
            if (h5WatchGroup != null) {
                h5WatchGroup.setCoverVisible(true);
            }
            if (playUiHideControl != null && playUiHideControl.isHidePRoomStationView()) {
                taiView.setVisibility(View.INVISIBLE);
            } else {
                taiView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void refreshLinkViews() {
        if (linkGroup != null) {
            linkGroup.refreshRemoteVideos();
        }
    }

    /**
     * Produces two separate outputs. An h5_wan value keyed to this room starts the watch group and
     * passes its bean on. A non-null payload is forwarded as link JSON whether or not h5_wan was
     * present.
     */
    private void updateH5Wan(MultiSyncData syncData, JSONObject payload) {
        if (h5WatchGroup == null || syncData == null) {
            return;
        }
        SyncValue value = syncData.get("h5_wan");
        if (value != null) {
            if (value.matchesKeyName(roomId)) {
                H5WanBean bean = value.getBeanAs(H5WanBean.class);
                if (bean != null) {
                    h5WatchGroup.onWatchStart();
                    String url = bean.getDefault_url();
                    // Only urls that start with "http", https included, get pVersion=1 and, with a
                    // feed, proomId set to the public room, appended through appendQueryParams.
                    if (url != null && url.startsWith("http")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("pVersion", "1");
                        if (liveFeed != null) {
                            params.put("proomId", liveFeed.publicroom);
                        }
                        url = JumpUtils.H5Inner.appendQueryParams(url, params);
                        bean.setDefault_url(url);
                    }
                    h5WatchGroup.onLinkSyncPull(bean);
                }
            }
        }

        if (payload != null) {
            h5WatchGroup.sendLinkJson(payload);
        }
    }

    /**
     * Asks the server which of the given users the current user follows. The answer goes into the
     * layout manager and, if present, into the gift panel's follow states. Failures are ignored,
     * and the previous states stay.
     */
    private void checkFollowState(List<ProomUser> list) {
        if (list == null) {
            return;
        }
        ModelRequestListener requestListener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean stringModel) {
                // Responses arriving while playView.isDestroyed() is true are dropped.
                if (playView.isDestroyed()) {
                    return;
                }
                JSONObject joData = null;
                try {
                    joData = new JSONObject(stringModel.data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (joData == null) {
                    return;
                }
                JSONObject jsUsers = joData.optJSONObject("users");
                if (jsUsers == null) {
                    return;
                }
                if (layoutManager == null) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    return;
                }
                for (ProomUser user : list) {
                    if (user != null && user.getUser() != null && !TextUtils.isEmpty(user.getUser().getUid())) {
                        String uid = user.getUser().getUid();
                        // Users missing from the reply count as not followed. Example:
                        // {"users":{"u1":true}} with users u1 and u2 sets u1 to true and u2 to
                        // false.
                        boolean isFollowed = jsUsers.optBoolean(uid);
                        layoutManager.updateFollowState(uid, isFollowed);
                    }
                }
                if (layoutManager != null && giftView != null) {
                    giftView.updateFollowStates(layoutManager.getFollowStates());
                }
            }

            @Override
            public void onAsyncResponse(BaseBean stringModel) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean stringModel) {

            }
        };

        // Builds a comma list with a trailing comma, for example "u1,u2,". Entries without a user
        // bean are skipped, and an empty list sends no request.
        StringBuilder builder = new StringBuilder();
        for (ProomUser user : list) {
            if (user != null && user.getUser() != null) {
                builder.append(user.getUser().getUid());
                builder.append(",");
            }
        }
        if (TextUtils.isEmpty(builder)) {
            return;
        }

        UserNetHelper.getUsers(builder.toString(), requestListener);
    }


    public static void clearLastPartyRoom() {
        // Clears both keys, so getLastPartyRoomId and getLastPartyRoomName then return empty
        // values.
        PreferenceCacheManagerLite.putString("last_party_room_info", "");
        PreferenceCacheManagerLite.putString("last_party_room_name", "");
    }

    private void removeSmallGift(String uid) {
        if (smallGiftManager == null) {
            return;
        }
        // Drops the small gifts of a user who left the seats. Called for each id removed in a
        // p_user update.
        smallGiftManager.removeGiftsOf(uid);
    }

    private boolean isCurrentLive(String mediaId) {
        // Matches against liveFeed.relateid, the same id initData gives the data centre as the
        // live id.
        if (liveFeed != null && TextUtils.equals(mediaId, liveFeed.relateid)) {
            return true;
        }
        return false;
    }

    /**
     * Selects the gift now and, through a one-shot callback, again once the gift list loads.
     * setInitState(false) is held until a callback sets it back to true. Unlike openGiftPanel, it
     * always registers the callback and passes no label or position.
     */
    private void showGiftById(final String giftId) {
        giftView.selectGiftById(giftId, "", -1, -1);
        giftView.setInitState(false);
        giftView.setGiftListCallBack(new GiftManagerCache.GetGiftListBeanCallBack() {
            @Override
            public void onLoadFailed() {
                if (giftView == null) return;
                giftView.setGiftListCallBack(null);
                giftView.setInitState(true);
            }

            @Override
            public void onRepeatLoaded(List<GiftCustomRepeatBean> list) {
                if (giftView == null) return;
                giftView.setGiftListCallBack(null);
                giftView.setInitState(true);
            }

            @Override
            public void onGiftListLoaded(GiftListBean bean) {
                if (giftView == null) return;
                giftView.setInitState(true);
                giftView.selectGiftById(giftId, "", -1, -1);
                giftView.setGiftListCallBack(null);
            }
        });
    }

    public static void saveLastPartyRoomInfo(String value) {
        // Appends "-" and the current time in ms, the format that getLastPartyRoomId reads back.
        // Example: "r1" is stored as "r1-" followed by the time.
        PreferenceCacheManagerLite.putString("last_party_room_info", value + "-" + System.currentTimeMillis());
    }

    public static void saveLastPartyRoomName(String value) {
        PreferenceCacheManagerLite.putString("last_party_room_name", value);
    }


    @Override
    public IProomSmallGiftContainer getGiftContainer() {
        return smallGiftContainer;
    }

    public boolean hasBossClubPermission() {
        if (permission == null) {
            return false;
        }
        // Without a loaded permission this is false, so the club dialog opens without that
        // permission until requestMyPermission answers.
        return PRoomPermission.hasBossClub(permission);
    }

    @Nullable
    @Override
    public List<BossClubProomUser> getProomUsers() {
        // Never returns null: the list is empty without a link group or without link users, and
        // null entries are skipped.
        List<BossClubProomUser> list = new ArrayList<>();
        if (linkGroup == null) {
            return list;
        }
        List<ProomUser> arr = linkGroup.getLinkUsers();
        if (arr == null) {
            return list;
        }
        for (ProomUser user : arr) {
            if (user == null) {
                continue;
            }
            BossClubProomUser user2 = BossClubProomUser.newInstance(user.getUser(), user.getSeat(), user.getRole());
            list.add(user2);
        }
        return list;
    }

    @Override
    protected void setUiHidden(boolean isHide) {
        super.setUiHidden(isHide);
        if (isHide) {
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
        } else {
            // Showing again shows the entry view only when buff is off.
            if (!buffEnabled) {
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setShow(true);
                }
            }
        }
    }

    @Override
    public void onMemberStateLoaded(BossClubIsMemberResultBean bean) {
        // Every hot-word consumer is refreshed once membership has loaded: presets, the riddle
        // view and the input's hot-word state.
        if (hotWordManager != null) {
            hotWordManager.refreshPresets();
        }
        if (hotWordView != null) {
            hotWordView.refreshRiddle();
        }
        if (editInputView != null) {
            editInputView.refreshHotwordState();
        }
    }

    /**
     * Switches the shared play view into room mode; setRootLayout calls it last. permission is
     * cleared here and stays null until requestMyPermission answers, and revertState undoes most
     * of the view changes made below.
     */
    @Override
    public void bindAllListeners() {
        super.bindAllListeners();

        playView.setProomMode(true);

        ProomStateGetter.getInstance().setOnStage(true);
        // Portal room layout. revertState sets the type back to PORTAL_DIFFERENT_SIZE.
        playView.getLayoutManager().setLayoutType(LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE);

        // Hidden when entering room mode. revertState and super restore the general state.
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }

        if (h5WatchGroup != null) {
            h5WatchGroup.onOrientationChanged(false, false);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.resetLayout();
        }
        if (giftGroup != null) {
            giftGroup.setBigGiftEnabled(false);
            giftGroup.onStateChangedSimple(false, false, false, false);

        }

        if (noticeGroup != null) {
            noticeGroup.setLiveAnnouncementEnabled(false);
        }

        if (lazySimuViewHolder != null) {
            lazySimuViewHolder.setCompact(false);
        }

        if (recorderGroup != null) {
            recorderGroup.onClearScreen(false);
        }
        if (voteSurface != null) {
            voteSurface.setLandscape(false);
        }
        playView.setAudienceMode(false, false);

        if (giftView != null) {
            giftView.setSourceType(226);
        }

        if (snaper != null) {
            snaper.onClearScreen(false);
        }

        if (profileGroup != null) {
            profileGroup.setDialogFlag(false);
        }

        if (guardPendantView != null) {
            ViewGroup.MarginLayoutParams gPam = (ViewGroup.MarginLayoutParams) guardPendantView.getLayoutParams();
            // The pendant moves 40 dp down and is made busy and invisible. revertState zeroes the
            // margins and clears busy.
            gPam.setMargins(DisplayUtils.dip2px(0.0f), DisplayUtils.dip2px(40.0f), 0, 0);
            guardPendantView.setLayoutParams(gPam);
            guardPendantView.setBusy(true);
            guardPendantView.setVisibility(View.INVISIBLE);
        }

        if (taiView != null) {
            // Party rooms keep the title view hidden. Otherwise it is hidden in a personal room or
            // when the hide control hides the station view, and shown in all other cases.
            if (liveFeed != null && liveFeed.isPartyRoom()) {
                taiView.setVisibility(View.INVISIBLE);
                taiView.setPartyRoom(true);
            } else {
                taiView.setPartyRoom(false);
                if (ProomStateGetter.isInProom()) {
                    taiView.setVisibility(View.INVISIBLE);
                } else if (playUiHideControl != null && playUiHideControl.isHidePRoomStationView()) {
                    taiView.setVisibility(View.INVISIBLE);
                } else {
                    taiView.setVisibility(View.VISIBLE);
                }
                taiView.setCollectVisible(false);
                taiView.removeCallbacks(refreshTitleRunnable);
                taiView.setTag("");
            }

        }

        if (userListView != null) {
            RelativeLayout.LayoutParams organizeParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
            // The user list sits to the right of view cy5 in room mode. revertState anchors it to
            // cta again.
            organizeParams.addRule(RelativeLayout.RIGHT_OF, com.kailintv.xiaotuailiao.R.id.cy5);
            userListView.setLayoutParams(organizeParams);
            // This visibility is overwritten further down: GONE in a personal room, or by the
            // hide-control rule otherwise.
            userListView.setVisibility(ProomStateGetter.isLinkedMulti() ? View.INVISIBLE : View.VISIBLE);
        }

        if (bottomActionManager != null) {
            bottomActionManager.setEntryEnabled(false);
            updateVoiceButtons(false, buffEnabled);
            bottomActionManager.setProomAction(this);
        }

        // In a personal room the label, user list and popularity view are all hidden.
        if (ProomStateGetter.isInProom()) {
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
        } else {
            if (userListView != null) {
                // Outside a personal room, the user list and the popularity view show only
                // when the hide control does not hide them and buff is off.
                userListView.setVisibility(!playUiHideControl.isUserListHidden() && !buffEnabled ? View.VISIBLE : View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(!playUiHideControl.isPopularityHidden() && !buffEnabled ? View.VISIBLE : View.GONE);
            }
            if (textView != null) {
                // The "更多房间" label is set only outside a personal room.
                textView.setText("更多房间");
                textView.setVisibility(View.VISIBLE);
            }
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setMountsEnabled(true);
        }
        if (flyManager != null) {
            flyManager.clear();
        }
        if (playView != null && playView.h5Group.getPluginManager() != null) {
            playView.h5Group.getPluginManager().setProomCallback(null);
        }

        // Cleared so a permission from a previous room is not used before the new reply arrives.
        permission = null;
        if (gradualLayout != null) {
            gradualLayout.resetLayout();
        }
        if (linkGroup != null) {
            if (playView != null) {
                // Surfaces are attached only when linkGroup.isSurfaceAttached() is false.
                if (!linkGroup.isSurfaceAttached()) {
                    linkGroup.attachSurfaces(getTargetSurfaces());
                }
            }
        }
        if (quanMaiGiftManager != null) {
            quanMaiGiftManager.enable();
        }

        if (editInputView != null) {
            editInputView.setHotwordEnabled(true);
        }
    }

    /**
     * Sets isHidden to true, so the flag means the tip is visible. onTipChanged, onHidePanel, push
     * 243 and release2 all read it that way.
     */
    private void showTip() {
        isHidden = true;
        if (playView != null && playView.proomTip != null) {
            playView.proomTip.show();
        }
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected JSONObject handleMultiPkCommand(JSONObject command) throws JSONException {
        if (layoutManager != null) {
            Activity activity = getHostActivity();
            if (activity != null) {
                // H5 multi-PK commands need both a layout manager and a host activity. Otherwise
                // null is returned.
                return layoutManager.applyCommands(activity, command);
            }
        }
        return null;
    }

    /**
     * Not collected: the collect entry is shown and, outside a personal room, a title refresh is
     * scheduled. Collected: the entry is hidden and the refresh cancelled. Both branches need
     * userListView and re-anchor it to cy5.
     */
    private void updateCollectState(boolean isFav) {
        if (!isFav) {
            if (userListView != null) {
                taiView.removeCallbacks(refreshTitleRunnable);
                taiView.setCollectVisible(true);
                taiView.setTag("");
                RelativeLayout.LayoutParams organizeParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                organizeParams.addRule(RelativeLayout.RIGHT_OF, com.kailintv.xiaotuailiao.R.id.cy5);
                userListView.setLayoutParams(organizeParams);
                if (!ProomStateGetter.isInProom()) {
                    // The tag was cleared just above, so this check passes on every call. The
                    // runnable was removed first, so only one refresh is ever pending.
                    String time = (String) taiView.getTag();
                    if (TextUtils.isEmpty(time) || !roomId.equals(time)) {
                        taiView.setTag(roomId);
                        // The collect message goes out after 60,000 ms.
                        taiView.postDelayed(refreshTitleRunnable, 60 * 1000);
                    }
                }
            }
        } else {
            if (userListView != null) {
                taiView.removeCallbacks(refreshTitleRunnable);
                taiView.setTag("");
                taiView.setCollectVisible(false);
                RelativeLayout.LayoutParams organizeParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                organizeParams.addRule(RelativeLayout.RIGHT_OF, com.kailintv.xiaotuailiao.R.id.cy5);
                userListView.setLayoutParams(organizeParams);
            }
        }
    }

    private Runnable refreshTitleRunnable = () -> {
        refreshTitle();
    };

    private void refreshTitle() {
        // Sends the collect invitation with the room's avatar and name, and only after valid
        // p_room data has arrived.
        if (proomBean != null) {
            sendCollectMessage(proomBean.avatar, proomBean.prname, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c6v));
        }
    }

    private int memberCount = 0;

    private void updateMemberCount(int index) {
    }

    private int lastUserIndex = 0;

    private void onVisibleUserIndex(int index) {
        // Party rooms only. Up to 40 members the visible index is passed on, above 40 the member
        // count. Example: memberCount 12 and index 5 give 5; memberCount 80 gives 80.
        if (!isPartyRoom()) {
            return;
        }
        lastUserIndex = index;
        if (memberCount <= 40) {
            updateMemberCount(index);
        } else {
            updateMemberCount(memberCount);
        }
    }

    /**
     * Must run before initData: it resolves linkGroup, taiView, the managers and the tip from
     * playView and registers this object as their callback. It ends in bindAllListeners.
     */
    @Override
    public void setRootLayout(View view) {
        super.setRootLayout(view);

        linkGroup = playView.proomLinkGroup;
        announceView = playView.infoTextView;
        taiView = playView.proomTaiView;
        bossClubManager = playView.bossClubManager;
        if (bossClubManager != null) {
            bossClubManager.setCallback(this);
        }
        hotWordManager = playView.hotWordPresetsManager;
        if (hotWordManager != null) {
            hotWordManager.setPresetsCallback(this);
        }
        // releaseRoom clears this registration by passing null.
        if (MemberJoinGreetResHelper.delegate != null){//成员入场欢迎回调
            MemberJoinGreetResHelper.delegate.setGreetListener(this);
        }
        if (hotWordView != null) {
            hotWordView.setProomCallback(this);
        }

        if (playView.proomTip != null) {
            tipView = playView.proomTip.getTipView();
            tipView.setOnClickListener(this);
        }
        ProomSmallGiftContainerView proomSmallGiftContainerView = view.findViewById(com.kailintv.xiaotuailiao.R.id.cy3);
        smallGiftContainer = proomSmallGiftContainerView;
        //适配UI沉浸式
        ViewCompat.setOnApplyWindowInsetsListener(proomSmallGiftContainerView, new MarginWindowInsets());
        ViewCompat.requestApplyInsets(proomSmallGiftContainerView);
        if (userListAdapter != null) {
            // Scrolling the user list reports its visible index through onVisibleUserIndex.
            userListAdapter.setOnVisibleIndexListener(index -> onVisibleUserIndex(index));
        }
        if (playView != null && playView.profileGroup != null) {
            playView.profileGroup.setProomListener(this);
        }
        bindAllListeners();
    }

    @Override
    public void onPause() {
        if (settingDialog == null) {
            return;
        }
        settingDialog.dismissBackgroundDialog();
    }

    @Override
    public void suspendLiveControls() {
        super.suspendLiveControls();
        if (linkGroup != null) {
            linkGroup.hideDialog();
        }
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        if (linkGroup != null) {
            linkGroup.resumeVideo();
        }
    }

    /**
     * Writes the flag into the state bean's feed, so later collect clicks read it, then updates
     * the view.
     */
    public void setCollected(boolean isFav) {

        if (liveStateBean != null) {
            BaseFocusFeed baseFeed = liveStateBean.mLiveFeed;
            if (baseFeed != null) {
                baseFeed.collected = isFav;
            }
        }
        updateCollectState(isFav);
    }

    /**
     * After login the link group refreshes, and follow states are fetched for the current link
     * users.
     */
    public void refreshAfterLogin() {
        if (UserUtilsLite.isLogin()) {
            if (linkGroup != null) {
                linkGroup.refreshAfterLogin();
                checkFollowState(linkGroup.getLinkUsers());
            }
        }

    }

    @Override
    protected boolean shouldInterceptBack() {
        // Back is intercepted only when the link group handles it, and never without a group.
        if (linkGroup != null) {
            return linkGroup.handleBack();
        }
        return false;
    }

    /**
     * Sets up one room. It clears the release flags, creates the layout manager, registers the
     * state bean listeners and fetches permission. It then hooks the H5 plugin, prepares the data
     * centre with room, live and author ids, attaches surfaces, and binds the small-gift, order
     * and club managers. setRootLayout must already have run.
     */
    @Override
    public void initData(LiveStateBean bean) {
        super.initData(bean);

        // Resets the flags that releaseRoom and release2 set, so background layout jobs and H5 room callbacks
        // work again for the new room.
        isLeaving = false;
        isRoomReleased = false;
        if (linkGroup != null) {
            linkGroup.setReleased(false);
        }

        // layoutManager must be set before initSyncData, setLayoutListener and the data centre calls
        // below. releaseRoom and release2 set it back to null.
        layoutManager = ProomLayoutManager.Companion.newInstance();
        if (liveStateBean != null) {
            // updateLiveData registers the same three listeners again when the state bean is
            // replaced.
            liveStateBean.setOnProomLinkDataListener(linkDataListener);
            liveStateBean.setOnPRoomDataChangeListener(proomDataListener);
            liveStateBean.setOnGetLiveDataListener(liveDataListener);
            requestMyPermission(bean);
            if (giftView != null) {
                giftView.setProomAndFeedId(bean.getProomId(), liveStateBean.mRelateId);
            }
            // Room id recorded globally. release2 resets it to "".
            ProomStateGetter.getInstance().setRoomId(bean.getProomId());
        }

        if (playView != null) {
            // The scroll controller may come later, so it is handed to whichever layout manager
            // exists when it arrives.
            playView.setLayoutManagerListener(new PlayView.layoutManagerListener() {
                @Override
                public void onScrollControllerReady(ScrollController controller) {
                    if (layoutManager != null) {
                        layoutManager.setScrollController(controller);
                    }
                }
            });
        }

        if (playView != null && playView.h5Group.getPluginManager() != null) {
            playView.h5Group.getPluginManager().setProomCallback(new H5PluginManager.ProomActionCallback() {
                @Override
                public void onShowGift(JSONObject data) {
                    // Opens the panel on the given uid and, when the payload has game.giftId,
                    // preselects that gift.
                    String uid = data.optString("uid");
                    onTitleChanged(uid);

                    JSONObject gameObj = data.optJSONObject("game");
                    if (gameObj != null) {
                        String giftId = gameObj.optString("giftId");
                        if (!TextUtils.isEmpty(giftId)) {
                            showGiftById(giftId);
                        }
                    }
                }

                @Override
                public void onShowMiniProfile(AuchorBean author) {
                    LivingLog.debug("PROOM6", String.format("h5 open minicard uid:%s", author.uid));
                    // The H5 minicard goes through sendWatchInfo with an empty guard id, in
                    // portrait.
                    sendWatchInfo(author.uid, author.display_uid,
                            author.getVerifiedName(), "", author, false);
                }

                @Override
                public void onTakeSeat(@NonNull String roomId, String seat) {
                    if (!isPartyRoom()) {
                        return;
                    }
                    if (isRoomReleased) {
                        return;
                    }
                    // The seat is applied for only while the room is active and only for the
                    // current public room.
                    if (liveFeed != null && TextUtils.equals(roomId, liveFeed.publicroom)) {
                        if (linkGroup != null) {
                            linkGroup.takeSeat(seat);
                        }
                    }
                }

                @Override
                public void onRouteAction() {
                    // The H5 route action opens the mic queue, as the link button does.
                    handleStartClick();
                }
            });
            if (PreferenceManager.isProomLowLatency()) {
                // Enabled only when PreferenceManager.isProomLowLatency() is set. release2 turns it off again.
                playView.h5Group.getPluginManager().enableHardwareAcceleration(true);
            }
        }
        ScreenShotListenManager.getInstance().pauseListen();
        if (playView != null) {
            if (playView.h5Group.getPluginManager() != null) {
                playView.h5Group.getPluginManager().setForceShow(true);
            }
        }

        // Also set in bindAllListeners and reset to false in releaseRoom and release2.
        ProomStateGetter.getInstance().setOnStage(true);
        if (linkGroup != null) {
            linkGroup.setGroupListener(linkGroupListener);
            linkGroup.setAnchorUid(getAnchorUid());
        }
        if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
            gradualLayout.danmuLinkControlView.setVisibility(View.VISIBLE);
        }

        // The sync data store is initialised before any ids are set or the listener is attached.
        layoutManager.getDataCenter().initSyncData();
        layoutManager.setLayoutListener(layoutListener);


        if (liveFeed != null) {
            layoutManager.getDataCenter().setProomId(liveFeed.publicroom);
            layoutManager.getDataCenter().setLiveId(liveFeed.relateid);
            if (linkGroup != null) {
                // The link group gets the same public room and relate id as the data centre, plus
                // the party-room flag, and then shares this layout manager and data centre.
                linkGroup.setupRoom(liveFeed.publicroom, liveFeed.relateid, liveFeed.isPartyRoom());
                linkGroup.setLayoutManager(layoutManager);
                linkGroup.setDataCenter(layoutManager.getDataCenter());
            }
            if (liveFeed.isPartyRoom()) {
                // Saved for getLastPartyRoomId. release2 clears it again.
                saveLastPartyRoomInfo(liveFeed.relateid);
                // A party room keeps the title view hidden from the start.
                taiView.setPartyRoom(true);
                taiView.setVisibility(View.INVISIBLE);
            } else {
                taiView.setPartyRoom(false);
            }
        }


        if (anchorBean != null) {

            layoutManager.getDataCenter().setAuthorId(anchorBean.getUid());

        }
        // Runs after setProomId, setLiveId and setAuthorId. The sync job later stores only values
        // whose key name dataCenter.isReserved accepts.
        layoutManager.getDataCenter().addReservedIds();
        if (playView != null) {
            TargetBaseSurface[] targetBaseSurfaces = getTargetSurfaces();
            if (linkGroup != null) {
                // Attached here without a check, unlike bindAllListeners, which first asks
                // isSurfaceAttached.
                linkGroup.attachSurfaces(targetBaseSurfaces);
            }
        }
        // Gift events go through this instance until release2 calls release and sets it back to null.
        smallGiftManager = ProomSmallGiftManager.getInstance();
        smallGiftManager.setCenter(this);
        if (giftGroup != null) {
            giftGroup.setSmallGiftInterceptor(this);
        }

        if (taiView != null) {
            // Title clicks reach onClick.
            taiView.setOnClickListener(this);
        }

        if (announceView != null) {
            // Announcement clicks open the help page.
            announceView.setOnClickListener(this::onAnnounceClick);
        }

        // release2 unregisters this getter by passing null.
        PartyRoomOrderManager.Companion.getInstance().setProomLinkGetter(linkStatusGetter);

        if (bossClubManager != null) {
            bossClubManager.addStateListener(taiView);
            // Both are removed again in release2 with removeStateListener.
            bossClubManager.addStateListener(clubAuthorState);
            if (bean != null) {
                // Refreshed with roomId and the state bean's room id. onEnterRoom refreshes again
                // with the relate id and the public room.
                bossClubManager.refresh(roomId, bean.getProomId());
            }
        }
        if (hotWordManager != null) {
            hotWordManager.refreshPresets();
        }
    }

    private void onAnnounceClick(View v) {
        openHelpPage();
    }


    /**
     * Needs an anchor and a non-empty roomId. It opens proomHelpUrl as a dialog at 62% of the
     * height, with the anchor uid and live id attached.
     */
    private void openHelpPage() {
        if (anchorBean == null) {
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        JumpUtils.H5Inner jumpInner = JumpUtils.SubscriptH5Inner.create(proomHelpUrl);
        jumpInner.setDialogMode(true);
        jumpInner.setHeightRatio(0.62f);
        jumpInner.setAuthorId(anchorBean.uid);
        jumpInner.setLiveId(roomId);
        jumpInner.start();
    }

    /**
     * Full teardown for leaving room mode. It leaves the room through the link group, clears
     * wallpaper, empties both layout containers and resets the global room state, the small-gift,
     * order, club and hot-word managers and the gift panel's pending callback. It ends with the
     * link group marked released and isRoomReleased set, which initData clears again.
     */
    @Override
    public void release2() {
        super.release2();
        // revertState restores the general layout first. The room state is released after it. With
        // layoutManager null, callbacks that check it become no-ops.
        revertState();
        lastLinkState = -1;
        if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
            gradualLayout.danmuLinkControlView.setVisibility(View.GONE);
        }
        if (taiView != null) {
            taiView.clear();
        }
        updateProomState(false);
        if (linkGroup != null) {
            // leaveRoom here, and onLeaveRoom plus setReleased(true) further down, are separate
            // link group calls made in this order.
            linkGroup.leaveRoom();
        }
        setChatEnabled(false);
        if (linkGroup != null && playView != null) {
            linkGroup.clearWallpaper(getTargetSurfaces(), true);
        }
        if (layoutManager != null) {
            layoutManager.release();
            layoutManager = null;
        }
        if (playView != null) {
            playView.setProomMode(false);
            if (playView.bottomContainer != null) {
                // Removes the room views the layout jobs added and leaves both containers visible
                // for whatever is shown next.
                playView.bottomContainer.removeAllViews();
                playView.extraContainer.removeAllViews();
                playView.bottomContainer.setVisibility(View.VISIBLE);
                playView.extraContainer.setVisibility(View.VISIBLE);
            }
        }
        // The global stage flag and room id go back to off and "".
        ProomStateGetter.getInstance().setOnStage(false);
        ProomStateGetter.getInstance().setRoomId("");
        if (smallGiftManager != null) {
            smallGiftManager.release();
            smallGiftManager = null;
        }
        if (giftGroup != null) {
            giftGroup.setSmallGiftInterceptor(null);
        }
        if (playView != null && playView.h5Group.getPluginManager() != null) {
            playView.h5Group.getPluginManager().enableHardwareAcceleration(false);
        }
        // Both saved party room keys are cleared, even outside party rooms.
        clearLastPartyRoom();
        PartyRoomOrderManager.Companion.getInstance().setProomLinkGetter(null);
        if (linkGroup != null) {
            linkGroup.onLeaveRoom();
            linkGroup.setReleased(true);
        }
        isRoomReleased = true;
        if (isHidden) {
            hideTip();
        }
        if (bossClubManager != null) {
            // Mirrors the two addStateListener registrations in initData.
            bossClubManager.removeStateListener(taiView);
            bossClubManager.removeStateListener(clubAuthorState);
            bossClubManager.release();
        }
        if (hotWordManager != null) {
            hotWordManager.reset();
        }
        if (giftView != null) {
            // Drops any pending gift-list callback and calls setInitState(true), as the callbacks themselves
            // do.
            giftView.setGiftListCallBack(null);
            giftView.setInitState(true);
        }
    }

    public BossClubDialogFragment.Companion.BossClubDialogArgs getBossClubDialogArgs() {
        // Falls back to empty strings when the feed, state bean or room bean is missing. The
        // permission flag is computed in either case.
        BossClubDialogFragment.Companion.BossClubDialogArgs args;
        if (liveFeed != null && liveStateBean != null && proomBean != null) {
            args = new BossClubDialogFragment.Companion.BossClubDialogArgs(liveStateBean.getProomId(), proomBean.prname,
                    proomBean.cover, liveFeed.relateid, hasBossClubPermission());
        } else {
            args = new BossClubDialogFragment.Companion.BossClubDialogArgs("", "", "",
                    "", hasBossClubPermission());
        }
        return args;
    }


    @Override
    public boolean isFollowable() {
        // True only in a club room. isProomMode and isPlayingState return the same answer.
        if (bossClubManager == null) {
            return false;
        }
        return bossClubManager.isClub();
    }

    @Override
    public long getPkId() {
        // Parses boss_club_group_id. The result is -1 without a room bean or when the id does not
        // parse, for example "12" gives 12 and "" gives -1.
        if (proomBean == null) {
            return -1;
        }
        return NumberUtils.parseLong(proomBean.boss_club_group_id, -1);
    }

    @Override
    public void onProfileDismissed() {
        // Closing the profile card opens the club dialog, under the same conditions as
        // showBossClubDialog.
        showBossClubDialog();
    }

    @Override
    public boolean isBlockable() {
        if (bossClubManager == null) {
            return false;
        }
        // Mirrors giftViewListener.canShowGift. Both are false while there is no boss club manager.
        return bossClubManager.isLightOn();
    }

    /**
     * The hot-word row takes the room's presets only while they are loaded, under the same club
     * state the presets manager asks isFollowable for.
     */
    @Override
    public boolean isProomMode() {
        return isFollowable();
    }

    @Nullable
    public String getPublicRoom() {
        return liveFeed != null ? liveFeed.publicroom : "";
    }

    public boolean hasSeatView(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return false;
        }
        if (layoutManager == null) {
            return false;
        }
        // A uid resolves to a media id and then to a cover. Any step that is missing gives false
        // here and null in getVideoCover().
        String mediaId = layoutManager.getDataCenter().getSeat(liveId);
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }
        if (layoutManager.getSeatView(mediaId) == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onAnchorGreeted(AuchorBean author) {
        // A greeting mentions the anchor with a random preset. With no preset, a toast shows and
        // the input is left alone.
        if (author == null) {
            return;
        }
        String uidWord = null;
        if (hotWordManager != null) {
            uidWord = hotWordManager.getRandomPreset();
        }
        if (TextUtils.isEmpty(uidWord)) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bvx));
            return;
        }
        if (editInputView != null) {
            editInputView.mentionAnchor(author, uidWord);
        }
    }

    @Override
    public void onPresetsUpdated(List<Hotword> list) {
        if (hotWordView != null) {
            hotWordView.setHotWords(list);
        }
        if (editInputView != null) {
            editInputView.setHotwords(list);
        }
    }

    @Override
    public void onShowPanel() {
        // The tip text hides while a panel is open. onHidePanel shows it again only if isHidden is
        // still true.
        super.onShowPanel();
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // The share event is logged only when there is an anchor.
        if (anchorBean != null) {
            //直播详情里分享埋点
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "public_house");
        }
        // A share is shown only when a red packet group exists and had no pending packet to show.
        // The target is the feed author's uid, or "" when any part is missing.
        if (redPacketGroup != null && !redPacketGroup.notifyPendingRedPacket()) {

            String targetUid = "";
            if (liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null) {
                targetUid = liveFeed.author.uid;
            }
            playView.showShareWithProtection(false, roomId, targetUid);
        }
    }

    @Override
    protected void updateGiftCount(long count) {
        // Party rooms show the count in the gift view, and other rooms use LiveBase's handling.
        if (isPartyRoom()) {
            if (giftView != null) {
                giftView.updateCount(count);
            }
        } else {
            super.updateGiftCount(count);
        }
    }

    @Override
    public void onUserChanged(String source, long ts) {
        if (layoutManager != null) {
            if (layoutManager.getLyricListener() != null) {
                // source and ts go to the layout manager's lyric listener as progress.
                layoutManager.getLyricListener().onLyricProgress(source, ts);
            }
        }
    }


    @Override
    protected void dispatchH5Data(JSONObject data) {
        if (layoutManager != null) {
            // H5 data only registers pull ids with the data centre. Nothing happens without a
            // layout manager.
            layoutManager.getDataCenter().registerPullIds(data);
        }
    }

    @Override
    protected JSONObject fetchH5SyncData(JSONObject request) throws JSONException {
        // H5 sync requests are answered from the data centre, or with null without a layout
        // manager.
        if (layoutManager != null) {
            return layoutManager.getDataCenter().extraSyncData(request);
        }
        return null;
    }

    @Override
    protected QHLiveCloudHostInEngine getLiveEngine() {
        if (linkGroup == null) {
            return null;
        }
        QHLiveCloudHostInEngine engine = linkGroup.getHostInEngine();
        // When there is no link group, this returns null without asking super. super.getLiveEngine is used
        // only when the group has no engine.
        if (engine != null) {
            return engine;
        }
        return super.getLiveEngine();
    }

    @Override
    protected void onReset() {
        // After LiveBase's reset, the club dialog is offered.
        super.onReset();

        showBossClubDialog();
    }

    private void showBossClubDialog() {
        FragmentActivity activity = playView.getHostActivity();
        // The instanceof check also rejects a null activity. Without room data no dialog is shown.
        if (activity instanceof FragmentActivity && proomBean != null) {
            BossClubDialogFragment.show(activity.getSupportFragmentManager(), getBossClubDialogArgs());
        }
    }

    @Override
    protected void onPrepareLive() {
        super.onPrepareLive();
        if (bottomActionManager != null) {
            updateVoiceButtons(false, buffEnabled);
        }
    }

    @Override
    public void onHidePanel() {
        super.onHidePanel();
        if (isHidden) {
            if (tipView != null) {
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void handleResetClick() {
        // Offline, only a toast shows. Otherwise the settings dialog is built once, with this
        // object as its background listener, and opened if not already showing, with proomBean,
        // permission and isDynamicBackground.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        } else {
            if (settingDialog == null) {
                settingDialog = new PRoomSettingDialog(playView.getHostActivity());
                settingDialog.backgroundListener = this;
            }
            if (!settingDialog.isShowing()) {
                settingDialog.showRoom(proomBean, permission, isDynamicBackground);
            }

        }

    }

    /**
     * Example: a 2340 px screen in portrait gives a 1170 px dialog. An open dialog is dismissed
     * first, so imChatDialog holds at most one.
     */
    protected void openImChat(long userId) {
        int height = DisplayUtils.getScreenHeight();
        if (!DisplayUtils.isLandscape()) {
            // The chat dialog is full screen height when DisplayUtils.isLandscape() is true and half of it
            // otherwise.
            height /= 2;
        }
        if (imChatDialog != null && imChatDialog.isShowing()) {
            imChatDialog.dismiss();
            imChatDialog = null;
        }
        imChatDialog = ImChatDialog.openChat(userId, playView.getHostActivity(), height);
    }


    public void addRepeatCombo(RepeatComboBean combo) {
        // Repeat combos are passed to the gift group; nothing happens without it.
        if (giftGroup != null) {
            giftGroup.addRepeatCombo(combo);
        }
    }

    @Override
    public boolean giveWishGift(@Nullable BossClubAnchorWishBean bean) {
        // Opens the panel on the wish's user with the wish gift preselected, label "" and position
        // -1. Returns false without a bean, gift view, layout manager or user info, and otherwise
        // openGiftPanel's answer.
        if (bean != null && giftView != null && layoutManager != null) {

            BossClubUserInfo user = bean.getUserInfo();
            if (user == null) {
                return false;
            }
            String anchorUid = user.uid;
            String giftId = bean.getGiftId();
            bean.getGiftName();

            String slStatus = "";
            return openGiftPanel(anchorUid, giftId, slStatus, -1);
        }
        return false;
    }

    /**
     * Opens the room gift panel on uid with giftId preselected. Returns false when there is no
     * gift view or layout manager, or when a non-empty uid is not among the room users. With no
     * users it shows a toast, logs "off" and still goes on to the gift callback step.
     */
    public boolean openGiftPanel(String uid, String giftId, String label, int position) {
        if (giftView != null) {
            if (layoutManager != null) {
                List<ProomUser> list = layoutManager.getDataCenter().getUsersCopy();
                // A giftId of "" or "0" means no gift to preselect, and the panel starts with init
                // state true.
                boolean hasGift = !TextUtils.isEmpty(giftId) && !TextUtils.equals("0", giftId);
                if (!list.isEmpty()) {
                    ProomUser target = null;
                    if (!TextUtils.isEmpty(uid)) {
                        // There is no break, so with duplicate uids the last match wins. An empty
                        // uid selects nobody.
                        for (ProomUser user : list) {
                            if (user != null && user.getUser() != null
                                    && TextUtils.equals(user.getUser().getUid(), uid)) {
                                target = user;
                            }
                        }
                        if (target == null) {
                            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.kn));
                            return false;
                        }
                    }
                    if (!liveStateBean.isPRoom) {
                        giftView.setAuthor(anchorBean);
                    } else {
                        giftView.setLiveAuthor(anchorBean);
                    }
                    giftView.setGiftPlatform(liveStateBean.getGiftPlatform());
                    AuchorBean selectUser = target != null ? target.getUser() : null;
                    giftView.setInitState(!hasGift);
                    giftView.showProomPanel(selectUser, new ProomGiftAuthorData(list, false), authorSelectListener, giftViewListener);
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_MIC_STATUS, "status", "on");
                } else {
                    // With no users in the room, the toast depends on whether this user is
                    // linking.
                    if (linkGroup != null && linkGroup.isLinking()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "不可以给自己送礼物哦");
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), "主播正在来的路上，请稍后再送礼物");
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_MIC_STATUS, "status", "off");
                }
                // Without a gift id this returns true straight away. With one, the gift is
                // selected again once the gift list arrives. Each callback outcome removes the
                // callback and calls setInitState(true).
                if (!hasGift) {
                    return true;
                }
                giftView.setGiftListCallBack(new GiftManagerCache.GetGiftListBeanCallBack() {
                    @Override
                    public void onRepeatLoaded(List<GiftCustomRepeatBean> list) {
                        if (giftView == null) return;
                        giftView.setGiftListCallBack(null);
                        giftView.setInitState(true);
                    }

                    @Override
                    public void onGiftListLoaded(GiftListBean bean) {
                        if (giftView == null) return;
                        giftView.setInitState(true);
                        giftView.selectGiftById(giftId, label, position, -1);
                        giftView.setGiftListCallBack(null);
                    }

                    @Override
                    public void onLoadFailed() {
                        if (giftView == null) return;
                        giftView.setGiftListCallBack(null);
                        giftView.setInitState(true);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public void onJoinQuit(IJoinQuit model) {
        super.onJoinQuit(model);
        if (!isPartyRoom()) {
            return;
        }
        int type = model.getType();
        int count = model.getMemberCount();
        // Only types 10 and 16 update memberCount. Example: count 45 passes 45, and count 12
        // passes the last visible index, which mirrors onVisibleUserIndex.
        if (type == 10 || type == 16) {
            memberCount = count;
            if (count > 40) {
                updateMemberCount(count);
            } else {
                updateMemberCount(lastUserIndex);
            }
        }
    }

    @Override
    public void onResumePlay() {
        super.onResumePlay();
    }

    @Override
    public void onCustomEvent(int type, String data) {
        if (noticeGroup != null) {
            noticeGroup.sendLiveAnnouncement(type, data);
        }
    }

    /**
     * Handed to PartyRoomOrderManager in initData and removed in release2, so order handling can
     * ask about and close this room's link.
     */
    private PRoomLinkStatusGetter linkStatusGetter = new PRoomLinkStatusGetter() {

        @Override
        public void notifyRoomChanged(@NonNull String value) {
            // The user took an order in this room: he goes for a seat, only in a party room.
            if (!isPartyRoom()) {
                return;
            }
            if (linkGroup != null) {
                // "-1" is passed as the seat, unlike onTakeSeat, which forwards the seat from H5.
                linkGroup.takeSeat("-1");
            }
        }

        @Override
        public boolean isProomLinked() {
            if (linkGroup == null) {
                return false;
            }
            return linkGroup.isLinking();
        }

        @Override
        public void notifyProomLinked() {
            if (linkGroup != null) {
                // The order manager uses this to close an active link through the link group.
                linkGroup.closeLink();
            }
        }

        @Override
        public Activity getActivity() {
            return getHostActivity();
        }
    };

    @Override
    protected void handleChat(BaseChat message) {
        // Only live announcements are handled here; they replace the stored one and update the
        // view.
        if (message instanceof ChatLiveAnnouncement) {
            liveAnnouncement = ((ChatLiveAnnouncement) message).liveAnnouncement;
            updateAnnouncement();
        }
    }

    @Override
    public void sendWatchInfo(String uid, String displayuid,
                   String pk, String guardid, AuchorBean user, boolean landscape) {
        // Fills in the room-specific fields: the current permission, source "public_room", the
        // state bean's room id ("" without a state bean) and roomId as the live id.
        PRoomPermission permission = this.permission;
        String pr_from_source = "public_room";
        String playId = liveStateBean != null ? liveStateBean.getProomId() : "";
        String liveId = roomId;
        super.sendWatchProfileUpdate(uid, displayuid, pk, guardid, user, permission,
                pr_from_source, playId, liveId, landscape);
    }

    @Override
    public void dispatchOtherChat(BaseChat message) {
        super.dispatchOtherChat(message);
        // Chat copies of the link messages go to the same link group methods as the pushes, but
        // without the live id or device checks. Types 245, 241, 292 and 262 exist only on this
        // path.
        switch (message.type) {
            case 239: {
                if (message instanceof ChatProomMsgBean) {
                    if (linkGroup != null) {
                        linkGroup.onLinkAccepted(((ChatProomMsgBean) message).uid);
                    }
                }
            }
            break;
            case 238: {
                if (message instanceof ChatProomMsgBean) {
                    if (linkGroup != null) {
                        linkGroup.onLinkRejected(((ChatProomMsgBean) message).uid);
                    }
                }
            }
            break;
            case 240: {
                if (message instanceof ChatProomMsgBean) {
                    if (linkGroup != null) {
                        linkGroup.onHeldOntoMic(((ChatProomMsgBean) message).uid);
                    }
                }
            }
            break;
            case 243: {
                if (message instanceof ChatProomMsgBean) {
                    ChatProomMsgBean chatProomMsgBean = (ChatProomMsgBean) message;
                    if (linkGroup != null) {
                        linkGroup.onLinkEnded(chatProomMsgBean.uid);
                    }

                    // Clears the remembered selection when a 243 message names it, so openPrivateLetter picks the
                    // first linked user again.
                    if (TextUtils.equals(selectedUid, chatProomMsgBean.uid)) {
                        selectedUid = null;
                    }
                }
            }
            break;
            case 245: {
                if (message instanceof ChatProomFlagBean) {
                    ChatProomFlagBean chatProomFlagBean = (ChatProomFlagBean) message;
                    if (linkGroup != null) {
                        linkGroup.onLinkFlagChanged(chatProomFlagBean);
                    }
                }
            }
            break;
            case 241: {
                if (message instanceof ChatProomConfirmBean) {
                    ChatProomConfirmBean chatProomConfirmBean = (ChatProomConfirmBean) message;
                    if (linkGroup != null) {
                        linkGroup.onLinkConfirmAsked(chatProomConfirmBean);
                    }
                }
            }
            break;
            case 292: {
                if (message instanceof ChatBossStatusChangeBean) {
                    ChatBossStatusChangeBean bean = (ChatBossStatusChangeBean) message;
                    // Only status changes for the current user count; others return early.
                    boolean isMe = TextUtils.equals(UserUtilsLite.getUserId(), bean.uid);
                    if (!isMe) return;
                    boolean isHod = false;
                    if (bossClubManager != null) {
                        bossClubManager.onStatusChanged(bean.status);
                        isHod = bossClubManager.isClub();
                    }
                    if (taiView != null) {
                        taiView.setCollectVisible(false);
                        // The club entry shows with the message's light state and the manager's
                        // club answer, and the collect entry is hidden.
                        taiView.showClubEntry(true, bean.isLightOn(), isHod);
                    }
                }
            }
            break;
            case 262: {
                if (message instanceof ChatPartyRoomOrderRenewal) {
                    ChatPartyRoomOrderRenewal bean = (ChatPartyRoomOrderRenewal) message;
                    Activity activity = getHostActivity();
                    if (activity == null) {
                        return;
                    }
                    // A renewal dialog is shown to everyone except the guest named in the message.
                    if (TextUtils.equals(UserUtilsLite.getUserId(), bean.guest)) {
                        return;
                    }
                    PartyRoomOrderRenewalDialog.Companion.create(activity, bean.guest, roomId, liveFeed.publicroom,
                            bean.orderId, bean.nickname, bean.avatar).show();

                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public IProomVideoCover getVideoCover(String uid) {

        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        if (layoutManager == null) {
            return null;
        }
        // The uid maps to a media id through the data centre, and the seat view for that media id
        // is the cover.
        String mediaId = layoutManager.getDataCenter().getSeat(uid);
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        if (layoutManager.getSeatView(mediaId) == null) {
            return null;
        }
        return layoutManager.getSeatView(mediaId);
    }

    private static String proomHelpUrl = H5UrlConstants.k0;

    @Override
    public void onChooseBackground(@NotNull PRoomBackgroundBean bean) {
        // The default background clears the background instead of setting one.
        if (ProomUtils.isDefaultBackground(bean)) {
            //清除背景图片。
            if (linkGroup != null) {
                linkGroup.clearWallpaper(getTargetSurfaces(), false);
            }
            return;
        }

        if (TextUtils.isEmpty(bean.getDynamic_background())) {
            //静态图片
            String url = !TextUtils.isEmpty(bean.getFileName())
                    ? "file://" + DownloadBackgroundTask.Companion.getFilePath(bean.getFileName())
                    : bean.getImage();

            if (linkGroup != null && url != null) {
                linkGroup.setWallpaper(getTargetSurfaces(), playView.targetScreen, url, true);
            }
        } else {
            String url = bean.getDynamic_background();
            if (linkGroup != null && url != null) {
                linkGroup.setDynamicWallpaper(getTargetSurfaces(), playView.targetScreen, url, true);
            }
        }
    }

    @NotNull
    private TargetBaseSurface[] getTargetSurfaces() {
        // A new array on each call, in the order playView.targetScreen then the render engine's getLiveSurface().
        return new TargetBaseSurface[]
                {
                        playView.targetScreen, VideoRenderEngine.INSTANCE.getLiveSurface()
                };
    }

    private boolean isRootLayout(JSONObject layoutJson) {
        // Only a layout whose "name" is "root" rebuilds the room view. null and other names return
        // false.
        if (layoutJson == null) {
            return false;
        }
        return TextUtils.equals("root", layoutJson.optString("name"));
    }

    //读取布局里的宽度设置到ProomLayoutUtils
    private boolean updateLayoutWidth(JSONObject layoutJson) {
        if (layoutJson == null) {
            return false;
        }
        JSONObject prop = layoutJson.optJSONObject("prop");
        if (prop == null) {
            return false;
        }
        JSONObject layout = prop.optJSONObject("layout");
        if (layout == null) {
            return false;
        }
        // Example: {"prop":{"layout":{"w":375}}} sets a design width of 375. A missing or
        // non-numeric w gives NaN and returns false without changing the width.
        double width = layout.optDouble("w", Double.NaN);
        if (Double.isNaN(width)) {
            return false;
        }
        ProomLayoutUtils.INSTANCE.setDesignWidth((float) width);
        return true;
    }

    @Override
    public void release() {
    }

    // LiveBase declares these hooks but never calls them: the room is set up in bindAllListeners
    // and initData(LiveStateBean) and released in release2, so nothing is left to do here.
    @Override
    public void initViews() {
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseData() {
    }

    @Override
    public void bindView(View v) {
    }


    @Override
    protected void showAnnouncement(LiveAnnouncement liveAnnouncement) {
        // A null announcement is ignored and the stored one is kept.
        if (liveAnnouncement != null) {
            this.liveAnnouncement = liveAnnouncement;
            updateAnnouncement();
        }
    }

    @Override
    protected void showPushActiveDialog(PushActiveDialogBean pushActiveDialogBean) {

    }

    @Override
    public void showRoomDialog(DialogShowListener listener) {

    }

    @Override
    protected void showWorldRedPacket(WorldRedPacketItemBean bean) {
    }

    @Override
    protected void applyH5Sync(MultiSyncData data) {
    }

    @Override
    protected void updateDailyIncome(ChatAccessDay day) {
    }

    @Override
    protected void showFansGroupNotice(String value) {
    }

    @Override
    protected void dispatchChatToH5(BaseChat chat) {
        // Each chat is forwarded with the public room, or "" without a feed, and the watch group
        // is started first.
        if (h5WatchGroup != null) {
            String publicroom = liveFeed != null ? liveFeed.publicroom : "";
            h5WatchGroup.onWatchStart();
            h5WatchGroup.onWebAppChat(chat, publicroom);
        }
    }

    @Override
    boolean isGuestMode() {
        // Guest mode follows the link-invite permission, so it is off until permission loads.
        return PRoomPermission.hasLinkInvite(permission);
    }

    @Override
    protected boolean isPlayingState() {
        return isFollowable();
    }

    @Override
    public void onPlayClick() {
        // After LiveBase's play click, the gift panel opens with no user preselected.
        super.onPlayClick();
        onTitleChanged("");
    }

    @Override
    protected void onRecover() {
        super.onRecover();
        // The presets dialog is shown on recover, with the host activity, which may be null.
        if (hotWordManager != null) {
            hotWordManager.showPresetsDialog(getHostActivity());
        }
    }

    @Override
    void sendMultiMessage(String action, String callback, JSONObject params) {
        // Only "showLinkChangeModeView" is handled; callback and params are ignored.
        if (TextUtils.equals(action, "showLinkChangeModeView")) {
            if (linkGroup != null) {
                linkGroup.showLinkModeView();
            }
        }
    }

    @Override
    protected void bindGiftView(LiveFeed feed, AuchorBean bean) {
        if (giftView != null) {
            // Room gift setup; initData sets the same room and feed ids.
            giftView.setSourceType(226);
            // Uses liveStateBean's room id with the feed's relate id, as initData does.
            giftView.setProomAndFeedId(liveStateBean.getProomId(), feed.relateid);
            giftView.setPlatformInfo(liveStateBean.getGiftPlatform(), "live", feed.relateid);
            if (!liveStateBean.isPRoom) {
                giftView.setAuthor(bean);
            } else {
                giftView.setLiveAuthor(bean);
            }
            giftView.setSupport3DGift(feed.isSupport3DGift());
            giftView.setSupportVirtualGift(feed.isSupportVirtualGift());
            giftView.setTjdot(feed.tjdot);
        }
    }

    @Override
    protected void closeLink() {
        // Closing only clears the selected seat here, and the link itself stays.
        if (linkGroup != null) {
            linkGroup.clearSelectedUser();
        }
    }

    @Override
    protected void openAnchorProfile(AuchorBean bean, boolean landscape, String guardid) {
        // Same minicard path as sendWatchInfo, with the landscape flag passed through.
        sendWatchInfo(bean.getUid(), bean.getDisplayUid(), bean.getVerifiedName(), guardid, bean, landscape);
    }

    @Nullable
    @Override
    public List<AuchorBean> getAnchors() {
        // Unlike getProomUsers, this returns null without a link group.
        if (linkGroup == null) {
            return null;
        }
        return linkGroup.getAnchors();
    }

    @Override
    public void onWaitActivationClick() {
        showBossClubDialog();
    }

    @Override
    protected void onPacketResultClick() {
        // Collects only when the room is not already collected, logged with source
        // "liveroom_barrage".
        if (liveStateBean != null && liveStateBean.mLiveFeed != null && liveStateBean.mLiveFeed.publicroom != null) {
            if (!liveStateBean.mLiveFeed.collected) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "liveroom_barrage");
                collectRoom(liveStateBean.mLiveFeed.publicroom);
            }
        }
    }

    /**
     * Toggles the message popup. A visible popup is dismissed; otherwise a new one is built, shown
     * and preset with the linked users and a selected user. Logged-out users are sent to login.
     * The landscape event is logged in both cases.
     */
    @Override
    protected void openPrivateLetter() {
        if (UserUtilsLite.isLogin()) {
            // A popup that isShowing() reports is closed through dismiss(). Otherwise any old one is released
            // with release before a new one is built.
            if (playView.messagePopupManager != null && playView.messagePopupManager.isShowing()) {
                playView.messagePopupManager.dismiss();
            } else {
                if (playView.messagePopupManager != null) {
                    playView.messagePopupManager.release();
                }
                playView.messagePopupManager = new MessagePopupManager(playView.getHostActivity(),
                        1, liveStateBean.videoLand, liveStateBean.watchLand);
                playView.messagePopupManager.setOnShowListener(new MessagePopupManager.OnShowListener() {
                    @Override
                    public void onShow(boolean isShow) {
                        if (isShow) {
                            // Portrait is locked while the popup shows. On close it is unlocked
                            // and the highlight is removed from the link group's selected user.
                            playView.lockPortrait(liveStateBean.videoLand);
                        } else {
                            playView.unlockPortrait(liveStateBean.videoLand);
                            if (linkGroup != null) {
                                linkGroup.setUserSelected(linkGroup.getSelectedUid(), false);
                            }
                        }
                    }
                });
                playView.messagePopupManager.setProomSelectUserListener(new MessagePopupManager.ProomSelectUserListener() {
                    @Override
                    public void onSelectUser(AuchorBean user) {
                        // Moves the highlight from the previous user to the chosen one and
                        // remembers the choice for openPrivateLetter.
                        if (linkGroup != null) {
                            linkGroup.setUserSelected(linkGroup.getSelectedUid(), false);
                            linkGroup.setUserSelected(user.uid, true);
                            selectedUid = user.uid;
                        }
                    }
                });
                playView.messagePopupManager.setLivingRoomListener(new LivingRoomListener() {
                    @Override
                    public boolean isInLivingRoom() {
                        if (linkGroup != null) {//当前是连麦状态不允许播放
                            if (linkGroup.isLinking()) {
                                LivingLog.debug("canPlayAudio", "livePRoomNew----canPlayAudio===false");
                                ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.aue);
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }

            List<AuchorBean> array = new ArrayList<>();
            AuchorBean selectId = null;
            boolean isLink = false;
            if (linkGroup == null) {
                // Falls back to the current user when there is no link group or no linked user.
                selectId = UserUtils.getCurrentUserBean();
            } else {
                List<AuchorBean> linkUsers = linkGroup.getAnchors();
                if (linkUsers == null || linkUsers.size() <= 0) {
                    selectId = UserUtils.getCurrentUserBean();
                } else {
                    array.addAll(linkUsers);
                    selectId = linkUsers.get(0);
                }
                // isLink is true whenever a link group exists, even with nobody linked.
                isLink = true;
            }

            if (array.size() > 0) {
                // A remembered selectedUid beats the first linked user while that user is still
                // linked. Example: linked [u1, u2] with selectedUid u2 selects u2.
                if (!TextUtils.isEmpty(selectedUid)) {
                    for (AuchorBean a : array) {
                        if (TextUtils.equals(selectedUid, a.getUid())) {
                            selectId = a;
                            break;
                        }
                    }
                }
            }

            if (selectId != null) {
                playView.messagePopupManager.setAuthor(selectId);
            }

            playView.messagePopupManager.showPopup(liveStateBean.watchLand, null);
            playView.messagePopupManager.setLink(isLink);
            playView.messagePopupManager.setFromMessageCenter(true);
            if (array.size() > 0) {
                playView.messagePopupManager.setProomUsers(array, selectId);
                if (selectId != null && linkGroup != null) {
                    linkGroup.setUserSelected(selectId.uid, true);
                    // The chosen user is highlighted and remembered for the next open.
                    selectedUid = selectId.uid;
                }
            }
            if (playView.bottomActionManager != null) {
                playView.bottomActionManager.showMsgIndicator(false);
            }
        } else {
            playView.jumpLogin();
        }

        if (liveStateBean.watchLand) {
            //观看横屏埋点
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_message");
        }
    }


    @Override
    protected void onGuessDialogShown() {
    }


    @Override
    public void onEnterRoom() {
        super.onEnterRoom();
        if (bossClubManager != null && liveFeed != null) {
            // Refreshes the club state with the relate id and the public room. initData used
            // roomId and the state bean's room id.
            bossClubManager.refresh(liveFeed.relateid, getPublicRoom());
        }

    }

    @Override
    public boolean isReportable() {
        // Reporting follows membership, the same rule as canSendGift.
        if (bossClubManager == null) {
            return false;
        }
        return bossClubManager.isMember();
    }

    @Override
    protected void startLinkMic() {
        // Without a state bean, nothing opens.
        if (liveStateBean == null) {
            LivingLog.debug("PROOM6", String.format("clickAvatorFrame mStateBean == null"));
            return;
        }
        if (linkGroup != null) {
            // The tag passed here tells the mic queue which entry triggered it.
            linkGroup.showMicQueue("clickAvatorFrame");
        }
    }


    @Override
    protected void handleStartClick() {
        // Both link entries open the mic queue and differ only in the tag.
        if (linkGroup != null) {
            linkGroup.showMicQueue("clickLinkBtn");
        }
    }

    @Override
    public void showGiftPanel() {
        // Opens the room gift panel with no user preselected.
        onTitleChanged("");
    }


    /**
     * Opens the room gift panel on uid. In a personal room the list is sorted, without the current
     * user and with the title rule, and the gift platform is forced to 32. With no users it shows
     * a toast and logs "off".
     */
    @Override
    public void onTitleChanged(String uid) {
        if (layoutManager == null) {
            return;
        }
        List<ProomUser> list = layoutManager.getDataCenter().getUsersCopy();
        if (!list.isEmpty()) {
            // If sorting yields nothing, list keeps the unfiltered users, the current user
            // included.
            if (ProomStateGetter.isInProom()) {

                List<ProomUser> pArr = new ArrayList<>();
                List<ProomUser> array = AuchorPool.Companion.getInstance().getSortedUsers(list);
                if (array != null && array.size() > 0) {
                    for (ProomUser auchorBean : array) {
                        if (auchorBean != null && !auchorBean.isMe()) {
                            if (auchorBean.getSort() != null && (TextUtils.isEmpty(auchorBean.getTitle()) || TextUtils.isDigitsOnly(auchorBean.getTitle()))) {
                                auchorBean.setTitle(String.valueOf(auchorBean.getSort()));
                            }
                            pArr.add(auchorBean);
                        }
                    }
                    list = pArr;
                }
            }
            if (!liveStateBean.isPRoom) {
                giftView.setAuthor(anchorBean);
            } else {
                giftView.setLiveAuthor(anchorBean);
            }
            int giftPlatform = liveStateBean.getGiftPlatform();
            // In a personal room the room's gift platform is overridden with 32, both
            // for the panel and for the gift filter request.
            if (ProomStateGetter.isInProom()) {
                giftPlatform = 32;
            }
            giftView.setGiftPlatform(giftPlatform);
            if (playView != null) {
                LiveRoomCommonEventData data = playView.getCommonEventData();
                if (data != null) {
                    giftView.setEventData(data);
                }
            }
            AuchorBean selectUser = null;
            // The first user whose id equals uid is preselected. An empty uid selects nobody
            // unless a user's id is also empty.
            for (ProomUser user : list) {
                if (TextUtils.equals(uid, user.getUserId())) {
                    selectUser = user.getUser();
                    break;
                }
            }
            giftView.showProomPanel(selectUser, new ProomGiftAuthorData(list, false), authorSelectListener, giftViewListener);
            requestGiftFilter(giftPlatform);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_MIC_STATUS, "status", "on");
        } else {
            if (linkGroup != null && linkGroup.isLinking()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "不可以给自己送礼物哦");
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), "主播正在来的路上，请稍后再送礼物");
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_MIC_STATUS, "status", "off");
        }

    }

    /**
     * Lighter than release2. It stops jobs and callbacks, clears permission and the H5 room
     * callback, leaves room mode, and releases and nulls the layout manager and link group. It
     * does not revert the layout or release the small-gift, order or club managers.
     */
    @Override
    public void releaseRoom() {
        super.releaseRoom();
        // Stops the background layout and sync jobs from touching views. linkGroup is nulled below
        // after leaveRoom, so later listeners skip it.
        isLeaving = true;
        // Back to the default until the next valid p_room sets it.
        isZegoKtv = false;
        if (taiView != null) {
            taiView.cancelPending();
            taiView.removeCallbacks(refreshTitleRunnable);
            taiView.setTag("");
        }
        permission = null;
        if (playView != null) {
            if (playView.h5Group.getPluginManager() != null) {
                playView.h5Group.getPluginManager().setProomCallback(null);
            }
        }
        if (playView != null) {
            playView.setProomMode(false);
        }
        ProomStateGetter.getInstance().setOnStage(false);
        if (MemberJoinGreetResHelper.delegate != null){
            MemberJoinGreetResHelper.delegate.setGreetListener(null);
        }
        if (layoutManager != null) {
            layoutManager.release();
            layoutManager = null;
        }
        if (linkGroup != null) {
            linkGroup.leaveRoom();
            linkGroup = null;
        }

    }

    @Override
    protected void onH5DataReceived(JSONObject layoutJson) {
        // Layout set from H5. The task returns 1 only after a root layout parses, 0 for a non-root
        // layout or a parse failure, and null when leaving. With 0, linkGroup.refreshRemoteVideos and the
        // small-gift update still run.
        JobWorker.submit(new JobWorker.Task<Integer>() {
            private void updateSmallGift() {
                if (smallGiftManager != null) {
                    smallGiftManager.onSeatsMoved();
                }
            }

            @Override
            public Integer doInBackground() {
                if (liveFeed != null && getHostActivity() != null && !isLeaving) {
                    if (layoutManager != null) {
                        Activity activity = getHostActivity();
                        if (activity == null) {
                            return 0;
                        }
                        if (isRootLayout(layoutJson)) {
                            updateLayoutWidth(layoutJson);
                            layoutManager.detachRoot();
                            try {
                                // detachRoot has already run, so if parsing throws, the old root
                                // stays detached and 0 is returned.
                                ProomLayoutManager.Companion.createRootView(activity, layoutJson, layoutManager);
                                layoutManager.getDataCenter().notifyDataChanged();
                                return 1;
                            } catch (Throwable e) {
                                Log.e("proom-error", "h5 setLayout, parse-error", e);
                            }
                        }
                    }
                    return 0;
                }
                return null;
            }

            @Override
            public void onComplete(Integer result) {
                if (result == null) {
                    return;
                }
                if (result == 1) {
                    if (layoutManager != null) {
                        ProomRootView rootView = layoutManager.getRootView();
                        // Both containers are emptied before the new root views are added.
                        playView.bottomContainer.removeAllViews();
                        playView.extraContainer.removeAllViews();
                        playView.bottomContainer.setVisibility(View.VISIBLE);
                        playView.extraContainer.setVisibility(View.VISIBLE);
                        ProomBaseView floatRoot = rootView.getBgLayout();
                        if (floatRoot != null) {
                            try {
                                // The float root goes into the extra container and the main root into the bottom container,
                                // matching the sync path.
                                playView.extraContainer.addView(floatRoot.getViewOrNull());
                            } catch (Exception e) {
                                LogManager.getInstance2().i("proom-new", "onComplete addView e:" + e.toString());
                            }
                        }
                        try {
                            playView.bottomContainer.addView(rootView.getViewOrNull());
                        } catch (Exception e) {
                            LogManager.getInstance2().i("proom-new", "onComplete addView e:" + e.toString());
                        }
                        layoutManager.notifyViewsAttached();
                        refreshSmallGift();
                        // Same rule as syncGiftBottom, computed inline: the minimum of getContentBottom() -
                        // topGapPx and the safe bottom, overridden by a positive getChatAreaMarginTop().
                        int safeBottom = getSafeBottom(layoutManager.getMinGradualLayoutHeight());
                        int bottom = layoutManager.getContentBottom() - topGapPx;
                        if (bottom <= safeBottom) {
                            safeBottom = bottom;
                        }
                        int listEndY = layoutManager.getChatAreaMarginTop();
                        if (listEndY > 0) {
                            safeBottom = listEndY;
                        }
                        if (giftGroup != null) {
                            giftGroup.setLivePRoomBaseLine(safeBottom);
                        }
                    }
                    // After a rebuild, the remote videos refresh here and again below.
                    refreshLinkViews();
                }
                if (linkGroup != null) {
                    linkGroup.refreshRemoteVideos();
                }
                mainHandler.post(() -> updateSmallGift());
            }
        });
    }

    @Override
    protected void showGiftAnimation(ChatGift chatGift) {
    }

    /**
     * Registers the three listeners on the new state bean and reapplies the collect state. Without
     * a feed, only the title refresh is cancelled and the user list re-anchored.
     */
    @Override
    public void updateLiveData(LiveStateBean stateBean) {
        super.updateLiveData(stateBean);
        if (liveStateBean != null) {
            liveStateBean.setOnProomLinkDataListener(linkDataListener);
            liveStateBean.setOnPRoomDataChangeListener(proomDataListener);
            liveStateBean.setOnGetLiveDataListener(liveDataListener);
            if (liveStateBean != null && liveStateBean.mLiveFeed != null) {
                updateCollectState(liveStateBean.mLiveFeed.collected);
            } else {
                if (userListView != null) {
                    taiView.removeCallbacks(refreshTitleRunnable);
                    taiView.setTag("");
                    RelativeLayout.LayoutParams organizeParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                    organizeParams.addRule(RelativeLayout.RIGHT_OF, com.kailintv.xiaotuailiao.R.id.cy5);
                    userListView.setLayoutParams(organizeParams);
                }
            }
        }
    }

    /**
     * Undoes bindAllListeners: layout type, pendant margins, user list anchor, title view, mounts,
     * gift listener and room ids, surfaces, announcement and the quan-mai gift manager, before
     * LiveBase's own revert. release2 calls it first.
     */
    @Override
    public void revertState() {
        playView.getLayoutManager().setLayoutType(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        if (guardPendantView != null) {
            ViewGroup.MarginLayoutParams gPam = (ViewGroup.MarginLayoutParams) guardPendantView.getLayoutParams();
            gPam.setMargins(0, 0, 0, 0);
            guardPendantView.setLayoutParams(gPam);
            guardPendantView.setBusy(false);
        }
        if (userListView != null) {
            RelativeLayout.LayoutParams organizeParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
            organizeParams.addRule(RelativeLayout.RIGHT_OF, com.kailintv.xiaotuailiao.R.id.cta);
            userListView.setLayoutParams(organizeParams);
        }
        if (taiView != null) {
            taiView.setVisibility(View.INVISIBLE);
            taiView.setTag("");
            taiView.removeCallbacks(refreshTitleRunnable);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setMountsEnabled(false);
        }

        // This goes through the override, so tuhaoEnterView can show again while buff is off.
        setUiHidden(false);

        if (giftGroup != null) {
            giftGroup.setProomGiftListener(null);
        }
        if (giftView != null) {
            // The gift view goes back to empty room and feed ids.
            giftView.setProomAndFeedId("", "");
        }
        if (linkGroup != null && playView != null) {
            // Detaches the link group from the same surfaces that initData and bindAllListeners attached.
            linkGroup.detachSurfaces(getTargetSurfaces());
        }
        liveAnnouncement = null;
        // The announcement state is cleared with the view, so an old one does not return.
        hasAnnouncement = false;

        if (announceView != null) {
            announceView.setVisibility(View.GONE);
        }

        if (quanMaiGiftManager != null) {
            quanMaiGiftManager.disable();
        }

        super.revertState();
    }

    /**
     * A success whose errno is not 0 shows the server message, or a default string, and returns
     * before any state changes. A real success marks the user followed and closes the world red
     * packet dialog. A failure marks the user not followed. Both non-error outcomes push the
     * follow states to the gift panel.
     */
    @Override
    protected void onFollowResult(boolean isSuccess, UserBean userBean) {
        if (isSuccess) {
            if (userBean.errno != 0) {
                if (TextUtils.isEmpty(userBean.errmsg)) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.string.crk);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), userBean.errmsg);
                }
                return;
            } else {
                ToastUtils.showToastRes(playView.getHostActivity(), com.kailintv.xiaotuailiao.R.string.crf);
                if (layoutManager != null) {
                    layoutManager.updateFollowState(userBean.mUserId, true);
                }
                if (redPacketGroup != null) {
                    redPacketGroup.dismissWorldDialog();
                }
            }
        } else {
            if (layoutManager != null) {
                layoutManager.updateFollowState(userBean.mUserId, false);
            }
        }
        if (layoutManager != null && giftView != null) {
            giftView.updateFollowStates(layoutManager.getFollowStates());
        }
    }

    @Override
    protected JSONObject buildH5Params(String event, JSONObject params) {
        if (layoutManager != null) {
            Activity activity = getHostActivity();
            if (activity != null) {
                // H5 methods need both a layout manager and a host activity; otherwise null is
                // returned.
                return layoutManager.handleMethod(activity, event, params);
            }
        }
        return null;
    }

    private LiveStateBean.OnPRoomDataChangeListener proomDataListener = new ProomDataChangeListener(this);


    /**
     * Lets the state bean read the latest room bean.
     */
    private LiveStateBean.OnGetLiveDataListener liveDataListener = new LiveStateBean.OnGetLiveDataListener() {
        @Override
        public PRoomBean getPRoomBean() {
            return proomBean;
        }
    };

    /**
     * Handles one sync message in a fixed order: p_room, an unconditional UI show, p_user, a job
     * for p_layout and reserved or H5-registered keys, then p_naming and p_setting. The last two
     * are applied without waiting for the job.
     */
    @Override
    public void onMultiSyncData(MultiSyncData multiSyncData) {
        super.onMultiSyncData(multiSyncData);


        if (liveFeed == null) {
            return;
        }
        String pumbId = liveFeed.publicroom;
        SyncValue pRoomValue = multiSyncData.get("p_room");
        if (pRoomValue != null) {
            // Values keyed to another room are ignored. An invalid bean leaves proomBean and the
            // earlier link settings as they were.
            if (pRoomValue.matchesKeyName(pumbId)) {
                PRoomBean bean = pRoomValue.getBeanAs(PRoomBean.class);
                if (bean != null) {
                    if (bean.isValid()) {
                        // Written on every valid p_room and reset in releaseRoom. The field is volatile so
                        // layout callbacks see the latest value.
                        isZegoKtv = TextUtils.equals(bean.rtc_provider, "z");

                        boolean isLowLatency = bean.isLowLatency();
                        // isProomMicAutoClose takes precedence and forces low latency off. isProomMicAutoOpen forces it on only
                        // when isProomMicAutoClose is not set. With neither set, the room's own value is kept.
                        if (PreferenceManager.isProomMicAutoClose()) {
                            LogManager.getInstance2().i("ktv_tag", "multiSyncData: P_ROOM,"
                                    + "isZegoKtv = " + isZegoKtv
                                    + ",lowLatency = " + isLowLatency
                                    + ",强关低延时");
                            isLowLatency = false;//强关低延时模式
                        } else {
                            if (PreferenceManager.isProomMicAutoOpen()) {
                                LogManager.getInstance2().i("ktv_tag", "multiSyncData: P_ROOM,"
                                        + "isZegoKtv = " + isZegoKtv
                                        + ",lowLatency = " + isLowLatency
                                        + ",强开低延时");
                                //强开低延时模式
                                isLowLatency = true;
                            } else {
                                LogManager.getInstance2().i("ktv_tag", "multiSyncData: P_ROOM,"
                                        + "isZegoKtv = " + isZegoKtv
                                        + ",lowLatency = " + isLowLatency
                                        + ",强关默认");
                            }
                        }
                        if (linkGroup != null) {
                            linkGroup.setZegoKtv(isZegoKtv);
                            linkGroup.setLowLatency(isLowLatency);
                        }
                        ((WatchesListActivity) playView.getHostActivity()).setPartyLowLatency(isLowLatency);
                        if (bean.isValidAudioProfile()) {
                            if (linkGroup != null) {
                                linkGroup.setAudioProfile(bean.audio_profile, bean.audio_scenario);
                            }
                        }

                        // Stored after the link settings above. The title view then shows the new
                        // bean.
                        proomBean = bean;
                        if (taiView != null) {
                            taiView.showRoom(bean);
                        }

                        ProomStateGetter.setRoomName(bean.room_name);
                        ProomStateGetter.setRoomNameTitle(bean.room_name_title);
                        // Must run before ProomStateGetter.setRoomBusiness, which overwrites the value compared
                        // here. A change of room business closes the gift panel if it is open.
                        if (!TextUtils.equals(bean.room_business, ProomStateGetter.getRoomBusiness())) {
                            if (giftView != null && giftView.isShown()) {
                                giftView.dismiss(false);
                            }
                        }
                        ProomStateGetter.setRoomBusiness(bean.room_business);
                        ProomStateGetter.getInstance();
                        ProomStateGetter.setProomInfo(bean.business_level_1, bean.business_level_2, bean.business_level_3);

                        if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                            // The same permission and KTV flag also reach the link control whenever valid room
                            // data arrives.
                            gradualLayout.danmuLinkControlView.updatePermissions(permission);
                            gradualLayout.danmuLinkControlView.setExtraItemVisible(isZegoKtv);
                        }

                        // Saved for every room with valid data, not only party rooms. release2
                        // clears it.
                        saveLastPartyRoomName(proomBean.prname);


                        applyBackground(bean.background_video, bean.background);
                    }

                }
            }
        }

        // Runs for every message, whatever keys it carries, so the room UI is shown after each
        // sync.
        updateProomState(true);
        SyncValue pUserValue = multiSyncData.get("p_user");
        if (pUserValue != null) {
            if (pUserValue.matchesKeyName(pumbId)) {
                // Without a layout manager, p_user is ignored entirely.
                ProomDataCenter dataCenter = layoutManager != null ? layoutManager.getDataCenter() : null;

                if (dataCenter != null) {
                    // pUserValue.isValid() decides whether the payload is parsed. Otherwise S is called
                    // with false and null. In both cases the ids it returns are removed from the
                    // link group and from the small gifts.
                    List<String> removed = pUserValue.isValid() ? dataCenter.updateUsers(true, pUserValue.getBeanAs(ProomUsers.class)) :
                            dataCenter.updateUsers(false, null);
                    if (removed.size() > 0) {
                        for (String userId : removed) {
                            if (userId != null) {
                                if (linkGroup != null) {
                                    linkGroup.removeLinkUser(userId);
                                }
                                removeSmallGift(userId);
                            }
                        }
                    }
                    // The bean is read again whatever isValid said. When it parses, the uid set
                    // goes to bug reporting, follow states are checked, the activity gets the list
                    // and H5 gets the intimacy JSON. An entry without a user bean throws inside
                    // the try and skips only the bug-report update.
                    ProomUsers users = pUserValue.getBeanAs(ProomUsers.class);
                    if (users != null) {
                        try {
                            Set<String> uidList = new HashSet<>();
                            if (users.getUsers().size() > 0) {
                                for (int l = 0; l < users.getUsers().size(); l++) {
                                    uidList.add(users.getUsers().get(l).getUser().getUid());
                                }
                            }
                            ProomBugReportManager.Companion.updateServerUids(uidList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager.getInstance2().i("proom_muti_pull", LivingLog.getStackTraceString(e));
                        }
                        checkFollowState(users.getUsers());
                        ((WatchesListActivity) playView.getHostActivity()).updateProomUsers(users.getUsers());
                        String value = UserPool.Companion.getInstanceLazy().buildFishpondJson(users.getUsers());
                        Logger.logValues("FishSendMessageToJS", value);
                        try {
                            Logger.logValues("H5PluginManager", "sendUserIntimacyToJs", "FishSendMessageToJS", value);
                            JSONObject jsObj = new JSONObject(value);
                            h5WatchGroup.getPluginManager().sendIntimacyToJs(jsObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An open gift panel gets the current user list and closes once that list is
                    // empty.
                    if (giftView != null && giftView.isShown()) {
                        List<ProomUser> mArrays = dataCenter.getUsersCopy();
                        giftView.updateProomAuthor(null, new ProomGiftAuthorData(mArrays, true));
                        if (mArrays.size() == 0) {
                            giftView.dismiss(false);
                        }
                    }
                    EventBusManager.getInstance().getEventBus().post(new PuserChangeBean());
                    //是否静音本人
                    ProomUser user = dataCenter.findUser(UserUtilsLite.getUserId());
                    if (user != null) {
                        if (gradualLayout != null) {
                            if (gradualLayout.danmuLinkControlView != null) {
                                // Muted unless audio is both allowed and open. For example,
                                // allowed but closed means muted.
                                gradualLayout.danmuLinkControlView.setMuted(!(user.isAllowAudio() && user.isOpenAudio()));
                            }
                        }
                    }
                }
            }
        }

        // Layout and generic sync values go through ProomJobWorker. onComplete rebuilds the
        // containers for version 1, only notifies for version 2, and always refreshes remote
        // videos, small gifts and H5 when the result is not null.
        ProomJobWorker.execute(new JobWorker.Task<SyncChangedData>() {
            private void updateSmallGift() {
                if (smallGiftManager != null) {
                    smallGiftManager.onSeatsMoved();
                }
            }

            @Override
            public SyncChangedData doInBackground() throws JSONException {
                // isLeaving is set by releaseRoom. The task then returns null, and onComplete does nothing.
                if (liveFeed != null && getHostActivity() != null && !isLeaving) {

                    String publicroom = liveFeed.publicroom;
                    Map<String, SyncValue> syncData = multiSyncData.getSyncValues();


                    SyncChangedData changedData = new SyncChangedData();
                    // Reads the field once, so the whole run uses one manager even if the field is
                    // set to null meanwhile.
                    ProomLayoutManager manager = layoutManager;
                    if (manager != null) {
                        SyncValue pLayout = multiSyncData.get("p_layout");
                        boolean isLayout = false;
                        // A layout is rebuilt only for a valid p_layout keyed to this room whose
                        // name is root.
                        if (pLayout == null || !pLayout.matchesKeyName(publicroom) || !pLayout.isValid()) {
                            isLayout = false;

                        } else {
                            Activity activity = getHostActivity();
                            if (activity == null) {
                                return changedData;
                            }
                            JSONObject layoutJson = pLayout.getData();
                            if (isRootLayout(layoutJson)) {
                                updateLayoutWidth(layoutJson);
                                manager.detachRoot();
                                try {
                                    ProomLayoutManager.Companion.createRootView(activity, layoutJson, manager);
                                    isLayout = true;
                                } catch (Throwable e2) {
                                    Log.e("proom-error", "parse-error", e2);
                                }
                            }

                        }
                        boolean requestRefresh = false;
                        ProomDataCenter dataCenter = manager.getDataCenter();
                        // A kind is stored when dataCenter.isReserved accepts the value or h5SyncPullObserver lists it.
                        // A value with data is stored with putSyncData, and one without data is removed with
                        // removeSyncData. Any such change asks for a refresh. With no change the task returns
                        // null, and onComplete ignores it.
                        for (SyncValue value : syncData.values()) {
                            String kind = value.getKeyType();
                            // The reserved check uses the key name, while storage and notification
                            // use the key type. A value that passes both this test and the H5 test
                            // below goes through both blocks.
                            if (dataCenter.isReserved(value.getKeyName())) {
                                changedData.addChangedKey(kind);
                                if (dataCenter.containsSyncKey(kind)) {
                                    // The changed data carries the value only when the data centre
                                    // already knows this key type.
                                    changedData.putData(kind, value.getData());
                                }
                                if (value.isValid()) {
                                    dataCenter.putSyncData(kind, value.getData(), false);
                                } else {
                                    dataCenter.removeSyncData(kind);
                                }
                                requestRefresh = true;
                            }

                            if (h5SyncPullObserver != null && h5SyncPullObserver.getRegisteredKeys() != null &&
                                    h5SyncPullObserver.getRegisteredKeys().containsKey(kind)) {
                                changedData.addChangedKey(kind);
                                changedData.putData(kind, value.getData());
                                if (value.isValid()) {
                                    dataCenter.putSyncData(kind, value.getData(), false);
                                } else {
                                    dataCenter.removeSyncData(kind);
                                }
                                requestRefresh = true;
                            }
                        }
                        if (requestRefresh) {
                            if (isLayout) {
                                // After a rebuild, dataCenter.notifyDataChanged runs once. Otherwise
                                // notifyKeyChanged runs for each changed name only.
                                dataCenter.notifyDataChanged();
                                //1: 布局已重建
                                changedData.setVersion(1);
                                return changedData;
                            }
                            // Each changed key type is notified on its own, without a full
                            // rebuild.
                            for (String name : changedData.getChangedKeys()) {
                                dataCenter.notifyKeyChanged(name);
                            }

                            //2: 仅刷新数据
                            changedData.setVersion(2);
                            return changedData;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onComplete(SyncChangedData data) {
                if (data == null) return;
                switch (data.getVersion()) {
                    // Version 1: the new root views replace the old ones, then seats, small gifts
                    // and the gift baseline are updated.
                    case 1: {
                        if (layoutManager != null) {
                            ProomRootView rootView = layoutManager.getRootView();
                            playView.bottomContainer.removeAllViews();
                            playView.extraContainer.removeAllViews();
                            playView.bottomContainer.setVisibility(View.VISIBLE);
                            playView.extraContainer.setVisibility(View.VISIBLE);
                            if (rootView != null) {
                                ProomBaseView floatRoot = rootView.getBgLayout();
                                if (floatRoot != null) {
                                    try {
                                        playView.extraContainer.addView(floatRoot.getViewOrNull());
                                    } catch (Exception e) {
                                        LogManager.getInstance2().i("proom-new",
                                                "onComplete addView e:" + e.toString());
                                    }
                                }
                                try {
                                    playView.bottomContainer.addView(rootView.getViewOrNull());
                                } catch (Exception e) {
                                    LogManager.getInstance2().i("proom-new",
                                            "onComplete addView e:" + e.toString());
                                }
                            } else {
                                LogManager.getInstance2().i("proom-new",
                                        "onComplete rootView is null");
                            }
                            layoutManager.notifyViewsAttached();
                            refreshSmallGift();
                            // The full syncGiftBottom runs here. The H5 layout path computes the
                            // same rule inline.
                            syncGiftBottom();
                        }
                        refreshLinkViews();
                    }
                    break;
                    case 2: {
                        if (layoutManager != null) {
                            layoutManager.notifyViewsAttached();
                        }
                        // For data-only updates the link views are refreshed only when data.hasPUserChanged() is
                        // true.
                        if (data.hasPUserChanged()) {
                            refreshLinkViews();
                        }
                    }
                    break;
                    default:
                        break;
                }
                // In a personal room, an open gift panel is refreshed when p_user or
                // p_link_user_sort arrived. The list excludes the current user and uses the same
                // title rule as the click path.
                if (ProomStateGetter.isInProom()) {
                    if (giftView != null && giftView.isShown()) {
                        if (layoutManager != null) {
                            SyncValue pUserValue = multiSyncData.get("p_user");
                            SyncValue pLinkUserSortValue = multiSyncData.get("p_link_user_sort");
                            // Only when this message carried p_user or p_link_user_sort.
                            if (pUserValue != null || pLinkUserSortValue != null) {

                                List<ProomUser> pArr = new ArrayList<>();
                                List<ProomUser> array = AuchorPool.Companion.getInstance().getSortedUsers(layoutManager.getDataCenter().getUsersCopy());
                                if (array != null && array.size() > 0) {
                                    for (ProomUser auchorBean : array) {
                                        if (auchorBean != null && !auchorBean.isMe()) {
                                            if (auchorBean.getSort() != null && (TextUtils.isEmpty(auchorBean.getTitle()) || TextUtils.isDigitsOnly(auchorBean.getTitle()))) {
                                                auchorBean.setTitle(String.valueOf(auchorBean.getSort()));
                                            }
                                            pArr.add(auchorBean);
                                        }
                                    }
                                }

                                giftView.updateProomAuthor(null, new ProomGiftAuthorData(pArr, true));
                            }
                        }
                    }
                }
                if (linkGroup != null) {
                    linkGroup.refreshRemoteVideos();
                }
                mainHandler.post(() -> updateSmallGift());
                // The H5 payload is passed only when data.isChanged() is true. h5_wan is still handled
                // when the payload is null.
                updateH5Wan(multiSyncData, data.isChanged() ? data.getChangedData() : null);
            }
        });


        SyncValue naming = multiSyncData.get("p_naming");

        if (naming != null) {
            // Naming only applies outside party rooms. The old list is cleared and then replaced
            // by the parsed users, so a bean that does not parse leaves it empty.
            if (naming.matchesKeyName(pumbId) && !liveStateBean.isPartyRoom()) {
                ProomNaming proomNaming = naming.getBeanAs(ProomNaming.class);
                if (liveStateBean != null) {
                    liveStateBean.mNamingList.clear();
                    if (proomNaming != null) {
                        liveStateBean.mNamingList = proomNaming.getUsers();
                    }
                }

                if (userListAdapter != null) {
                    userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
                }
            }
        }

        SyncValue pSetting = multiSyncData.get("p_setting");
        if (pSetting != null) {
            if (pSetting.matchesKeyName(pumbId)) {
                ProomSetting proomSetting = pSetting.getBeanAs(ProomSetting.class);
                if (proomSetting != null) {
                    // Overwritten only when the setting carries a value. Otherwise the previous
                    // flag stays, and handleResetClick passes it to the settings dialog.
                    if (proomSetting.getDynamicBackground() != null) {
                        isDynamicBackground = proomSetting.getDynamicBackground();
                    }
                }
            }
        }
    }

    /**
     * Last dynamic-background flag from p_setting, passed to the settings dialog. A setting
     * without the value keeps the previous one.
     */
    private boolean isDynamicBackground = false;

    private void refreshSmallGift() {
        if (smallGiftManager == null) {
            return;
        }
        smallGiftManager.removeUnseatedViews();
    }

    /**
     * Set by release2 and cleared by initData. While it is set, H5 seat requests are ignored.
     */
    private boolean isRoomReleased = false;

    /**
     * Fetches link applies for roomId and uses only the total, to mark the mute item active.
     * Failures leave the item as it was.
     */
    private void loadLinkApplyData() {
        ModelRequestListener listener = new ModelRequestListener<LinkUserListData>() {

            @Override
            public void onResponse(LinkUserListData stringModel) {
                LivingLog.debug("PROOM6", String.format("loadLinkApplyData data:%s", stringModel.data));
                int count = 0;
                if (stringModel != null && stringModel.applies != null) {
                    // A missing response or missing applies counts as 0. The link control's apply
                    // entry gets a badge when the total is above zero.
                    count = stringModel.applies.total;
                }
                if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                    gradualLayout.danmuLinkControlView.setMuteItemActive(count > 0);
                }
            }

            @Override
            public void onAsyncResponse(LinkUserListData s) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LinkUserListData stringModel) {
            }
        };
        ProomNetUtils.getLinkApplies(roomId, "0", "", listener);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // View cx9 collects the room, logged with source "liveroom_tap". qw hides the tip. b_q
        // opens the club dialog and reports the entry click. LiveBase handles each click first.
        switch (v.getId()) {
            case com.kailintv.xiaotuailiao.R.id.cx9:
                // Same collect path as onPacketResultClick, but reported with source "liveroom_tap".
                if (liveStateBean != null && liveStateBean.mLiveFeed != null &&
                        liveStateBean.mLiveFeed.publicroom != null) {
                    if (!liveStateBean.mLiveFeed.collected) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "liveroom_tap");

                        collectRoom(liveStateBean.mLiveFeed.publicroom);
                    }
                }
                break;
            case com.kailintv.xiaotuailiao.R.id.qw:
                hideTip();
                break;
            case com.kailintv.xiaotuailiao.R.id.b_q: {
                FragmentActivity activity = playView.getHostActivity();
                // Same check as showBossClubDialog. onEntryClick is reported even when no dialog
                // could open.
                if (activity instanceof FragmentActivity && proomBean != null) {
                    BossClubDialogFragment.show(activity.getSupportFragmentManager(), getBossClubDialogArgs());
                }
                if (bossClubManager != null) {
                    bossClubManager.onEntryClick();
                }
            }
            break;
            default:
                break;
        }
    }

}
