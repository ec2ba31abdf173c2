package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchatkit.activity.GroupChooseMemberActivity;
import com.qihoo.qchatkit.bean.GroupActiveListResultBean;
import com.qihoo.qchatkit.bean.GroupJoinPageBean;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;

import java.util.Map;

/**
 * Group helpers of the kit's screens: the "add" tile of a member grid, display names, the member
 * chooser, group types, the members' activity list, and the app's live and profile screens (by
 * class name: the kit does not link the app).
 */
public class GroupUtils {
    private static final int DISPLAY_NAME_LENGTH = 8;
    /** group types: 0 guard group and 1 knight group, as the conversation list names them */
    public static final int GROUP_TYPE_KNIGHT = 1;
    public static final int GROUP_TYPE_BOSS_CLUB = 2;
    private static final String LIVE_JUMP = "com.bralefen.dispatch.ActivityJumpCenter";
    private static final String PERSONAL = "com.bralefen.profile.ta.PersonalActivity";

    public static boolean isKnightGroup(int type) {
        return type == GROUP_TYPE_KNIGHT;
    }

    public static boolean isBossClubGroup(int type) {
        return type == GROUP_TYPE_BOSS_CLUB;
    }

    /** Asks the group server for the group's members by activity. */
    public static void activeList(long groupId, ModelRequestListener<GroupActiveListResultBean> listener) {
        ModelRequest<GroupActiveListResultBean> request = new ModelRequest<>(
                HttpConstant.SCHEME + HttpConstant.GROUP_CHAT_HOST + "/group/activeList", listener);
        request.setBeanClass(GroupActiveListResultBean.class);
        request.addGetParameter("gid", String.valueOf(groupId));
        HttpClient.addRequest(request);
    }

    /** Asks the group server about the group of an invite (who invited whom is kept by the card). */
    public static void getJoinPage(long groupId, String inviter, String inviteId, String uid,
                                   ModelRequestListener<GroupJoinPageBean> listener) {
        ModelRequest<GroupJoinPageBean> request = new ModelRequest<>(
                HttpConstant.SCHEME + HttpConstant.GROUP_CHAT_HOST + "/group/getInfo", listener);
        request.setBeanClass(GroupJoinPageBean.class);
        request.addGetParameter("gid", String.valueOf(groupId));
        HttpClient.addRequest(request);
    }

    /** What opened a group's page: an invite card of another user, whose group is joined first. */
    public static final String FROM_INVITE = "ImInvite";

    /** The invited user opens the group of an invite card: the group's page, with its join step. */
    public static void gotoGroupJoinActivity(Activity activity, long groupId, String inviter, String inviteId,
                                             String uid, String traceId, GroupJoinPageBean bean) {
        openGroup(activity, groupId, FROM_INVITE);
    }

    /** The inviter opens the group of their own invite card: the group's chat page. */
    public static void gotoGroupJoinInviterActivity(Activity activity, long groupId, String inviter, String inviteId,
                                                    String uid, String traceId, GroupJoinPageBean bean) {
        openGroup(activity, groupId, "ImInviter");
    }

    private static void openGroup(Activity activity, long groupId, String from) {
        Intent intent = new Intent(activity, PepperGroupChatActivity.class);
        intent.putExtra("chat_id", groupId);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /** Opens the live room that a member is broadcasting. */
    public static void gotoWatchesActivity(Context context, String liveId, String uid) {
        if (context == null || TextUtils.isEmpty(liveId)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, LIVE_JUMP);
        intent.putExtra("playtid", liveId);
        intent.putExtra("userid", uid);
        start(context, intent);
    }

    /** Opens a member's profile page. */
    public static void gotoPersonalActivity(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, PERSONAL);
        intent.putExtra("userid", uid);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean containsGroup(long groupId, Map<Long, QHGroup> groups) {
        return groups != null && groups.containsKey(groupId);
    }

    /** The tile that opens the member chooser at the end of a member grid. */
    public static QHGroupMember createAddItem() {
        QHGroupMember add = new QHGroupMember();
        add.isAdd = true;
        return add;
    }

    /** The nickname cut to maxLength characters, with an ellipsis when it was longer. */
    public static String nickName2DisplayName(String nickname, int maxLength) {
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        return nickname.length() > maxLength ? nickname.substring(0, maxLength) + "…" : nickname;
    }

    public static String nickName2DisplayName2(String nickname) {
        return nickName2DisplayName(nickname, DISPLAY_NAME_LENGTH);
    }

    /** Opens the chooser of members to make admins ("admin") or to ban ("banned"). */
    public static void gotoGroupChooseMemberActivity(Activity activity, long groupId, String managerType) {
        Intent intent = new Intent(activity, GroupChooseMemberActivity.class);
        intent.putExtra("chat_id", groupId);
        intent.putExtra("group_manager_type", managerType);
        activity.startActivity(intent);
    }
}
