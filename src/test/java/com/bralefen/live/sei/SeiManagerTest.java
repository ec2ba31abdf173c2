/*
 * Checks how SeiManager builds and parses SEI. The first test builds a payload, reads its main
 * entry under key "0", and feeds the same bytes back through parseSei. The second hands a link
 * payload keyed "3", with one entry per guest uid, to parseLinkSei, first without and then with
 * the guest in HostInConstant.linkUidSet. Each test installs a dispatcher that records beans into
 * one list. Beans arrive asynchronously through the main looper, so the tests sleep and idle it
 * before asserting.
 */
package com.bralefen.live.sei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The anchor's stream carries its SEI (the main entry: platform, version, time), and the
 * watching side hands each newer entry to its dispatcher once; a linked guest's SEI counts only for
 * the guest itself, and only while it is on the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeiManagerTest {
    /**
     * JUnit 4 builds a fresh test instance per method, so each test starts with an empty list.
     */
    private final List<SeiBean> received = new ArrayList<>();

    @Test
    public void anchorSeiReachesTheViewerOncePerVersion() throws Exception {
        SeiManager manager = SeiManager.getOrCreateInstance();
        assertNotNull(manager);
        // The payload is UTF-8 JSON; its "0" key holds the main entry, whose "p" names the
        // platform.
        byte[] sei = manager.buildSei();
        JSONObject main = new JSONObject(new String(sei, "utf-8")).getJSONObject("0");
        assertEquals("android", main.getString("p"));

        manager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void onSei(int type, SeiBean bean) {
                received.add(bean);
            }

            @Override
            public void onLinkSei(String requestId, long progress, long start) {
            }
        });
        // The first parse of this version must reach onSei with type 0 and the main entry as its
        // data.
        manager.parseSei("req", sei);
        awaitDispatch(1);
        assertEquals(1, received.size());
        assertEquals(0, received.get(0).getT());
        assertEquals("android", received.get(0).getD().getString("p"));

        // the same version again is not handed on
        manager.parseSei("req", sei);
        // There is no event to wait for when nothing should arrive, so the check sleeps a fixed
        // 300 ms and drains the looper once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void aLinkedGuestIsHeardOnlyAboutItselfAndOnlyWhileLinked() throws Exception {
        SeiManager manager = SeiManager.getOrCreateInstance();
        manager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void onSei(int type, SeiBean bean) {
                received.add(bean);
            }

            @Override
            public void onLinkSei(String requestId, long progress, long start) {
            }
        });
        // Under "3", g1 carries v 5, a 1 and a key "2"; g2 carries only v 6.
        byte[] sei = "{\"3\":{\"g1\":{\"v\":5,\"a\":1,\"2\":\"x\"},\"g2\":{\"v\":6}}}".getBytes("utf-8");

        // not (or no longer) on the link: nothing is handed on
        manager.parseLinkSei("g1", sei);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());

        // linkUidSet is a shared static set; the finally block removes g1 so no later test sees it
        // linked.
        HostInConstant.linkUidSet.add("g1");
        try {
            manager.parseLinkSei("g1", sei);
            awaitDispatch(1);
            // The extra sleep and idle give a second bean, such as one for g2, time to show up;
            // exactly one must have arrived.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received.size());
            SeiBean bean = received.get(0);
            assertEquals(3, bean.getT());
            assertEquals("g1", bean.getUid());
            assertEquals(1, bean.getD().getInt("a"));
            // The dispatched data keeps a but not the key "2".
            assertEquals(false, bean.getD().has("2"));
        } finally {
            HostInConstant.linkUidSet.remove("g1");
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, draining the main looper each time, and
     * stops as soon as count beans are in; it does not fail on timeout, the caller's assertion
     * does.
     */
    private void awaitDispatch(int count) throws InterruptedException {
        for (int i = 0; i < 500 && received.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
