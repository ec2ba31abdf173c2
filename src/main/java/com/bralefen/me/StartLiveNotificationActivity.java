/*
 * Shows a single switch for the live notice, reusing the toggle-settings layout and row. Opening
 * the screen records in the preferences that it was shown before any view is built, so leaving
 * without touching the switch still counts. The switch starts from the stored option_notice value.
 * Each change stores it locally and then sends it to the server as "Y" or "N", under the same key
 * the notification settings screen uses, so both screens read and write one value.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether followed anchors going live are announced to the user. The app offers it once by
 * itself; opening it counts as that offer.
 */
public class StartLiveNotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_toggle_settings_activity);
        PreferenceManagerLite.setLiveNotificationShown();
        TopBarView topBar = findViewById(R.id.toggle_settings_top_bar);
        topBar.titleView.setText(R.string.user_start_live_notification_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        LinearLayout rows = findViewById(R.id.toggle_settings_rows);
        CheckBox row = (CheckBox) LayoutInflater.from(this).inflate(R.layout.user_toggle_settings_row, rows, false);
        row.setText(R.string.user_start_live_notification_switch);
        // The box is seeded before the listener is attached, so the initial value is not sent back
        // to the server.
        row.setChecked(UserUtils.isOptionNotice());
        row.setOnCheckedChangeListener((button, checked) -> {
            UserUtils.setOptionNotice(checked);
            Map<String, String> profiles = new HashMap<>();
            // Uses the same key and Y/N form as the live-notice row of
            // NotificationSettingActivity.
            profiles.put("option_notice", checked ? "Y" : "N");
            UserNetHelper.saveSettings(profiles);
        });
        rows.addView(row);
    }
}
