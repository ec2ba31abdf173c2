/*
 * Shows the anchor's task list and each task's progress, and keeps user-level task state in sync
 * with the server. On every resume it waits one second, then sends a single list request. The
 * response callback writes task limit, finish count and author-task state through UserUtils, posts
 * EventBus events so other screens can update, and passes the task list to the inner adapter. The
 * adapter adds a title row before the tasks and a description row after them. Tapping one of three
 * task kinds opens the screen that completes it.
 */
package com.bralefen.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.bean.task.TaskAnchorBean;
import com.bralefen.bean.task.TaskAnchorListBean;
import com.bralefen.bean.task.TaskProgressEventBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.listview.RefreshListView;
import com.qihoo.qchatkit.R;

import java.util.List;

public class LiveTaskActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBar;
    private RefreshListView listView;
    private LiveTaskAdapter adapter;
    private View loadingView;
    private View errorView;
    /**
     * Last non-empty task list from the server; the same list object is given to the adapter.
     */
    private List<TaskAnchorBean> tasks;
    private ViewEmpty emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method is wrapped by a pair of ActivityAgent.onTrace calls, true on entry
        // and false on exit.
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(com.kailintv.xiaotuailiao.R.layout.a80);
        topBar = (TopBarView) findViewById(com.kailintv.xiaotuailiao.R.id.e1v);
        topBar.titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b6q));
        listView = (RefreshListView) findViewById(com.kailintv.xiaotuailiao.R.id.bz8);
        // Pull-to-refresh and load-more are both off, so the list is reloaded only on resume or by
        // the error view's refresh button.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        // Error and empty views start hidden; only the request callbacks in loadTasks make them
        // visible.
        errorView.setVisibility(View.GONE);
        emptyView = (ViewEmpty) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.refresh_btn).setOnClickListener(this);
        adapter = new LiveTaskAdapter(this);
        listView.setAdapter(adapter);
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onResume", true);
        super.onResume();
        // The loading view is shown right away, but the request starts one second later. Because
        // this runs on every resume, coming back from a task screen refreshes the progress.
        loadingView.setVisibility(View.VISIBLE);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable can fire after the activity is destroyed; this check stops
                // a request from starting then.
                if(destroyed) {
                    return;
                }
                loadTasks();
            }
        },1000);
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onResume", false);
    }

    /**
     * Sends one request per call and does not cancel an earlier one, so pressing refresh
     * repeatedly can deliver several responses.
     */
    private void loadTasks() {
        loadingView.setVisibility(View.VISIBLE);
        ModelRequestListener<TaskAnchorListBean> listener = new ModelRequestListener<TaskAnchorListBean>() {
            @Override
            public void onResponse(TaskAnchorListBean bean) {
                loadingView.setVisibility(View.GONE);

                // Stores the overall author-task progress, then posts an event so listeners can
                // read the new limit and finish values from UserUtils.
                if (bean != null && bean.open_author_task != null) {
                    UserUtils.setAuthorTaskLimit(bean.open_author_task.limit);
                    UserUtils.setAuthorTaskFinish(bean.open_author_task.finish);
                    TaskProgressEventBean eventBean = new TaskProgressEventBean();
                    eventBean.type = eventBean.TYPE_AUTHOR_TASK;
                    EventBusManager.getInstance().getEventBus().post(eventBean);
                }

                if (bean != null && bean.user != null) {
                    // An event is posted only when the stored author-task state differs from the
                    // server value, so unchanged reloads stay silent.
                    int oldValue = UserUtils.getAuthorTaskState();
                    if (oldValue != bean.user.is_author_task) {
                        UserUtils.setAuthorTask(bean.user.is_author_task);
                        UserBean userBean = new UserBean();
                        userBean.anchorBean = bean.user;
                        userBean.type = 43;
                        EventBusManager.getInstance().getEventBus().post(userBean);
                    }
                }

                // A null task list leaves the list, empty and error views as they were. An empty
                // list shows the empty view but keeps the list visible with the adapter's previous
                // rows.
                if (bean != null && bean.tasks != null) {
                    errorView.setVisibility(View.GONE);
                    if (bean.tasks.size() > 0) {
                        tasks = bean.tasks;
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setTasks(tasks);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(HttpError error, int flag, String msg, TaskAnchorListBean bean) {
                // On failure only the loading and error views change. The list keeps whatever it
                // showed before, and the refresh button retries.
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAsyncResponse(TaskAnchorListBean data) {

            }
        };

        ModelRequest request = new ModelRequest(HttpConstant.TASK.ANCHOR_TASK_LIST, listener);
        HttpClient.send(request);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh_btn) {
            loadTasks();
        }
    }

    /**
     * Builds a list of the task rows with a title row at the top and a description row at the
     * bottom. Its click handler opens the screen that completes a task.
     */
    class LiveTaskAdapter extends BaseAdapter implements View.OnClickListener {

        public List<TaskAnchorBean> tasks;
        private LayoutInflater inflater;

        public LiveTaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setTasks(List<TaskAnchorBean> tasks) {
            this.tasks = tasks;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The two extra rows are the title and the description. For example, 3 tasks give 5
            // rows: title at 0, tasks at 1 to 3, description at 4. With no list set, the count is
            // 0 and no rows are drawn.
            if (tasks != null) {
                return tasks.size() + 2;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), or
         * ListView may hand getView a recycled view of the wrong layout.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        private static final int TYPE_TITLE = 1;
        private static final int TYPE_TASK = 0;
        private static final int TYPE_DESC = 2;

        @Override
        public int getItemViewType(int position) {
            // Row type depends only on position: the first row is the title, the last row is the
            // description, and everything between is a task.
            if (position == 0) {
                return TYPE_TITLE;
            } else if (position == (getCount() - 1)) {
                return TYPE_DESC;
            } else {
                return TYPE_TASK;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_TITLE:
                    // Only a recycled view of the same type reaches each branch, so a non-null
                    // convertView already has the right layout.
                    if (convertView == null) {
                        convertView = inflater.inflate(com.kailintv.xiaotuailiao.R.layout.a82, parent, false);
                    }
                    break;
                case TYPE_TASK:
                    if (convertView == null) {
                        convertView = inflater.inflate(com.kailintv.xiaotuailiao.R.layout.a83, parent, false);
                    }
                    ImageView taskIcon = (ImageView) convertView.findViewById(com.kailintv.xiaotuailiao.R.id.dsc);
                    TextView taskTitle = (TextView) convertView.findViewById(com.kailintv.xiaotuailiao.R.id.dsl);
                    TextView taskDes = (TextView) convertView.findViewById(com.kailintv.xiaotuailiao.R.id.ds_);
                    TextView taskState = (TextView) convertView.findViewById(com.kailintv.xiaotuailiao.R.id.dsa);
                    // Position 1 maps to tasks index 0, because the title row takes position 0.
                    TaskAnchorBean task = tasks.get(position - 1);
                    convertView.setTag(task);
                    // Recycled rows may still carry the click listener from an earlier actionable
                    // task, so it is cleared before deciding again.
                    convertView.setOnClickListener(null);
                    if (task != null) {
                        // For example, a task titled Fans with finish 2 and limit 5 reads
                        // "Fans(2/5)".
                        taskTitle.setText(task.title + "(" + task.finish + "/" + task.limit + ")");
                        taskDes.setText(task.desc);
                        // A state of "1" shows the finished text with a left icon, and the row
                        // stays unclickable.
                        if (TextUtils.equals(task.state, "1")) {
                            taskState.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8z));
                            taskState.setCompoundDrawablesWithIntrinsicBounds(com.kailintv.xiaotuailiao.R.drawable.b2z, 0, 0, 0);
                        } else {
                            taskState.setText("");
                            // Only unfinished tasks with one of these three names get a right
                            // arrow and a click listener. Their names match the branches in
                            // onClick.
                            if (TextUtils.equals(task.name, "author_tag") || TextUtils.equals(task.name, "author_avatar") || TextUtils.equals(task.name, "author_study")) {
                                taskState.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.bralefen.byteeffect.R.drawable.arrow_right, 0);
                                convertView.setOnClickListener(this);
                            } else {
                                taskState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        }

                        // The icon is set even for finished tasks, and unknown names fall back to
                        // the default icon.
                        taskIcon.setBackgroundResource(getIconResId(task.name));
                    }
                    break;
                case TYPE_DESC:
                    if (convertView == null) {
                        convertView = inflater.inflate(com.kailintv.xiaotuailiao.R.layout.a81, parent, false);
                    }
                    break;
                default:
                    break;
            }
            return convertView;

        }

        @Override
        public void onClick(View v) {
            // The row's tag is the TaskAnchorBean that getView set, so the click reaches the task
            // of that row.
            TaskAnchorBean task = (TaskAnchorBean) v.getTag();
            if (task != null) {
                if (TextUtils.equals(task.name, "author_tag")) {
                    SetMakingsTagsActivity.start(LiveTaskActivity.this, UserUtilsLite.getUserId());
                } else if (TextUtils.equals(task.name, "author_avatar")) {
                    Intent intent = new Intent();
                    intent.setClass(LiveTaskActivity.this, ModifyUserActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(task.name, "author_study")) {
                    // Opens a fixed web page through HttpConstant.onServer, with the web view's
                    // top bar hidden.
                    JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(HttpConstant.onServer("https://h5.example/"));
                    h5Inner.showTopBar(false);
                    h5Inner.start();
                }
            }
        }


        /**
         * Maps a task name to its icon; any other name, including null, gets the same icon as
         * author_user_level.
         */
        private int getIconResId(String type) {
            if (TextUtils.equals("author_user_level", type)) {
                return com.kailintv.xiaotuailiao.R.drawable.ck_;
            } else if (TextUtils.equals("author_valid_live", type)) {
                return com.kailintv.xiaotuailiao.R.drawable.ck7;
            } else if (TextUtils.equals("author_fans", type)) {
                return com.kailintv.xiaotuailiao.R.drawable.ck6;
            } else if (TextUtils.equals("author_tag", type)) {
                return com.kailintv.xiaotuailiao.R.drawable.ck9;
            } else if (TextUtils.equals("author_avatar", type)) {
                return com.kailintv.xiaotuailiao.R.drawable.ck8;
            } else if (TextUtils.equals("author_study", type)) {
                return com.kailintv.xiaotuailiao.R.drawable.ck5;
            }
            return com.kailintv.xiaotuailiao.R.drawable.ck_;
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.live.LiveTaskActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
