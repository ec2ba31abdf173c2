/*
 * Tests gift sending in a private chat, seeding users, coins, noble beans and gifts in the
 * servers' state through reflection. The first test fills ImChatGiftPayBeanView from a wallet set
 * in WalletManager and reads the shell balance. The second test delivers a peer's gift message
 * over the link and opens the chat's gift panel from that message's row. It then sends a 30-coin
 * gift, tries a 500-coin gift the remaining coins can't cover, and finally pays that gift with
 * noble beans after switching the balance row. The coin and noble balances are checked on the
 * server after each step.
 */
package com.bralefen.imgift.manager;

import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imgift.view.ImChatGiftPayBeanView;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A gift in a private chat: a peer's gift arrives over the long connection; "return a
 * gift" on it opens the chat's gift panel with the private chat's list; a gift sent takes its price
 * from the user's coins and goes into the conversation as the user's gift message, sent to the
 * peer; one the coins don't reach brings up the recharge prompt and takes nothing. The user holds
 * noble beans too: the balance row offers the switch to them, and that gift is then paid with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImChatGiftSendTest {

    /**
     * Registers a gift of the private-chat type ImChatGiftView.GIFT_TYPE_IM with the given id,
     * name and price, so the panel's grid lists it.
     */
    private static void addGift(String id, String name, long price) throws Exception {
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                .invoke(gifts, ImChatGiftView.GIFT_TYPE_IM, "im", id, name, price);
    }

    @Test
    public void theBeikeBalanceShowsTheUsersShells() {
        StandInServers.start();
        String me = StandInServers.signIn("me");
        WalletBean.Account account = new WalletBean.Account();
        // Only the shell balance of 42 is asserted; the lucky-bean value of 7 sits beside it in
        // the same account.
        account.shell_balance = 42;
        account.lucky_dou_account_balance = 7;
        WalletManager.setWallet(me, account);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImChatGiftPayBeanView balances = new ImChatGiftPayBeanView(activity, null);
        // The balances fill in after this call returns, so the test waits for the text instead of
        // reading it at once.
        balances.loadBalances();
        TextView beike = balances.findViewById(com.qihoo.qchatkit.R.id.tv_beike);
        await(() -> beike.getText().length() > 0);
        assertEquals("42", beike.getText().toString());
    }

    @Test
    public void returningAGiftTakesItsPriceAndAShortBalanceAsksForARecharge() throws Exception {
        String peer = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("me");
        StandInServers.follow(me, peer);
        StandInServers.setBalance(me, 100);
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        // The test reads the noble balances map straight from the server's wallet; every put and
        // get on it here holds the state object's lock.
        @SuppressWarnings("unchecked")
        java.util.Map<String, Long> noble = (java.util.Map<String, Long>) wallet.getClass().getField("nobleBalances").get(wallet);
        synchronized (state) {
            noble.put(me, 1000L);
        }
        addGift("im1", "Rose", 30);
        addGift("im2", "Car", 500);
        Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        // A type-6 message whose text is itself JSON naming gift im1 ("Rose") at amount 30.
        StandInServers.link("privateMessage", peer, me,
                "{\"type\":6,\"text\":\"{\\\"giftid\\\":\\\"im1\\\",\\\"giftname\\\":\\\"Rose\\\",\\\"amount\\\":30}\"}", null, null);
        ImApi api = ImApi.getInstance();
        await(() -> api.getContact(peer) != null);

        Activity chat = ImPrivateChatTest.openChat(ImPrivateChatTest.openMessages(main), "Ann");
        ViewGroup root = chat.findViewById(android.R.id.content);
        ListView list = find(root, ListView.class);
        // Clicking the view zl on row 0, the received gift, opens the panel asserted next.
        list.getAdapter().getView(0, null, list).findViewById(R.id.zl).performClick();

        ImChatGiftView panel = find(root, ImChatGiftView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView grid = find(panel.findViewById(R.id.axh), RecyclerView.class);
        // Each check runs the main looper for 20 ms until the grid shows both added gifts.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == 2;
        });
        // The send button is found by its label inside avy.
        View send = com.bralefen.Screens.text(panel.findViewById(R.id.avy), "赠送");
        ImChatGiftPayBeanView balances = find(panel, ImChatGiftPayBeanView.class);
        TextView coins = balances.findViewById(com.qihoo.qchatkit.R.id.tv_huajiaobean_account);
        // Both the coin label and the pay switch icon must be ready before a gift is chosen.
        await(() -> "100".contentEquals(coins.getText()) && balances.getChangePayIcon().getVisibility() == View.VISIBLE);
        // Child 0 costs 30, as the balance confirms: 100 - 30 = 70.
        grid.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_gift_panel.png");
        send.performClick();
        await(() -> StandInServers.balance(me) == 70);
        // Index 0 is the newest message, which must be the user's gift (type 6) with status 1.
        await(() -> api.getMessages(peer, 10).get(0).getType() == 6 && api.getMessages(peer, 10).get(0).getStatus() == 1);
        MessageBean sent = api.getMessages(peer, 10).get(0);
        assertEquals("im1", new org.json.JSONObject(sent.getTextjson()).getString("giftid"));
        // The list then holds two rows: the peer's gift and the one just sent.
        assertEquals(2, list.getAdapter().getCount());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_gift_sent.png");

        // Child 1 is the 500 gift, more than the 70 coins left, so sending brings up a
        // CustomDialogNew, and both the server balance and the label stay at 70.
        grid.getChildAt(1).performClick();
        send.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(70, StandInServers.balance(me));
        assertEquals("70", coins.getText().toString());

        // paid with noble beans: the row's switch, then the same gift goes through
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        // Switching shows the noble bean row with its 1000.
        balances.getChangePayIcon().performClick();
        TextView nobleBeans = balances.findViewById(com.qihoo.qchatkit.R.id.tv_noblebean_account);
        assertEquals(View.VISIBLE, nobleBeans.getVisibility());
        assertEquals("1000", nobleBeans.getText().toString());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_gift_noble.png");
        // The 500 gift is still selected and is paid in noble beans this time: 1000 - 500 = 500,
        // while the coins stay at 70.
        send.performClick();
        await(() -> "500".contentEquals(nobleBeans.getText()));
        synchronized (state) {
            assertEquals(500L, (long) noble.get(me));
        }
        assertEquals(70, StandInServers.balance(me));
    }
}
