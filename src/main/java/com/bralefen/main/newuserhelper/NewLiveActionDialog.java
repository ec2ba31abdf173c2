/*
 * Builds a simple vertical dialog in code from a NewUserActionBean: the title, the text and one
 * button. The button closes the dialog and, when the action has a scheme, opens it as an in-app
 * page. showDialog is the guarded way to show it.
 */
package com.bralefen.main.newuserhelper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

/** Shows a new user's action in a live room; its button opens the action's link and closes the dialog. */
public class NewLiveActionDialog extends Dialog {
    private final Activity activity;
    private final NewUserActionBean action;
    private String liveId;
    private String anchorId;

    public NewLiveActionDialog(Activity activity, NewUserActionBean action) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.action = action;
        // Converts 20dp to pixels. The full value pads the dialog's edges and half of it (10dp)
        // goes above and below the text.
        int pad = DisplayUtils.dip2px(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setTextSize(17);
        title.setText(action.title);
        root.addView(title);
        TextView content = new TextView(activity);
        content.setText(action.content);
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);
        Button button = new Button(activity);
        // An empty button text falls back to the system "OK" string.
        button.setText(TextUtils.isEmpty(action.button) ? activity.getString(android.R.string.ok) : action.button);
        button.setOnClickListener(v -> {
            // Dismisses first, then opens the link. An empty scheme only closes the dialog.
            dismiss();
            if (!TextUtils.isEmpty(action.scheme)) {
                JumpUtils.H5Inner.openUrl(activity, action.scheme);
            }
        });
        root.addView(button);
        setContentView(root);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void showDialog() {
        // Showing is skipped while the activity is finishing, since its window is going away.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }
}
