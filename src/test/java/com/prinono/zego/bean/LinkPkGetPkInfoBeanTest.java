package com.prinono.zego.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A link PK as its sync key carries it: a gift from the other room counts for this room when one
 * side of the PK is this room, and the side the sender supports is found by its anchor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkPkGetPkInfoBeanTest {

    @Test
    public void sidesAreFoundByRoomAndSupportedAnchor() {
        String json = "{\"pkid\":\"9\",\"is_official\":\"1\",\"context\":{\"pkinfo\":["
                + "{\"uid\":\"a1\",\"liveid\":\"r1\",\"no\":1},"
                + "{\"uid\":\"a2\",\"liveid\":\"r2\",\"no\":2}]}}";
        LinkPkGetPkInfoBean pk = new Gson().fromJson(json, LinkPkGetPkInfoBean.class);

        assertTrue(pk.isOfficial());
        assertTrue(pk.isRoomInfo("r2"));
        assertFalse(pk.isRoomInfo("r3"));
        assertFalse(pk.hasSupportPlayer());
        assertNull(pk.getSupportPkinfoBean());

        pk.setSupport_player("a2");
        assertEquals(2, pk.getSupportPkinfoBean().getNo());
        assertNull(pk.getSupportPkinfoBean("a3"));
    }
}
