/*
 * Opens PersonalLiveFinishActivity for room56 twice and reads the visible texts under the view
 * R.id.cqf. The first time, the party's roomStats hold five label and value pairs for the room,
 * and the summary lays them out in rows. The second time, the token is cleared first, so the
 * figures are refused and only the duration group is left. texts() walks the views depth-first and
 * skips anything not VISIBLE, and the count and index asserts depend on that.
 */
package com.bralefen.personparty;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.personparty.activity.PersonalLiveFinishActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The end of a personal party live: the summary shows the room's figures from the server,
 * four to a row; when they can't be had it shows the live's duration alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalLiveFinishTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theSummaryShowsTheRoomsFiguresOrElseTheDuration() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("party56");
        Object standIns = StandInServers.call("get");
        Object party = standIns.getClass().getField("party").get(standIns);
        // roomStats maps a room id to its figures, each an array of a label and a value.
        Map<String, List<String[]>> stats = (Map<String, List<String[]>>) party.getClass().getField("roomStats").get(party);
        List<String[]> figures = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Gives figure1 through figure5 the values 10 through 50, that is i × 10.
            figures.add(new String[] {"figure" + i, String.valueOf(i * 10)});
        }
        // Written under the party object's monitor, the same lock the other tests hold around the
        // party's maps.
        synchronized (party) {
            stats.put("room56", figures);
        }

        ViewGroup rows = finishScreen("room56");
        // Five figures at four to a row make two rows, since ceil(5 / 4) = 2.
        await(() -> rows.getChildCount() == 2);
        List<String> texts = texts(rows);
        assertEquals("figure1", texts.get(0));
        assertEquals("10", texts.get(1));
        // Each figure adds two texts, its label and then its value, so figure5 sits at indexes (5
        // − 1) × 2 = 8 and 9.
        assertEquals(List.of("figure5", "50"), texts.subList(8, 10));

        // signed out, the figures are refused: the live's duration stands alone
        PreferenceManagerLite.putString("token", "");
        ViewGroup fallback = finishScreen("room56");
        await(() -> fallback.getChildCount() == 1);
        List<String> duration = texts(fallback);
        // A single group with exactly two visible texts: the duration's label and its value.
        assertEquals(2, duration.size());
        assertEquals("开播时长", duration.get(0));
    }

    private static ViewGroup finishScreen(String room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalLiveFinishActivity.class)
                .putExtra("relateId", room)
                .putExtra("livetime", 65_000L);
        // The screen is built for the room with a livetime of 65_000L, and setup() runs it through
        // create, start and resume.
        PersonalLiveFinishActivity screen = Robolectric.buildActivity(PersonalLiveFinishActivity.class, intent).setup().get();
        return screen.findViewById(R.id.cqf);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that isn't VISIBLE adds nothing and neither do its children, so hidden rows never
        // count.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
