/*
 * Seeds two anchors with open rooms through the server state by reflection, with only followed16
 * in the viewer's following set. It then launches the app and opens the follow page from the home
 * screen. The follow page must show followed16 and not other16. After a tap on 猜你喜欢, the page must
 * come to show other16.
 */
package com.bralefen.main.focus;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the bottom tab: the follow page lists the lives of the anchors the user follows, not the others; its
 * "guess you like" tab offers the lives of anchors the user doesn't follow, as grid cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowTabTest {

    @Test
    @SuppressWarnings("unchecked")
    public void followedLivesAndGuessesShow() throws Exception {
        StandInServers.start();
        String viewer = StandInServers.signIn("viewer16");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        for (String name : new String[]{"followed16", "other16"}) {
            // createUser gets a null first argument and the nickname, and openRoom then puts each
            // anchor live.
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, name);
            state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, name + " room");
            if (name.equals("followed16")) {
                String anchorUid = (String) anchor.getClass().getField("uid").get(anchor);
                ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, viewer)).add(anchorUid);
            }
        }

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p7).performClick();
        await(() -> Screens.texts(main.getWindow().getDecorView()).contains("followed16"));
        List<String> follow = Screens.texts(main.getWindow().getDecorView());
        // The screen's text list is the failure message, so a failing run shows what was on
        // screen.
        assertFalse(follow.toString(), follow.contains("other16"));

        Screens.tap(main, "猜你喜欢");
        await(() -> Screens.texts(main.getWindow().getDecorView()).contains("other16"));
    }
}
