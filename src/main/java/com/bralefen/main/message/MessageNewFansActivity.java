/*
 * Lists the stored follower push messages and marks them read as it loads them. initView finds the
 * views, sets the title and empty image, turns off pulling on the list and calls refresh().
 * refresh() queries the PushFollowerBean rows on a JobWorker background thread, sets read to 1 on
 * each bean, converts it and writes the list back, then hands it to onComplete, which shows either
 * the list or the empty view. The activity is registered on the app EventBus from onCreate until
 * onDestroy, and each BasePushMessage of type 1 starts another refresh.
 */
package com.bralefen.main.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.message.adapter.NewFansMessageAdapter;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.listview.RefreshListView;
import com.qihoo.qchatkit.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageNewFansActivity extends BaseFragmentActivity {
    private NewFansMessageAdapter adapter;
    /**
     * showEmpty and showList both hide loadingView, so it shows only until the first load
     * completes.
     */
    private View loadingView, emptyView;
    private ImageView emptyImage;
    private TextView titleView;
    private RefreshListView listView;

    private void initView() {
        loadingView = findViewById(R.id.loading_view);
        titleView = (TextView) findViewById(com.bralefen.byteeffect.R.id.top_bar_center_top_tv);
        titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnf));

        emptyView = findViewById(com.kailintv.xiaotuailiao.R.id.ajp);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);
        emptyImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.c23);

        listView = (RefreshListView) findViewById(com.kailintv.xiaotuailiao.R.id.bz9);
        // Both pull gestures are off, so new rows arrive only through refresh().
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);

        adapter = new NewFansMessageAdapter(this);
        listView.setAdapter(adapter);

        // Called after the adapter is attached, because onComplete puts the loaded data into it.
        refresh();
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        JobWorker.submit(new JobWorker.Task<List<PushFollowerBean>>() {

            @Override
            public List<PushFollowerBean> doInBackground() {
                // Runs off the main thread. Every loaded bean gets read = 1 and is converted, then
                // the whole list is stored in one updateMessages call. A null result skips the
                // update and reaches onComplete as null.
                List<PushFollowerBean> list = PushDataManager.getInstance().queryMessages(PushFollowerBean.class, true);
                if(list != null) {
                    for(PushFollowerBean bean : list) {
                        bean.read = 1;
                        bean.convert();
                    }
                    PushDataManager.getInstance().updateMessages(list);
                }
                return list;
            }

            @Override
            public void onComplete(List<PushFollowerBean> list) {
                // The load may finish after the user has left, so views of a finishing activity
                // are left alone.
                if (isFinishing()) {
                    return;
                }
                // A null result and an empty list both lead to the empty view.
                if (list != null && !list.isEmpty()) {
                    if(adapter != null) {
                        adapter.setData(list);
                        showList();
                    }
                } else {
                    showEmpty();
                }
            }
        });
    }


    public void onClickTopLeftListener(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method is wrapped in onTrace calls, with true on entry and false on exit.
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second register, because onResume registers as well.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        // The layout must be set before initView, whose findViewById lookups read it.
        setContentView(com.kailintv.xiaotuailiao.R.layout.da);
        initView();
        EventAgentWrapper.onEvent(this, "enter_msg_new_fans");
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and onResume, so the bus stops delivering to a
        // destroyed activity.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so refresh() is always submitted from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage msg) {
        if (isFinishing()) {
            return;
        }
        // Only type 1 reloads the list; all other push types are ignored here.
        if(msg.mType == 1) {
            refresh();
        }
    }


    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onResume", true);
        super.onResume();
        // Registers again if the activity was unregistered after onCreate; otherwise nothing
        // happens.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNewFansActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
