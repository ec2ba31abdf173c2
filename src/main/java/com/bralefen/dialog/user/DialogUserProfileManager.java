/*
 * Drives the profile card shown when a user is tapped. Each show method records who is viewed and
 * from where, sets a ProfileType, then calls showMiniCard, which opens a mystery-card dialog, a
 * card for the viewer's own profile or a card for another user. The manager keeps the one live
 * MiniCard and destroys the previous card before building the next. After showing a MiniCard it
 * registers with the EventBus and updates the card's follow state, tags and remark name as events
 * arrive on the main thread. onDestroy hides everything, unregisters and drops the listeners.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.event.UserRemarkUpdateEvent;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.knightgroup.activities.KnightGroupOtherDialogActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.dialog.LiveMysteryCardDialog;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogUserProfileManager implements IDialogUserProfileManager {
    static final String TAG = "DialogUserProfileManager";
    protected String nickname;
    protected String uid;
    protected String avatarUrl;
    private Activity activity;

    public int mode = 0;

    /**
     * Which viewer and viewed pairing the card is for. Each show method sets it, and showMiniCard,
     * isTargetValid and the tag event handler read it.
     */
    protected ProfileType profileType;
    public Dialog dialog = null;
    protected String source;
    protected String targetUid;

    protected boolean hasRoomPermission = false;
    protected PRoomPermission roomPermission;
    protected String roomId;
    /**
     * showHostLookAtUser stores its focusFzcount argument here, and openPersonalPage compares it
     * with targetUid. It is forced non-null before a card for the viewer is built.
     */
    private String sourceInfo = "";
    protected boolean showMiniCard = false;
    protected boolean fromFollow = false;

    public boolean hideFollow = false;

    public AuchorBean author;

    public boolean fromRoom = false;
    protected String roomFrom;
    protected String roomTag;

    private IDialogUserProfileMySelfManager mySelfManager = null;
    private ReportAuchorListener reportListener = null;
    protected OnClickToSayListener clickToSayListener = null;
    protected ClickVirtualListener clickVirtualListener = null;
    protected KickUserListener kickUserListener = null;

    /**
     * At most one card is live, because showMiniCard destroys the previous one before replacing
     * it.
     */
    private MiniCard miniCard;

    private LiveMysteryCardDialog mysteryCardDialog = null;

    /**
     * 交友模式
     */
    private boolean isFriendMode = false;

    public boolean isPRoomUser = false;

    /** The user data the last card loaded; a card shown again for the same user binds it at once. */
    public AuchorBean mClickUserBean;


    /**
     * isFriendMode is fixed for the manager's life. It changes the entrance report labels, whether
     * the mystery card gets an anchor flag, the self-live check and the PRoom profile type.
     */
    public DialogUserProfileManager(Activity activity, boolean isFriendMode) {
        this.activity = activity;
        this.isFriendMode = isFriendMode;
    }

    public DialogUserProfileManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * attachToAnchor is true from every show method and false when refresh shows the card again;
     * it is passed to the card unchanged. Nothing is shown if the activity is null or finishing.
     */
    private void showMiniCard(final boolean attachToAnchor) {
        if (isActivityInvalid()) {
            return;
        }

        // The entrance report is sent only when an event source has been set. Its label appends a
        // suffix after an underscore: in friend mode a fixed mode word, otherwise a word chosen by
        // whether the viewer is in a PRoom.
        if (!TextUtils.isEmpty(MiniCardEvent.INSTANCE.getEventSource())) {
            FinderEventsManager.reportMiniCardEntrance(isFriendMode ? MiniCardEvent.INSTANCE.getEventSource() + "_交友" :
                    MiniCardEvent.INSTANCE.getEventSource() + "_" + (ProomStateGetter.isInProom() ? "个播" : "秀场"),
                    isFriendMode ? "交友" : "秀场");
        }

        // A mystery-online author takes precedence over both card kinds. This path returns early,
        // so it neither replaces the MiniCard nor registers with the EventBus.
        if (author != null && author.member != null && author.member.mystery_online) {
            mysteryCardDialog = new LiveMysteryCardDialog(activity);
            if (!isFriendMode) {
                // Outside friend mode the viewed user counts as the anchor when their uid equals
                // the room id.
                mysteryCardDialog.setIsAnchor(TextUtils.equals(uid, roomId));
            }
            mysteryCardDialog.showDialog();
            mysteryCardDialog.setData(author, author.member.mystery_id);

            mysteryCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This clears key 3 with the disturb watcher, the same key set just below, so
                    // the two calls must stay paired.
                    DialogDisturbWatcher.getInstance().setDialogShowing(3, false);
                }
            });
            DialogDisturbWatcher.getInstance().setDialogShowing(3, true);
            return;

        } else if (TextUtils.equals(UserUtilsLite.getUserId(), uid)) {
            boolean isSelfLive = false;
            if (isFriendMode) {
                isSelfLive = profileType == ProfileType.HOST_LOOK_AT_USER;
            } else {
                // In normal mode a card opened from a room with type USER_LOOK_AT_HOST also counts
                // as self live. With fromRoom true that gives true; with fromRoom false it gives
                // false.
                isSelfLive = profileType == ProfileType.HOST_LOOK_AT_USER || (fromRoom && profileType == ProfileType.USER_LOOK_AT_HOST);
            }
            if (miniCard != null) {
                miniCard.destroyCard();
            }
            if (sourceInfo == null) {
                sourceInfo = "";
            }
            miniCard = new MiniCardForMe(activity, this, isSelfLive, isFriendMode, sourceInfo, fromRoom, targetUid, attachToAnchor);
            miniCard.showCard();
        } else {
            if (miniCard != null) {
                miniCard.destroyCard();
            }
            miniCard = new MiniCardForUser(activity, this, sourceInfo, attachToAnchor, isFriendMode);
            miniCard.setUserId(uid);
            miniCard.showCard();
        }

        // showMiniCard runs on every show and refresh, and EventBus throws when a subscriber that
        // is already registered registers again.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }

    }

    /**
     * Any other type, including null and both PROOM types, becomes HOST_LOOK_AT_USER.
     */
    public void checkProfileType() {
        if (!(profileType == ProfileType.USER_LOOK_AT_HOST || profileType == ProfileType.USER_LOOK_AT_USER)) {
            profileType = ProfileType.HOST_LOOK_AT_USER;
        }

    }

    public void setFromRoom(boolean fromRoom) {
        this.fromRoom = fromRoom;
    }

    /**
     * focusFzcount is stored as sourceInfo and hideFans as fromFollow.
     */
    public void showHostLookAtUser(String uid, String nickName, String avatarUrl, String focusFzcount, boolean hideFollow, AuchorBean author, boolean hideFans) {
        profileType = ProfileType.HOST_LOOK_AT_USER;
        this.sourceInfo = focusFzcount;
        this.uid = uid;
        this.nickname = nickName;
        this.avatarUrl = avatarUrl;
        this.author = author;
        this.fromFollow = hideFans;
        showMiniCard(true);
    }

    protected boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    protected void jumpToLogin() {
        if (isActivityInvalid()) {
            return;
        }

        ActivityJumpUtils.jumpLoginActivity(activity);
    }


    public void setShowMiniCard(boolean show) {
        this.showMiniCard = show;
    }

    /**
     * hasRoomPermission only turns on here. Passing null clears roomPermission but leaves an
     * earlier true flag.
     */
    @Override
    public void setRoomPermission(PRoomPermission roomPermission) {
        this.roomPermission = roomPermission;
        if (roomPermission != null) {
            hasRoomPermission = true;
        }
    }


    @Override
    public void setOnClickToSayListener(OnClickToSayListener listener) {
        this.clickToSayListener = listener;
    }

    @Override
    public void setKickUserListener(KickUserListener listener) {
        kickUserListener = listener;
    }

    /**
     * The card is dismissed but not destroyed; it is destroyed when the next showMiniCard replaces
     * it.
     */
    @Override
    public void hide() {
        dismissDialogs();
        if (miniCard != null) {
            miniCard.dismissCard();
        }
    }

    /**
     * Whether to show again depends only on dialog and mysteryCardDialog. The new show reuses the
     * stored uid, type and author, with attachToAnchor false.
     */
    @Override
    public void refresh() {
        boolean needReShow = false;
        if ((dialog != null && dialog.isShowing()) || (mysteryCardDialog != null && mysteryCardDialog.isShowing())) {
            needReShow = true;
        }
        hide();
        if (needReShow) {
            showMiniCard(false);
        }
    }

    @Override
    public void showUserLookAtUser(String uId, String nickName, String avatarUrl, AuchorBean author) {
        profileType = ProfileType.USER_LOOK_AT_USER;
        this.uid = uId;
        this.avatarUrl = avatarUrl;
        nickname = nickName;
        this.author = author;
        fromFollow = false;
        showMiniCard(true);
    }

    @Override
    public void setSourceInfo(String info) {
        this.sourceInfo = info;
    }

    @Override
    public void setRoomId(String id) {
        this.roomId = id;
    }

    /**
     * Sets hasRoomPermission even for a null permission. In friend mode a viewed user who is not a
     * PRoom user switches the type. With isFriendMode true and isPRoomUser false the type becomes
     * PROOM_USER_LOOK_AT_USER; any other pair keeps PROOM_USER_LOOK_AT_HOST.
     */
    @Override
    public void showProomUserLookAtHost(String uId, String nickName, String avatarUrl, AuchorBean anchor, PRoomPermission permission, String roomFrom, String roomTag, String sourceInfo, boolean isPRoomUser, boolean fromRoom) {
        profileType = ProfileType.PROOM_USER_LOOK_AT_HOST;
        this.uid = uId;
        this.avatarUrl = avatarUrl;
        nickname = nickName;
        author = anchor;
        roomPermission = permission;
        this.sourceInfo = sourceInfo;
        this.roomFrom = roomFrom;
        this.roomTag = roomTag;
        hasRoomPermission = true;
        fromFollow = false;
        this.isPRoomUser = isPRoomUser;
        this.fromRoom = fromRoom;
        if (isFriendMode) {
            if (!isPRoomUser) {
                profileType = ProfileType.PROOM_USER_LOOK_AT_USER;
            }
        }

        showMiniCard(true);
    }

    /**
     * openPersonalPage calls onKickUserWithReason with an empty type when targetUid is set and
     * differs from sourceInfo.
     */
    public interface KickUserListener {
        void onKickUser(String uid);

        void onKickUserWithReason(String uid, String tips, String type);
    }

    public interface ReportAuchorListener {
        void onReportAuthor(String uid);
    }

    public interface OnClickToSayListener {
        void onClickToSay(String uid);
    }

    public interface ClickVirtualListener {
        void onClickVirtual(String jumpUrl, VirtualHallImageInfo imageInfo);
    }

    public enum ProfileType {
        USER_LOOK_AT_USER,
        USER_LOOK_AT_HOST,
        HOST_LOOK_AT_USER,
        PROOM_USER_LOOK_AT_HOST,
        PROOM_USER_LOOK_AT_USER
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setClickVirtualListener(ClickVirtualListener listener) {
        clickVirtualListener = listener;
    }

    @Override
    public void showUserLookAtHost(String uId, String nickName, String avatarUrl, String focusFzcount, AuchorBean author) {
        profileType = ProfileType.USER_LOOK_AT_HOST;
        this.uid = uId;
        this.avatarUrl = avatarUrl;
        this.nickname = nickName;
        this.author = author;
        fromFollow = false;
        showMiniCard(true);
    }

    @Override
    public void setHideFollow(boolean hide) {
        this.hideFollow = hide;
    }

    @Override
    public void setReportListener(ReportAuchorListener listener) {
        this.reportListener = listener;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The manager can still show a card afterwards, which registers it again. The listeners
     * cleared here stay null until they are set again.
     */
    @Override
    public void onDestroy() {
        hide();
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        kickUserListener = null;
        reportListener = null;
        clickToSayListener = null;
    }

    /**
     * e.type picks the action, and nothing happens once the activity is null or finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean e) {
        if (isActivityInvalid()) {
            return;
        }

        switch (e.type) {
            case 3://关注
                if (e.errno == 0 && author != null) {
                    author.followed = true;
                    if (miniCard != null) {
                        // The pre-increment writes the new count back into author before the card
                        // shows it, so 10 followers becomes 11 in both.
                        miniCard.setFollowersCount(++author.followers);
                        miniCard.setVisitorActionEnabled(true);
                    }
                } else {
                    // On failure, or when no author is held, the server message is shown if
                    // present, else a fixed string resource.
                    if (TextUtils.isEmpty(e.errmsg)) {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.crk);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), e.errmsg);
                    }
                }
                break;
            case 4:// 取消关注
                if (e.errno == 0 && author != null) {
                    author.followed = false;
                    if (miniCard != null) {
                        // The count is lowered only from above zero, so 0 stays 0. The visitor
                        // action is disabled either way.
                        if (author.followers > 0) {
                            miniCard.setFollowersCount(--author.followers);
                        }
                        miniCard.setVisitorActionEnabled(false);
                    }
                } else {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.crk);
                }
                break;
            case 28:// 取消关注
                // Acts only on a successful event for the author currently shown. It re-enables
                // the follow control without changing the count, and type 29 below disables it.
                if (author != null && TextUtils.equals(author.getUid(), e.mUserId) && e.errno == 0) {
                    author.followed = false;
                    if (miniCard != null) {
                        miniCard.setFollowEnabled(true);
                        miniCard.setVisitorActionEnabled(false);
                    }
                }
                break;
            case 29:
                if (author != null && TextUtils.equals(author.getUid(), e.mUserId) && e.errno == 0) {
                    if (miniCard != null) {
                        miniCard.setFollowEnabled(false);
                    }
                }
                break;
            case 32:
                // The notice flag is taken from the event even when errno reports failure; only
                // the toast depends on errno.
                if (author != null) {
                    author.notice = TextUtils.equals("Y", e.notice);
                }
                if (e.errno != 0) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.crk);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.x1));
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeMakingsTag changeMakingsTag) {
        // Tags are applied only to a card of type USER_LOOK_AT_HOST.
        if (profileType == ProfileType.USER_LOOK_AT_HOST && miniCard != null) {
            miniCard.setTags(changeMakingsTag.makingsTagList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserRemarkUpdateEvent event) {
        // Ignores events with an empty uid or for another user, then has the card rebind its shown
        // name.
        if (TextUtils.isEmpty(event.getUid()) || !TextUtils.equals(uid, event.getUid())) {
            return;
        }
        if (miniCard != null) {
            miniCard.bindVerifyName();
        }
    }

    @Override
    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    /**
     * The network is checked first; with no network a toast is shown and the listener is not
     * called. The author's uid is reported, not the uid field.
     */
    protected void reportAuthor() {
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (reportListener != null && author != null) {
            reportListener.onReportAuthor(author.uid);
        }
    }

    /**
     * With no targetUid, or a targetUid equal to sourceInfo, it opens the personal page. Otherwise
     * targetUid goes to the kick listener, or nothing happens if none is set. For example,
     * targetUid "42" with sourceInfo "7" goes to the listener.
     */
    protected void openPersonalPage(String type) {
        if (isActivityInvalid()) {
            return;
        }

        if (TextUtils.isEmpty(targetUid) || TextUtils.equals(sourceInfo, targetUid)) {
            PersonalActivity.start(activity, type, "profile_card", 0);
        } else {
            if (kickUserListener != null) {
                kickUserListener.onKickUserWithReason(targetUid, "半屏个人页", "");
            }
        }
    }

    protected void openKnightGroup(String uid) {
        // uid must parse as a decimal int, or Integer.valueOf throws.
        KnightGroupOtherDialogActivity.start(activity, Integer.valueOf(uid));
    }

    /**
     * Only a null activity is checked here, not a finishing one.
     */
    protected void openAchievementPage(String uid) {
        if (activity == null) {
            return;
        }

        //MINICARD-成就入口点击
        EventAgentWrapper.onEvent(activity, "MINICARD_chengjiu_entrance");

        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.ACHIEVEMENT);
        inner.setUid(uid);
        inner.setTextColor(com.qihoo.qchat.R.color.color_gray_222222);
        inner.setBgColor(com.qihoo.qchat.R.color.color_white_ffffff);
        inner.start();
    }

    /** The card keeps this as its hostUid and shows it in its name slot and in an @mention: the user's name. */
    public String getTargetAvatar() {
        return nickname;
    }

    public String getTargetNickname() {
        return nickname;
    }

    /** The uid of the user whose card is shown. */
    public String getMTargetUid() {
        return uid;
    }

    /** Opens a web page about the card's user: the page gets the user's uid. */
    protected void openUrl(String url) {
        if (isActivityInvalid() || TextUtils.isEmpty(url)) {
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
        inner.setUid(uid);
        inner.start();
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public ProfileType getProfileType() {
        return profileType;
    }

    /**
     * Either type that views a host is always valid. Otherwise targetUid must be non-empty and not
     * "0", so USER_LOOK_AT_USER with targetUid "0" is invalid.
     */
    public boolean isTargetValid() {
        return profileType == ProfileType.USER_LOOK_AT_HOST || profileType == ProfileType.PROOM_USER_LOOK_AT_HOST || (!TextUtils.isEmpty(targetUid) && !TextUtils.equals(targetUid, "0"));
    }

    public static boolean isMiniCardEnabled() {
        // The card counts as enabled only when the stored value is exactly 1; a missing key reads
        // as 0.
        return PreferenceManagerLite.getInt("k_vd_show_mini", 0) == 1;
    }

    public static boolean isMiniCardSupported() {
        // All four must hold: the mini window is enabled and authorized, the display is not
        // landscape, and the mini-card preference is on.
        return PreferenceManager.isMiniWindowEnabled() && PreferenceManager.isMiniWindowAuthorized() && !DisplayUtils.isLandscape() && isMiniCardEnabled();
    }

    /**
     * The plain dialog is dismissed only while the activity is alive. Any exception from
     * dismissing is swallowed, so the release and mystery dismissal below still run.
     */
    public void dismissDialogs() {
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {

        }

        if (mySelfManager != null) {
            mySelfManager.release();
        }

        if (mysteryCardDialog != null) {
            mysteryCardDialog.dismissDialog();
        }
    }
}
