package com.qihoo.qchatkit.appintf.common;

/**
 * Something the kit asks of the app (a statistics event, a notification, the signed-in user...),
 * registered with AppCommonHelper.
 */
public abstract class AppCommonAction {
    public abstract Object run(Object... args);
}
