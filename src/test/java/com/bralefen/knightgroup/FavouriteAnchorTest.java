/*
 * Drives the favourite-anchor flow end to end on Robolectric. A group is created through the
 * reflected knightGroups object, and the group page's loved-anchors button leads to
 * KnightAnchorActivity. The search box and add button are then worked through the screen's own
 * views. Each wait polls with tick() until the views reach the expected state, and the final check
 * reads the server object's lovedAnchors map under the same lock that other tests hold while
 * screens start. A second test recreates the screen and checks that the anchors panel is restored
 * once, not added again.
 */
package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.StandInServers;
import com.bralefen.fansgroup.JoinFansGroupTest;
import com.bralefen.knightgroup.activities.KnightAnchorActivity;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorFragment;
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchFragment;
import com.bralefen.live.LiveRun;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Favourite anchors: a member opens them from the knight group's page (the Me page's entry),
 * searches an anchor by name (a blank search does nothing), adds them from the anchors tab, and the
 * server keeps them among the user's favourites; the row then shows them as added.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouriteAnchorTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theUserAddsAFavouriteAnchor() throws Exception {
        StandInServers.start();
        Object groups = GroupArriveRecordTest.groups();
        String uid = StandInServers.signIn("knight76b");
        String anchor = StandInServers.createUser("Aurora76");
        // The group is created reflectively with (uid, name, 0), the same 0 that
        // KnightGroupJoinTest uses for a group that lets everyone in; the signed-in user is its
        // colonel, so the group page later shows this user's group.
        groups.getClass().getMethod("create", String.class, String.class, int.class).invoke(groups, uid, "Foxtrot", 0);

        KnightGroupBelongsActivity page = GroupArriveRecordTest.openGroupPage("knight76b");
        GroupArriveRecordTest.tapHead(page, R.id.btn_loved_anchors);
        // LiveRun.next hands back the intent the loved-anchors button started, so the screen is
        // built from what the app sent.
        KnightAnchorActivity screen = Robolectric.buildActivity(KnightAnchorActivity.class, LiveRun.next(KnightAnchorActivity.class)).setup().visible().get();
        View results = screen.findViewById(R.id.search_container);
        EditText key = screen.findViewById(R.id.search_edit);
        // A query of only spaces, sent with the keyboard's search action, must leave the results
        // container hidden.
        key.setText("  ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tick();
        assertFalse(results.isShown());

        key.setText("Aurora76");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One-slot array so the lambda, which may only capture effectively final locals, can hand
        // the found list back out.
        RecyclerView[] found = new RecyclerView[1];
        // The first row of y1 must be shown, not merely bound, before its add button is read.
        await(() -> tick() && anchorsTab(screen) != null && (found[0] = anchorsTab(screen).findViewById(R.id.y1)).getChildCount() > 0
                && found[0].getChildAt(0).isShown());
        RecyclerView list = found[0];
        JoinFansGroupTest.picture(screen.getWindow().getDecorView(), "/tmp/anchors.png");
        TextView add = list.getChildAt(0).findViewById(R.id.add_button);
        // The first row is the searched anchor, not yet a favourite, so its button carries the add
        // label.
        assertEquals("添加", add.getText().toString());

        add.performClick();
        // Each poll looks the button up again rather than reusing add, so a rebound row is still
        // seen; the wait ends once the label turns to the added text.
        await(() -> tick() && "已添加".equals(((TextView) list.getChildAt(0).findViewById(R.id.add_button)).getText().toString()));
        // An added anchor's button must also be disabled, not only relabelled.
        assertFalse(list.getChildAt(0).findViewById(R.id.add_button).isEnabled());
        synchronized (groups) {
            // lovedAnchors is a public field read by reflection; holding the groups lock keeps the
            // read from overlapping any code that synchronizes on the same object.
            Map<String, List<String>> loved = (Map<String, List<String>>) groups.getClass().getField("lovedAnchors").get(groups);
            // A singleton list means exactly one entry, the anchor's uid, under the user's uid; a
            // double add or a wrong uid fails here.
            assertEquals(Collections.singletonList(anchor), loved.get(uid));
        }
    }

    @Test
    public void theScreenKeepsOnePanelWhenRecreated() {
        StandInServers.start();
        StandInServers.signIn("knight76c");
        StandInServers.createUser("Comet76");
        // Built without an intent from the group page, so this test needs only a signed-in user
        // and an anchor named Comet76.
        ActivityController<KnightAnchorActivity> controller = Robolectric.buildActivity(KnightAnchorActivity.class).setup().visible();
        // Calls search on the fragment directly, skipping the edit box, and waits until y1 has
        // rows so the recreate happens after a finished search.
        controller.get().anchorFragment.search("Comet76");
        await(() -> tick() && ((RecyclerView) controller.get().findViewById(R.id.y1)).getChildCount() > 0);
        KnightAnchorActivity screen = controller.recreate().visible().get();
        // Counts every KnightAnchorFragment in the activity's manager; if the screen added a new
        // panel on top of the one the manager restores, this count would be 2.
        long panels = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof KnightAnchorFragment).count();
        assertEquals(1, panels);
        // The fragment in anchor_fragment_container must be the very object the anchorFragment
        // field points to, so later calls through the field reach the shown panel.
        assertSame(screen.getSupportFragmentManager().findFragmentById(R.id.anchor_fragment_container), screen.anchorFragment);
        // the recreated anchors tab still shows what a search finds
        screen.anchorFragment.search("Comet76");
        await(() -> tick() && ((RecyclerView) screen.findViewById(R.id.y1)).getChildCount() > 0);
    }

    /** The search results' anchors tab. */
    private static View anchorsTab(KnightAnchorActivity screen) {
        // Only the anchor panel's child fragments are searched; the first
        // KnightAnchorSearchFragment found supplies its first page, the anchors tab, whose view is
        // returned.
        for (Fragment f : screen.anchorFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof KnightAnchorSearchFragment) return ((KnightAnchorSearchFragment) f).getFragments().get(0).getView();
        }
        // No search fragment means no search results yet, and the calling test fails at once.
        throw new AssertionError("no search results");
    }
}
