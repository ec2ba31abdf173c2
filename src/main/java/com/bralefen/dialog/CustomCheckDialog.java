package com.bralefen.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.kailintv.xiaotuailiao.R;

/**
 * A confirm dialog with a box under its message: ticked, the choice stands from now on and the
 * question is not asked again (isChecked, read when OK is pressed).
 */
public class CustomCheckDialog extends CustomDialogNew {
    private final CheckBox checkBox;

    public CustomCheckDialog(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.do_not_remind_again);
        checkBox.setTextSize(13f);
        checkBox.setTextColor(0xFF666666);
        ViewGroup root = (ViewGroup) contentText.getParent();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.addView(checkBox, root.indexOfChild(contentText) + 1, lp);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
