/*
 * Lists a group's members so a deputy colonel can be chosen, using a loader that takes the group
 * id from the start intent. It registers on the event bus before building the list, reloads on a
 * refresh event and unregisters in onDestroy. Cancel and back both return RESULT_OK to the caller
 * that started it for a result. Unlike the member-removal screen, each list item is a whole
 * KnightGroupMemberListBean, and there is no handler that closes the screen.
 */
package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.adapter.KnightGroupSetDeputyColonelAdapter;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.event.RefreshCurrentActivityBean;
import com.bralefen.knightgroup.dataloader.KnightGroupMemberListDataLoader;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnightGroupSetDeputyColonelActivity extends KnightGroupBaseActivity implements RecyclerListViewWrapper.Listener
{
    /**
     * Read from the "groupId" extra, 0 when it is missing; initView needs it set first so the
     * loader gets the right group.
     */
    private int groupId;

    protected RecyclerListViewWrapper.RefreshListener<KnightGroupMemberListBean, KnightGroupMemberListBean> refreshListener;
    protected RecyclerListViewWrapper.RefreshAdapter<KnightGroupMemberListBean, KnightGroupMemberListBean> refreshAdapter;
    protected RecyclerListViewWrapper<KnightGroupMemberListBean, KnightGroupMemberListBean> listWrapper;

    private RecyclerView recyclerView;

    /**
     * Does nothing when Utils reports the activity invalid; otherwise it launches for a result so
     * setResultAndFinish can report back.
     */
    public static void start(Activity context, int groupId, int requestCode) {
        if (Utils.isActivityInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, KnightGroupSetDeputyColonelActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCancelAction()
    {
        // Top-bar cancel returns RESULT_OK, matching back.
        setResultAndFinish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_knight_group_set_deputy_colonel;
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before the base back handling closes the activity.
        setResultAndFinish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws if the same subscriber registers twice.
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
        // Unregisters so the bus no longer delivers events to a destroyed activity.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    private void initView()
    {
        topBar.titleView.setText(R.string.knight_group_set_deputy_colonel_title);
        topBar.rightButton.setVisibility(View.GONE);
        listWrapper = findViewById(R.id.recycler_list_wrapper);
        // Colour 0 makes the swipe layout transparent.
        listWrapper.getSwipeLayout().setBackgroundColor(0);
        listWrapper.emptyView.setEmptyText(StringUtilsLite.getString(R.string.knight_group_member_list_empty));
        recyclerView = listWrapper.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        listWrapper.setListener(this);
        // The loader is bound to groupId, so a missing extra loads group 0.
        refreshListener = new KnightGroupMemberListDataLoader(groupId);
        RecyclerListViewWrapper.CleverLoadingLinearLayoutManager layoutManager = listWrapper.new CleverLoadingLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshAdapter = new KnightGroupSetDeputyColonelAdapter(listWrapper, this);
        refreshAdapter.setLoadingText(StringUtilsLite.getString(R.string.knight_group_loading_text));
        // The layout manager, adapter and loader are wired together before refresh() triggers the
        // first load.
        listWrapper.setUpList(layoutManager, refreshAdapter, refreshListener, null);
        listWrapper.refresh();
    }

    private void setResultAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onErrorViewRefreshClick(View v)
    {
        // Retrying from the error view reloads the whole member list.
        if (listWrapper != null) {
            listWrapper.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCurrentActivityBean bean) {
        // The null check covers a refresh event delivered after registration but before initView
        // has assigned the wrapper.
        if (listWrapper != null) {
            listWrapper.refresh();
        }
    }

    /**
     * A tap on the empty view's jump action does nothing here.
     */
    @Override
    public void onEmptyViewJumpClick(View v)
    {
    }
}
