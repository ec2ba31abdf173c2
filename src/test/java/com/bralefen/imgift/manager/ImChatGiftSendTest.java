package com.bralefen.imgift.manager;

import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.newimchat.main.ImChatActivity;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 90, a gift in a private chat: "return a gift" on a received gift opens the chat's gift
 * panel with the private chat's list; a gift sent takes its price from the user's coins, and one
 * the coins don't reach brings up the recharge prompt and takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImChatGiftSendTest {

    private static void addGift(String id, String name, long price) throws Exception {
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                .invoke(gifts, ImChatGiftView.GIFT_TYPE_IM, "im", id, name, price);
    }

    @Test
    public void returningAGiftTakesItsPriceAndAShortBalanceAsksForARecharge() throws Exception {
        AppStartRun.launch();
        String peer = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("me");
        StandInServers.setBalance(me, 100);
        addGift("im1", "Rose", 30);
        addGift("im2", "Car", 500);
        MessageBean m = new MessageBean();
        m.setUid(peer);
        m.setType(6);
        m.setTextjson("{\"giftid\":\"im1\",\"giftname\":\"Rose\",\"amount\":30}");
        m.setTraceid("t-gift");
        m.setDate(System.currentTimeMillis() - 60000);
        ImApi api = ImApi.getInstance();
        api.saveContactMessage(ContactBean.convertJson2Contact("{\"userid\":\"" + peer + "\",\"nickname\":\"Ann\"}"), api.saveMessage(m), false, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class)
                .putExtra("showType", 2).putExtra("receiverUid", peer).putExtra("receiverName", "Ann");
        ImChatActivity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        ViewGroup root = chat.findViewById(android.R.id.content);
        ListView list = find(root, ListView.class);
        list.getAdapter().getView(0, null, list).findViewById(R.id.zl).performClick();

        ImChatGiftView panel = find(root, ImChatGiftView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView grid = find(panel.findViewById(R.id.axh), RecyclerView.class);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == 2;
        });
        View send = ((ViewGroup) panel.findViewById(R.id.avy)).getChildAt(1);
        grid.getChildAt(0).performClick();
        send.performClick();
        await(() -> StandInServers.balance(me) == 70);

        grid.getChildAt(1).performClick();
        send.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(70, StandInServers.balance(me));
    }
}
