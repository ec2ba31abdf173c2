/*
 * Shows a group's members so one can be removed, with the group id taken from the start intent and
 * handed to a list loader that fills a pull-to-refresh list. The activity registers on the event
 * bus in onCreate before building the list and unregisters in onDestroy. While registered it
 * reloads the list on a refresh event and closes on a remove-last-member event. Cancel and back
 * both report RESULT_OK, so the caller that started it for a result learns the screen has closed.
 */
package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.adapter.KnightGroupMemberRemoveAdapter;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.event.RefreshCurrentActivityBean;
import com.bralefen.knightgroup.bean.event.RemoveLastMemberBean;
import com.bralefen.knightgroup.dataloader.KnightGroupMemberManageListDataLoader;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnightGroupMemberRemoveActivity extends KnightGroupBaseActivity implements RecyclerListViewWrapper.Listener
{
    /**
     * Read from the "groupId" extra in onCreate, and 0 when the extra is absent; it has to be set
     * before initView because the loader captures it when it is built.
     */
    private int groupId;

    protected RecyclerListViewWrapper.RefreshListener<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> refreshListener;
    protected RecyclerListViewWrapper.RefreshAdapter<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> refreshAdapter;
    protected RecyclerListViewWrapper<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> memberListWrapper;

    private RecyclerView recyclerView;

    /**
     * Launches for a result, which is how setResultAndFinish reaches the caller; if Utils reports
     * the activity invalid, nothing is started.
     */
    public static void start(Activity context, int groupId, int requestCode) {
        if (Utils.isActivityInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, KnightGroupMemberRemoveActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCancelAction()
    {
        // The top-bar cancel ends the screen the same way back does, with RESULT_OK rather than a
        // cancelled result.
        setResultAndFinish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_knight_group_member_remove;
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before the base back handling runs, so it is already in place when the
        // activity closes.
        setResultAndFinish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getIntExtra("groupId", 0);
        }
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    private void initView()
    {
        topBar.titleView.setText(R.string.knight_group_remove_member_title);
        topBar.rightButton.setVisibility(View.GONE);
        memberListWrapper = findViewById(R.id.recycler_list_wrapper);
        // Colour 0 is fully transparent ARGB, so the swipe layout shows the window background
        // through it.
        memberListWrapper.getSwipeLayout().setBackgroundColor(0);
        memberListWrapper.emptyView.setEmptyText(StringUtilsLite.getString(R.string.knight_group_remove_member_empty));
        recyclerView = memberListWrapper.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        memberListWrapper.setListener(this);
        // The loader is bound to the group read in onCreate; a missing extra gives group 0.
        refreshListener = new KnightGroupMemberManageListDataLoader(groupId);
        RecyclerListViewWrapper.CleverLoadingLinearLayoutManager layoutManager = memberListWrapper.new CleverLoadingLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshAdapter = new KnightGroupMemberRemoveAdapter(memberListWrapper, this);
        refreshAdapter.setLoadingText(StringUtilsLite.getString(R.string.knight_group_loading_text));
        // The layout manager, adapter and loader are wired together here, before refresh() starts
        // the first load.
        memberListWrapper.setUpList(layoutManager, refreshAdapter, refreshListener, null);
        memberListWrapper.refresh();
    }

    private void setResultAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onErrorViewRefreshClick(View v)
    {
        if (memberListWrapper != null) {
            memberListWrapper.refresh();
        }
    }

    /**
     * The null check covers an event that arrives after registration in onCreate but before
     * initView has assigned the wrapper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCurrentActivityBean bean) {
        if (memberListWrapper != null) {
            memberListWrapper.refresh();
        }
    }

    /**
     * Closes without calling setResult, so the caller receives whatever result was set earlier, or
     * RESULT_CANCELED by default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveLastMemberBean bean) {
        finish();
    }

    /**
     * A tap on the empty view's jump action does nothing here.
     */
    @Override
    public void onEmptyViewJumpClick(View v)
    {
    }
}
