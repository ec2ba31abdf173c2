/*
 * Opens a full-screen page for one title category passed in the intent, choosing the fragment by
 * category type. onCreate registers with the event bus, then checks the extras and finishes early
 * on any missing or unsupported input. City categories first resolve a city through
 * getSelectedCity and initCityIconBean. An event bus message carrying a new city swaps in a fresh
 * city fragment, and another message caches the latest NetWorkBean for getNetWorkBean.
 * onSaveInstanceState discards the saved bundle, so a recreated activity rebuilds the page from
 * the intent alone.
 */
package com.bralefen.main.exploretag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment;
import com.bralefen.location.Location;
import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.explore.activity.CityIconManager.CityIconBean;
import com.bralefen.main.exploretag.city.ExploreCityFragment;
import com.bralefen.main.exploretag.hotnewfeeds.ExploreHotnewfeedsFragment;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.NetWorkBean;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class ChannelPageActivity extends BaseFragmentActivity implements NetWorkBean.NetWorkObserver {
    public static final String TAG = ChannelPageActivity.class.getSimpleName();
    TitleCategoryBean category;
    String nameSource;
    private TopBarView topBar;
    private BaseFragment currentFragment;
    private CityIconBean selectedCity;
    /**
     * Last NetWorkBean posted on the event bus. It is null until the first one arrives.
     */
    private NetWorkBean netWorkBean;

    /**
     * Shared by every instance. It is written into category.position and passed to each fragment
     * factory.
     */
    private static int position = 0;

    @Override
    public NetWorkBean getNetWorkBean() {
        return netWorkBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Registration happens before the intent checks, so the finish paths below still leave
        // this registered until onDestroy unregisters it.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onCreate", false);
            return;
        }
        category = (TitleCategoryBean) intent.getParcelableExtra("key_title_category");
        // A missing category or an empty rank_name closes the page before any layout is set.
        if (category == null || TextUtils.isEmpty(category.rank_name)) {
            finish();
            ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onCreate", false);
            return;
        }
        nameSource = intent.getStringExtra("key_name_source");
        category.position = position;
        setContentView(R.layout.jk);
        topBar = findViewById(R.id.xc);
        topBar.titleText.setText(TextUtils.isEmpty(category.name) ? "" : category.name);
        FrameLayout fragmentContainer = findViewById(R.id.xb);
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);

        // Branch order matters, since a category could match more than one test. Hot categories
        // close the page, and city is tested before the other types. Latest, school-rank and
        // guess-like categories share ExploreTagFragment with the tag-banner flag set. Every other
        // category falls through to the classify feed, with a null nameSource turned into "".
        if (category.isHot()) {
            finish();
            ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onCreate", false);
            return;
        } else if (category.isCity()) {
            // If no city can be resolved, for example when no city category exists in the title
            // list, the page closes.
            selectedCity = initCityIconBean();
            if (selectedCity == null) {
                finish();
                ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onCreate", false);
                return;
            }
            currentFragment = createCityFragment(selectedCity, nameSource);
        } else if (category.isHotnewfeeds()) {
            currentFragment = ExploreHotnewfeedsFragment.newInstance(bundle, position);
        } else if (category.isLatest() || category.isSchool_RankName() || category.isGuessLike()) {
            bundle.putBoolean("param_is_tag_banner", true);
            currentFragment = ExploreTagFragment.newInstance(bundle, position, nameSource);
        } else {
            currentFragment = ExploreClassifyFeedFragment.createWithOptions(category, position, true, TextUtils.isEmpty(nameSource) ? "" : nameSource);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.xb, currentFragment);
        ft.commit();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityIconManager.ChangeCityIconBean event) {
        if (event == null) {
            return;
        }
        if (event.cityIconBean == null) {
            return;
        }
        // This also renames the category and updates the title bar to the new city.
        ExploreCityFragment fragment = createCityFragment(event.cityIconBean, nameSource);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.xb, fragment);
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws if the event
        // arrives after the activity's state was saved. The transaction still runs asynchronously,
        // so the new fragment is not attached when this returns.
        ft.commitAllowingStateLoss();
        // 延迟通知新的城市页面所选城市
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.setSelectedCity(event.cityIconBean);
                fragment.onVisibleChanged(true);
            }
        }, 500);
    }

    /**
     * Must run after setContentView, since it writes to topBar. Both category names become the
     * city title, or the fixed fallback string when the title is empty. The bundle carries the
     * selectedCity field, not the cityIconBean argument.
     */
    private ExploreCityFragment createCityFragment(CityIconManager.CityIconBean cityIconBean, String nameSource) {
        category.name = !TextUtils.isEmpty(cityIconBean.title) ? cityIconBean.title : "城市";
        category.displayName = !TextUtils.isEmpty(cityIconBean.title) ? cityIconBean.title : "城市";
        topBar.titleText.setText(category.name);
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        bundle.putParcelable("selectedCity", selectedCity);
        return ExploreCityFragment.newInstance(bundle, position, nameSource);
    }

    /**
     * Calls getSelectedCity once for each city category in the title list and keeps the result of
     * the last one. If there is no city category it returns null. A null lookup falls back to the
     * default city, whose title is then stored as the last auto-located city.
     */
    private CityIconBean initCityIconBean() {
        CityIconBean bean = null;
        List<TitleCategoryBean> list = ExploreTagManager.getTitleCategories();
        for (TitleCategoryBean categoryBean : list) {
            if (categoryBean.isCity()) {
                bean = getSelectedCity();
                if (bean == null) {
                    bean = CityIconManager.getDefaultCity();
                    PreferenceManagerLite.setLastAutoLocationCity(bean.title);
                    LivingLog.log(TAG, "ChannelPageActivity.initCityIconBean##自动定位城市:" + bean.title);
                }
            }
        }
        return bean;
    }

    /**
     * Prefers a saved manual choice. Stored JSON that fails to parse or names an invalid city is
     * deleted, and the method then returns null because str was non-empty. Any exception is
     * swallowed, leaving bean as it was.
     */
    private CityIconBean getSelectedCity() {
        CityIconManager mgr = CityIconManager.getInstance();
        CityIconBean bean = null;
        String str = null;
        try {
            str = PreferenceManagerLite.getStringValue("select_city_preference_key");
            if (!TextUtils.isEmpty(str)) {
                CityIconBean saved_bean = JSONUtils.fromJson(CityIconBean.class, str);
                if (saved_bean != null && mgr.isValidCity(saved_bean)) {
                    bean = saved_bean;
                } else {
                    PreferenceManagerLite.removePref("select_city_preference_key");
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(str)) {//用户当前没有手动选择城市
            if (!PreferenceManagerLite.isClickedAndSelectedCity()) {
                // The lookup key is the province name joined directly to the city name from
                // Location.
                bean = mgr.getCityByName(Location.getProvince() + Location.getCity());
                //记录上次定位的城市，用于对比本次自动定位的城市
                if (bean != null && !TextUtils.equals(bean.title, PreferenceManagerLite.getLastAutoLocationCity())) {
                    PreferenceManagerLite.setLastAutoLocationCity(bean.title);
                    LivingLog.log(TAG, "ChannelPageActivity.getSelectedCity##自动定位城市:" + bean.title);
                    if (!PreferenceManagerLite.isFirstAutoLocateCity()) {
                        ToastUtils.showToast(this, StringUtils.getString(R.string.a22, bean.title));
                    }
                    PreferenceManagerLite.setKeyIsFirstAutoLocateCity(false);
                }
            }
        }
        return bean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkBean event) {
        this.netWorkBean = event;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle means no fragment or view state is handed back on recreation, so
        // onCreate builds a fresh fragment from the intent extras.
        outState.clear();
    }

    /**
     * The extra keys must match the ones onCreate reads. A null category makes the started page
     * finish at once.
     */
    public static void start(Context context, TitleCategoryBean category, String nameSource) {
        Intent intent = new Intent(context, ChannelPageActivity.class);
        intent.putExtra("key_title_category", category);
        intent.putExtra("key_name_source", nameSource);
        context.startActivity(intent);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.ChannelPageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
