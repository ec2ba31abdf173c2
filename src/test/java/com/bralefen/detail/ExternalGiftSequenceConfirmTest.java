/*
 * Builds the gift-sequence confirm dialog directly in a bare Robolectric activity, with no servers
 * involved. The open helper makes a new dialog, shows it, fills it from a bean, and records each
 * listener callback as a string in a list the caller passes in. The one test opens three dialogs
 * in turn over the same list, so the final assertion checks the order of all three callbacks at
 * once.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.actionbar.dialog.ExternalGiftSequenceConfirmDialog;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** External gift sequence: the confirm dialog shows the server's texts and reports the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalGiftSequenceConfirmTest {

    /**
     * Each call makes a fresh dialog but appends to the caller's list, so entries pile up across
     * calls.
     */
    private static ExternalGiftSequenceConfirmDialog open(Activity activity, ExternalGiftSequenceBean bean, final List<String> said) {
        ExternalGiftSequenceConfirmDialog dialog = new ExternalGiftSequenceConfirmDialog(activity);
        dialog.setClickListener(new ExternalGiftSequenceConfirmDialog.GiftSequenceDialogClickListener() {
            @Override
            public void onOptionSelected(int actionType) {
                // An action type of 2, for example, appends "option 2".
                said.add("option " + actionType);
            }

            @Override
            public void cancel() {
                said.add("cancel");
            }
        });
        dialog.show();
        dialog.showConfirmContent(bean);
        return dialog;
    }

    @Test
    public void theServersTextsAreShownAndEachButtonReportsItsChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalGiftSequenceBean bean = new ExternalGiftSequenceBean();
        bean.confirmContent = new ExternalGiftSequenceBean.ConfirmContent();
        bean.confirmContent.amountContent = "20 coins";
        bean.confirmContent.textOne = "Send";
        bean.confirmContent.textTwo = "Send, don't ask again";
        bean.confirmContent.textThree = "Not now";
        List<String> said = new ArrayList<>();

        ExternalGiftSequenceConfirmDialog dialog = open(activity, bean, said);
        // The title's id comes from another module's R class and shows the bean's amountContent.
        assertEquals("20 coins", ((TextView) dialog.findViewById(com.bralefen.byteeffect.R.id.tv_title)).getText().toString());
        assertEquals("Send, don't ask again", ((TextView) dialog.findViewById(R.id.e30)).getText().toString());
        // be3 is checked as GONE while groupCard still has its default value.
        assertEquals(View.GONE, dialog.findViewById(R.id.be3).getVisibility());
        // This click supplies the list's first entry, "option 2", and the dialog is expected to
        // close.
        dialog.findViewById(R.id.e30).performClick();
        assertFalse(dialog.isShowing());

        // The same bean is reused with only groupCard changed, and a new dialog is opened for it.
        bean.groupCard = true;
        dialog = open(activity, bean, said);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.be3).getVisibility());
        // This click supplies the second entry, "option 1".
        dialog.findViewById(R.id.e31).performClick();

        // a bean without confirm texts still opens the dialog; cancel reports no choice
        dialog = open(activity, new ExternalGiftSequenceBean(), said);
        // Cancel adds "cancel" as the third entry.
        dialog.findViewById(com.bralefen.byteeffect.R.id.tv_cancel).performClick();

        // Entries appear in click order across the three dialogs.
        assertEquals(List.of("option 2", "option 1", "cancel"), said);
    }
}
