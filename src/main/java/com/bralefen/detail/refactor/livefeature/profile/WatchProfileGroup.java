/*
 * Coordinates the user profile cards, audience list, fans-group dialog and virtual guard dialog
 * shown over a live room. The host first sets the activity, feed, source and room state. Each show
 * method then checks those, lazily builds one shared DialogUserProfileManager through
 * prepareProfileDialog and picks the host, user or private-room card. Audience list clicks arrive
 * through the OnAudienceClickListener methods, which open a card and close the list, while actions
 * inside the cards are forwarded to the ProfileListener. dismissDialogs and hideDialogs close what
 * is showing, destroyProfile also discards the profile manager, and release additionally drops the
 * activity and listener.
 */
package com.bralefen.detail.refactor.livefeature.profile;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dialog.user.IDialogUserProfileManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.network.HttpConstant;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.audience.AudienceList;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WatchProfileGroup implements LiveAudienceAdapter.OnAudienceClickListener {

    private LiveFeed liveFeed;
    private AuchorBean author;
    private String source;
    private Activity activity;

    /**
     * Created lazily by prepareProfileDialog and reused across shows; destroyProfile sets it back
     * to null so the next show builds a fresh one for the current activity.
     */
    private IDialogUserProfileManager profileManager;
    /**
     * Created on the first showAudienceWithState call; every other audience method skips its work
     * while it is still null.
     */
    LiveAudienceManager audienceManager;
    /**
     * Passed to setHideFollow on every prepareProfileDialog call, so a change takes effect on the
     * next card shown.
     */
    private boolean dialogFlag = false;

    private ProfileListener profileListener;
    private ProomProfileListener proomListener;

    /**
     * Last permission from setRoomState; showAudienceProfile routes to the private-room card only
     * when this is non-null.
     */
    private PRoomPermission permission;

    /**
     * Supplies the private-room id and relate id for audience cards; empty strings are used while
     * it is null.
     */
    private LiveStateBean liveState;

    private VirtualGuardDialog virtualGuardDialog;

    /**
     * Forwards a nickname tapped on the card to the ProfileListener, if one is still attached.
     */
    private DialogUserProfileManager.OnClickToSayListener onClickToSayListener = new DialogUserProfileManager.OnClickToSayListener() {

        @Override
        public void onClickToSay(String nickName) {
            LivingLog.debug("devuser", "nickName = " + nickName);
            if (profileListener != null) {
                profileListener.onNickClick(nickName);
            }
        }
    };

    /**
     * Report taps open the report page for the given uid via openUserProfileH5.
     */
    private DialogUserProfileManager.ReportAuchorListener reportAuchorListener = new DialogUserProfileManager.ReportAuchorListener() {

        @Override
        public void onReportAuthor(String uid) {
            openUserProfileH5(uid);
        }
    };

    private DialogUserProfileManager.ClickVirtualListener clickVirtualListener = new DialogUserProfileManager.ClickVirtualListener() {
        @Override
        public void onClickVirtual(String liveId, VirtualHallImageInfo imageInfo) {
            // Without a current image there is no uid to hand to the guard dialog, so the tap is
            // ignored.
            if (imageInfo == null || imageInfo.getCurrent() == null) {
                return;
            }
            // Blocked properties end here with neither a dialog nor the click event; the event
            // still fires when showVirtualGuardDialog returns early for a missing author.
            if (VirtualConfig.isPropertyBlocked(true, imageInfo.getCurrent().property)) {
                return;
            } else {
                showVirtualGuardDialog(liveId, imageInfo);
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "MiniCard_Image_Click");
        }
    };

    /**
     * Builds a new VirtualGuardDialog on each call and keeps only the latest in the field so the
     * teardown methods can dismiss it. It needs author and liveFeed from setLiveFeed; only onFight
     * acts, passing the target uid on to ProfileListener.onVirtualGuardAction.
     */
    private void showVirtualGuardDialog(String liveId, VirtualHallImageInfo imageInfo) {
        if (author == null) {
            return;
        }
        virtualGuardDialog = new VirtualGuardDialog(activity);
        virtualGuardDialog.setGuardBean(null);
        virtualGuardDialog.openDialog(false, true, liveFeed.relateid, author.getUid(), imageInfo.getCurrent().uid, false, null);
        virtualGuardDialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean openPlugin) {

            }

            @Override
            public void onFight(boolean isGuard, String targetUid) {
                if (null != profileListener) {
                    profileListener.onVirtualGuardAction(targetUid);
                }
            }
        });
        virtualGuardDialog.show();
    }

    public WatchProfileGroup(ProfileListener listener) {
        profileListener = listener;
    }

    /**
     * Builds the manager and wires its listeners only once, but reapplies the follow flag, target,
     * source and room id on every call. With no manager and no activity it returns without
     * creating one, so callers that have not checked activity must test for a null manager
     * afterwards.
     */
    private void prepareProfileDialog() {
        if (profileManager == null) {
            if (activity == null) {
                return;
            }
            profileManager = new DialogUserProfileManager(activity, liveFeed.isPRoom);
            profileManager.setMode(2);
            profileManager.setOnClickToSayListener(onClickToSayListener);
            // 设置点击举报主播事件监听器
            profileManager.setReportListener(reportAuchorListener);
            // 主播踢人操作
            profileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
                // A plain kick only updates the showing audience list through kickAudience, while
                // a kick with a reason goes to the ProfileListener together with the name and
                // reason.
                @Override
                public void onKickUser(String uid) {
                    kickAudience(uid);
                }

                @Override
                public void onKickUserWithReason(String uid, String name, String reason) {
                    if (profileListener != null) {
                        profileListener.onKickUser(uid, name, reason);
                    }
                }
            });
            profileManager.setClickVirtualListener(clickVirtualListener);
        }
        profileManager.setHideFollow(dialogFlag);
        // Clears any target left from a previous show; showUserProfile and the other targeted show
        // methods set their own right after this call.
        profileManager.setTargetUid(null);
        profileManager.setSourceInfo(liveFeed.relateid);
        // The room id is updated only when the feed has an author uid; otherwise the previous room
        // id stays on the reused manager.
        if (liveFeed != null) {
            if (liveFeed.author != null && !TextUtils.isEmpty(liveFeed.author.uid)) {
                profileManager.setRoomId(liveFeed.author.uid);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the activity and listeners, so a later show rebuilds the profile manager from scratch.
     */
    public void destroyProfile() {
        if (profileManager != null) {
            profileManager.onDestroy();
            profileManager = null;
        }
        if (audienceManager != null) {
            audienceManager.dismissAll();
        }
        if (virtualGuardDialog != null && virtualGuardDialog.isShowing()) {
            virtualGuardDialog.dismiss();
        }
    }

    /**
     * Unlike dismissDialogs, this refreshes the profile manager instead of hiding it and leaves
     * the audience list alone.
     */
    public void hideDialogs() {
        if (profileManager != null) {
            profileManager.refresh();
        }
        if (virtualGuardDialog != null && virtualGuardDialog.isShowing()) {
            virtualGuardDialog.dismiss();
        }
    }

    public void dismissDialogs() {
        if (profileManager != null) {
            profileManager.hide();
        }
        if (audienceManager != null) {
            audienceManager.dismissAll();
        }
        if (virtualGuardDialog != null && virtualGuardDialog.isShowing()) {
            virtualGuardDialog.dismiss();
        }
    }

    /**
     * Afterwards the show methods return early because activity is null, until setActivity is
     * called again.
     */
    public void release() {
        destroyProfile();
        activity = null;
        profileListener = null;
        virtualGuardDialog = null;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDialogFlag(boolean dialogFlag) {
        this.dialogFlag = dialogFlag;
    }

    /**
     * Expects a non-null feed; its author is cached for the guard dialog and the report-page
     * check.
     */
    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
        author = liveFeed.author;
    }

    public void setProomListener(ProomProfileListener listener) {
        proomListener = listener;
    }

    public void setAudienceCounts(long uid, long total) {
        if (audienceManager != null) {
            audienceManager.updateCounts(uid, total);
        }
    }

    /**
     * The permission is pushed to an existing manager at once and kept for later audience clicks.
     */
    public void setRoomState(PRoomPermission permission, LiveStateBean state) {
        this.permission = permission;
        if (profileManager != null) {
            profileManager.setRoomPermission(permission);
        }
        liveState = state;
    }

    /**
     * Acts only while an audience list is on screen, handing the uid to it as the search keyword.
     */
    public void kickAudience(String uid) {
        if (audienceManager != null && audienceManager.isAnyShowing()) {
            audienceManager.updateSearchKeyword(uid);
        }
    }

    /**
     * Re-shows the list only when one is already showing, reusing the manager's own online and
     * total counts and the non-fan-group channel rules.
     */
    public void showAudienceList(boolean isStarFans, int soldiers) {
        if (audienceManager != null && audienceManager.isAnyShowing()) {
            LiveAudienceManager manager = audienceManager;
            showAudienceWithState(isStarFans, soldiers, false, manager.onlineCount, manager.totalCount);
        }
    }

    /**
     * Creates the audience manager and logs the click before validating the feed, so both happen
     * even when the feed lacks an author id or relate id.
     */
    public void showAudienceWithState(boolean isStarFans, int soldiers, boolean fanGroup, long online, long total) {
        if (Utils.isActivityFinished(activity)) {
            return;
        }
        if (audienceManager == null) {
            audienceManager = new LiveAudienceManager(this);
        }
        EventAgentWrapper.onEvent(activity, "click_onlineuser");
        if (liveFeed == null
                || TextUtils.isEmpty(liveFeed.getAuthorId())
                || TextUtils.isEmpty(liveFeed.relateid)) {
            return;
        }
        String channel;
        // Traced: fanGroup true outside PK mode gives boss_seats; fanGroup false, or PK mode,
        // gives noble_online; being in a private room overrides either one to default.
        if (!fanGroup || ProomStateGetter.getInstance().isPkMode()) {
            channel = "noble_online";
        } else {
            channel = "boss_seats";
        }
        if (ProomStateGetter.isInProom()) {
            channel = "default";
        }
        audienceManager.showAudience(activity, isStarFans, liveFeed.relateid,
                liveFeed.getAuthorId(), channel, soldiers, fanGroup, false);
        // Counts passed in are applied after showing, replacing whatever the manager held before.
        audienceManager.updateCounts(online, total);
    }

    // 观众列表点击
    @Override
    public void onAudienceClick(AuchorBean bean) {
        // Audience list clicks carry an empty target uid.
        showAudienceProfile(bean, "");
    }

    // 观众个人信息框消失
    @Override
    public void onAudienceDismiss() {
        // Closes every audience dialog and tells the private-room listener, if set, that the
        // profile went away.
        if (audienceManager != null) {
            audienceManager.dismissAll();
        }
        if (proomListener != null) {
            proomListener.onProfileDismissed();
        }
    }

    // 粉丝团点击
    @Override
    public void onClubInfoClick(AudienceList.ClubInfo clubInfo) {
        // Logged-out users are sent to login instead of seeing the fans group.
        if (UserUtilsLite.isLogin() == false) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        // The fans-group dialog needs a FragmentActivity; with any other activity the click does
        // nothing.
        if (activity instanceof FragmentActivity) {
            if (audienceManager != null) {
                // 显示粉丝团前隐藏观众列表
                audienceManager.dismissAll();
            }
            FansGroupDialogFragment.showFansGroup((FragmentActivity) activity, clubInfo.anchor_uid);
        }
    }

    /**
     * Reporting the room's author sends the live relate id as relateid; reporting anyone else
     * sends their uid as relateid plus from=user. An empty uid, or a missing activity or feed,
     * opens nothing.
     */
    public void openUserProfileH5(String uid) {
        if (activity == null || liveFeed == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(uid) && author != null && TextUtils.equals(uid, author.getUid())) {
            data.put("relateid", liveFeed.relateid);
            JumpUtils.H5Inner.url(JumpUtils.H5Inner.appendParams(HttpConstant.REPORT_URL, data)).open();
            return;
        }
        if (!TextUtils.isEmpty(uid)) {
            data.put("relateid", uid);
            data.put("from", "user");
            JumpUtils.H5Inner.url(JumpUtils.H5Inner.appendParams(HttpConstant.REPORT_URL, data)).open();
        }
    }

    public void showProfile(AuchorBean bean) {
        showProfileDialog(bean, null);
    }

    public void showProfileDialog(AuchorBean bean, PRoomPermission permission) {
        // Activity is checked first, so prepareProfileDialog is sure to leave a manager for the
        // calls below. The card always uses the host-style layout with the feed location, and the
        // permission passed here, null when called through showProfile, replaces the one on the
        // manager.
        if (activity == null) {
            return;
        }
        if (liveFeed == null) {
            return;
        }
        if (bean == null) {
            return;
        }

        prepareProfileDialog();
        profileManager.setRoomPermission(permission);
        // 设置点击来源
        profileManager.setSource(source);
        // 显示用户资料卡
        profileManager.showUserLookAtHost(bean.uid, bean.display_uid, bean.getVerifiedName(), liveFeed.location, bean);
    }

    private void showAudienceProfile(AuchorBean clickAudience, String targetUid) {
        if (clickAudience == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Empty uids and uids of 20 or more characters get the same toast as guests and open
        // nothing; a 19-character uid still passes.
        if (TextUtils.isEmpty(clickAudience.uid) || clickAudience.uid.length() >= 20) {
            ToastUtils.showShort(activity, StringUtils.getString(R.string.bbp));
            return;
        }

        // Guests get the toast, but unlike the other branch the audience list stays open.
        if (clickAudience.isYouke) {
            ToastUtils.showShort(activity, StringUtils.getString(R.string.bbp));
        } else {
            MiniCardEvent.INSTANCE.setEventSource("观众列表");
            // Private-room cards need both the private-room flag on the feed and a permission from
            // setRoomState; otherwise the ordinary user card opens with the given target uid.
            if (liveFeed.isPRoom && permission != null) {
                PRoomPermission permission = this.permission;
                String roomId = liveState == null ? "" : liveState.getProomId();
                String relateId = liveState == null ? "" : liveState.mRelateId;
                // Passes an empty target uid, public_room as the source, the private-room id and
                // relate id, follow state false and the follow button hidden.
                showProomProfile(clickAudience.uid, clickAudience.display_uid, clickAudience.getVerifiedName(), clickAudience, "", permission, "public_room", roomId, relateId, false, true);
            } else {
                showUserProfile(clickAudience.uid, clickAudience.display_uid, clickAudience.getVerifiedName(), clickAudience, targetUid);
            }

            // 观众列表隐藏
            if (audienceManager != null) {
                audienceManager.dismissAll();
            }
        }
    }

    /**
     * 显示直播个人信息界面
     */
    public void showUserProfile(String uid, String nickname, String avatar, AuchorBean bean, String targetUid) {
        // Unlike showProfileDialog, it requires a non-empty bean uid and rechecks the manager
        // after prepareProfileDialog, then shows the user-facing card for the given target.
        if (activity == null) {
            return;
        }
        if (liveFeed == null || bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }

        prepareProfileDialog();
        if (profileManager == null) {
            return;
        }
        profileManager.setTargetUid(targetUid);
        // 显示用户资料卡
        profileManager.showUserLookAtUser(uid, nickname, avatar, bean);
    }

    /**
     * 显示直播个人信息界面
     */
    public void showProfileWithLive(String uid, String nickname, String avatar, AuchorBean bean,
                                    String targetUid, boolean isHost, String roomFrom) {
        // isHost picks the host-style card, which is the only one that receives roomFrom.
        if (activity == null) {
            return;
        }
        if (liveFeed == null || bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }

        prepareProfileDialog();
        if (profileManager == null) {
            return;
        }
        profileManager.setTargetUid(targetUid);
        if (isHost) {
            profileManager.showUserLookAtHost(uid, nickname, avatar, roomFrom, bean);
        } else {
            profileManager.showUserLookAtUser(uid, nickname, avatar, bean);
        }

    }

    /**
     * 显示直播个人信息界面
     */
    public void showProomProfile(String uid, String nickname, String avatar, AuchorBean bean,
                                 String targetUid, PRoomPermission permissionModel, String roomFrom, String proomID,
                                 String roomTag, boolean isFollow, boolean shouldHideFollow) {
        // Passes all private-room arguments straight to the manager; this permission is not stored
        // in the permission field.
        if (activity == null) {
            return;
        }
        if (liveFeed == null || bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }

        prepareProfileDialog();
        if (profileManager == null) {
            return;
        }
        profileManager.setTargetUid(targetUid);
        profileManager.showProomUserLookAtHost(uid, nickname, avatar, bean, permissionModel, roomFrom, proomID, roomTag, isFollow, shouldHideFollow);
    }

    /**
     * Each of the three private-room queries answers false when no private-room listener is set
     * and otherwise returns the listener's answer, here isFollowable.
     */
    public boolean isProomBackHandled() {
        if (proomListener == null) {
            return false;
        }
        return proomListener.isFollowable();
    }

    /**
     * Returns the listener's isReportable answer.
     */
    public boolean isProomOwner() {
        if (proomListener == null) {
            return false;
        }
        return proomListener.isReportable();
    }

    /**
     * Returns the listener's isBlockable answer.
     */
    public boolean isProomMicOn() {
        if (proomListener == null) {
            return false;
        }
        return proomListener.isBlockable();
    }
}
