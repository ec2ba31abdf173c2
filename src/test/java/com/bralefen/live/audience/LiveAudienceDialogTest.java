package com.bralefen.live.audience;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.prinono.zego.bean.audience.AudienceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Audience list: the anchor opens the audience list of the live; its online tab lists the
 * room's viewers from the server, and a tap on a viewer asks for their card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveAudienceDialogTest {
    private String anchor;
    private String roomId;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        StandInServers.start();
        // The config runs a plain Application, so the app-wide context is set directly for the
        // code under test that reads it.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        anchor = StandInServers.signIn("anchor35");
        String viewer = StandInServers.createUser("viewer35");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object anchorUser = state.getClass().getMethod("user", String.class).invoke(state, anchor);
        // openRoom is looked up by reflection with the user's runtime class; the returned room
        // carries the id the manager is later asked about.
        Object room = state.getClass().getMethod("openRoom", anchorUser.getClass(), String.class).invoke(state, anchorUser, "audience room");
        roomId = (String) room.getClass().getField("id").get(room);
        // Members change under the state's lock, the same one LiveRun.room holds while reading
        // rooms.
        synchronized (state) {
            ((Set<String>) room.getClass().getField("members").get(room)).add(viewer);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; unlike LiveRun.text
     * it does not require the view to be shown.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The viewer's row in the shown audience list, or null while it is not there. */
    private static TextView shownName(FragmentActivity activity) {
        LiveAudienceDialog dialog = (LiveAudienceDialog) activity.getSupportFragmentManager().findFragmentByTag("LiveAudienceDialog");
        // Null until the fragment is added and its view created, so the await below keeps polling.
        if (dialog == null || dialog.getView() == null) {
            return null;
        }
        // Searching from the root view covers the dialog's whole window, not just the fragment's
        // own view.
        return findText(dialog.getView().getRootView(), "viewer35");
    }

    @Test
    public void theOnlineTabListsTheRoomsViewers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Collects each bean passed to the click callback; the other two callbacks stay empty
        // because this test does not use them.
        List<AuchorBean> clicked = new ArrayList<>();
        LiveAudienceManager manager = new LiveAudienceManager(new LiveAudienceAdapter.OnAudienceClickListener() {
            @Override
            public void onAudienceClick(AuchorBean bean) {
                clicked.add(bean);
            }

            @Override
            public void onAudienceDismiss() {
            }

            @Override
            public void onClubInfoClick(AudienceList.ClubInfo clubInfo) {
            }
        });
        // Only the room id and anchor uid come from setUp; the rows come from the server's answer
        // for that room.
        manager.showAudience(activity, false, roomId, anchor, "default", 0, false, true);
        await(() -> shownName(activity) != null);

        shownName(activity).performClick();
        assertEquals(1, clicked.size());
        assertEquals("viewer35", clicked.get(0).nickname);
    }
}
