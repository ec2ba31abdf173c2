package com.bralefen.dialog.user;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.base.BaseApplication;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collection;
import java.util.Map;

/**
 * A user's mini card in a live room: the anchor makes a viewer a room admin, mutes and kicks
 * them from the card; a viewer's card offers mute and kick only to the room's admins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MiniCardManageTest {

    private static Object standIns() {
        return StandInServers.call("get");
    }

    /**
     * Wraps reflective failures in an unchecked exception so the helper can run inside await
     * lambdas.
     */
    private static Object field(Object o, String name) {
        try {
            return o.getClass().getField(name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String openRoom(String anchor) throws Exception {
        Object state = field(standIns(), "state");
        Object user = state.getClass().getMethod("user", String.class).invoke(state, anchor);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "card room");
        return (String) field(room, "id");
    }

    /**
     * Locks the map itself, the same monitor the second test takes when adding an admin. A missing
     * key reads as false rather than throwing.
     */
    private static boolean holds(Object byKey, String key, String uid) {
        synchronized (byKey) {
            Collection<?> c = (Collection<?>) ((Map<?, ?>) byKey).get(key);
            return c != null && c.contains(uid);
        }
    }

    /**
     * A host card goes through showHostLookAtUser. A viewer's card first sets mode 2 and the live
     * id as its source. Either way, the shown dialog is read from the manager's dialog field.
     */
    private static Dialog open(DialogUserProfileManager cards, boolean host, String uid, String liveId) {
        AuchorBean bean = new AuchorBean();
        bean.uid = uid;
        cards.setTargetUid(uid);
        if (host) {
            cards.showHostLookAtUser(uid, "someone", "", liveId, false, bean, false);
        } else {
            cards.setMode(2);
            cards.setSourceInfo(liveId);
            cards.showUserLookAtUser(uid, "someone", "", bean);
        }
        return cards.dialog;
    }

    /**
     * The card's more button is ccs or edj, whichever is visible. The menu it opens is taken as
     * the latest dialog, and the cast fails if some other kind of dialog opened.
     */
    private static DialogSelectMore more(Dialog card) {
        View more = card.findViewById(R.id.ccs).getVisibility() == View.VISIBLE ? card.findViewById(R.id.ccs) : card.findViewById(R.id.edj);
        more.performClick();
        return (DialogSelectMore) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
    }

    @Test
    public void theAnchorAppointsMutesAndKicksFromTheCard() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.signIn("card anchor");
        String viewer = StandInServers.createUser("card viewer");
        String liveId = openRoom(anchor);
        Object roomUsers = field(standIns(), "roomUsers");
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogUserProfileManager cards = new DialogUserProfileManager(room);
        cards.setRoomId(anchor);

        Dialog card = open(cards, true, viewer, liveId);
        await(() -> card.findViewById(R.id.bqe).isEnabled());
        card.findViewById(R.id.bqe).performClick();
        // Appointing is recorded under the anchor's uid, the same value that cards.setRoomId
        // received.
        await(() -> holds(field(field(standIns(), "live"), "admins"), anchor, viewer));

        DialogSelectMore menu = more(card);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_more_silence).getVisibility());
        menu.findViewById(R.id.tv_more_silence).performClick();
        confirm();
        await(() -> holds(field(roomUsers, "muted"), liveId, viewer));

        // A fresh more menu is opened for the kick, because confirm() took the latest dialog for
        // the mute's confirmation.
        more(card).findViewById(R.id.tv_more_kick).performClick();
        confirm();
        await(() -> holds(field(roomUsers, "kicked"), liveId, viewer));
        // A kick also closes the card.
        await(() -> !card.isShowing());
    }

    @Test
    public void aViewersCardOffersMuteAndKickOnlyToTheRoomsAdmins() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.createUser("admin anchor");
        String liveId = openRoom(anchor);
        String other = StandInServers.createUser("plain viewer");
        String admin = StandInServers.signIn("room admin");
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogUserProfileManager cards = new DialogUserProfileManager(room);
        cards.setRoomId(anchor);

        Dialog card = open(cards, false, other, liveId);
        // While the user is not an admin, ccs is hidden, so more() opens the menu through edj.
        await(() -> card.findViewById(R.id.ccs).getVisibility() == View.GONE);
        DialogSelectMore menu = more(card);
        assertEquals(View.GONE, menu.findViewById(R.id.tv_more_kick).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_more_report).getVisibility());
        menu.dismiss();
        card.dismiss();

        Object admins = field(field(standIns(), "live"), "admins");
        synchronized (admins) {
            @SuppressWarnings("unchecked")
            Map<String, java.util.List<String>> byAnchor = (Map<String, java.util.List<String>>) admins;
            byAnchor.computeIfAbsent(anchor, k -> new java.util.ArrayList<>()).add(admin);
        }
        Dialog again = open(cards, false, other, liveId);
        // Now edj is hidden instead, so more() uses ccs.
        await(() -> again.findViewById(R.id.edj).getVisibility() == View.GONE);
        menu = more(again);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_more_kick).getVisibility());
        menu.findViewById(R.id.tv_more_kick).performClick();
        confirm();
        await(() -> holds(field(field(standIns(), "roomUsers"), "kicked"), liveId, other));
        await(() -> !again.isShowing());
    }
}
