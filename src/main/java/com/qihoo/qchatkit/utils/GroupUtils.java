package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchatkit.activity.GroupChooseMemberActivity;

import java.util.Map;

/**
 * Group helpers of the kit's screens: the "add" tile of a member grid, display names, the member
 * chooser.
 */
public class GroupUtils {
    private static final int DISPLAY_NAME_LENGTH = 8;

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
