/*
 * Shows one group's member list for a transfer, and closes with RESULT_OK once a transfer
 * succeeds. A caller starts it through launch, which passes the group id as an extra and waits for
 * a result. onCreate registers with the app event bus, reads that id and only then builds the
 * list, because the data loader is created with the id. The list wrapper runs paging and refresh,
 * pulling rows from KnightGroupMemberManageListDataLoader into KnightGroupTransferAdapter. Bus
 * events either reload the list or end the screen, and close, back and transfer success all go
 * through finishWithResult.
 */
package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.adapter.KnightGroupTransferAdapter;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.event.RefreshCurrentActivityBean;
import com.bralefen.knightgroup.bean.event.TransferSuccessBean;
import com.bralefen.knightgroup.dataloader.KnightGroupMemberManageListDataLoader;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnightGroupTransferActivity extends KnightGroupBaseActivity implements RecyclerListViewWrapper.Listener {

    private RecyclerView recyclerView;
    protected RecyclerListViewWrapper<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> listWrapper;
    protected RecyclerListViewWrapper.RefreshListener<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> refreshListener;
    protected RecyclerListViewWrapper.RefreshAdapter<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> adapter;

    /**
     * Read from the "groupId" extra in onCreate. It stays 0 when the intent lacks it, and that 0
     * is then handed to the data loader.
     */
    private int groupId;

    /**
     * Must run after groupId is set, since the loader is built from it. The layout manager,
     * adapter and loader are joined in the wrapper by setUpList, and only then does refresh fetch
     * the first page.
     */
    private void initView() {
        topBar.titleView.setText(R.string.p0);
        topBar.rightButton.setVisibility(View.GONE);

        listWrapper = (RecyclerListViewWrapper) findViewById(R.id.z1);
        listWrapper.getSwipeLayout().setBackgroundColor(Color.TRANSPARENT);
        listWrapper.emptyView.setEmptyText(StringUtilsLite.getString(R.string.y));
        recyclerView = listWrapper.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        listWrapper.setListener(this);

        refreshListener = new KnightGroupMemberManageListDataLoader(groupId);
        // CleverLoadingLinearLayoutManager is an inner class of the wrapper, so it is created
        // through the wrapper instance.
        LinearLayoutManager layoutManager = listWrapper.new CleverLoadingLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new KnightGroupTransferAdapter(listWrapper, this);
        adapter.setLoadingText(StringUtilsLite.getString(R.string.F0));
        listWrapper.setUpList(layoutManager, adapter, refreshListener, null);
        listWrapper.refresh();
    }

    @Override
    public void onEmptyViewJumpClick(View view) {

    }

    /**
     * Reports RESULT_OK to the activity that called launch, under the requestCode it passed.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * When Utils.isActivityInvalid reports the caller invalid, no intent is sent and nothing
     * opens.
     */
    public static void launch(Activity context, int groupId, int requestCode) {
        if (Utils.isActivityInvalid(context)) {
            return;
        }

        Intent intent = new Intent(context, KnightGroupTransferActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCloseAction() {
        finishWithResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second register on the same instance. onDestroy undoes
        // the registration with the same check.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Has to be set before initView, which builds the loader from groupId.
            groupId = intent.getIntExtra("groupId", 0);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onErrorViewRefreshClick(View view) {
        if (null != listWrapper) {
            listWrapper.refresh();
        }
    }

    /**
     * Runs on the main thread because refresh updates views. The null check covers an event
     * delivered before initView has set listWrapper, since registration happens first in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCurrentActivityBean data) {
        if (null != listWrapper) {
            listWrapper.refresh();
        }
    }

    /**
     * Ends the screen with RESULT_OK whenever any TransferSuccessBean is posted on the bus while
     * this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TransferSuccessBean data) {
        finishWithResult();
    }

}
