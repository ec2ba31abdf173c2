/*
 * Builds the sheet's rows again on every show from the manager's current list, so each opening
 * reflects the saved state. Each category box writes its state straight into the manager's bean
 * and then calls save, as the all-messages switch does. save passes the switch and the whole list
 * to scheduleSave. show places the window just before it appears.
 */
package com.bralefen.detail.Comment.block;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's comment-area block settings: a switch that hides every message, and one box per
 * category of LiveCommentAreaBlockManager (chat, entering, broadcasts, gifts and the three
 * effects). Each change is handed to the manager at once, which applies and stores it. In
 * landscape the sheet sits on the right, else at the bottom.
 */
public class LiveCommentAreaBlockDialog extends Dialog {
    private final boolean landscape;
    private final boolean anchor;
    private final LinearLayout content;
    /**
     * Recreated by each bind and read by save for the hide-everything state.
     */
    private CheckBox allBox;
    private final List<CheckBox> boxes = new ArrayList<>();

    public LiveCommentAreaBlockDialog(Context context, boolean landscape, boolean anchor) {
        super(context);
        this.landscape = landscape;
        this.anchor = anchor;
        // Must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    public boolean isAnchor() {
        return anchor;
    }

    @Override
    public void show() {
        // The rows are rebuilt before the window appears, so it never shows stale states.
        bind();
        Window w = getWindow();
        if (w != null) {
            // Replaces the default window background with a transparent one, so only the content's
            // white area shows.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = w.getAttributes();
            // Landscape gives a full-height panel 320dp wide at the end edge. Portrait gives a
            // full-width sheet at the bottom that wraps its rows.
            lp.gravity = landscape ? Gravity.END : Gravity.BOTTOM;
            lp.width = landscape ? dp(320) : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            w.setAttributes(lp);
        }
        super.show();
    }

    private void bind() {
        // The room loads the settings when it is entered (loadBlockList).
        final LiveCommentAreaBlockManager manager = LiveCommentAreaBlockManager.getInstance();
        // Clearing first keeps a second show from adding the rows twice.
        content.removeAllViews();
        boxes.clear();
        TextView title = new TextView(getContext());
        title.setText("屏蔽设置");
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        allBox = new CheckBox(getContext());
        allBox.setText("屏蔽全部消息");
        allBox.setTextColor(Color.BLACK);
        // The state is set before the listener is attached, so filling in the saved value does not
        // trigger a save.
        allBox.setChecked(manager.isAllBlocked());
        allBox.setOnCheckedChangeListener((b, checked) -> save());
        content.addView(allBox);

        for (final CommentAreaBlockBean bean : manager.getBlockList()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(bean.blockName);
            box.setTextColor(Color.DKGRAY);
            // Here too, the state is set before the listener is attached, so binding does not
            // save.
            box.setChecked(bean.blocked);
            box.setTag(bean);
            box.setOnCheckedChangeListener((b, checked) -> {
                // Changes the manager's own bean, so the list handed over in save already holds
                // the change.
                bean.blocked = checked;
                save();
            });
            boxes.add(box);
            content.addView(box);
        }
    }

    private void save() {
        LiveCommentAreaBlockManager manager = LiveCommentAreaBlockManager.getInstance();
        // Before bind has run, the switch counts as off.
        manager.scheduleSave(allBox != null && allBox.isChecked(), manager.getBlockList());
    }

    private int dp(int v) {
        // Adding 0.5 rounds to the nearest pixel. For example, 320dp at density 1.33 gives 425.6 +
        // 0.5 = 426.1, so 426 rather than 425.
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
