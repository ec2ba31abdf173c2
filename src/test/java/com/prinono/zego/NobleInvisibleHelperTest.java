/*
 * Records each callback of NobleInvisibleHelper.showInvisibleDialog in the answers list, in call
 * order. It then makes four calls with one activity: while visible; while invisible with the OK
 * button; while invisible with the cancel button; and while invisible with the dialog itself
 * cancelled. The helper is a singleton with a static invisible flag, so tearDown clears it and
 * later tests start visible.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.bralefen.dialog.CustomDialogNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * An action that shows a noble viewer to the room: not invisible, it goes on at once; invisible,
 * the viewer is asked, and showing up, staying invisible or closing the dialog each give their
 * own answer. A closed room is visible again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NobleInvisibleHelperTest {
    /**
     * Answers in call order; each assertion reads the index of the call just made.
     */
    private final List<String> answers = new ArrayList<>();

    private final NobleInvisibleHelper.InvisibleDialogCallBack callBack = new NobleInvisibleHelper.InvisibleDialogCallBack() {
        @Override
        public void onConfirm() {
            answers.add("confirm");
        }

        @Override
        public void onSkip() {
            answers.add("skip");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @After
    public void tearDown() {
        // The singleton keeps the invisible flag between tests, and clear() resets it, as the end
        // of the test checks.
        NobleInvisibleHelper.getInstance().clear();
    }

    @Test
    public void invisibleViewerIsAskedBeforeShowingUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NobleInvisibleHelper helper = NobleInvisibleHelper.getInstance();

        // With the flag off, skip is answered without any dialog click.
        helper.showInvisibleDialog(activity, callBack);
        assertEquals("skip", answers.get(0));

        NobleInvisibleHelper.setInvisible(true);
        helper.showInvisibleDialog(activity, callBack);
        // The dialog shown is a CustomDialogNew, and its OK button answers confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((CustomDialogNew) dialog).okButton.performClick();
        assertEquals("confirm", answers.get(1));

        // This time the dialog's cancel button answers skip, not cancel.
        helper.showInvisibleDialog(activity, callBack);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        assertEquals("skip", answers.get(2));

        helper.showInvisibleDialog(activity, callBack);
        // Cancelling the dialog itself delivers its cancel message through the main looper, so the
        // answer appears only after the looper idles.
        ShadowDialog.getLatestDialog().cancel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("cancel", answers.get(3));
        // Four answers in all, so no call answered twice.
        assertEquals(4, answers.size());

        helper.clear();
        assertFalse(NobleInvisibleHelper.isInvisible());
    }
}
