/*
 * Builds a settings screen of on/off rows in the shared toggle-settings layout, one row per notice
 * option plus the sound. onCreate finds the row container first and then calls addRow six times,
 * so the screen shows the rows in that call order. Each call inflates a CheckBox, seeds it from
 * the locally stored value and wires a listener that writes each change through the matching
 * setter. Rows with a server key also send a one-entry map to the server, so both the local store
 * and the server change on every tap.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification settings: which notices reach the user (followed anchors going live, channel
 * recommendations, replies, mentions, quiet nights) and the notice sound. A switch is stored at
 * once and, except the sound, sent to the server as "Y" or "N".
 */
public class NotificationSettingActivity extends BaseActivity {

    /**
     * Lets addRow take each UserUtils setter as a method reference, such as
     * UserUtils::setOptionNotice, so one listener body serves every row.
     */
    interface Setter {
        void set(boolean on);
    }

    /**
     * Set in onCreate before the first addRow call, which inflates into it and appends to it.
     */
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_toggle_settings_activity);
        TopBarView topBar = findViewById(R.id.toggle_settings_top_bar);
        topBar.titleView.setText(R.string.user_notification_settings_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        rows = findViewById(R.id.toggle_settings_rows);
        addRow(R.string.user_notification_live_notice, "option_notice", UserUtils.isOptionNotice(), UserUtils::setOptionNotice);
        addRow(R.string.user_notification_official, "option_message", UserUtils.isOptionMessage(), UserUtils::setOptionMessage);
        addRow(R.string.user_notification_reply, "option_reply", UserUtils.isOptionReply(), UserUtils::setOptionReply);
        addRow(R.string.user_notification_mention, "option_mention", UserUtils.isOptionMention(), UserUtils::setOptionMention);
        addRow(R.string.user_notification_dnd, "option_dnd", UserUtils.isOptionDnd(), UserUtils::setOptionDnd);
        // The sound row passes a null key, so its listener only stores the value locally and never
        // calls the server.
        addRow(R.string.user_notification_sound, null, UserUtils.isSettingSound(), UserUtils::setSettingSound);
    }

    /** key null: a setting of this device only. */
    private void addRow(int title, final String key, boolean on, final Setter setter) {
        // Inflating with attachToRoot false returns the CheckBox itself rather than the parent, so
        // the cast holds; addView below attaches it.
        CheckBox row = (CheckBox) LayoutInflater.from(this).inflate(R.layout.user_toggle_settings_row, rows, false);
        row.setText(title);
        // The box is checked before the listener is attached, so seeding the stored value does not
        // fire a save.
        row.setChecked(on);
        row.setOnCheckedChangeListener((button, checked) -> {
            setter.set(checked);
            if (key != null) {
                // Each tap builds a new one-entry map, for example {"option_dnd": "N"} when the
                // quiet-nights box is cleared.
                Map<String, String> profiles = new HashMap<>();
                profiles.put(key, checked ? "Y" : "N");
                UserNetHelper.saveSettings(profiles);
            }
        });
        rows.addView(row);
    }
}
