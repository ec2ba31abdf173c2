/*
 * Runs the home screen: a bottom tab bar over one container in which each tab's page is a fragment
 * tagged "main_tab_" plus its index, created once and afterwards only hidden and shown. Start and
 * new intents go through handleIntent, which picks the tab from the extras and hands a category to
 * the square page. Tab taps arrive in onTabSwitch, jumps from feeds in jumpTab and bus TabEvents
 * in onEventMainThread, and these lead to selectTab. currentIndex is the shared state: -1 until a
 * page is shown, then the shown page's index, which getCurrentFragment turns back into a fragment
 * by tag. The centre index never becomes current, because it opens the publish menu instead of a
 * page.
 */
package com.bralefen.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.home.HomeFragment;
import com.bralefen.home.channels.hot.livewindow.OutLiveWindowViewModel;
import com.bralefen.main.feed.FeedFragment;
import com.bralefen.main.focus.ExploreFocusFragment;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.main.livewindow.OutLiveWindowInstance;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.bralefen.main.startup.MainStartUp;
import com.bralefen.main.view.MainFloatActionMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.profile.me.my.MyFragment;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the bottom tabs (0 square, 1 nearby, 3 follow, 4 me; the centre button opens the
 * publish menu) over one page container, and the publish menu itself.
 * <p>
 * It is opened with createMainIntent, startWithBundle, launch, launchWithBundle or relaunch, and reads
 * these extras: "tab_index" (the tab, as a String), a Bundle under the tab's index for that tab (the
 * square reads "category" and "key_sub_category"), "rank_name" (a square category to show),
 * "just_skipto_hot" and "selectSquareTab" (the square), "refresh" (reload the current tab).
 */
