package com.bralefen.newimchat.giftentrance;

import static com.bralefen.StandInServers.await;
import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.redpacket.SubsisiaryRedPacketDialog;
import com.bralefen.imgift.manager.ImChatGiftView;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Gifts in a private chat: once the user and a peer have exchanged five messages (four
 * are not enough) the chat offers its gift entrance; its button opens the gift panel, whose red
 * packet sends one into the conversation (nothing until its coins and shares are typed), its coins
 * taken from the user. A red packet the peer sends is opened by a tap: the user takes a share and
 * sees who took what.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatGiftEntranceTest {

    @Test
    public void aTalkOffersTheEntranceWhosePanelSendsARedPacketAndAPeersIsOpened() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("me90");
        StandInServers.follow(me, ann);
        // The user starts at 200 coins: the 50-coin packet brings this to 150, and taking 30 of
        // the peer's packet brings it to 180.
        StandInServers.setBalance(me, 200);
        // The peer needs 60 coins to fund the 60-coin packet sent later.
        StandInServers.setBalance(ann, 60);
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        // Two IM gifts are registered, so the panel's grid is expected to hold exactly two items.
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class, int.class)
                .invoke(gifts, ImChatGiftView.GIFT_TYPE_IM, "im", "im1", "Rose", 30L, 1);
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class, int.class)
                .invoke(gifts, ImChatGiftView.GIFT_TYPE_IM, "im", "rp", "红包", 0L, 2);
        Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        // The peer's text is message one of the five the entrance needs.
        StandInServers.link("privateMessage", ann, me, "{\"type\":1,\"text\":\"hi\"}", null, null);
        ImApi api = ImApi.getInstance();
        await(() -> api.getContact(ann) != null);

        Activity chat = ImPrivateChatTest.openChat(ImPrivateChatTest.openMessages(main), "Ann");
        ViewGroup root = chat.findViewById(android.R.id.content);
        ListView list = find(root, ListView.class);
        EditText input = find(root, EditText.class);
        Button send = find(root, Button.class);
        // Three sent texts plus the received one make four, one short of the entrance.
        for (String text : new String[]{"hello Ann", "how are you", "nice day"}) {
            input.setText(text);
            send.performClick();
        }
        // Four messages, with the newest (index 0) at status 1, show the last send has completed
        // before the row is checked.
        await(() -> api.getMessages(ann, 10).size() == 4 && api.getMessages(ann, 10).get(0).getStatus() == 1);
        // The looper is idled so the list redraws before the entrance row is checked for.
        ShadowLooper.idleMainLooper();
        assertNull("four messages", row(list, R.id.awk));
        input.setText("let's talk");
        // The fifth message is what brings the entrance row.
        send.performClick();
        await(() -> row(list, R.id.awk) != null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_gift_entrance.png");

        // The click goes to the awk view inside the row, not to the row itself.
        row(list, R.id.awk).findViewById(R.id.awk).performClick();
        ImChatGiftView panel = find(root, ImChatGiftView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull("the tip goes", row(list, R.id.awk));
        RecyclerView grid = find(panel.findViewById(R.id.axh), RecyclerView.class);
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The looper is advanced by 20 ms on every poll, so posted work that fills the grid
            // can run between checks.
            return grid.getChildCount() == 2;
        });
        // Index 1 is the grid's second item.
        grid.getChildAt(1).performClick();
        // A one-element array lets the lambda pass the found sheet out, since a captured local
        // must be effectively final.
        DialogFragment[] sheet = new DialogFragment[1];
        await(() -> {
            ShadowLooper.idleMainLooper();
            // The sheet is found in the chat's fragment manager under the tag "Fragment".
            sheet[0] = (DialogFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("Fragment");
            return sheet[0] != null && sheet[0].getDialog() != null && sheet[0].getDialog().isShowing();
        });
        View form = sheet[0].getDialog().getWindow().getDecorView();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Screens.picture(form, "/tmp/im_red_packet_sheet.png");
        // This first tap comes before the fields are filled; the balance check after typing shows
        // it charged nothing.
        Screens.text(form, "发红包").performClick();
        // The fields are the first two children of the first EditText's parent, filled as coins
        // (50) then shares (1).
        ViewGroup fields = (ViewGroup) find(form, EditText.class).getParent();
        ((EditText) fields.getChildAt(0)).setText("50");
        ((EditText) fields.getChildAt(1)).setText("1");
        assertEquals("nothing sent before the coins and shares are typed", 200, StandInServers.balance(me));
        Screens.text(form, "发红包").performClick();
        // 200 − 50 = 150, and the newest message must be type 5 at status 1.
        await(() -> StandInServers.balance(me) == 150 && api.getMessages(ann, 10).get(0).getType() == 5
                && api.getMessages(ann, 10).get(0).getStatus() == 1);
        TextView coins = panel.findViewById(com.qihoo.qchatkit.R.id.tv_huajiaobean_account);
        // The panel's coin label must catch up to the new balance as well.
        await(() -> "150".contentEquals(coins.getText()));
        // a tap above the panel closes it; the user's red packet is in the conversation
        long now = android.os.SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Both events share one downTime, as one gesture needs, and are 50 ms apart at x 100, y 10
        // of the panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(panel.getVisibility() != View.VISIBLE);
        // The user's own packet appears as an a1v row.
        await(() -> row(list, R.id.a1v) != null);

        // the peer's red packet, opened with a tap: the user takes half of it
        Object packets = standIns.getClass().getField("redPackets").get(standIns);
        // sendIm takes sender, receiver, coins and shares, and returns the packet id embedded in
        // the message below.
        String id = (String) packets.getClass().getMethod("sendIm", String.class, String.class, long.class, int.class)
                .invoke(packets, ann, me, 60L, 2);
        // The message text is itself a JSON string, so its inner quotes are escaped twice; it
        // carries the packet id, the sender and the comment.
        StandInServers.link("privateMessage", ann, me,
                "{\"type\":5,\"text\":\"{\\\"id\\\":\\\"" + id + "\\\",\\\"sender\\\":\\\"" + ann + "\\\",\\\"comment\\\":\\\"恭喜发财\\\"}\"}", null, null);
        await(() -> row(list, R.id.zs) != null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_red_packets.png");
        row(list, R.id.zs).findViewById(R.id.zs).performClick();
        // 60 coins in 2 shares gives 30 each, so 150 + 30 = 180 once the share is taken.
        await(() -> StandInServers.balance(me) == 180 && ShadowDialog.getLatestDialog() instanceof SubsisiaryRedPacketDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog taken = ShadowDialog.getLatestDialog();
        // The taken list shows the user's name, two spaces, then the 30 coins taken.
        assertTrue(Screens.texts(taken.getWindow().getDecorView()).contains("me90  30"));
        Screens.picture(taken.getWindow().getDecorView(), "/tmp/im_red_packet_taken.png");
    }

    /** The shown row of the conversation that holds a view with the id, or null. */
    private static View row(ListView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            // Only laid-out children are searched, and the view must also be shown, so a hidden
            // tip counts as absent.
            if (found != null && found.isShown()) return list.getChildAt(i);
        }
        return null;
    }
}
