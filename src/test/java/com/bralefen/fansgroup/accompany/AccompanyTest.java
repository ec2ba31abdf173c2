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
import com.bralefen.fansgroup.charge.JoinClubParams;
import com.bralefen.fansgroup.charge.JoinClubServiceImpl;
import com.bralefen.fansgroup.charge.JoinClubUseCase;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.fansgroup.view.HorizontalProgressBarV2;
import com.google.android.material.tabs.TabLayout;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 74, a member's fans group life, opened by the group's link: the accompany tab shows the
 * days of company and the gift boxes (a closed one tells when it opens); the member signs in for
 * the day; the targets tab counts the members and today's sign-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccompanyTest {

    @Test
    public void aMemberSignsInAndTheTargetsCountIt() throws Exception {
        AppStartRun.launch();
        String anchor = StandInServers.createUser("anchor74c");
        String fan = StandInServers.signIn("fan74c");
        StandInServers.setBalance(fan, 5L);
        boolean[] joined = {false};
        new JoinClubUseCase(new JoinClubServiceImpl()).execute(new JoinClubParams(anchor, "", 30), r -> {
            joined[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> joined[0]);

        Intent toGroup = DeepLinkDispatchTest.follow("goto/club?anchorId=" + anchor, PersonalFansGroupActivity.class.getName());
        PersonalFansGroupActivity group = Robolectric.buildActivity(PersonalFansGroupActivity.class, toGroup).setup().get();
        View root = group.getWindow().getDecorView();
        TabLayout tabs = group.findViewById(R.id.fans_group_tabs);
        await(() -> tick() && tabs.getTabCount() == 5);
        tabs.getTabAt(1).view.performClick();
        await(() -> tick() && shown(root).contains("已陪伴0天"));

        group.findViewById(R.id.e0).performClick();
        await(() -> tick() && "今日成功打卡 获得 10 亲密值".equals(ShadowToast.getTextOfLatestToast()));

        tabs.getTabAt(3).view.performClick();
        await(() -> tick() && signedIn(root) != null && Math.abs(signedIn(root).getFraction() - 0.2f) < 0.01f);
    }

    /** The progress of the targets' row of today's sign-ins, or null. */
    private static HorizontalProgressBarV2 signedIn(View v) {
        if (v.getId() == R.id.task_desc && "今日打卡成员".contentEquals(((TextView) v).getText())) {
            return ((View) v.getParent()).findViewById(R.id.progress);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            HorizontalProgressBarV2 found = signedIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
