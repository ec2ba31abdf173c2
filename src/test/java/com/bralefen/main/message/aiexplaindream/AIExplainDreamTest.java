package com.bralefen.main.message.aiexplaindream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A certified user taps the dream reading's entrance at the head of the message list (Me
 * tab, messages); its loading screen asks the server for the day's reading and then opens the chat,
 * which starts with the day's greeting exchange; past the day's allowance the loading screen says
 * the computing power is used up and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AIExplainDreamTest {

    @Test
    public void readingOpensTheChatUntilTheDaysAllowanceIsUsed() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("dreamer");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
            user.getClass().getField("verified").set(user, true);
        }
        // the phone is online (Robolectric's network has no capabilities; the message list asks for them)
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), online);
        Activity sessions = ImPrivateChatTest.openMessages(AppStartRun.launch());
        for (int i = 0; i < 3; i++) {
            Activity loading = openLoadingScreen(sessions);
            StandInServers.await(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return shadowOf(loading).peekNextStartedActivity() != null;
            });
            Intent chat = shadowOf(loading).getNextStartedActivity();
            assertEquals(AIExplainDreamChatActivity.class.getName(), chat.getComponent().getClassName());
            if (i == 0) {
                AIExplainDreamChatActivity page = Robolectric.buildActivity(AIExplainDreamChatActivity.class, chat).setup().get();
                ListView list = page.findViewById(R.id.a3x);
                StandInServers.await(() -> {
                    ShadowLooper.idleMainLooper();
                    return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= 2;
                });
                TextView asked = list.getAdapter().getView(0, null, list).findViewById(R.id.a27);
                assertEquals("梦境分析", asked.getText().toString());
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                Screens.picture(page.getWindow().getDecorView(), "/tmp/ai_dream.png");
                // the reader's greeting shows whole in its row (not typed out)
                assertTrue(Screens.texts(list).stream().anyMatch(t -> t.startsWith("欢迎使用")));
            }
        }
        Activity refused = openLoadingScreen(sessions);
        TextView progress = refused.findViewById(R.id.ecp);
        StandInServers.await(() -> {
            ShadowLooper.idleMainLooper();
            return progress.getText().toString().startsWith("算力不足");
        });
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Screens.picture(refused.getWindow().getDecorView(), "/tmp/ai_dream_refused.png");
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    /** The loading screen, opened from the message list's entrance (the list routes to /message/AILoadExplainDreamActivity). */
    private static Activity openLoadingScreen(Activity sessions) throws Exception {
        Screens.tap(sessions, "AI解梦");
        Activity loading = Screens.next(AILoadExplainDreamActivity.class);
        Screens.picture(sessions.getWindow().getDecorView(), "/tmp/ai_dream_sessions.png");
        return loading;
    }
}
