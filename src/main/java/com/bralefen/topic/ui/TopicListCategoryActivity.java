/*
 * Shows a two-column staggered feed for one tag, set up from intent extras. onCreate reads the
 * extras, sets the top bar title and the school-only search button, and derives a page name from
 * isSuper and isCategory. It then wires the adapter, the data loader and the item decoration into
 * the list wrapper. onResume refreshes the list whenever the adapter holds no data. When the tag
 * type is "latest", both the adapter and the loader switch to latest mode, and feed clicks of real
 * type 1 are logged with the tag and the super flag.
 */
package com.bralefen.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagStaggeredAdapter;
import com.bralefen.main.exploretag.latest.TagWallLayout;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.stagged.StaggeredFeedViewListenerImpl;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.school.ui.SchoolsActivity;
import com.bralefen.staggeredfeed.sub.feed.ViewManagerImpl;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.topic.CategoryBeanWithCardOrTags;
import com.bralefen.topic.StaggeredTopicAdapter;
import com.bralefen.topic.TopicListDataLoader;
import com.bralefen.topic.model.category.CategoryBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.kailintv.xiaotuailiao.R;

public class TopicListCategoryActivity extends BaseActivity {

    private boolean isSchool;
    private boolean isBralefenTai;
    private boolean isCategory;
    private RecyclerListViewWrapper<CategoryBeanWithCardOrTags,CategoryBean> listWrapper;
    private StaggeredTopicAdapter adapter;
    /**
     * Kept when the intent has no "tag_" extra; isLatest compares this value with "latest".
     */
    private String tagType = "tag_";
    private String tagName = "";
    private String quote = "";
    private String bannerUrl;
    private String from = "";
    private String title = "";
    private boolean isSuper = false;
    private TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true/false pairs of onTrace calls mark the start and end of each traced lifecycle
        // method.
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp);
        EventAgentWrapper.onEvent(this, "enter_topic");

        Intent intent = getIntent();
        String nameShort = "";
        // The other extras are read only when "tagname" is present; each one is optional and falls
        // back to its field default.
        if (intent != null && intent.hasExtra("tagname")) {
            tagName = intent.getStringExtra("tagname");
            if (intent.hasExtra("tag_")) {
                tagType = intent.getStringExtra("tag_");
            }
            if(intent.hasExtra("banner")) {
                bannerUrl = intent.getStringExtra("banner");
            }
            if(intent.hasExtra("isSuper")){
                isSuper = intent.getBooleanExtra("isSuper", false);
            }
            if(intent.hasExtra("isCategory")){
                isCategory = intent.getBooleanExtra("isCategory", false);
            }
            if (intent.hasExtra("from")) {
                from = intent.getStringExtra("from");
            }
            if (intent.hasExtra("title")) {
                nameShort = intent.getStringExtra("title");
            }
            if (intent.hasExtra("name_source")) {
                title = intent.getStringExtra("name_source");
            }
        } else {
            // finish does not end onCreate. The setup below still runs with the defaults, and
            // since tagName stays empty, no title is set.
            finish();
        }
        topBar = findViewById(R.id.e28);
        // The "title" extra, when present, takes priority over tagName for the bar text. Matching
        // the literal below sets isBralefenTai, which later gives the empty view its action
        // button.
        if (!TextUtils.isEmpty(tagName)) {
            if ("\u82b1\u6912\u53f0".equals(tagName)) {
                isBralefenTai = true;
                if (TextUtils.isEmpty(nameShort)) {
                    topBar.titleView.setText(tagName);
                } else {
                    topBar.titleView.setText(nameShort);
                }
            } else {
                if (TextUtils.isEmpty(nameShort)) {
                    topBar.titleView.setText(quote + tagName + quote);
                } else {
                    topBar.titleView.setText(quote + nameShort + quote);
                }
            }


        }
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clears any drawable first, so only the school tag, matched below, shows a right-hand
        // icon.
        topBar.rightImageButton.setImageResource(0);
        // isSchool has to be set here, before the adapter is built, because the adapter
        // constructor takes it.
        if ("\u6821\u56ed".equals(tagName)) {
            isSchool = true;
            topBar.rightImageButton.setVisibility(View.VISIBLE);
            topBar.rightImageButton.setImageResource(R.drawable.bkx);
            topBar.rightImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSchoolSearch();
                }
            });
        }
        // Computed once and passed to both the adapter and the loader, so the two agree on latest
        // mode.
        final boolean latest = isLatest();
        NetworkStateManager.getInstance().register(this);
        // Page name example for tagName "food": with isSuper it is "super_tag_food", with only
        // isCategory it is "category_tag_food", and otherwise it is "food". isSuper wins when both
        // flags are set.
        String pageName;
        if(this.isSuper)
        {
            pageName  = "super_tag_" + tagName;
        }else
        {
            if(isCategory)
            {
                pageName  = "category_tag_" + tagName;
            }else
            {
                pageName  = tagName;
            }
        }
        listWrapper = findViewById(R.id.d3g);
        listWrapper.getSwipeLayout().setBackgroundColor(Color.WHITE);
        // An inner-class instance of the wrapper, laying out two vertical spans.
        RecyclerListViewWrapper.CleverLoadingStaggeredLayoutManager layoutManager = listWrapper.new CleverLoadingStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new StaggeredTopicAdapter(listWrapper, this, pageName, latest, isSchool);
        adapter.setListener(new ListenerImpl(this,pageName,from));
        TopicListDataLoader dataLoader = new TopicListDataLoader(tagType, latest, isCategory,bannerUrl, title);
        int left = this.getResources().getDimensionPixelOffset(R.dimen.xf);
        int rightItem = this.getResources().getDimensionPixelOffset(R.dimen.xe);
        int bottomSpan = this.getResources().getDimensionPixelOffset(R.dimen.xd);
        int bottomFull = this.getResources().getDimensionPixelOffset(R.dimen.xi);
        // The constructor takes the full-span bottom spacing first, so the arguments come in a
        // different order from the one the dimensions are read in above.
        ViewManagerImpl.GridItemDecoration decoration = new ViewManagerImpl.GridItemDecoration(bottomFull,left,rightItem,bottomSpan);
        listWrapper.setUpList(layoutManager,adapter,dataLoader,decoration);
        RecyclerView list = listWrapper.getRecyclerView();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) reach the tag walls, and only children currently
                // attached to the RecyclerView are visited.
                if(dy > 0) {
                    int count = recyclerView.getChildCount();
                    for(int i=0;i<count;i++){
                        View child = recyclerView.getChildAt(i);
                        if(child instanceof TagWallLayout) {
                            ((TagWallLayout)child).onListScrolled();
                        }
                    }
                }
            }
        });
        Resources res = this.getResources();
        int paddingTop = res.getDimensionPixelOffset(R.dimen.xl);
        // Replaces just the top padding; the left, right and bottom padding keep their current
        // values.
        list.setPadding(
                list.getPaddingLeft(),paddingTop,
                list.getPaddingRight(),list.getPaddingBottom());
        // For the special tag, an empty list offers an action that returns to the main screen with
        // a refresh request.
        if (isBralefenTai) {
            ViewEmpty empty = listWrapper.getEmptyView();
            empty.setMessage(StringUtils.getString(R.string.c6l));
            empty.setActionText(StringUtils.getString(R.string.c6k));
            empty.showAction();
            empty.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMainRefresh();
                }
            });
        }
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onCreate", false);
    }

    private void goToMainRefresh() {
        Bundle bundle = new Bundle();
        // MainActivity receives "refresh" = true in its bundle.
        bundle.putBoolean("refresh", true);
        MainActivity.startWithBundle(this, bundle);
    }

    /**
     * The card, sub-card and long-click callbacks do nothing here; only feed clicks add behaviour
     * beyond the base listener.
     */
    private class ListenerImpl extends StaggeredFeedViewListenerImpl implements ExploreTagStaggeredAdapter.Listener {
        public ListenerImpl(Context context, String tag,String from) {
            super(context, tag,from);
        }

        @Override
        public void onCardClick(CardInfo cardInfo, int groupPos) {

        }

        @Override
        public void onFeedLongClick(View v, BaseFocusFeed feed) {

        }

        @Override
        public void onSubCardClick(CardInfo cardInfo, int groupPos, CardInfo subCard, int subPos) {

        }

        @Override
        public void onFeedClick(View view, BaseFocusFeed baseFocusFeed) {
            // The base class handles the click first; the extra event is then sent only for real
            // type 1 feeds. The author null check is needed because getUid is called on it.
            super.onFeedClick(view, baseFocusFeed);
            if(baseFocusFeed.getRealType() == 1 && baseFocusFeed.author != null){
                // Reads the activity's tagName and isSuper, so the event carries this page's tag
                // and super flag.
                EventAgentWrapper.superTagLiveClick(TopicListCategoryActivity.this,tagName,baseFocusFeed.relateid,baseFocusFeed.author.getUid(),isSuper);
            }
        }
    }

    private boolean isLatest() {
        return "latest".equals(tagType);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onResume", true);
        super.onResume();
        // Refreshing only when there is no data keeps an already-loaded list, and its position,
        // when the page comes back to the foreground.
        if(adapter != null && adapter.getDataCount() == 0) {
            listWrapper.refresh();
        }
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.topic.ui.TopicListCategoryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void openSchoolSearch() {
        Intent it = new Intent(this, SchoolsActivity.class);
        // Opens the school list with request code 1, then logs the click with the current user's
        // uid.
        startActivityForResult(it, 1);
        EventAgentWrapper.onSchoolSearchClickEvent(
                getApplicationContext(),
                UserUtilsLite.getUid());
    }

}
