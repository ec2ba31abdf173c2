/*
 * Hosts a live room's audience panel: popularity and contribution counters above a tab strip whose
 * pages are audience-list fragments. Callers set the fragment manager, proom mode and click
 * listener first, then call setupTabs. setupTabs rebuilds the tab titles and fragments as parallel
 * lists, hands them to a private FragmentStatePagerAdapter and selects the requested tab. Scroll
 * requests and search keywords go only to the online-people page, counts go to the two counter
 * views, and the rules entry opens either a native dialog or a half-screen web page.
 */
package com.bralefen.live.audience.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.CustomBaseView;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.feed.list.ListUtilsKt;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audience.fragment.BossSeatsFragment;
import com.bralefen.live.audience.fragment.GuestPositionFragment;
import com.bralefen.live.audience.fragment.NoblePositionFragment;
import com.bralefen.live.audience.fragment.PeopleOnlineFragment;
import com.bralefen.live.audience.fragment.PopularitySourceFragment;
import com.bralefen.mytask.slidingTabLayout.SlidingTabLayoutForMoodList;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

/**
 * Description: 聚合观众页面
 */
public class LiveAudienceView extends CustomBaseView {
    private TextView popularityView;
    private TextView contributionView;
    private ViewPager viewPager;
    public boolean isLandscape = false;
    private SlidingTabLayoutForMoodList tabLayout;
    /**
     * Kept index-aligned with tabTitles. The adapter holds these same list instances, so clearing
     * and refilling them in setupTabs changes what it reads.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    /**
     * The last values passed to scrollToPosition, kept even when no online-people page exists yet.
     */
    private int scrollPosition;
    private int scrollOffset;
    private FragmentManager fragmentManager;
    private LiveAudienceAdapter.OnAudienceClickListener audienceClickListener;
    private boolean isProomMode = false;
    private boolean isAnchor = false;
    /**
     * Replaced on every setupTabs call; null until the first one.
     */
    private PeopleOnlineFragment peopleOnlineFragment;

    public LiveAudienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private synchronized void resetLiveId(String newLiveId) {
    }

    /**
     * The parameter shadows the field and is the value delivered by the tab strip's rules
     * callback.
     */
    private void onRulesEntryClick(boolean isLandscape) {
        if (isLandscape) {
            showRulesDialog();
        } else {
            JumpUtils.SubscriptH5Inner inner = JumpUtils.SubscriptH5Inner.create(H5UrlConstants.LIVE_AUDIENCE_RULES);
            inner.setShowInDialog(true);
            inner.setTransparentBackground(true);
            inner.setLandscapeAnchorMode(DisplayUtils.isLandscape() && isAnchor);
            inner.setShowTitleBar(false);
            inner.setShowCloseButton(false);
            inner.setLandscape(DisplayUtils.isLandscape());
            inner.setTitle("规则奖励");
            // The sheet height is 485dp as a fraction of the screen height. For example, at 3px
            // per dp that is 1455px, which on a 2400px-tall screen gives about 0.61.
            inner.setHeightRatio(DisplayUtils.dp2px(485f) * 1.0f / DisplayUtils.getScreenHeight());
            inner.setShowHalfScreen(true);
            inner.setCancelOnTouchOutside(true);
            inner.setDimBackground(true);
            inner.start();
        }

    }

    private void showRulesDialog() {
        if (getContext() == null) {
            return;
        }
        CustomDialogV2 customDialog = new CustomDialogV2(getContext());
        customDialog.setTitleText("规则说明");
        customDialog.setContentText("根据用户送礼、送人气票等进行统计，直播间数值越高，排名越靠前。");
        customDialog.setConfirmText("知道了");
        customDialog.setCancelButtonVisible(false);
        customDialog.show();
    }


