/*
 * Lists the stored notification push messages and marks them read as they load. refresh() runs an
 * AsyncTask on a cached thread pool from ShadowExecutors. Its background step queries the
 * PushNotificationBean rows, sets read to 1, converts each one and writes them back. onPostExecute
 * then runs on the main thread and shows either the list or the empty view. The activity stays on
 * the EventBus from onCreate to onDestroy, and push types 22 and 23 start another refresh.
 * onSaveInstanceState is overridden with an empty body.
 */
package com.bralefen.main.message;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.didiglobal.booster.instrument.ShadowExecutors;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.message.adapter.NotificationMessageAdapter;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.listview.RefreshListView;
import com.qihoo.qchatkit.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageNotificationActivity extends BaseFragmentActivity {
    private NotificationMessageAdapter adapter;
    private View loadingView, emptyView;
    private ImageView emptyImage;
    private TextView titleView;
    private RefreshListView listView;

    private void initView() {
        loadingView = findViewById(R.id.loading_view);
        titleView = (TextView) findViewById(com.bralefen.byteeffect.R.id.top_bar_center_top_tv);
        // Same layout and view ids as the new-fans screen; only the title string, the empty image
        // and the adapter differ.
        titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnh));

        emptyView = findViewById(com.kailintv.xiaotuailiao.R.id.ajp);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);
        emptyImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.c24);

        listView = (RefreshListView) findViewById(com.kailintv.xiaotuailiao.R.id.bz9);
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);

        adapter = new NotificationMessageAdapter(this);
        listView.setAdapter(adapter);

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
        // Each call makes a new task and a new pool, so two events close together can run two
        // loads at once; whichever finishes last sets the adapter's data.
        new AsyncTask<Void, Void, List<PushNotificationBean>>(){
            @Override
            protected List<PushNotificationBean> doInBackground(Void... voids) {
                // Runs on the pool thread. Each bean gets read = 1 and is converted, then the list
                // is stored in one updateMessages call. A null result skips the write and is
                // passed on as null.
                List<PushNotificationBean> list = PushDataManager.getInstance().queryMessages(PushNotificationBean.class, true);
                if(list != null) {
                    for(PushNotificationBean bean :list) {
                        bean.read = 1;
                        bean.convert();
                    }
                    PushDataManager.getInstance().updateMessages(list);
                }
                return list;
            }
            @Override
            protected void onPostExecute(List<PushNotificationBean> list) {
                super.onPostExecute(list);
                // Returns without touching the views if the activity is finishing.
                if (isFinishing()) {
                    cancel(true);
                    return;
                }
                // Null and empty results both show the empty view; the list appears only when the
                // adapter exists and at least one message came back.
                if (list != null && !list.isEmpty()) {
                    loadingView.setVisibility(View.GONE);
                    if(adapter != null) {
                        adapter.setData(list);
                        showList();
                    }
                } else {
                    showEmpty();
                }
            }
        }.executeOnExecutor(ShadowExecutors.newOptimizedCachedThreadPool("\u200bcom.bralefen.main.message.MessageNotificationActivity"));
    }


    public void onClickTopLeftListener(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps this registration and the one in onResume from both going
        // through.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        // The content must be set before initView looks up its views.
        setContentView(com.kailintv.xiaotuailiao.R.layout.da);
        initView();
        EventAgentWrapper.onEvent(this, "enter_msg_notification");
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate and onResume so events stop once the activity
        // is destroyed.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the AsyncTask is always started from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage msg) {
        if (isFinishing()) {
            return;
        }
        int type = msg.mType;
        // Only push types 22 and 23 reload this screen.
        if(type == 22 || type == 23) {
            refresh();
        }
    }


    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onResume", true);
        super.onResume();
        // Registers again only if the activity was unregistered in the meantime.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageNotificationActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Has no super call, so neither this class nor its superclasses put anything into outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
