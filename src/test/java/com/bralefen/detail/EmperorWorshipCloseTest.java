/*
 * Opens EmperorWorshipCloseDialog three times on one activity, each time with a listener that
 * records its callback as a string in a shared list. The three runs confirm with one radio option
 * checked, confirm with none checked, and cancel after checking another option. The final
 * assertion compares the whole recorded sequence, so each click must call back exactly once and in
 * order.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.RadioButton;

import com.bralefen.detail.emperor.EmperorWorshipCloseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Emperor worship: the anchor's close dialog reports which way the worship is closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmperorWorshipCloseTest {

    /**
     * Each call makes a new dialog and listener that append to the same list, so the three runs
     * are recorded in order.
     */
    private static EmperorWorshipCloseDialog open(Activity activity, final List<String> said) {
        EmperorWorshipCloseDialog dialog = new EmperorWorshipCloseDialog(activity);
        dialog.setDismissListener(new EmperorWorshipCloseDialog.DismissListener() {
            @Override
            public void onConfirm(int type) {
                said.add("confirm " + type);
            }

            @Override
            public void onCancel() {
                said.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void theChosenOptionIsReportedAndNoChoiceReportsNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> said = new ArrayList<>();

        EmperorWorshipCloseDialog dialog = open(activity, said);
        ((RadioButton) dialog.findViewById(com.kailintv.xiaotuailiao.R.id.d12)).setChecked(true);
        // Confirming with this option checked must report SECOND and close the dialog.
        dialog.findViewById(com.bralefen.byteeffect.R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());

        dialog = open(activity, said);
        // With no option checked, confirm still calls back and reports NONE.
        dialog.findViewById(com.bralefen.byteeffect.R.id.tv_sure).performClick();

        dialog = open(activity, said);
        ((RadioButton) dialog.findViewById(com.kailintv.xiaotuailiao.R.id.d11)).setChecked(true);
        // Cancel reports cancel even though an option was checked.
        dialog.findViewById(com.bralefen.byteeffect.R.id.tv_cancel).performClick();

        assertEquals(List.of("confirm " + EmperorWorshipCloseDialog.DismissListener.SECOND,
                "confirm " + EmperorWorshipCloseDialog.DismissListener.NONE, "cancel"), said);
    }
}
