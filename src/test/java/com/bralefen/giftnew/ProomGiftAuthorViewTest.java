/*
 * Drives a GiftAuthorView in party-room mode through its ProomGiftAuthorListener. After the type
 * calls, the view is fed four seats, one of them empty, and the children of its row are clicked.
 * Each callback logs a line and keeps the latest select data, so the test checks both the order of
 * callbacks and the selection's uid strings and counts.
 */
package com.bralefen.giftnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.GiftAuthorView;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.proom.bean.ProomUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gift panel's author row in a party room: taps add seated users to the receivers, "全麦"
 * takes every seat, and a second tap on it clears them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProomGiftAuthorViewTest {

    @Test
    public void tapsBuildTheReceiverSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftAuthorView view = new GiftAuthorView(activity, null);
        List<String> calls = new ArrayList<>();
        ProomGiftAuthorSelectData[] last = new ProomGiftAuthorSelectData[1];
        view.setProomListener(new ProomGiftAuthorListener() {
            public void onShowProfile(ShowProfileBean bean) {
            }

            public void onRoomInfoFailed(AuchorBean bean) {
            }

            public void onSelectAuthor(AuchorBean bean, ProomGiftAuthorSelectData data) {
                calls.add("select " + bean.uid);
                last[0] = data;
            }

            public void onDeselectAuthor(AuchorBean bean, ProomGiftAuthorSelectData data, boolean isClearAll) {
                calls.add("deselect " + bean.uid + (isClearAll ? " all" : ""));
                last[0] = data;
            }

            public void onFollowAuthor(AuchorBean bean) {
            }

            public void onAllSelectChanged(AuchorBean bean, ProomGiftAuthorSelectData data) {
                calls.add("all " + data.isAllSelected());
                last[0] = data;
            }
        });
        view.setAuthorType(4); // a single-seat party room hides the row; out of seat mode it shows again
        view.setAuthorType(2);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The null seat gets no cell, so users 1, 2 and 3 sit at indexes 1 to 3 after the all
        // entry at 0.
        view.updateProomData(new ProomGiftAuthorData(Arrays.asList(user("1"), null, user("2"), user("3")), false));
        ViewGroup row = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(4, row.getChildCount()); // 全麦 and three seats

        // Taps seat 3, then seat 1; the selected uids come back in tap order, "3,1", as a
        // multi-selection.
        row.getChildAt(3).performClick();
        row.getChildAt(1).performClick();
        assertEquals("3,1", last[0].getSelectedUid());
        assertTrue(last[0].isMultiSelected());

        // The all entry selects every seat: the uids come in seat order, "1,2,3", and the count is
        // 3.
        row.getChildAt(0).performClick();
        assertTrue(last[0].isAllSelected());
        assertEquals("1,2,3", last[0].getAllUids());
        assertEquals(3, last[0].getSelectedCount());

        // A second tap on it deselects each seat with isClearAll set, then reports all false,
        // leaving nothing selected.
        row.getChildAt(0).performClick();
        assertFalse(last[0].hasSelectedAuthor());
        assertEquals(Arrays.asList("select 3", "select 1", "all true",
                "deselect 1 all", "deselect 2 all", "deselect 3 all", "all false"), calls);
    }

    /**
     * Wraps the author in a ProomUser, the seat type the data takes.
     */
    private static ProomUser user(String uid) {
        AuchorBean bean = new AuchorBean();
        bean.uid = uid;
        bean.nickname = "a" + uid;
        bean.followed = true;
        ProomUser user = new ProomUser();
        user.setUser(bean);
        return user;
    }
}
