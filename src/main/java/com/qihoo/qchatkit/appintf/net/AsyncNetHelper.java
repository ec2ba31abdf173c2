package com.qihoo.qchatkit.appintf.net;

import java.util.EnumMap;
import java.util.Map;

/**
 * The kit's registry of the app's network actions: the app registers one NetAction per type, the
 * kit sends through request.
 */
public class AsyncNetHelper {

    public enum ActionType {
        GetDownloadUrl, GetGroupInfo, GetGroupList, GetGroupMembers, GetGroupBanneds, GetGroupBannedables,
        GetUploadUrl, JoinGroup, KickGroup, ModifyGroupInfo, QuitGroup, SendGroupMsg, SetGroupProfile,
        GetLongLinkToken, GetFeedsInGroup, GetJoinRequestList, AcceptJoinRequest, DeleteJoinRequest,
        RequestJoinGroup, SendRedBag, RobRedBag, GetRedBagDetail, GetRedBagStatus, GetRedBagRule,
        RefuseJoinGroup, ReCall, EXCHANGE_OWNER, RECOVER_ADMIN, GRANT_ADMIN, BANNED_MEMBERS
    }

    private static final Map<ActionType, NetAction> ACTIONS = new EnumMap<>(ActionType.class);

    public static synchronized void registAction(ActionType type, NetAction action) {
        ACTIONS.put(type, action);
    }

    public static synchronized void destroy() {
        ACTIONS.clear();
    }

    /**
     * Sends the request of the type with the listener; without a registered action the listener
     * gets errno -1 at once.
     */
    public static void request(ActionType type, NetAction.ActionListener listener, String... args) {
        NetAction action;
        synchronized (AsyncNetHelper.class) {
            action = ACTIONS.get(type);
        }
        if (action == null) {
            listener.onFailure(null, -1, "no action for " + type, null);
            return;
        }
        action.setActionListener(listener);
        action.request(args);
    }
}
