/*
 * Shows a two-tab screen: a collapsing app bar sits above a tab strip and a pager that holds a
 * rank page and a selected page. onCreate registers with NetworkStateManager, inflates the layout,
 * wires the views in initViews and then reads the maximum collapse distance. The app bar behavior
 * reports each vertical offset to updateHeaderAlpha, which cross-fades the two title layouts and
 * switches the header background. The same offset backs getAppBarOffset and canRefresh, which the
 * rank page's swipe layout checks through OutRefreshControll. The publish buttons lead to login or
 * to the publish screen, and the back buttons finish; onDestroy undoes both registrations.
 */
package com.bralefen.songhigh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.astuetz.PagerSlidingTabStripEx;
import com.google.android.material.appbar.AppBarLayout;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityH5DispatchHook;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.home.AppBarOffsetAwareBehavior;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.profile.me.MeFragmentListener;
import com.bralefen.profile.views.NoScrollViewPager;
import com.bralefen.songhigh.selected.SongSelectedFragment;
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongHighActivity extends BaseFragmentActivity implements
		NetWorkBean.NetWorkObserver,View.OnClickListener, AppBarOffsetAware, SwipeToLoadLayout.OutRefreshControll {
    private RelativeLayout leftTitleLayout,rightTitleLayout;
    private ImageView topLeftButton,topRightButton;
    private NoScrollViewPager viewPager;
    private SongHighPagerAdapter pagerAdapter;
    private PagerSlidingTabStripEx tabStrip;
    private SongRankFragment rankFragment;
    private SongSelectedFragment selectedFragment;
    private AppBarOffsetAwareBehavior behavior;
    /**
     * Collapse distance in pixels, read from a dimension resource. It stays 0 until onCreate reads
     * it, and updateHeaderAlpha returns early while it is 0, so the division there never uses a
     * zero divisor.
     */
    private float maxOffset=0;

    // pull-to-refresh is allowed only while the app bar is fully expanded
    @Override
    public boolean canRefresh() {
        return getAppBarOffset() == 0;
    }

	/**
	 * Keeps the latest network state posted on the event bus. getNetWorkBean returns null until
	 * the first event arrives.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NetWorkBean event) {
		networkBean = event;
	}

	private NetWorkBean networkBean;

	@Override
	public NetWorkBean getNetWorkBean() {
		return networkBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Added before any view work and removed again in onDestroy.
        NetworkStateManager.getInstance().addObserver(this);
		setContentView(R.layout.activity_song_high);
        initViews();
        // This is read after initViews, so any offset callback that fires during setup finds
        // maxOffset at 0 and changes nothing.
        maxOffset = getResources().getDimensionPixelOffset(R.dimen.song_high_max_offset);
	}

    /**
     * Page order is rank at index 0, then selected at index 1. It must match the title order in
     * SongHighPagerAdapter. Both fragments are also kept in fields.
     */
    private ArrayList<BaseFragment> createFragments() {
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        rankFragment = SongRankFragment.newInstance();
        fragments.add(rankFragment);
        selectedFragment = SongSelectedFragment.newInstance();
        fragments.add(selectedFragment);
        return fragments;
    }

    private void initViews() {
        topLeftButton=(ImageView)findViewById(R.id.song_high_back);
        topRightButton=(ImageView)findViewById(R.id.song_high_back_alt);
        leftTitleLayout = (RelativeLayout)findViewById(R.id.song_high_collapsed_title);
        rightTitleLayout = (RelativeLayout)findViewById(R.id.song_high_expanded_title);
        findViewById(R.id.song_high_publish).setOnClickListener(this);
        findViewById(R.id.song_high_publish_alt).setOnClickListener(this);
        topLeftButton.setOnClickListener(this);
        topRightButton.setOnClickListener(this);

        // viewpager
        viewPager = (NoScrollViewPager) findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_viewpager);
        // With two pages and a limit of 2, neither page's fragment is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        ArrayList<BaseFragment> fragments = createFragments();
        pagerAdapter = new SongHighPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // tabs
        tabStrip = (PagerSlidingTabStripEx) findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_indicator);
        tabStrip.setIndicatorResource(R.drawable.song_high_tab);
        tabStrip.setSelectedTextBold(true);
        // Tab taps go to tabClickListener instead of straight to the pager, so tapping the current
        // tab can scroll that page to the top.
        tabStrip.setOnPagerTabClickListener(tabClickListener);
        tabStrip.setViewPager(viewPager);

        // Starts hidden, to match an expanded bar at offset 0. updateHeaderAlpha drives it from
        // then on.
        leftTitleLayout.setAlpha(0f);
        AppBarLayout appBar = findViewById(R.id.song_high_app_bar);
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // The behavior is looked up only when the app bar's parent is a CoordinatorLayout.
        // Otherwise behavior stays null, no offset listener is set, and getAppBarOffset reports 0.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            behavior = (AppBarOffsetAwareBehavior) ((CoordinatorLayout.LayoutParams) params)
                    .getBehavior();
            View headerBg = findViewById(R.id.song_high_header_bg);
            if (behavior != null) {
                behavior.setOffsetListener(verticalOffset -> {
                    updateHeaderAlpha(headerBg,verticalOffset);
                });
            }
        }
    }

    /**
     * Alpha is the share of the collapse distance travelled. For example, with maxOffset 200 and
     * verticalOffset -50, percent is 0.25: the collapsed title gets alpha 0.25 and the expanded
     * title gets 0.75.
     */
    private void updateHeaderAlpha(View headerBg,int verticalOffset) {
        if (maxOffset==0){
            return;
        }
        float percent = Math.abs(verticalOffset)/maxOffset;
        leftTitleLayout.setAlpha(percent);
        rightTitleLayout.setAlpha(1-percent);

        // Allows a 2-pixel tolerance against the truncated maxOffset. With maxOffset 200, any
        // offset from -198 to -202 counts as fully collapsed and paints the header white; anything
        // else makes it transparent.
        if (Math.abs(Math.abs(verticalOffset)-(int) maxOffset)<=2){
            headerBg.setBackgroundColor(0xffffffff);
        }else {
            headerBg.setBackgroundColor(0x0);
        }
        LivingLog.debug("behavior", "offset "+verticalOffset+",maxoffset:"+maxOffset);
    }

    @Override
    public int getAppBarOffset() {
        // With no behavior this returns 0, which canRefresh() treats as expanded, so pull-to-refresh stays
        // allowed.
        return behavior != null ? behavior.getOffset() : 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkStateManager.getInstance().removeObserver(this);
        // Unregisters only if this activity is currently registered with the bus.
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Tapping the tab that is already selected fetches that page's fragment through
     * instantiateItem and asks it to scroll to the top. Tapping any other tab just switches the
     * page.
     */
    private PagerSlidingTabStripEx.OnPagerTabClickListener tabClickListener = viewIndex -> {
        if (viewIndex == viewPager.getCurrentItem()) {
            Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewIndex);
            // Only pages that implement MeFragmentListener react to a reselect; SongRankFragment
            // is one of them.
            if (fragment instanceof MeFragmentListener) {
                ((MeFragmentListener) fragment).scrollToTop();
            }
        } else {
            viewPager.setCurrentItem(viewIndex);
        }

    };

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
	 * Activity.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SongHighActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.song_high_publish:
            case R.id.song_high_publish_alt: {
                // Publishing stops silently when the dispatch hook intercepts. Logged-out users
                // are sent to login instead of the publish screen.
                if (ActivityH5DispatchHook.shouldIntercept()) {
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    return;
                }
                DynamicPublishActivity.launchForSong(this, 0,new ArrayList<>(),null,null,null,true);
            }
            break;
            case R.id.song_high_back:
            case R.id.song_high_back_alt:
                finish();
                break;
        }
    }
}
