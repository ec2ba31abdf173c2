package com.bralefen.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtilsLite;

/**
 * The guest ("youke") mode: without signing in, a user who agreed to the privacy policy may browse
 * as a guest when the cloud control allows it ("visitor_mode_enabled"). Leaving the account
 * otherwise ends on the login screen.
 */
public class YouKeManager {
    private static final YouKeManager INSTANCE = new YouKeManager();

    /** Whether the app runs as a guest now (see refreshVisitorMode). */
    public static volatile boolean visitorMode;

    public static YouKeManager getInstance() {
        return INSTANCE;
    }

    /** Guest mode is on when nobody is signed in, the policy is agreed and the server allows guests. */
    public void refreshVisitorMode() {
        visitorMode = !UserUtilsLite.isLogin()
                && !PrivatePolicyManager.getInstance().shouldShowDialog()
                && PreferenceManagerLite.getBoolean("visitor_mode_enabled", false);
    }

    /** Leaves the account: a guest stays in the app, anyone else goes to the login screen. */
    public void exitAccount(Context context) {
        refreshVisitorMode();
        if (visitorMode) {
            return;
        }
        jumpToLogin(context);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void jumpToLogin(Context context) {
        jumpToLoginWithIntent(context, null);
    }

    /** The login screen, with the extras of intent (where the user came from). */
    public void jumpToLoginWithIntent(Context context, Intent intent) {
        if (context instanceof Activity) {
            LoginAndRegisterActivity.start((Activity) context, intent);
            return;
        }
        if (context == null) {
            return;
        }
        Intent target = new Intent(context, LoginAndRegisterActivity.class);
        if (intent != null && intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(target);
    }

    /** Signed out by the server: the login screen shows why (title and text) when open is set. */
    public void jumpToLoginWithParams(Context context, String title, String text, boolean open) {
        Intent extras = new Intent();
        if (open) {
            extras.putExtra("force_logout_title", title);
            extras.putExtra("force_logout_text", text);
        }
        jumpToLoginWithIntent(context, extras);
    }
}
