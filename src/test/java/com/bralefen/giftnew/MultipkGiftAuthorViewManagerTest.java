/*
 * Drives MultipkGiftAuthorViewManager through its listener: the test attaches it to a host, feeds
 * it author lists and clicks the children of its row. Each callback adds a line to calls, and
 * select and deselect keep their data in last. This lets the test check both the order of
 * callbacks and what the select data carries: the author uid, the link room id and the PK members.
 */
package com.bralefen.giftnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager.PKMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The gift panel's author row in a multi-PK room: a tap makes that author the receiver, with the
 * link room and the PK members the gift request names; a second tap drops it; a new author list
 * keeps the receiver while it is still there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipkGiftAuthorViewManagerTest {

    @Test
    public void tappingAnAuthorSelectsItAsTheReceiver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        List<String> calls = new ArrayList<>();
        // Holds the data of the most recent select or deselect.
        MultipkGiftAuthorSelectData[] last = new MultipkGiftAuthorSelectData[1];
        MultipkGiftAuthorViewManager manager = new MultipkGiftAuthorViewManager(new MultipkGiftAuthorListener() {
            public void onShowProfile(ShowProfileBean bean) {
                calls.add("profile " + bean.auchorBean.uid);
            }

            public void onRoomInfoFailed(AuchorBean bean) {
            }

            public void onDeselectAuthor(AuchorBean bean, MultipkGiftAuthorSelectData data) {
                calls.add("deselect " + bean.uid);
                last[0] = data;
            }

            public void onFollowAuthor(AuchorBean bean) {
            }

            public void onSelectAuthor(AuchorBean bean, MultipkGiftAuthorSelectData data) {
                calls.add("select " + bean.uid);
                last[0] = data;
            }

            public void onAllSelectChanged(AuchorBean bean, MultipkGiftAuthorSelectData data) {
            }
        });
        // Attaching comes first, because the row is then found under host.
        manager.attach(activity, host);
        List<PKMember> members = Arrays.asList(new PKMember("1", "100"), new PKMember("2", "200"));
        manager.updateData(new MultipkGiftAuthorData("pk9", Arrays.asList(author("1"), author("2")), members, -1));
        // The row is the first child of the host's first child, with one child per author.
        ViewGroup row = (ViewGroup) ((ViewGroup) host.getChildAt(0)).getChildAt(0);
        assertEquals(2, row.getChildCount());

        // Tapping the second author selects "2"; the data also carries "pk9" and the same members
        // list that was passed in.
        row.getChildAt(1).performClick();
        assertEquals("2", last[0].getAuthorUid());
        assertEquals("pk9", last[0].getLinkRoomId());
        assertEquals(members, last[0].getMembers());

        // a new list with the receiver still in it keeps it; a tap on it then drops it
        manager.updateData(new MultipkGiftAuthorData(Arrays.asList(author("3"), author("2")), members));
        // After the new list [3, 2], index 1 is still author 2, the kept receiver, so this tap
        // deselects and the data has no author.
        row.getChildAt(1).performClick();
        assertNull(last[0].getAuthor());
        // A long click on author 3 asks for its profile and selects nothing, as the calls list
        // shows.
        row.getChildAt(0).performLongClick();
        assertEquals(Arrays.asList("select 2", "deselect 2", "profile 3"), calls);

        // Marking 3 as selected from outside makes the next tap on it a deselect.
        HashMap<String, Boolean> selection = new HashMap<>();
        selection.put("3", true);
        manager.updateSelection(selection);
        row.getChildAt(0).performClick();
        assertEquals("deselect 3", calls.get(calls.size() - 1));
    }

    private static AuchorBean author(String uid) {
        AuchorBean bean = new AuchorBean();
        bean.uid = uid;
        bean.nickname = "a" + uid;
        // Authors are marked followed.
        bean.followed = true;
        return bean;
    }
}
