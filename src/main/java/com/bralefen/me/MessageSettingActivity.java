/*
 * Fills the shared toggle layout with two checkbox rows, one per message option. addRow wires each
 * row so that a flip calls the matching UserUtils setter and then sends a one-key map to the
 * server; the two rows are independent, and checking one does not change the other.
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
 * Private message settings: whether anyone, or only the people the user follows, may message
 * them. A switch is stored at once and sent to the server as "Y" or "N".
 */
public class MessageSettingActivity extends BaseActivity {

    /**
     * The container that addRow appends to. It is set in onCreate before either addRow call, which
     * needs it non-null.
     */
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_toggle_settings_activity);
        TopBarView topBar = findViewById(R.id.toggle_settings_top_bar);
        topBar.titleView.setText(R.string.user_message_settings_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        rows = findViewById(R.id.toggle_settings_rows);
        addRow(R.string.user_message_all, "option_sixin", UserUtils.isOptionSixin(), UserUtils::setOptionSixin);
        addRow(R.string.user_message_following, "option_follow", UserUtils.isOptionFollow(), UserUtils::setOptionFollow);
    }

    /**
     * key is the server-side field name, so each row sends only its own option; setter is the
     * matching local store, typed by the Setter interface nested in NotificationSettingActivity.
     */
    private void addRow(int title, final String key, boolean on, final NotificationSettingActivity.Setter setter) {
        CheckBox row = (CheckBox) LayoutInflater.from(this).inflate(R.layout.user_toggle_settings_row, rows, false);
        row.setText(title);
        row.setChecked(on);
        // Attached after setChecked(on), so building the row sends nothing. Turning the follow row
        // on, for example, calls setOptionFollow(true) and then posts {option_follow: Y}.
        row.setOnCheckedChangeListener((button, checked) -> {
            setter.set(checked);
            Map<String, String> profiles = new HashMap<>();
            profiles.put(key, checked ? "Y" : "N");
            UserNetHelper.saveSettings(profiles);
        });
        rows.addView(row);
    }
}