public class MainActivity extends BaseFragmentActivity implements MainTabView.MainTabClickedListener, FeedFragment.JumpTab,
        HomeFragment.OnSecondFloorScrollListener {

    private static final String TAG = "MainActivity";

    public static final String KEY_TAB_INDEX = "tab_index";

    public static final int TAB_SQUARE = 0;
    public static final int TAB_NEARBY = 1;
    public static final int TAB_CENTER = 2;
    public static final int TAB_FOLLOW = 3;
    public static final int TAB_ME = 4;

    /**
     * The page's tag is this prefix plus the tab index, for example "main_tab_3" for follow, and
     * pages are found again only through that tag.
     */
    private static final String FRAGMENT_TAG = "main_tab_";

    private MainTabView tabView;
    private MainFloatActionMenu floatMenu;
    /**
     * -1 means no page is shown yet, so handleIntent falls back to the square and
     * getCurrentFragment returns null.
     */
    private int currentIndex = -1;

    /**
     * The bundle's entries become the intent's own extras, which is where handleIntent reads
     * tab_index and the rest.
     */
    public static Intent createMainIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // A running home screen is brought back (onNewIntent) rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static void startWithBundle(Context context, Bundle bundle) {
        context.startActivity(createMainIntent(context, bundle));
    }

    /**
     * launch and launchWithBundle only pass on to startWithBundle, so all of them build the same
     * intent.
     */
    public static void launch(Activity activity, Bundle bundle) {
        startWithBundle(activity, bundle);
    }

    public static void launchWithBundle(Context context, Bundle bundle) {
        startWithBundle(context, bundle);
    }

    /**
     * Starts the home screen afresh in a new task, so every tab loads again (after a setting that
     * changes what the lists hold).
     */
    public static void relaunch(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_main);
        ConfigFeedsKt.initConfigFeeds();
        // The hot list's mini live window reads its outer windows (invites) from this model.
        new ViewModelProvider(this).get(OutLiveWindowViewModel.KEY, OutLiveWindowInstance.class);

        tabView = findViewById(R.id.main_tab_view);
        tabView.setTabClickListener(this);
        floatMenu = findViewById(R.id.main_float_menu);

        // The isRegistered check keeps the bus from registering this screen twice.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        handleIntent(getIntent(), savedInstanceState == null);
        MainActivityHooks.handleMainLink(this);
        MainStartUp.getInstance().request();
        // Teen mode as the server keeps it for the user (its prompt shows over the home screen).
        ChildModeDialogHelper.Companion.getHelper(this).requestConfig();
        if (UserUtilsLite.isLogin()) {
            FastLoginTokenHelper.scheduleFastLoginSync();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the screen.
        setIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabView.resumeSelectedTab();
        tabView.refreshAwardCount();
    }

    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        MainStartUp.getInstance().cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open publish menu, and only a second back leaves the screen.
        if (floatMenu.isShowing()) {
            floatMenu.hide();
            return;
        }
        super.onBackPressed();
    }

    private void handleIntent(Intent intent, boolean firstStart) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        // A fresh start, or a screen with no page yet, defaults to the square; a later intent
        // without tab_index keeps the current tab, so currentIndex 3 stays 3.
        int index = firstStart || currentIndex < 0 ? TAB_SQUARE : currentIndex;
        if (extras == null) {
            selectTab(index);
            return;
        }
        String tabIndex = extras.getString(KEY_TAB_INDEX);
        // tab_index arrives as a String, and a value that is not a number is logged while the
        // default index is kept.
        if (!TextUtils.isEmpty(tabIndex)) {
            try {
                index = Integer.parseInt(tabIndex);
            } catch (NumberFormatException e) {
                LivingLog.d(TAG, "bad tab_index " + tabIndex);
            }
        }
        String rankName = extras.getString("rank_name");
        // just_skipto_hot replaces any rank_name with the live category.
        if (extras.getBoolean("just_skipto_hot")) {
            rankName = TitleCategoryBean.LIVE_CATEGOTY;
        }
        // Any category to show, or selectSquareTab, forces the square whatever tab_index said,
        // because the category is applied below only to a HomeFragment.
        if (!TextUtils.isEmpty(rankName) || extras.getBoolean("selectSquareTab")) {
            index = TAB_SQUARE;
        }
        selectTab(index);
        // The tab's own bundle is looked up under the final index as a String, for example "0"
        // once the square was chosen.
        Bundle tabArgs = extras.getBundle(String.valueOf(index));
        Fragment current = getCurrentFragment();
        if (current instanceof HomeFragment) {
            HomeFragment home = (HomeFragment) current;
            // A category in the tab's bundle wins over rank_name, and the sub-category is passed
            // only in that case.
            if (tabArgs != null && !TextUtils.isEmpty(tabArgs.getString("category"))) {
                home.selectCategory(tabArgs.getString("category"), tabArgs.getString("key_sub_category"));
            } else if (!TextUtils.isEmpty(rankName)) {
                home.selectCategory(rankName, null);
            }
        }
        // refresh reloads whichever page is current after the switch, provided it implements
        // TabFragListener.
        if (extras.getBoolean("refresh") && current instanceof TabFragListener) {
            ((TabFragListener) current).onRefresh();
        }
    }

    /**
     * Shows the tab's page, creating it on first use. The centre button has no page: it opens the
     * publish menu, and an unknown index shows the square.
     */
    public void selectTab(int index) {
        if (index == TAB_CENTER) {
            openPublishMenu();
            return;
        }
        if (index != TAB_SQUARE && index != TAB_NEARBY && index != TAB_FOLLOW && index != TAB_ME) {
            index = TAB_SQUARE;
        }
        // The tab bar is set even when the page is already shown, so its highlight always matches
        // the index.
        tabView.selectIndex(index);
        if (index == currentIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = getCurrentFragment();
        if (old != null) {
            ft.hide(old);
        } else {
            // With no current page, for example on the first selection after the activity is
            // recreated and restored pages are already attached, every page with the prefix is
            // hidden so that only the chosen one shows.
            for (Fragment f : fm.getFragments()) {
                if (f.getTag() != null && f.getTag().startsWith(FRAGMENT_TAG)) {
                    ft.hide(f);
                }
            }
        }
        // An existing page is shown again with its state kept, and a page is built only when no
        // fragment carries its tag.
        Fragment page = fm.findFragmentByTag(FRAGMENT_TAG + index);
        if (page == null) {
            page = createPage(index);
            ft.add(R.id.main_fragment_container, page, FRAGMENT_TAG + index);
        } else {
            ft.show(page);
        }
        // The transaction is applied at once, so the code below and getCurrentFragment already see
        // the new page, and it does not throw when the state has been saved.
        ft.commitNowAllowingStateLoss();
        // The old page hears that it lost selection before currentIndex moves, and the new page
        // then hears that it gained it.
        if (old instanceof TabFragListener) {
            ((TabFragListener) old).onSelectChanged(false);
        }
        currentIndex = index;
        if (page instanceof TabFragListener) {
            ((TabFragListener) page).onSelectChanged(true);
        }
    }

    /**
     * Index 0, and any index not listed, gets the square's HomeFragment.
     */
    private Fragment createPage(int index) {
        switch (index) {
            case TAB_NEARBY:
                return NearbyContainerFragment.newInstance();
            case TAB_FOLLOW:
                return new ExploreFocusFragment();
            case TAB_ME:
                return MyFragment.Companion.newInstance(null);
            default:
                return new HomeFragment();
        }
    }

    public Fragment getCurrentFragment() {
        if (currentIndex < 0) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void openPublishMenu() {
        // Without a login the login screen opens instead of the menu.
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(this);
            return;
        }
        floatMenu.show3();
    }

    @Override
    public boolean onTabSwitch(int currentIndex, int newIndex) {
        // Indexes 2 and 5 open the publish menu instead of a page and return false, while every
        // other index returns true.
        if (newIndex == TAB_CENTER || newIndex == 5) {
            openPublishMenu();
            return false;
        }
        if (newIndex == this.currentIndex) {
            // A tap on the tab already shown reloads it.
            Fragment current = getCurrentFragment();
            if (current instanceof TabFragListener) {
                ((TabFragListener) current).onRefresh();
            }
            return true;
        }
        selectTab(newIndex);
        return true;
    }

    @Override
    public void jumpTab(String tab) {
        // The square is selected first so that getCurrentFragment returns its HomeFragment to take
        // the category.
        selectTab(TAB_SQUARE);
        Fragment current = getCurrentFragment();
        if (current instanceof HomeFragment) {
            ((HomeFragment) current).selectCategory(tab, null);
        }
    }

    @Override
    public void onFloorReachTop() {
        // The square's second floor fills the screen: the tabs make way for it.
        tabView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onFloorReset() {
        tabView.setVisibility(android.view.View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabEvent event) {
        // An event goes through selectTab and not through the tap path: 2 opens the publish menu,
        // an unknown index shows the square, and the index already shown is not reloaded.
        if (event != null) {
            selectTab(event.getIndex());
        }
    }
}
