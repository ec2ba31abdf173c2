package com.bralefen.contacts.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share list rests on how the contacts are laid out: the recent chats first, then the
 * followed users by letter with # last, each section headed by its first row, and every row of one
 * user listed under that user's id so that picking one picks all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsHelperTest {

    private static AuchorBean user(String uid, String nickname) {
        AuchorBean u = new AuchorBean();
        u.uid = uid;
        u.nickname = nickname;
        return u;
    }

    @Test
    public void sectionsByLetterAndEveryRowOfAUserUnderItsId() {
        ContactBean recent = new ContactBean();
        recent.setUserid("7");
        List<ContactsEntry> recents = new ArrayList<>();
        recents.add(ContactsEntry.contact(recent, ContactsEntry.SOURCE_RECENT));

        ContactsHelper.ContactsDataBuilder b = ContactsHelper.build(recents,
                Arrays.asList(user("9", "小明"), user("7", "bob"), user("8", "Amy"), user("", "nobody")));

        List<String> titles = new ArrayList<>();
        for (ContactsEntry e : b.entries) {
            if (e.showHeader) {
                titles.add(e.header.titleName);
            }
        }
        assertEquals(Arrays.asList("最近聊天", "A", "B", "#"), titles);
        assertEquals("a user without id is left out", 4, b.entries.size());
        assertEquals(Arrays.asList(0, 2), b.positionMap.get("7"));
        assertEquals("B", b.entries.get(2).contact.getFirstchar());
        assertTrue(b.entries.get(2).contact.followed);
    }
}
