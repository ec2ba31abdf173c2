/*
 * Lists the privileges for the club described by the KnightBelongBean passed in the start intent,
 * in a three-column grid. The club id from the bean's clubInfo drives the data loader, and the
 * same clubInfo fills the contribution header. Column spacing is derived from the screen width and
 * shared by the adapter and the list's left padding. A header callback rewrites the error view
 * when the server answers with errno 1308.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.adapter.KnightGroupPrivilegeAdapter;
import com.bralefen.knightgroup.bean.GroupPrivilegeInfo;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean;
import com.bralefen.knightgroup.dataloader.KnightGroupPrivilegeDataLoader;
import com.bralefen.knightgroup.view.KnightContributionHeaderView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

public class KnightGroupMyPrivilegeActivity extends KnightGroupBaseActivity implements RecyclerListViewWrapper.Listener
{
    /**
     * Stays 0 when the bean or its clubInfo is missing, and the loader is then built with club 0.
     */
    private int clubId;
    private KnightBelongBean belongBean;

    protected KnightGroupPrivilegeAdapter adapter;
    private RecyclerListViewWrapper.CleverLoadingGridManager gridManager;
    protected RecyclerListViewWrapper<GroupPrivilegeInfo, GroupPrivilegeInfo> listWrapper;

    private KnightContributionHeaderView headerView;

    private KnightGroupPrivilegeDataLoader dataLoader;

    /**
     * Started with a plain startActivity, so no result goes back to the caller.
     */
    public static void start(Context context, KnightBelongBean bean) {
        if (Utils.isContextInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, KnightGroupMyPrivilegeActivity.class);
        intent.putExtra("knightBelongBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_knight_group_my_privilege;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            belongBean = intent.getParcelableExtra("knightBelongBean");
            if (belongBean != null) {
                KnightGroupClubInfoBean clubInfo = belongBean.clubInfo;
                if (clubInfo != null) {
                    clubId = clubInfo.clubId;
                }
            }
        }
        initView();
    }

    private void initView()
    {
        // topBar is null-checked here, unlike the other screens, before its title is set.
        if (this.topBar != null) {
            this.topBar.titleView.setText(R.string.knight_group_my_privilege_title);
        }

        listWrapper = findViewById(R.id.recycler_list_wrapper);
        listWrapper.getSwipeLayout().setBackgroundColor(0);
        // Built after onCreate has extracted clubId, so the loader sees the real id.
        dataLoader = new KnightGroupPrivilegeDataLoader(clubId);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // gap left around three 104dp columns
        int itemWidth = (metrics.widthPixels - DisplayUtils.dpToPx(104.0F) * 3) / 4;
        // The empty-error listener ignores the errno it receives.
        adapter = new KnightGroupPrivilegeAdapter(listWrapper, new KnightGroupPrivilegeAdapter.EmptyErrorListener() {
            @Override
            public void onEmptyError(int errno) {
            }
        }, this, "", itemWidth);
        adapter.setShowFooter(false);
        // The lookup's span count of 3 has to match the 3 columns given to the grid manager, or
        // the items will not line up with the grid's spans.
        KnightGroupPrivilegeAdapter.SpanLookup spanLookup = adapter.new SpanLookup(3);
        gridManager = listWrapper.new CleverLoadingGridManager(this, 3, listWrapper.getRecyclerView());
        gridManager.setSpanSizeLookup(spanLookup);
        // Padding the left edge by one gap, such as 36 px in the example, puts the first column's
        // leading gap in place.
        listWrapper.getRecyclerView().setPadding(itemWidth, 0, 0, 0);
        listWrapper.setUpList(gridManager, adapter, dataLoader, null);
        listWrapper.updateViewsState(DisplayUtils.dpToPx(65.0F));
        listWrapper.setRefreshCallBack(new RecyclerListViewWrapper.OnRefreshCallBack<GroupPrivilegeInfo, GroupPrivilegeInfo>() {

            @Override
            public void onHeaderLoaded(GroupPrivilegeInfo headerData, boolean more, boolean replace) {
                // 1308: the user is no longer a member of the group
                if (headerData != null && headerData.errno == 1308) {
                    // INVISIBLE hides the retry button but keeps its space in the layout; errno
                    // values other than 1308 leave the error view unchanged.
                    listWrapper.getErrorView().retryButton.setVisibility(View.INVISIBLE);
                    listWrapper.getErrorView().setErrorText("\u5df2\u4e0d\u662f\u56e2\u6210\u5458");
                }
            }

            @Override
            public void onFooterLoaded(GroupPrivilegeInfo footerData, boolean more, boolean replace) {

            }

        });
        // Club details are shown in the header only when both the bean and its clubInfo are
        // present.
        headerView = findViewById(R.id.contribution_header);
        if (belongBean != null) {
            KnightGroupClubInfoBean clubInfoBean = belongBean.clubInfo;
            if (clubInfoBean != null) {
                headerView.setClubInfo(clubInfoBean);
            }
        }
        // The load starts after the refresh callback is set, so the callback sees the first
        // response.
        listWrapper.startRefresh(false, true);
    }

    @Override
    public void onErrorViewRefreshClick(View v)
    {
        // Retrying from the error view reloads the whole list.
        if (listWrapper != null) {
            listWrapper.refresh();
        }
    }


    /**
     * A tap on the empty view's jump action does nothing.
     */
    @Override
    public void onEmptyViewJumpClick(View v)
    {

    }
}
