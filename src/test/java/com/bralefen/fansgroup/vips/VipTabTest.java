package com.bralefen.fansgroup.vips;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.R;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.Set;

/**
 * Job 74, the VIP seats: the anchor's own fans-group screen, opened on its VIP tab, shows the
 * member the server has in the first seat under the seat's name, and the other seats empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipTabTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theVipTabShowsTheSeatedMember() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.signIn("anchor74t");
        String fan = StandInServers.createUser("fan74t");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group74t");
        ((Set<String>) club.getClass().getField("members").get(club)).add(fan);
        Object fans = standIns.getClass().getField("fansGroups").get(standIns);
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
            ((Map<String, String[]>) fans.getClass().getField("vipSeats").get(fans)).put(anchor, new String[]{fan, null, null, null, null, null, null, null, null});
            ((Map<String, String[]>) fans.getClass().getField("vipNames").get(fans)).put(anchor, new String[]{"铁粉", null, null, null, null, null, null, null, null});
        }

        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFansGroupActivity.start(anchor, me, 0, 3);
        Intent open = shadowOf(me).getNextStartedActivity();
        PersonalFansGroupActivity screen = Robolectric.buildActivity(PersonalFansGroupActivity.class, open).setup().get();

        await(() -> vipTab(screen) != null && "铁粉".equals(((TextView) vipTab(screen).findViewById(R.id.s0)).getText().toString()));
        View tab = vipTab(screen);
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) tab.findViewById(R.id.o0)).getScaleType());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, ((ImageView) tab.findViewById(R.id.G1)).getScaleType());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.r0).getVisibility());
    }

    private static View vipTab(FragmentActivity screen) {
        // the pager adds its pages on its first layout
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (tab instanceof FansGroupVipFragment) {
                    return tab.getView();
                }
            }
        }
        return null;
    }
}
