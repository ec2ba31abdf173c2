/*
 * Lets the app plug in actions that the kit calls by type. registAction replaces any earlier
 * action of the same type, and destroy drops them all.
 */
package com.qihoo.qchatkit.appintf.common;

import java.util.EnumMap;
import java.util.Map;

/**
 * The kit's registry of the app's common actions; run answers null when none is registered.
 */
public class AppCommonHelper {

    public enum ActionType {
        QDasCustomEvent, ShowNotification, ClearNotification, GetAppIsDebug, GetLogonUserId
    }

    private static final Map<ActionType, AppCommonAction> ACTIONS = new EnumMap<>(ActionType.class);

    public static synchronized void registAction(ActionType type, AppCommonAction action) {
        ACTIONS.put(type, action);
    }

    public static synchronized void destroy() {
        ACTIONS.clear();
    }

    public static Object run(ActionType type, Object... args) {
        AppCommonAction action;
        // Only the lookup holds the lock; the action runs outside it, so a slow action does not
        // block other threads that register or run actions.
        synchronized (AppCommonHelper.class) {
            action = ACTIONS.get(type);
        }
        return action == null ? null : action.run(args);
    }
}
