/*
 * Shows one stored on/off choice and lets the user change it through a popup menu. The value lives
 * only in the local preferences under a single key and reads as off until first set. Tapping the
 * row opens the menu, whose callback stores the new choice and redraws the row text.
 */
package com.bralefen.me.nobilitysetting;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

/**
 * A noble's hiding from strangers in gift ranks: the current choice, changed for everyone at
 * once through the hide-all / show-all menu.
 */
public class NobilityGiftRankHiddenListActivity extends BaseActivity implements NobilityHideStrangePopupMenu.AllHideListener {

    /**
     * Read and written here through PreferenceManagerLite; reads as false when never set.
     */
    private static final String KEY = "option_hidden_followings_stranger";
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_nobility_hidden_list_activity);
        TopBarView topBar = findViewById(R.id.nobility_hidden_top_bar);
        topBar.titleView.setText(R.string.user_nobility_hidden_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        stateView = findViewById(R.id.nobility_hidden_state);
        final NobilityHideStrangePopupMenu menu = new NobilityHideStrangePopupMenu();
        menu.setListener(this);
        // The menu is built once in onCreate and reused for every tap.
        stateView.setOnClickListener(v -> menu.show(this));
        showState();
    }

    private void showState() {
        stateView.setText(PreferenceManagerLite.getBoolean(KEY, false) ? R.string.user_nobility_hidden_on : R.string.user_nobility_hidden_off);
    }

    @Override
    public void onHideChanged(boolean hide) {
        PreferenceManagerLite.putBoolean(KEY, hide);
        // The choice is stored even when the activity is finishing; only the redraw is skipped.
        if (!isFinishing()) showState();
    }
}
