package com.bralefen.user;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.picturecreate.PickPhotosTest;
import com.kailintv.xiaotuailiao.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The account screens' tests go as the user does: from the app's start, tapping what they see. */
public final class UserScreens {
    private UserScreens() {
    }

    /** The screen that the app started last (with the app's own intent), once it has started it. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = PickPhotosTest.started(screen)) != null);
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Waits as await does, with the main looper's clock running on (for the app's delayed work). */
    public static void awaitWhileTimePasses(BooleanSupplier done) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The shown view under root whose text is this (a row or a button with a word). */
    public static View text(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown row or button with this text: the row that holds it, or the row's control (its switch). */
    public static void tap(Activity screen, String text) {
        View v = text(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + screen.getClass().getSimpleName(), v);
        for (View row = v; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            View control = row.hasOnClickListeners() ? row : listening(row);
            if (control != null) {
                control.performClick();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" can't be tapped");
    }

    private static View listening(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = listening(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The user signs in where the app asked for it (its login entry, just opened): picks the phone,
     * types the number (without +86), asks for the code and types the one the server sent. Gives the
     * code page, which then has the server's answer.
     */
    public static ReceiveSmsCodeActivity signInWithCode(String number) {
        LoginAndRegisterActivity entry = open(LoginAndRegisterActivity.class);
        entry.findViewById(R.id.login_register_phone).performClick();
        NewSmsLoginActivity login = open(NewSmsLoginActivity.class);
        ((EditText) login.findViewById(R.id.cbb)).setText(number);
        String before = smsCode("+86" + number);
        login.findViewById(R.id.dme).performClick();
        ReceiveSmsCodeActivity codePage = open(ReceiveSmsCodeActivity.class);
        await(() -> smsCode("+86" + number) != null && !smsCode("+86" + number).equals(before));
        ((EditText) codePage.findViewById(R.id.dmc)).setText(smsCode("+86" + number));
        return codePage;
    }
}
