/*
 * Builds a one-row settings screen from the shared toggle layout. The checkbox starts from the
 * stored guard-rank option, and each flip stores the new value (1 or 0) locally before sending it
 * to the server under option_hidden_guard_rank.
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

/** Whether the user shows up in anchors' guard ranks (option_hidden_guard_rank 1 hides). */
public class GuardRankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_toggle_settings_activity);
        TopBarView topBar = findViewById(R.id.toggle_settings_top_bar);
        topBar.titleView.setText(R.string.user_guard_rank_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        LinearLayout rows = findViewById(R.id.toggle_settings_rows);
        // Inflated with the row container as parent but not attached (false), so the layout's
        // params apply and the addView call at the end attaches it exactly once.
        CheckBox row = (CheckBox) LayoutInflater.from(this).inflate(R.layout.user_toggle_settings_row, rows, false);
        row.setText(R.string.user_guard_rank_hide);
        // Only a stored 1 counts as checked; any other value leaves the box off.
        row.setChecked(UserUtils.getOptionHiddenGuardRank() == 1);
        // The listener is set after setChecked, so filling in the start state saves nothing. Each
        // later flip writes locally first, then sends a map with only this one key.
        row.setOnCheckedChangeListener((button, checked) -> {
            UserUtils.setOptionHiddenGuardRank(checked ? 1 : 0);
            Map<String, String> profiles = new HashMap<>();
            profiles.put("option_hidden_guard_rank", checked ? "1" : "0");
            UserNetHelper.saveSettings(profiles);
        });
        rows.addView(row);
    }
}
