/*
 * Runs a member's daily sign-in on the fans group screen opened from a deep link. The club is
 * seeded into the server's clubs map by reflection. DeepLinkDispatchTest.follow then resolves the
 * goto/club link into an intent for PersonalFansGroupActivity, which Robolectric builds. The test
 * waits for all five tabs and checks the accompany tab's day count. It taps sign-in twice,
 * expecting success and then refusal, and finally finds the targets tab's sign-in progress bar by
 * walking the view tree.
 */
package com.bralefen.fansgroup.accompany;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.fansgroup.R;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.fansgroup.view.HorizontalProgressBarV2;
import com.google.android.material.tabs.TabLayout;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A member's fans group life, opened by the group's link: the accompany tab shows the
 * days of company and the gift boxes (a closed one tells when it opens); the member signs in for
 * the day, a second time is refused; the targets tab counts the members and today's sign-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccompanyTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberSignsInAndTheTargetsCountIt() throws Exception {
        // The launched activity is not kept; the group screen is built separately below.
        AppStartRun.launch();
        String anchor = StandInServers.createUser("anchor74c");
        String fan = StandInServers.signIn("fan74c");
        // the fan is in the anchor's group (the test's input)
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group74c");
        ((Set<String>) club.getClass().getField("members").get(club)).add(fan);
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
        }

        Intent toGroup = DeepLinkDispatchTest.follow("goto/club?anchorId=" + anchor, PersonalFansGroupActivity.class.getName());
        PersonalFansGroupActivity group = Robolectric.buildActivity(PersonalFansGroupActivity.class, toGroup).setup().get();
        View root = group.getWindow().getDecorView();
        TabLayout tabs = group.findViewById(R.id.fans_group_tabs);
        // Waiting for five tabs makes sure that the tabs at indices 1 and 3 exist before they are
        // clicked.
        await(() -> tick() && tabs.getTabCount() == 5);
        tabs.getTabAt(1).view.performClick();
        // A member added just now has 0 days of company.
        await(() -> tick() && shown(root).contains("已陪伴0天"));
        com.bralefen.Screens.picture(root, "/tmp/proom_accompany.png");

        // e0 is tapped twice: the first toast reports 10 intimacy points gained, and the second
        // says today's sign-in is already done.
        group.findViewById(R.id.e0).performClick();
        await(() -> tick() && "今日成功打卡 获得 10 亲密值".equals(ShadowToast.getTextOfLatestToast()));
        group.findViewById(R.id.e0).performClick();
        await(() -> tick() && "今天已经打过卡了".equals(ShadowToast.getTextOfLatestToast()));

        tabs.getTabAt(3).view.performClick();
        // The targets tab's sign-in bar must reach a fraction of 0.2, compared within 0.01 to
        // allow for float rounding.
        await(() -> tick() && signedIn(root) != null && Math.abs(signedIn(root).getFraction() - 0.2f) < 0.01f);
    }

    /** The progress of the targets' row of today's sign-ins, or null. */
    private static HorizontalProgressBarV2 signedIn(View v) {
        // A match is a task_desc TextView with the sign-in row's label; its progress bar is a
        // sibling, found through the parent.
        if (v.getId() == R.id.task_desc && "今日打卡成员".contentEquals(((TextView) v).getText())) {
            return ((View) v.getParent()).findViewById(R.id.progress);
        }
        // Depth-first search over the children; for a view that is not a group the loop never
        // runs, and the method returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            HorizontalProgressBarV2 found = signedIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