    @Override
    protected void initViews() {
        popularityView = findViewById(R.id.tv_popularity_count);
        contributionView = findViewById(R.id.tv_contribution_count);
        popularityView.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface());
        contributionView.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface());
        viewPager = findViewById(R.id.audience_view_pager);
        // At most four tabs are ever added, because the popularity source and boss seats tabs
        // exclude each other through the proom flag. A limit of 5 therefore keeps every page
        // created and alive.
        viewPager.setOffscreenPageLimit(5);
        tabLayout = findViewById(R.id.audience_tab_layout);
        tabLayout.setOnRulesClickListener(rule -> {
            onRulesEntryClick(rule);
        });
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Maps an external tab key to its localized title, then looks that title up in tabTitles. An
     * unknown or null key leaves the title empty. A key for a tab not built in this room, such as
     * popularity source for a non-host, is not found. Both cases fall back to index 0.
     */
    public int getTabIndex(String tab) {
        String tab_title = "";
        if ("popularity_source".equals(tab)) {
            tab_title = StringUtils.getString(R.string.tab_popularity_source);
        } else if ("guest_position".equals(tab)) {
            tab_title = StringUtils.getString(R.string.tab_guest_position);
        } else if ("noble_online".equals(tab)) {
            tab_title = StringUtils.getString(R.string.tab_noble_online);
        }else if("boss_seats".equals(tab)){
            tab_title = StringUtils.getString(R.string.tab_boss_seats);
        } else if ("default".equals(tab)) {
            tab_title = StringUtils.getString(R.string.tab_people_online);
        }
        int index = tabTitles.indexOf(tab_title);
        return index != -1 ? index : 0;
    }

    public void setLiveId(String id) {
        resetLiveId(id);
    }

    /**
     * Does nothing until setFragmentManager has been called. Proom mode, anchor flag, isLandscape
     * and the click listener must be set beforehand, since they are copied into each new fragment
     * here. Example: a host outside proom mode gets popularity source, guest position, noble
     * online and people online. In proom mode, outside a room and not in PK, the tabs are noble
     * online, boss seats and people online.
     */
    public void setupTabs(String liveId, String hostId, String fromTab, boolean fromHost) {
        if (fragmentManager != null) {
            // Both lists are cleared and refilled together so each title stays at the same index
            // as its fragment.
            tabTitles.clear();
            fragments.clear();
            if (fromHost && !isProomMode) {//主持人判断
                String title = StringUtils.getString(R.string.tab_popularity_source);
                tabTitles.add(title);
                Bundle popularityBundle = new Bundle();
                popularityBundle.putString("liveid_popularity_source", liveId);
                PopularitySourceFragment popularitySourceFragment = PopularitySourceFragment.newInstance(popularityBundle);
                fragments.add(popularitySourceFragment);
            }
            if (!isProomMode) {
                String title = StringUtils.getString(R.string.tab_guest_position);
                tabTitles.add(title);
                Bundle contributionBundle = new Bundle();
                contributionBundle.putString("liveid_guest_position", liveId);
                contributionBundle.putString("hostid_guest_position", hostId);
                contributionBundle.putBoolean("fromhost_guest_position", fromHost);
                contributionBundle.putBoolean("isProomMode_guest_position", isProomMode);
                contributionBundle.putBoolean("isAnchor_guest_position", isAnchor);
                contributionBundle.putBoolean("isLandscape", isLandscape);
                GuestPositionFragment contributionFragment = GuestPositionFragment.newInstance(contributionBundle);
                contributionFragment.setOnAudienceClickListener(audienceClickListener);
                fragments.add(contributionFragment);
            }
            //添加贵族在线
            String title = StringUtils.getString(R.string.tab_noble_online);
            tabTitles.add(title);
            Bundle nobleBundle = new Bundle();
            nobleBundle.putString("liveid_noble_position", liveId);
            nobleBundle.putString("hostid_noble_position", hostId);
            nobleBundle.putBoolean("fromhost_noble_position", fromHost);
            nobleBundle.putBoolean("isProomMode_noble_position", isProomMode);
            nobleBundle.putBoolean("isAnchor_noble_position", isAnchor);
            nobleBundle.putBoolean("isLandscape", isLandscape);
            NoblePositionFragment nobleFragment = NoblePositionFragment.newInstance(nobleBundle);
            nobleFragment.setOnAudienceClickListener(audienceClickListener);
            fragments.add(nobleFragment);

            // The boss seats tab needs proom mode, the room state not reporting in-room, and PK
            // mode off.
            if (!ProomStateGetter.isInRoom() && isProomMode && !ProomStateGetter.getInstance().isPkMode()) {

                String title2 = StringUtils.getString(R.string.tab_boss_seats);

                tabTitles.add(title2);
                Bundle bossSeats = new Bundle();
                bossSeats.putString("liveid_boss_seats", liveId);
                bossSeats.putString("hostid_boss_seats", hostId);
                bossSeats.putBoolean("fromhost_boss_seats", fromHost);
                bossSeats.putBoolean("isProomMode_boss_seats", isProomMode);
                bossSeats.putBoolean("isAnchor_boss_seats", isAnchor);
                bossSeats.putBoolean("isLandscape", isLandscape);
                BossSeatsFragment bossSeatsFragment = BossSeatsFragment.newInstance(bossSeats);
                bossSeatsFragment.setOnAudienceClickListener(audienceClickListener);
                fragments.add(bossSeatsFragment);
            }

            String title1 = StringUtils.getString(R.string.tab_people_online);
            tabTitles.add(title1);
            Bundle onlineBundle = new Bundle();
            onlineBundle.putString("liveid_people_online", liveId);
            onlineBundle.putString("hostid_people_online", hostId);
            onlineBundle.putBoolean("fromhost_people_online", fromHost);
            onlineBundle.putBoolean("isproommode_people_online", isProomMode);
            onlineBundle.putBoolean("isanchor_people_online", isAnchor);
            onlineBundle.putBoolean("isLandscape", isLandscape);
            peopleOnlineFragment = PeopleOnlineFragment.newInstance(onlineBundle);
            peopleOnlineFragment.setOnAudienceClickListener(audienceClickListener);
            fragments.add(peopleOnlineFragment);
            // The adapter is created and attached once and reused; later calls only swap its data.
            if (pagerAdapter == null) {
                pagerAdapter = new ViewPagerAdapter(fragmentManager);
                viewPager.setAdapter(pagerAdapter);
            }
            pagerAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            // The tab is selected only after the strip is bound to the pager, because the index
            // refers to the pages just set.
            tabLayout.setCurrentTab(getTabIndex(fromTab));
        }
    }

    public void scrollToPosition(int position, int offset) {
        LivingLog.log("LiveAudienceView", "scrollToPositionWithOffset:position:" + position + "offset:" + offset);
        scrollPosition = position;
        scrollOffset = offset;
        // Only the online-people page scrolls. Before the first setupTabs the request is just
        // remembered in the fields above.
        if (peopleOnlineFragment != null) {
            peopleOnlineFragment.scrollToPositionWithOffset(position, offset);
        }
    }

    /** Narrows the online viewers to those the keyword (a uid or part of a nickname) names. */
    public void setSearchKeyword(String keyword) {
        if (peopleOnlineFragment != null) {
            peopleOnlineFragment.setKeyword(keyword);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnAudienceClickListener(LiveAudienceAdapter.OnAudienceClickListener audienceClickListener) {
        this.audienceClickListener = audienceClickListener;
    }

    public void setProomMode(boolean proomMode, boolean isAnchor) {
        LivingLog.log("LiveAudienceView", String.format("setProomMode : %b,isAnchor:%b", proomMode, isAnchor));
        isProomMode = proomMode;
        this.isAnchor = isAnchor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_audience;
    }

    /**
     * Either counter is skipped while its view is null; the number formatting is left to
     * formatCountText.
     */
    public void updateCounts(long contributeCount, long popularityCount) {
        if (popularityView != null) {
            popularityView.setText(ListUtilsKt.formatCountText(popularityCount));
        }
        if (contributionView != null) {
            contributionView.setText(ListUtilsKt.formatCountText(contributeCount));
        }
    }

    /**
     * Reads the outer view's fragment and title lists by reference once setData has run.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private ArrayList<String> titles;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < titles.size();
        }

        public void setData(ArrayList<Fragment> fragments, ArrayList<String> titles) {
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page. A rebuilt tab
            // set therefore replaces the old fragments instead of keeping them by position.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are bounds-checked and fall back to an empty string; getItem has no such
            // check, so positions must stay below getCount.
            if (!isValidPosition(position)) {
                return "";
            }
            return titles.get(position);
        }
    }
}
