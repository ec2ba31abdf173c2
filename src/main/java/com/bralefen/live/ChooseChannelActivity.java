/*
 * Lists the live channels as tappable rows and hands the picked channel name back to the caller.
 * On create it reads the selected_channel_key extra and the cached channel info from
 * LiveChannelManager. With no cache it shows the loading view and requests the info, showing error
 * and retry views if that fails. A tap stores the row's cname, refreshes every row's selected
 * state and calls onBackPressed, which returns RESULT_OK with that name under the same key.
 * Disturb state 12 is on while the screen is created or resumed and off while it is paused.
 */
package com.bralefen.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseChannelActivity extends BaseActivity {
    /**
     * Every inflated row, kept so that a tap can refresh the selected state of all of them.
     */
    private List<LiveChannelItemView> itemViews = new ArrayList<LiveChannelItemView>();
    LiveChannelInfo channelInfo;
    /**
     * Starts as the channel passed in, so backing out without a tap returns it unchanged; it stays
     * null when no extra was passed.
     */
    private String selectedChannel;

    private ViewLoading loadingView;
    private ViewError errorView;
    private LinearLayout contentLayout;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Asks LiveChannelManager for fresh info. On success, liveTagInfo replaces channelInfo and the
     * rows are built; on error the error view appears, and its button calls this again.
     */
    private void loadChannels() {
        LiveChannelManager.getInstance().requestChannelInfo(new LiveChannelManager.ResetCallback() {
            @Override
            public void onError2() {
                showError();
            }

            @Override
            public void onSuccess2(LiveDataInfo data) {
                channelInfo = data.liveTagInfo;
                showChannels();
            }
        });
    }

    private void showChannels() {
        // Missing info or a null list counts as a failure; an empty list shows the content with no
        // rows.
        if (channelInfo == null || channelInfo.list == null) {
            showError();
        } else {
            showContent();

            LinearLayout layout = (LinearLayout) findViewById(R.id.x8);
            TextView textView = (TextView)findViewById(R.id.xd);
            if(TextUtils.isEmpty(channelInfo.toptext)){
                textView.setVisibility(View.GONE);
            }else{
                textView.setVisibility(View.VISIBLE);
                textView.setText(channelInfo.toptext);
            }
            // Each call appends rows to the container and to itemViews without clearing either.
            // bind runs after addView with the current selection, so each row can mark itself.
            LayoutInflater inflater = getLayoutInflater();
            for (LiveChannelItem item : channelInfo.list) {
                LiveChannelItemView child = (LiveChannelItemView) inflater.inflate(R.layout.jj, layout, false);
                child.setOnClickListener(itemClickListener);
                itemViews.add(child);
                layout.addView(child, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                child.bind(item, selectedChannel);
            }
        }
    }

    /**
     * Each of these three helpers makes one of the loading, error and content views visible and
     * hides the other two.
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Runs for both the system back key and a row tap, so both return RESULT_OK; the caller
        // reads the name under selected_channel_key.
        Intent data = new Intent();
        data.putExtra("selected_channel_key", selectedChannel);
        setResult(RESULT_OK, data);

        super.onBackPressed();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace calls mark entry with true and exit with false around each traced lifecycle
        // method.
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b5);
        // The cache is read before the views are looked up, but showChannels runs only after
        // loadingView, errorView and contentLayout are set, because it toggles them.
        channelInfo = LiveChannelManager.getInstance().getChannelInfo();
        Intent intent = getIntent();
        if (intent != null) {
            selectedChannel = intent.getStringExtra("selected_channel_key");
        }
        loadingView = (ViewLoading) findViewById(com.qihoo.qchatkit.R.id.loading_view);
        errorView = (ViewError) findViewById(com.qihoo.qchatkit.R.id.error_view);
        errorView.errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadChannels();
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.ci6);

        TopBarView topBarView = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.top_bar);
        topBarView.titleView.setText(StringUtils.getString(R.string.b_v));
        if (channelInfo != null) {
            showChannels();
        } else {
            showLoading();
            loadChannels();
        }
        DisplayUtils.initActivityWindow(this);
        // Marks disturb state 12 as active while this screen shows; onPause clears it and onResume
        // sets it again.
        DialogDisturbWatcher.getInstance().setDisturbState(12, true);
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onCreate", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialogDisturbWatcher.getInstance().setDisturbState(12, false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onResume", true);
        super.onResume();
        DialogDisturbWatcher.getInstance().setDisturbState(12, true);
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.live.ChooseChannelActivity", "onStart", false);
    }


    /**
     * Created with the activity object before onCreate, so it is ready when showChannels attaches
     * it. Taps on anything other than a row, or on a row without an item, are ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof LiveChannelItemView) {
                LiveChannelItem item = ((LiveChannelItemView) v).getItem();
                if (item != null) {
                    selectedChannel = item.cname;
                    for (LiveChannelItemView itemView : itemViews) {
                        itemView.updateSelected(selectedChannel);
                    }
                    // Leaving right after the tap returns the new name at once, so the row refresh
                    // above is seen only briefly.
                    onBackPressed();
                }
            }
        }
    };


}
