/*
 * Shows the stored official push messages, marks them read as they load, and scrolls toward the
 * end of the list. Unlike the other message screens it has no empty view, and it passes false to
 * queryMessages. refresh() loads on a new ShadowExecutors pool through an AsyncTask and sets the
 * adapter's data on the main thread. The activity listens on the EventBus from onCreate to
 * onDestroy. Push types 25, 26 and 118 are cast to PushOfficialBean, converted and followed by a
 * refresh.
 */
package com.bralefen.main.message;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.didiglobal.booster.instrument.ShadowExecutors;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.message.adapter.OfficialMessageAdapter;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.listview.RefreshListView;
import com.qihoo.qchatkit.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageOfficialActivity extends BaseFragmentActivity {
    private OfficialMessageAdapter adapter;
    /**
     * Only loadingView and listView are switched here; the db layout has no empty view referenced
     * from this class.
     */
    private View loadingView;
    private TextView titleView;
    private RefreshListView listView;

    private void initView() {
        loadingView = findViewById(R.id.loading_view);
        titleView = (TextView) findViewById(com.bralefen.byteeffect.R.id.top_bar_center_top_tv);
        titleView.setText(StringUtils.getString(com.qihoo.qchat.R.string.bralefen_official));

        // Pull gestures are off; reloads come only from initView and from events.
        listView = (RefreshListView) findViewById(com.kailintv.xiaotuailiao.R.id.bz9);
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);

        adapter = new OfficialMessageAdapter(this);
        listView.setAdapter(adapter);

        // Called after the adapter is attached, since onPostExecute sets its data.
        refresh();
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }


    private void refresh() {
        // Each call creates a new task and a new pool, so overlapping loads are possible;
        // whichever finishes last sets the data.
        new AsyncTask<Void, Void, List<PushOfficialBean>>(){
            @Override
            protected List<PushOfficialBean> doInBackground(Void... voids) {
                // Passes false where the notification and new-fans screens pass true; the flag
                // goes unchanged to queryMessages. Every bean is then marked read, converted and
                // written back in one call.
                List<PushOfficialBean> list = PushDataManager.getInstance().queryMessages(PushOfficialBean.class, false);
                if(list != null) {
                    for(PushOfficialBean bean :list) {
                        bean.read = 1;
                        bean.convert();
                    }
                    PushDataManager.getInstance().updateMessages(list);
                }
                return list;
            }
            @Override
            protected void onPostExecute(List<PushOfficialBean> list) {
                super.onPostExecute(list);
                // Leaves the views untouched when the activity is finishing.
                if (isFinishing()) {
                    cancel(true);
                    return;
                }
                // A null or empty list leaves the list's data as it was, and shows it.
                if (list != null && !list.isEmpty()) {
                    if(adapter != null) {
                        adapter.setData(list);
                        showList();
                        // Asks for the position equal to the item count, at the end of the list;
                        // with five messages it targets position 5.
                        listView.smoothScrollToPosition(adapter.getCount());
                    }
                } else {
                    showList();
                }
            }
        }.executeOnExecutor(ShadowExecutors.newOptimizedCachedThreadPool("\u200bcom.bralefen.main.message.MessageOfficialActivity"));
    }


    public void onClickTopLeftListener(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps onCreate and onResume from both registering.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        // Uses the db layout, while the other two message screens use da.
        setContentView(com.kailintv.xiaotuailiao.R.layout.db);
        initView();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate and onResume.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage msg) {
        if (isFinishing()) {
            return;
        }
        int type = msg.mType;
        // Messages of these three types must be PushOfficialBean instances, or the cast throws.
        // convert() runs on the event object itself before the stored list is reloaded.
        if(type == 25 || type == 26 || type == 118) {
            PushOfficialBean officialBean = (PushOfficialBean) msg;
            officialBean.convert();
            refresh();
        }
    }


    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onResume", true);
        super.onResume();
        // Registers again only if the activity was unregistered after onCreate.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.message.MessageOfficialActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Has no super call, so nothing is written into outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
