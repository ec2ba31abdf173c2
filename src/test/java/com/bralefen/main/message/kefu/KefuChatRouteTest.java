/*
 * Launches the app and asks KefuUtils to open the chat, then polls up to 100 times, sleeping 50 ms
 * each time, for about 5 seconds in all. Each round idles the main looper and drains every intent
 * started on the application. Only an ImChatActivity intent is kept, and its extras are then
 * checked.
 */
package com.bralefen.main.message.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.bralefen.AppStartRun;
import com.bralefen.newimchat.main.ImChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Customer service from the app's screens opens the private chat with its account through ARouter's route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KefuChatRouteTest {

    @Test
    public void customerServiceOpensItsChat() throws Exception {
        AppStartRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        KefuUtils.openKefuChat();
        Intent started = null;
        for (int wait = 0; wait < 100 && started == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The inner loop empties the started-intent queue each round; intents for other
            // screens are read and dropped.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (ImChatActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
        }
        assertNotNull("the chat screen was started", started);
        assertEquals(KefuUtils.KEFU_UID, started.getStringExtra("receiverUid"));
        // getIntExtra defaults to 0, so a missing showType fails against the expected 2.
        assertEquals(2, started.getIntExtra("showType", 0));
    }
}
