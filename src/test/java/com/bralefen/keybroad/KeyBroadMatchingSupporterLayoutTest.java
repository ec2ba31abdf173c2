/*
 * Tests KeyBroadMatchingSupporterLayout in a plain activity, with an EditText and a KeyBroadLayout
 * as its children. bindKeyBroad attaches two modules, emoji and cards, each with its own button,
 * panel and KeyBroadBindDataBean. The test listener records each click as "index:offset" and lets
 * a flag decide what keyBroadPreOnClick answers. Clicks then open, switch and close the panels,
 * and finally one click is refused.
 */
package com.bralefen.keybroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.keybroad.keybroadlayout.KeyBroadLayout;
import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room's chat input switches between the keyboard and a module's panel (emoji, title cards):
 * a module's button opens its panel in the keyboard's place and a second click closes it; the host
 * may refuse a switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyBroadMatchingSupporterLayoutTest {

    @Test
    public void aModuleButtonOpensAndClosesItsPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyBroadMatchingSupporterLayout root = new KeyBroadMatchingSupporterLayout(activity);
        EditText edit = new EditText(activity);
        KeyBroadLayout place = new KeyBroadLayout(activity);
        View emoji = new View(activity);
        View cards = new View(activity);
        Button emojiButton = new Button(activity);
        Button cardsButton = new Button(activity);
        root.addView(edit);
        root.addView(place);
        activity.setContentView(root);

        List<String> clicks = new ArrayList<>();
        // This is an array so the anonymous listener reads the current value, which the test flips
        // to false near the end.
        boolean[] allow = {true};
        KeyBroadListener listener = new KeyBroadListener() {
            public void OnSoftKeyboardStateChangedForOther(boolean showing, int height) {
            }

            public void OnSoftKeyboardStateChangedForViewMeasure(boolean showing, int height) {
            }

            public boolean disableMeasure() {
                return true;
            }

            public void dispatchTouchEvent() {
            }

            // Records the module index and offset; the offset equals the first value of that
            // module's bind bean, 130 for emoji and 0 for cards.
            public void keyBroadOnClick(View v, int i, int offset, boolean bound) {
                clicks.add(i + ":" + offset);
            }

            // The answer comes from allow[0]; false makes the layout refuse the switch.
            public boolean keyBroadPreOnClick(View v, int i, int change, boolean showing) {
                return allow[0];
            }
        };
        // Modules are indexed by list order, so emoji is 0 and cards is 1.
        root.bindKeyBroad(edit, listener, Arrays.asList(
                new KeyBroadModuleSuitBean().setOnclickView(emojiButton).setKeyBroadChildrenLayout(emoji)
                        .setmKeyBroadBindDataBean(new KeyBroadBindDataBean(130, 220)),
                new KeyBroadModuleSuitBean().setOnclickView(cardsButton).setKeyBroadChildrenLayout(cards)
                        .setmKeyBroadBindDataBean(new KeyBroadBindDataBean(0, 317))));
        assertEquals(View.GONE, place.getVisibility());

        emojiButton.performClick();
        assertEquals(0, place.getShowingIndex());
        // 220 is the second value of the emoji bean, so opening emoji shows the place at that
        // height.
        assertEquals(220, place.getShowingHeight());
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(View.GONE, cards.getVisibility());

        cardsButton.performClick();
        assertEquals(1, place.getShowingIndex());
        assertEquals(View.GONE, emoji.getVisibility());

        // A second click on the open module's button closes the place back to index -1, and the
        // listener still records it as "1:0".
        cardsButton.performClick();
        assertEquals(-1, place.getShowingIndex());
        assertEquals(View.GONE, place.getVisibility());
        assertEquals(Arrays.asList("0:130", "1:0", "1:0"), clicks);

        allow[0] = false;
        // When the switch is refused, nothing opens: the index stays -1 and the keyboard is not
        // showing.
        emojiButton.performClick();
        assertEquals(-1, place.getShowingIndex());
        assertFalse(root.isKeyboardShowing());
    }
}
