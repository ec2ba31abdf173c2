/*
 * Builds a bare BaseFragmentActivity and pushes two orders through PlayWithDialogManager, watching
 * the activity's mPlayWithDialogView panel go visible and then gone: the first order goes by its
 * refuse button, the second by its time limit. Robolectric's main looper is paused, so nothing the
 * manager posts runs until the test idles the looper, and time moves only through idleFor.
 */
package com.bralefen.playwith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.PlayWithEventBean;
import com.bralefen.env.AppEnvLite;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Play-with invitations: the order panel that every screen carries. An order pushed to
 * the app shows on the screen, and goes when it is refused or when its time runs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayWithPanelTest {

    /**
     * Builds an order whose deadline is millisLeft after the current uptime; the nickname is the
     * text the panel is checked to show.
     */
    private static PlayWithEventBean order(String id, long millisLeft) {
        PlayWithEventBean bean = new PlayWithEventBean();
        bean.title = "Duet";
        bean.nickName = "Ann";
        bean.num = "2";
        bean.orderId = id;
        // Robolectric's paused clock: the app's System.currentTimeMillis() reads SystemClock.uptimeMillis().
        bean.localTimeOut = SystemClock.uptimeMillis() + millisLeft;
        return bean;
    }

    @Test
    public void anOrderShowsAndGoesOnRefusalOrTimeOut() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        BaseFragmentActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        screen.setContentView(new FrameLayout(screen));
        screen.onWindowFocusChanged(true);
        View panel = screen.mPlayWithDialogView;
        assertEquals(View.GONE, panel.getVisibility());

        // A 60 s deadline keeps o1 up through the whole first part, since idle() runs only the
        // tasks already due and does not move the clock.
        PlayWithDialogManager.getInstance().show(order("o1", 60_000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Ann", ((TextView) panel.findViewById(R.id.play_with_nickname)).getText().toString());
        panel.findViewById(R.id.play_with_refuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());

        PlayWithDialogManager.getInstance().show(order("o2", 2_000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The deadline of o2 is 2000 ms ahead; idling 3000 ms moves the clock 1000 ms past it, so
        // the time-out has fired by the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
