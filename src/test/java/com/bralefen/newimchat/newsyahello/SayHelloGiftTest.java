package com.bralefen.newimchat.newsyahello;

import static com.bralefen.StandInServers.await;
import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.imgift.manager.ImChatGiftView;
import com.kailintv.xiaotuailiao.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A greeting's gift: "礼物" in the greeting dialog opens the chat's gift panel in its
 * say-hello mode; its send picks the gift for the greeting (a tap on the picked gift picks another);
 * the greeting's send charges it and the greeted user gets it as a gift message after the text. A
 * greeting of a gift alone that the coins don't reach brings up the recharge prompt and takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SayHelloGiftTest {

    @Test
    public void aGreetingCarriesTheGiftPickedOnItsPanel() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("Bo");
        // A balance of 100 covers Rose at 30 but not Car at 500, which sets up both rounds.
        StandInServers.setBalance(me, 100);
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        // Each row gives the gift id, name and price. addGift is looked up with an int type, three
        // strings and a long price, and each row's last value is passed as that price.
        for (Object[] g : new Object[][]{{"im1", "Rose", 30L}, {"im2", "Car", 500L}}) {
            gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                    .invoke(gifts, ImChatGiftView.GIFT_TYPE_IM, "im", g[0], g[1], g[2]);
        }
        SayHelloTest.nearby(ann, "Wuxi91", "F");
        SayHelloTest.nearby(me, "Wuxi91", "M");
        // The dynamic's text is what greetFromNearby looks for to find the page and its greeting
        // button.
        com.bralefen.feeds.LikedFeedListTest.post(ann, "tea time", List.of());
        android.app.Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));

        ViewGroup greeting = openGreeting(main);
        // The first pick, through the "礼物" entry, is Car at grid index 1.
        pickGift(Screens.text(greeting, "礼物"), 1, "Car");
        // The parent of the picked gift's name opens the panel again. Picking Rose at index 0
        // there replaces Car as the greeting's gift.
        pickGift((View) Screens.text(greeting, "Car").getParent(), 0, "Rose");
        // After the switch the greeting no longer shows Car and shows Rose's price text.
        assertTrue(Screens.text(greeting, "Car") == null && Screens.text(greeting, "30豆") != null);
        ((EditText) find(greeting, EditText.class)).setText("Hello Ann");
        picture(greeting, "/tmp/say_hello_gift.png");
        // Sending charges Rose: 100 - 30 leaves 70.
        find(greeting, Button.class).performClick();
        await(() -> StandInServers.balance(me) == 70);
        // The text is relayed first and the gift second.
        await(() -> sentTo(ann).size() == 2);
        assertEquals("Hello Ann", sentTo(ann).get(0).optString("text"));
        // The gift message has type 6, and its text is itself JSON whose giftid is im1, Rose's id.
        assertEquals(6, sentTo(ann).get(1).getInt("type"));
        assertEquals("im1", new JSONObject(sentTo(ann).get(1).getString("text")).getString("giftid"));

        // A new greeting gets Car and no text, a gift alone that costs 500 against 70 coins.
        greeting = openGreeting(main);
        pickGift(Screens.text(greeting, "礼物"), 1, "Car");
        // The send brings up CustomDialogNew. Balance and relayed count stay at 70 and 2, so
        // nothing was charged or sent.
        find(greeting, Button.class).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(70, StandInServers.balance(me));
        assertEquals(2, sentTo(ann).size());
    }

    private static ViewGroup openGreeting(android.app.Activity main) {
        // The greeting dialog's decor view is returned so its texts and controls can be searched
        // from the root.
        return (ViewGroup) SayHelloTest.greetFromNearby(main, "tea time").getWindow().getDecorView();
    }

    /** Taps opener, then the gift at index on the panel and the panel's send: the panel closes, the gift is the greeting's. */
    private static void pickGift(View opener, int index, String name) throws Exception {
        // The opener must bring up a NewSayHelloGiftDialog as the latest dialog, and that dialog
        // must be showing.
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewSayHelloGiftDialog && dialog.isShowing());
        ImChatGiftView panel = find(dialog.getWindow().getDecorView(), ImChatGiftView.class);
        // The grid is the first RecyclerView inside the panel's axh view.
        RecyclerView grid = find(panel.findViewById(R.id.axh), RecyclerView.class);
        // Each poll advances the main looper by 20 ms so the grid can bind and lay out. The wait
        // needs exactly two children, one per seeded gift.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == 2;
        });
        // The index is the child's position in the grid: 0 is Rose, 1 is Car, as added.
        grid.getChildAt(index).performClick();
        if (index == 1) {
            picture(dialog.getWindow().getDecorView(), "/tmp/say_hello_gift_panel.png");
        }
        // The panel's send is the "赠送" text inside its avy view. Idling afterwards lets the
        // dismissal run before the panel is checked closed.
        Screens.text(panel.findViewById(R.id.avy), "赠送").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The greeting is the showing SayHelloDialog among the shown dialogs. The wait ends once
        // it shows the picked gift's name. findFirst().get() throws NoSuchElementException if no
        // such dialog is showing.
        await(() -> Screens.text(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SayHelloDialog && d.isShowing())
                .findFirst().get().getWindow().getDecorView(), name) != null);
    }

    /** The messages the stand-in relayed to uid, in order. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> sentTo(String uid) {
        // Reflection exceptions are wrapped, so sentTo can be called in lambdas and assertions
        // without a throws clause.
        try {
            return relayed(uid);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> relayed(String uid) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        List<JSONObject> out = new ArrayList<>();
        synchronized (state) {
            for (Object m : (List<Object>) state.getClass().getField("messages").get(state)) {
                if (uid.equals(m.getClass().getField("to").get(m))) {
                    out.add(new JSONObject((String) m.getClass().getField("content").get(m)));
                }
            }
        }
        return out;
    }

    private static void picture(View root, String path) throws Exception {
        // Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, which a
        // view not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
