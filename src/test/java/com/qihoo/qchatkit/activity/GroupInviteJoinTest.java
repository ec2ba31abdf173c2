/*
 * Runs the group-invite and banned-list flows through the launched app. The first test builds two
 * groups owned by Ann in the groups state: Readers with Cai as a member, and Poets with its
 * boolean set to true. Ann sends Bo two invite cards over the link, and the test opens Ann's chat
 * and follows each card. Poets leaves an application pending and opens nothing; Readers leads to
 * the join step, then the group chat, then GroupAdminsActivity from the title. The second test
 * fills a group's banned set with five users and checks that the banned page refuses a sixth.
 */
package com.qihoo.qchatkit.activity;

import static com.bralefen.StandInServers.await;
import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.qihoo.qchatkit.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Joining a group from an invite: a friend's invite card arrives over the long connection;
 * tapping it opens the group's join step, joining opens the group's chat under the group's name (a
 * group whose owner checks applications keeps it waiting),
 * and the title leads to the group's admins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GroupInviteJoinTest {

    @Test
    @SuppressWarnings("unchecked")
    public void anInviteLeadsThroughTheJoinStepToTheGroupsChat() throws Exception {
        // Ann and Cai are only created, while signIn makes Bo the current user who receives the
        // invites.
        String ann = StandInServers.createUser("Ann");
        String cai = StandInServers.createUser("Cai");
        String me = StandInServers.signIn("Bo");
        StandInServers.follow(me, ann);
        // The state is fetched twice through call("get"): once for its class and once as the
        // target.
        Object groups = StandInServers.call("get").getClass().getField("groups").get(StandInServers.call("get"));
        Object group = groups.getClass().getMethod("createGroup", String.class, String.class, boolean.class, String[].class)
                .invoke(groups, ann, "Readers", false, new String[]{cai});
        String gid = (String) group.getClass().getField("gid").get(group);
        // Poets passes true for the boolean, and the test later expects its join to stay pending
        // in applies.
        Object checked = groups.getClass().getMethod("createGroup", String.class, String.class, boolean.class, String[].class)
                .invoke(groups, ann, "Poets", true, new String[0]);
        Activity main = AppStartRun.launch();
        // Waits for Bo's long connection before the cards are sent over it.
        await(() -> (Boolean) StandInServers.link("connected", me));
        invite(ann, me, "Poets", (String) checked.getClass().getField("gid").get(checked), "1");
        invite(ann, me, "Readers", gid, "2");
        // Both cards are in Ann's conversation before her chat is opened.
        await(() -> ImApi.getInstance().getMessages(ann, 10).size() == 2);

        Activity chat = ImPrivateChatTest.openChat(ImPrivateChatTest.openMessages(main), "Ann");
        ListView list = find(chat.findViewById(android.R.id.content), ListView.class);
        // a group whose owner checks applications keeps the application waiting: no chat opens
        card(list, "Poets").performClick();
        // Clicking the card starts an activity, and open() builds the one the chat started.
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity waiting = ImPrivateChatTest.open(chat);
        waiting.findViewById(R.id.btn_join).performClick();
        await(() -> waiting.getString(R.string.group_join_pending).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The application is recorded in the Poets group's applies set, and no further activity is
        // started.
        assertTrue(((java.util.Set<?>) checked.getClass().getField("applies").get(checked)).contains(me));
        assertEquals(null, shadowOf(waiting).peekNextStartedActivity());

        card(list, "Readers").performClick();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity joinStep = ImPrivateChatTest.open(chat);
        TextView name = joinStep.findViewById(R.id.tv_group_name);
        await(() -> "Readers".contentEquals(name.getText()));
        // The main looper idles for 300 ms before each picture.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(chat.getWindow().getDecorView(), "/tmp/group_invite_card.png");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(joinStep.getWindow().getDecorView(), "/tmp/group_join.png");
        // Joining Readers is expected to start the group chat.
        joinStep.findViewById(R.id.btn_join).performClick();
        await(() -> shadowOf(joinStep).peekNextStartedActivity() != null);
        Activity groupChat = ImPrivateChatTest.open(joinStep);
        Map<String, Integer> members = (Map<String, Integer>) group.getClass().getField("members").get(group);
        // Bo is now a key in the group's members map.
        assertTrue(members.containsKey(me));
        TextView title = groupChat.findViewById(R.id.tv_title);
        await(() -> "Readers".contentEquals(title.getText()));

        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(groupChat.getWindow().getDecorView(), "/tmp/group_chat.png");
        // Tapping the title starts GroupAdminsActivity.
        title.performClick();
        Activity admins = ImPrivateChatTest.open(groupChat);
        assertEquals(GroupAdminsActivity.class, admins.getClass());
        // the fetched members fill the list (its add item at least)
        androidx.recyclerview.widget.RecyclerView rows = admins.findViewById(R.id.rv_admins);
        await(() -> rows.getAdapter().getItemCount() > 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(admins.getWindow().getDecorView(), "/tmp/group_admins.png");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBannedListTakesNoMoreThanFive() throws Exception {
        // Five users to be banned, created before Dee signs in.
        String[] muted = new String[5];
        for (int i = 0; i < muted.length; i++) {
            muted[i] = StandInServers.createUser("Muted" + i);
        }
        String me = StandInServers.signIn("Dee");
        Object groups = StandInServers.call("get").getClass().getField("groups").get(StandInServers.call("get"));
        // The five are made members and then all put in the banned set.
        Object group = groups.getClass().getMethod("createGroup", String.class, String.class, boolean.class, String[].class)
                .invoke(groups, me, "Quiet", false, muted);
        ((java.util.Set<String>) group.getClass().getField("banned").get(group)).addAll(java.util.Arrays.asList(muted));
        AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        // the kit's requests go out once the start's login has come back and set it up
        await(() -> com.bralefen.qchatkit.QChatProxy.getInstance().isInitialized());
        // Lets pending server work finish before the page is opened.
        StandInServers.settle();

        // Opens the admins page in banned mode for the group.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupAdminsActivity.class)
                .putExtra("chat_id", Long.parseLong((String) group.getClass().getField("gid").get(group)))
                .putExtra("group_manager_type", "banned");
        GroupAdminsActivity banned = org.robolectric.Robolectric.buildActivity(GroupAdminsActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = banned.findViewById(R.id.rv_admins);
        // Six rows: the five banned users plus the add item.
        await(() -> rows.getAdapter().getItemCount() == 6);
        // the add tile refuses a sixth: the cap's note shows and no chooser opens
        banned.onItemClicked(com.qihoo.qchatkit.utils.GroupUtils.createAddItem());
        // The toast is the cap's string formatted with 5.
        assertEquals(banned.getString(R.string.group_banned_max_tip, 5), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(banned).getNextStartedActivity());
    }

    /** The invite card of the named group (both invites come within a second, so their rows may sort either way). */
    private static android.view.View card(ListView list, String name) {
        // Rows are built with getView rather than read from the screen, so any row's texts can be
        // searched; the b73 view of the first matching row is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (com.bralefen.Screens.texts(row).contains(name)) return row.findViewById(com.kailintv.xiaotuailiao.R.id.b73);
        }
        throw new AssertionError("no invite to " + name);
    }

    /** A group invite card from one user to another over the long connection. */
    private static void invite(String from, String to, String name, String gid, String id) throws Exception {
        // The card's url carries gid, inviter and invite id. The card JSON goes into url1 of a
        // type-18 message, with fakeReceiver set to the recipient.
        JSONObject card = new JSONObject().put("title", name).put("text", "Join us")
                .put("url", "bralefen://bralefen.com/goto/group?gid=" + gid + "&inviter=" + from + "&inviteid=" + id);
        StandInServers.link("privateMessage", from, to, new JSONObject().put("type", 18).put("text", "Join us")
                .put("url1", card.toString()).put("fakeReceiver", to).toString(), null, null);
    }
}
