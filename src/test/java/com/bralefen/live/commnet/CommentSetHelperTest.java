package com.bralefen.live.commnet;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bralefen.Screens;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.live.LiveRun;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Comment controls: from its live's more menu the anchor opens the speak settings, lets only
 * users of a level speak, sets the seconds between comments, adds sensitive words (a blank one is not
 * added) and saves; the server keeps them for the room. Tapping the chosen rule again clears it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentSetHelperTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aLevelRuleIsKeptForTheRoom() throws Exception {
        LiveRun.verifiedAnchor("anchor52");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "发言设置52");

        live.findViewById(R.id.bzn).performClick();
        LiveRun.popup().findViewById(R.id.live_more_speak_set).performClick();
        CommentBaseView[] shown = new CommentBaseView[1];
        // The one-element array carries the found view out of the lambda; waiting for a non-null
        // getAuthority makes the assertions below read loaded settings.
        await(() -> (shown[0] = RoomActivityBadgeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                CommentBaseView.class)) != null && shown[0].getAuthority() != null);
        CommentBaseView menu = shown[0];
        // With no interval set the label reads the unlimited text; after the 30 entered below it
        // reads 30秒.
        assertEquals("不限制", ((TextView) menu.findViewById(R.id.dn5)).getText().toString());
        Screens.picture(menu.getRootView(), "/tmp/comment-menu.png");

        menu.findViewById(R.id.dn4).performClick();
        Dialog seconds = ShadowDialog.getLatestDialog();
        ((EditText) seconds.findViewById(R.id.edit)).setText("30");
        View ok = laidOut(seconds.getWindow().getDecorView(), "确定");
        Screens.picture(seconds.getWindow().getDecorView(), "/tmp/comment-seconds.png");
        ok.performClick();
        assertEquals("30秒", ((TextView) menu.findViewById(R.id.dn5)).getText().toString());

        menu.findViewById(R.id.dis).performClick();
        CommentSetSensitiveView words = RoomActivityBadgeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                CommentSetSensitiveView.class);
        // The blank entry sits between two real words, so three taps must leave exactly two words,
        // showing the blank was skipped rather than appended.
        for (String word : new String[]{"spam52", "  ", "ads52"}) {
            words.getEditText().setText(word);
            laidOut(words, words.getContext().getString(R.string.comment_sensitive_add)).performClick();
        }
        // Waits for the last added word to be laid out before the list is pictured and read.
        laidOut(words, "ads52");
        Screens.picture(words.getRootView(), "/tmp/comment-words.png");
        // The view's first text is skipped; the next two must be the words in the order they were
        // added.
        assertEquals(List.of("spam52", "ads52"), Screens.texts(words).subList(1, 3));
        laidOut(words, words.getContext().getString(R.string.comment_sensitive_title)).performClick();

        View levelRule = menu.findViewById(R.id.f8);
        // The first tap selects the rule and the second clears it; a third selects it again, so
        // the save sends it chosen.
        levelRule.performClick();
        levelRule.performClick();
        assertFalse(levelRule.isSelected());
        levelRule.performClick();
        assertTrue(levelRule.isSelected());
        menu.findViewById(R.id.dcx).performClick();
        Map<String, Object> saved = (Map<String, Object>) LiveRun.live("chatAuthority");
        await(() -> {
            synchronized (saved) {
                return saved.containsKey(live.getRoomId());
            }
        });
        String kept = String.valueOf(saved.get(live.getRoomId()));
        // The record must hold the level rule as limit_order 2, the 30-second space typed earlier
        // and the two words, with the blank one dropped.
        assertTrue(kept, kept.contains("\"limit_order\":2") && kept.contains("\"space\":30")
                && kept.contains("[\"spam52\",\"ads52\"]"));
    }

    /** The shown view with the text, once it is laid out. */
    private static View laidOut(View root, String text) {
        View[] found = new View[1];
        // tick must return true on each poll for the search to run; the first view showing the
        // text is returned.
        await(() -> com.bralefen.detail.WatchRoomRun.tick() && (found[0] = Screens.text(root, text)) != null);
        return found[0];
    }
}
