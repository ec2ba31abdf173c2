/*
 * Each test run starts StandInServers, points AppEnvLite at the Robolectric application, fetches
 * the servers' shared state object by reflection, then creates the anchor and signs in the fan
 * whose coins and membership are checked. The test drives one PrivilegeViewModel through load and
 * three join attempts. Before each awaited attempt it clears the join result, so the await waits
 * for that attempt's own outcome. isMember and balance read the server side directly and do not go
 * through the view model, so they confirm what the join really changed.
 */
package com.bralefen.bossclub;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.bossclub.main.ClubInfo;
import com.bralefen.bossclub.main.RoomInfo;
import com.bralefen.bossclub.privilege.join.NotEnoughMoneyFailure;
import com.bralefen.bossclub.privilege.join.PrivilegeFactory;
import com.bralefen.bossclub.privilege.join.PrivilegeViewModel;
import com.bralefen.bossclub.privilege.join.anchor.Anchor;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Failure;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Joining a room's boss club from its privilege page (PrivilegeViewModel as PrivilegeFactory
 * makes it): the anchors and the cost come from the server; joining without a picked anchor is
 * refused on the page, without enough coins it is the failure that opens the recharge dialog, and
 * with them the coins go and the viewer is a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinBossClubTest {
    /**
     * The servers' shared state, fetched reflectively; the test uses it only as the monitor held
     * while reading the boss clubs' members map.
     */
    private Object state;
    private String anchorUid;
    private String fanUid;

    @Before
    public void setUp() throws Exception {
        // Started first because the reflective get and the user calls below all go through
        // StandInServers.
        StandInServers.start();
        // Set before any app code runs, since the view model and its requests read their context
        // from AppEnvLite.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
        anchorUid = StandInServers.createUser("anchor77");
        // The signed-in user is the fan; fanUid is the key used for both the balance and the
        // membership checks.
        fanUid = StandInServers.signIn("boss77");
    }

    @Test
    public void joiningNeedsAnAnchorAndPaysCoins() throws Exception {
        // The room id room77 is the key isMember later looks up in the members map, and its owner
        // is the anchor created in setUp.
        RoomInfo room = new RoomInfo(anchorUid, "room77", "Room 77", "", "live77", false, null);
        PrivilegeViewModel vm = new PrivilegeFactory(new ClubInfo("老板团"), room, RuntimeEnvironment.getApplication())
                .create(PrivilegeViewModel.class);
        // Supplies the room's anchor list as one uid, the one the loaded anchors are expected to
        // match.
        vm.setAnchorHelper(new RoomAnchors(anchorUid));
        // No-op observers keep these LiveData active; a LiveData derived through a mediator or
        // transformation only updates while observed, and getValue would otherwise stay null.
        vm.getAnchors().observeForever(a -> { });
        vm.getAnchorSelected().observeForever(a -> { });
        vm.getCost().observeForever(c -> { });

        vm.load();
        // load answers asynchronously, so the test polls until the anchor list arrives before
        // reading it.
        await(() -> vm.getAnchors().getValue() != null);
        List<Anchor> anchors = vm.getAnchors().getValue();
        assertEquals(1, anchors.size());
        assertEquals(anchorUid, anchors.get(0).getUid());
        assertEquals(Long.valueOf(520), vm.getCost().getValue());

        // With no anchor picked, the refusal is set synchronously, so the result is read without
        // an await.
        vm.join();
        Failure noAnchor = ((PrivilegeViewModel.JoinResult.Fail) vm.getJoinResult().getValue()).getFailure();
        assertEquals("请选择主播", ((Failure.MsgFailure) noAnchor).getMsg());

        vm.selectAnchor(anchors.get(0));
        assertEquals(anchorUid, vm.getSelectedAnchorId());
        // Clears the previous Fail; otherwise the await below would pass at once on the stale
        // value.
        vm.getJoinResult().setValue(null);
        vm.join();
        await(() -> vm.getJoinResult().getValue() != null);
        // The fan's balance here is below the cost of 520, so the join fails with the money
        // failure and no membership is written.
        assertTrue(((PrivilegeViewModel.JoinResult.Fail) vm.getJoinResult().getValue()).getFailure() instanceof NotEnoughMoneyFailure);
        assertFalse(isMember());

        // 600 covers the cost of 520.
        setBalance(600L);
        vm.getJoinResult().setValue(null);
        vm.join();
        await(() -> vm.getJoinResult().getValue() != null);
        assertTrue(vm.getJoinResult().getValue() instanceof PrivilegeViewModel.JoinResult.Success);
        assertTrue(isMember());
        // 600 minus the cost of 520 leaves 80, which shows the cost was taken exactly once.
        assertEquals(80L, balance());
    }

    /** The room's anchors as the room's boss club manager tells them: here the one anchor. */
    private static final class RoomAnchors implements AnchorHelper {
        private final String uid;

        RoomAnchors(String uid) {
            this.uid = uid;
        }

        @Override
        public List<String> getAnchorUids() {
            return Collections.singletonList(uid);
        }

        @Override
        public boolean isAnchor(String u) {
            return uid.equals(u);
        }

        /**
         * The remaining lookups return fixed values: an empty nickname and seat, nobody blocked
         * and nobody host.
         */
        @Override
        public String getAnchorNickname(String u) {
            return "";
        }

        @Override
        public boolean isBlocked(String u) {
            return false;
        }

        @Override
        public String findSeatByUid(String u) {
            return "";
        }

        @Override
        public boolean isHostByUid(String u) {
            return false;
        }
    }

    /**
     * members maps a room id to a map of fan uid to the chosen anchor uid, so the fan is a member
     * of room77 only when that inner map holds this fan mapped to this anchor.
     */
    @SuppressWarnings("unchecked")
    private boolean isMember() throws Exception {
        Object standIns = StandInServers.call("get");
        Object bossClubs = standIns.getClass().getField("bossClubs").get(standIns);
        synchronized (state) {
            Map<String, Map<String, String>> members = (Map<String, Map<String, String>>) bossClubs.getClass().getField("members").get(bossClubs);
            return members.containsKey("room77") && anchorUid.equals(members.get("room77").get(fanUid));
        }
    }

    private void setBalance(long coins) {
        StandInServers.setBalance(fanUid, coins);
    }

    private long balance() {
        return StandInServers.balance(fanUid);
    }
}
