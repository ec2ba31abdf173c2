/*
 * Exercises the LiveCommentAreaBlockManager singleton, which holds seven block categories, tells
 * for a message type whether it is blocked, and stores its list so that a later load restores it.
 * The first test blocks categories in code, saves, clears and reloads. The second toggles a
 * category through the check box in LiveCommentAreaBlockDialog. The third checks that
 * ChatPushSupport adds user_location to the join parameters only once the fine location permission
 * is granted, also when an unanswered join is sent again.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.Comment.block.CommentAreaBlockBean;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.TreeMap;

/** Room chat: the comment-area block settings decide which message types the room shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentAreaBlockTest {

    /**
     * Polls for up to five seconds until the list holds the seven expected categories. It then
     * sleeps briefly and advances the main looper by 400 ms, so main-thread work from the load
     * runs before any assertion.
     */
    private static void load(LiveCommentAreaBlockManager manager) throws InterruptedException {
        manager.loadBlockList();
        long end = System.currentTimeMillis() + 5000;
        while (manager.getBlockList().size() < 7 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void aBlockedCategoryHidesItsTypesAndIsRestoredFromTheStoredSettings() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        LiveCommentAreaBlockManager manager = LiveCommentAreaBlockManager.getInstance();

        load(manager);
        List<CommentAreaBlockBean> list = manager.getBlockList();
        assertEquals("seven categories at first, none blocked", 7, list.size());
        assertFalse(manager.hasBlockedItem());
        // Type 9 is the message type that the assertions below tie to the chat category.
        assertFalse(manager.isBlocked(9));

        // The beans are changed in place and then handed to saveBlockList, which is what the type
        // checks are made after.
        for (CommentAreaBlockBean bean : list) {
            if (bean.blockType == LiveCommentAreaBlockManager.CHAT_TYPE
                    || bean.blockType == LiveCommentAreaBlockManager.GIFT_EFFECT_TYPE) {
                bean.blocked = true;
            }
        }
        manager.saveBlockList(list);
        // The main looper is advanced before checking, because part of the save's effect may be
        // run there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("chat (type 9) hidden", manager.isBlocked(9));
        assertFalse("entering the room (type 10) still shown", manager.isBlocked(10));
        // Blocking the gift effect category also sets the static giftEffectBlocked flag, which is
        // checked apart from isBlocked.
        assertTrue(LiveCommentAreaBlockManager.giftEffectBlocked);
        assertTrue(manager.hasBlockedItem());

        // clear resets both the per-type state and the static flag, while the stored list
        // survives, as the reload below shows.
        manager.clear();
        assertFalse(manager.isBlocked(9));
        assertFalse(LiveCommentAreaBlockManager.giftEffectBlocked);

        load(manager);
        assertTrue("restored from the stored list", manager.isBlocked(9));
        assertTrue(LiveCommentAreaBlockManager.giftEffectBlocked);
        // Type 30 must stay shown after the restore.
        assertFalse(manager.isBlocked(30));
    }

    /**
     * Searches the view tree depth-first for the first CheckBox whose text equals the label, and
     * returns null when none matches.
     */
    private static CheckBox box(View v, String text) {
        if (v instanceof CheckBox && text.contentEquals(((CheckBox) v).getText())) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox found = box(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tickingACategoryInTheRoomsSettingsDialogHidesItsMessages() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        LiveCommentAreaBlockManager manager = LiveCommentAreaBlockManager.getInstance();
        // Clearing first removes any blocked state left in the singleton, so type 9 starts shown.
        manager.clear();
        load(manager);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LiveCommentAreaBlockDialog dialog = new LiveCommentAreaBlockDialog(room, false, false);
        dialog.show();
        // The check box is found by the label constant the manager defines for the chat category.
        CheckBox chat = box(dialog.getWindow().getDecorView(), LiveCommentAreaBlockManager.CHAT_MESSAGE);
        assertFalse(manager.isBlocked(9));

        // Each click toggles the box, and the dialog passes the change to the manager; the second
        // click below unblocks the chat category again.
        chat.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("chat (type 9) hidden", manager.isBlocked(9));
        assertFalse("entering the room (type 10) still shown", manager.isBlocked(10));

        chat.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(manager.isBlocked(9));
    }

    @Test
    public void joiningTheRoomsChatSendsTheLocationOnlyWithTheLocationPermission() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        ChatPushSupport chat = new ChatPushSupport(Robolectric.buildActivity(Activity.class).setup().get());
        BaseStateBean room = new BaseStateBean();
        room.mRelateId = "room 32";
        room.mAuthorBean = new AuchorBean();
        chat.bindStateBean(room);
        // The storage permission alone must not add the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TreeMap<String, String> params = new TreeMap<>();
        chat.joinRoom(params);
        assertFalse(params.containsKey("user_location"));

        // The permission is granted after the first join, and the map passed to that join is
        // checked again because the repeated join writes into it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no answer came to the join: two seconds on it is sent again, with the location now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the unanswered join is sent again", params.containsKey("user_location"));
        // A fresh join with the permission already granted adds the location at once.
        params = new TreeMap<>();
        chat.joinRoom(params);
        assertTrue(params.containsKey("user_location"));
    }
}
