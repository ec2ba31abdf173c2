/*
 * Builds a WorldGiftMessageView in a plain Robolectric activity and hands it a notice that has a
 * title template and a gift name but no picture addresses. It then idles the main looper and
 * checks that the listener's onAnimationStart ran.
 */
package com.bralefen.gift.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The world gift banner: a gift whose pictures are all at hand (no addresses to load) starts its
 * banner at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorldGiftMessageViewTest {

    @Test
    public void aGiftWithItsPicturesAtHandStartsItsBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WorldGiftMessageView view = new WorldGiftMessageView(activity, null);
        Notice notice = new Notice();
        notice.type = 68;
        notice.worldTitle = "#sender# sent #gift_name#";
        notice.giftname = "rose";
        // A one-slot array lets the anonymous listener report back to the test.
        boolean[] started = new boolean[1];
        view.startAnimation(notice, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                started[0] = true;
            }
        });
        // Runs whatever the view posted to the main looper, so a start that is posted rather than
        // run inline still counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started[0]);
    }
}
