/*
 * Builds the reward notice on the same layout as the notification guide and reworks that layout's
 * views: the head gets the award text, the title is hidden, the tips line becomes a link to the
 * reward rules or is hidden, and both the button and the cross close the dialog. The static
 * bindRewards fills the rewards row both here and in NotificationSettingGuidDialog, so a change to
 * it changes both dialogs.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

/**
 * Shown once notifications were turned on after the guide promised a reward: the rewards given
 * (icon, "name x count"), a link to the reward rules (explainUrl) and a button that closes it.
 */
public class NotificationSettingAwardDialog extends Dialog {

    public NotificationSettingAwardDialog(Context context, NotificationGuideManager.NotificationSettingData data) {
        super(context);
        // Android requires window features to be requested before content is set, so this must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_dialog_notification_guide);
        ((TextView) findViewById(R.id.ui_notify_head)).setText(R.string.ui_notify_award_head);
        TextView rule = findViewById(R.id.ui_notify_tips);
        // Null data or an empty explainUrl hides the line instead of leaving a link that would
        // open nothing.
        if (data != null && !TextUtils.isEmpty(data.getExplainUrl())) {
            rule.setText(R.string.ui_notify_award_rule);
            rule.setOnClickListener(v -> JumpUtils.H5Inner.url(data.getExplainUrl()).open());
        } else {
            rule.setVisibility(View.GONE);
        }
        // This dialog has no use for the layout's title view.
        findViewById(R.id.ui_notify_title).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.ui_notify_button);
        ok.setText(R.string.ui_notify_award_ok);
        ok.setOnClickListener(v -> dismiss());
        findViewById(R.id.ui_notify_close).setOnClickListener(v -> dismiss());
        bindRewards(findViewById(R.id.ui_notify_rewards), data);
    }

    /** One column (icon over "name x count") per reward; hidden without rewards. */
    static void bindRewards(LinearLayout container, NotificationGuideManager.NotificationSettingData data) {
        // Clearing first means binding the same container twice replaces the earlier columns
        // instead of adding to them.
        container.removeAllViews();
        if (data == null || data.getList().isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        Context context = container.getContext();
        // The icon size is 48dp converted to pixels for the current screen.
        int size = DisplayUtils.dip2px(48f);
        for (NotificationGuideManager.NotificationGift gift : data.getList()) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            GlideImageLoader.Companion.getInstance().loadSimple(gift.getIcon(), icon);
            TextView name = new TextView(context);
            name.setText(gift.getName());
            name.setTextSize(12f);
            item.addView(name);
            // A width of 0 with weight 1 splits the row equally. With 4 rewards, each column gets
            // a quarter of the width, whatever its label's length.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            container.addView(item, lp);
        }
    }
}
