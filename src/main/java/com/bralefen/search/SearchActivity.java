/*
 * Runs a search screen with three panels, of which one shows at a time: a default panel of history
 * and hot anchors hosted in a fragment, a suggestion list that follows the typed keyword, and a
 * tabbed pager of results. Typed text flows through the TextWatcher callbacks to the suggestion
 * view, the clear button and the action button label. Most submit paths (the keyboard search
 * action, the button, history or suggestion clicks, and event bus messages) end in doSearch, which
 * records the keyword, passes it to the result adapter and switches to the results panel. One
 * voice player is shared across the screen and is stopped whenever the page, the panel or the
 * lifecycle changes. Recent searches are loaded on resume, appended by each search and saved on
 * pause.
 */
package com.bralefen.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStripEx;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.search.adapter.SearchKeyResultAdapter;
import com.bralefen.search.adapter.SearchResultAdapter;
import com.bralefen.search.fragment.SearchDefaultFragment;
import com.bralefen.search.listener.ISearchControlListener;
import com.bralefen.search.listener.ISearchHistoryListener;
import com.bralefen.search.manager.RecentSearchManager;
import com.bralefen.search.view.SearchAssociatesView;
import com.bralefen.sharelink.ShareLinkManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.widget.FeedActivityListener;
import com.bralefen.views.EditTextWithFont;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.voice.VoicePlayView;
import com.bralefen.voice.VoicePlayViewCloseEvent;
import com.bralefen.welcome.video.CheckUserIsLivingResult;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;
import com.kailintv.xiaotuailiao.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own click, text, scroll, history, feed and network listener, so all UI callbacks
 * land in this one object and share its fields.
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher, AbsListView.OnScrollListener, SearchKeyResultAdapter.OnItemClickLitener, ISearchHistoryListener, WeakHandler.IHandler, FeedActivityListener, NetWorkBean.NetWorkObserver {
    /**
     * Doubles as submit and cancel. onTextChanged switches its label, and onClick chooses the
     * action by reading that label back.
     */
    private TextViewWithFont actionButton;
    private EditTextWithFont searchInput;
    private ImageView clearButton;
    private View hotAnchorsContainer;

    private VoicePlayView voicePlayView;

    private SearchAssociatesView associatesView;

    private PagerSlidingTabStripEx tabStrip;
    private ViewPager viewPager;
    private SearchResultAdapter resultAdapter;
    private SearchDefaultFragment defaultFragment = null;
    private CustomDialogNew dialog;
    /**
     * When true, follow and unfollow results coming in over the event bus update the adapter
     * without showing a toast.
     */
    private boolean toastDisabled = false;
    /**
     * Bound to the main looper and used only for the 200 ms keyboard show and hide posts.
     * handleMessage is empty, so no messages are expected.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    /**
     * Length of the current input, refreshed on every text change. Zero means the action button
     * reads as cancel.
     */
    private int inputLength;

    /**
     * Starts at -1, which matches no real list position, so the first onScroll call always hides
     * the keyboard.
     */
    private int lastFirstVisibleItem = -1;

    private RelativeLayout resultContainer = null;

    /**
     * Handed to the result adapter so its pages can switch tabs or start a label search. Both
     * calls are ignored until initViewPager has created the pager and adapter.
     */
    private ISearchControlListener searchControlListener = new ISearchControlListener() {
        @Override
        public void selectPage(int index) {
            if (viewPager != null)
                viewPager.setCurrentItem(index);

        }

        @Override
        public void searchByLabel(String query, boolean isLabelSuggest) {
            if (resultAdapter != null)
                resultAdapter.searchByLabel(query, isLabelSuggest);
        }
    };

    private PagerSlidingTabStripEx.OnPagerTabClickListener tabClickListener = new PagerSlidingTabStripEx.OnPagerTabClickListener() {
        @Override
        public void onTabClick(int position) {
            viewPager.setCurrentItem(position);
        }
    };
    /**
     * Attached through the tab strip. Each override only calls super, so it adds no behaviour of
     * its own.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

    /**
     * Must run before any search: doSearch, refreshResults and hideResults all use the adapter and
     * container created here. The tab strip is bound to the pager only after the adapter is set,
     * so it can read the pages.
     */
    private void initViewPager() {
        resultContainer = (RelativeLayout) findViewById(R.id.d5h);
        viewPager = (ViewPager) this.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_viewpager);
        resultAdapter = new SearchResultAdapter(getSupportFragmentManager());
        viewPager.setAdapter(resultAdapter);
        resultAdapter.setSearchControlListener(searchControlListener);

        tabStrip = (PagerSlidingTabStripEx) this.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_indicator);
        tabStrip.setIndicatorResource(R.drawable.agd);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setOnPagerTabClickListener(tabClickListener);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);

        // A second page listener, added directly on the pager, used for analytics. Positions 0 to
        // 6 each log one tab name, and any other position logs nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "all");
                        break;
                    case 1:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "user");
                        break;
                    case 2:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "live");
                        break;
                    case 3:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "room");
                        break;
                    case 4:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "group");
                        break;
                    case 5:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "topic");
                        break;
                    case 6:
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show", "tab", "post");
                        break;
                }
                // Runs on every page switch, whatever the position, so voice playback from one tab
                // does not continue on another.
                stopVoicePlay();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks whether the user is live and opens a destination from the asynchronous result. A
     * failure or a not-live answer opens the personal page. A live answer stamps the feed with the
     * source and rank 1 and opens the live activity. An empty source is passed as "". A null feed
     * skips the stamping but is still passed on. album_id is not read.
     */
    public static void jumpToUserRoom(String source, final Context context, final String userId, String album_id, final String userName) {
        CheckUserIsLivingUseCase useCase = new CheckUserIsLivingUseCase();

        useCase.execute(userId, (Function1<Either<? extends Failure, CheckUserIsLivingResult>, Unit>) eitherResult -> {
            eitherResult.fold(new Function1<Failure, Object>() {
                @Override
                public Object invoke(Failure failure) {
                    PersonalActivity.openPersonalPage(context, userId, userName, 0);
                    return null;
                }
            }, new Function1<CheckUserIsLivingResult, Object>() {
                @Override
                public Object invoke(CheckUserIsLivingResult result) {
                    boolean isLiving = result.isLiving();
                    if (isLiving) {
                        LiveFeed liveFeed = result.getLiveFeed();
                        if (liveFeed != null) {
                            liveFeed.firstSource = source;
                            liveFeed.rankNum = 1;
                        }
                        if (BaseDeepLinkManager.isDeepLinkActive()) {
                            ActivityJumpUtils.jumpLiveActivity(context, TextUtils.isEmpty(source) ? "" : source, "", liveFeed, "squarechannel_搜索", "", -1, null);
                        } else {
                            ActivityJumpUtils.jumpLiveActivity(context, TextUtils.isEmpty(source) ? "" : source, "", liveFeed, "squarechannel_搜索", "", -1, null);
                        }
                    } else {
                        PersonalActivity.openPersonalPage(context, userId, userName, 0);
                    }
                    return null;
                }
            });
            return null;
        });
    }

    /**
     * Reports the keyword to the finder events manager. doSearch calls it first, so each search is
     * reported before any early exit.
     */
    private void recordSearch(String text) {
        FinderEventsManager.reportSearchKeyword(text);
    }

    /**
     * Sends a fire-and-forget GET report of which suggestion was chosen and at what position.
     * resid is added only when ext is non-empty; doSearch, the only caller, passes "", so it is
     * omitted there.
     */
    private void reportSearchSuggest(String keyword, String type, int position, String content, String ext) {
        HttpRequest request = new ModelRequest<>(HttpConstant.SEARCH.SUGGEST_REPORT, null);
        request.addGetParameter("keyword", keyword);
        request.addGetParameter("type", type);
        request.addGetParameter("position", String.valueOf(position));
        request.addGetParameter("content", content);
        if (!TextUtils.isEmpty(ext)) {
            request.addGetParameter("resid", ext);
        }
        HttpClient.send(request);
    }

    private void showResultContainer() {
        if (resultContainer != null)
            resultContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The delay lets the window and layout settle before the soft input is requested. onCreate
     * sets the window to keep the keyboard hidden, so this post is what opens it.
     */
    private void showKeyboardDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(SearchActivity.this, searchInput);
            }
        }, 200);
    }

    /**
     * Differs from submitSearch in skipping the click analytics and the share-link request. It is
     * reached only through searchAndShowResults.
     */
    private void handleQuery(String query) {
        // hidden command that turns on the watch monitor switch
        if (query.equals("888getlog")) {
            ToastUtils.showToast(getApplicationContext(), "已经打开看播监控");
            PreferenceManagerLite.putInt("key_watches_monitor_switch_show", 1);
            // Finishing here skips the search entirely. searchAndShowResults still calls
            // showSearchResults afterwards on the closing activity.
            finish();
        } else {
            doSearch(query, false, 0);
        }
    }

    /**
     * Used by the keyboard search action, the action button and event types 1 and 15. The query
     * comes from getSearchText, so empty input submits the hint text.
     */
    private void submitSearch() {
        String query = getSearchText();

        if (query.equals("888getlog")) {
            ToastUtils.showToast(getApplicationContext(), "已经打开看播监控");
            PreferenceManagerLite.putInt("key_watches_monitor_switch_show", 1);
            finish();
        } else {
            EventAgentWrapper.onSearchClickEvent(getApplicationContext(), UserUtilsLite.getUserId(), query);
            doSearch(query, false, 0);
            // Sends the submitted query to the share-link manager along with this activity's class
            // name. This happens only for submits from here, not for history or suggestion clicks.
            ShareLinkManager.getInstance().requestCipher(this, "com.bralefen.search.SearchActivity", 2, query);
            LivingLog.debug("口令", "SearchActivity----requestCihperHttp");
        }
    }

    /**
     * Example: a history click on "cat" at position 0 records "cat", stops the voice player, adds
     * it to recent searches, logs key_words, fills the input, sets the adapter keyword, hides the
     * keyboard, reports a suggest at position 0, selects tab 0 and shows the results panel.
     */
    private void doSearch(String query, boolean fromLabel, int pos) {
        recordSearch(query);
        stopVoicePlay();
        RecentSearchManager.getInstance().add(query);
        SearchHintServiceImpl hintService = SearchHintServiceImpl.INSTANCE;
        // Treated as a hint search only when the query equals a non-empty hint, which is what
        // getSearchText returns for empty input.
        if (TextUtils.equals(query, hintService.getHint(this)) && !TextUtils.isEmpty(hintService.getHint(this))) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_button_click", "type", "pre_text");
            String path = hintService.getUrl();
            // If the hint service has a URL, the page opens in the in-app browser. If the service
            // also reports finished, the activity closes and the result panel is never shown;
            // otherwise the normal search continues underneath.
            if (!TextUtils.isEmpty(path)) {
                JumpUtils.H5Inner.create(path).open(this);
                if (hintService.isFinished()) {
                    finish();
                    return;
                }
            }
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_button_click", "type", "key_words");
        }

        // Marked before setText, so the updateKeyword call that setText triggers through
        // afterTextChanged sees the view already marked as searched.
        associatesView.setSearched(true);
        searchInput.setText(query);
        // Moves the cursor to the end of the new text. Any exception here is printed and the
        // search goes on.
        try {
            searchInput.setSelection(query.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultAdapter != null) {
            resultAdapter.setKeyword(query);
        }
        Utils.hideSoftInput(this, searchInput.getWindowToken());
        // Only suggestion and history clicks pass fromLabel true. Typed submits are not reported
        // as suggestions.
        if (fromLabel) {
            reportSearchSuggest(query, "suggest", pos, query, "");
        }
        // Each new search returns to the first tab, whichever tab was open before.
        if (viewPager != null)
            viewPager.setCurrentItem(0);

        refreshResults(query, fromLabel);
    }

    /**
     * Every click from the suggestion adapter runs a label search, so it is reported with its
     * position. path is not used.
     */
    @Override
    public void onItemClick(String query, int pos, String path) {
        doSearch(query, true, pos);
    }

    private void initView() {
        actionButton = (TextViewWithFont) findViewById(R.id.t6);
        actionButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.a78);
        clearButton.setOnClickListener(this);
        searchInput = (EditTextWithFont) findViewById(R.id.ags);
        searchInput.addTextChangedListener(this);
        searchInput.requestFocus();
        // actionId 3 is the IME search action. Returning false leaves any default editor handling
        // in place.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (3 == actionId)
                    submitSearch();

                return false;
            }
        });
        // The hint is set once at creation. getSearchText and doSearch compare against the
        // service's hint, so both must stay in sync.
        searchInput.setHint(SearchHintServiceImpl.INSTANCE.getHint(this));
        hotAnchorsContainer = findViewById(R.id.b4w);
        voicePlayView = (VoicePlayView) findViewById(R.id.f0k);

        // Play and pause resume or pause the view directly. Stop goes through stopVoicePlay, which
        // acts only while the view is visible.
        voicePlayView.setListener(new VoicePlayView.Listener() {
            @Override
            public void onPlay() {
                if (voicePlayView != null) {
                    voicePlayView.resume();
                }
            }

            @Override
            public void onPause() {
                if (voicePlayView != null) {
                    voicePlayView.pause();
                }
            }

            @Override
            public void onStop() {
                stopVoicePlay();
            }
        });
        // Called before the associates view is set up, so the adapter exists before any callback
        // from that view can start a search.
        initViewPager();
        associatesView = (SearchAssociatesView) findViewById(R.id.bob);
        associatesView.init();
        associatesView.setTitle("搜索快捷跳转");
        associatesView.setListener(this);
    }

    /**
     * Both parameters are ignored. The adapter already holds the keyword from doSearch, and this
     * only shows the panel and tells the pager to rebuild.
     */
    private void refreshResults(String text, boolean fromLabel) {
        showSearchResults();
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Trims the input and falls back to the hint when it is blank. Example: "  abc " gives "abc",
     * and "   " gives the trimmed hint.
     */
    public String getSearchText() {
        String text = searchInput.getText().toString().trim();
        return (TextUtils.isEmpty(text) ? searchInput.getHint().toString() : searchInput.getText().toString()).trim();
    }

    /**
     * Looks up the fragment by tag so repeated calls reuse one instance. It is created and added
     * only when missing, and refreshed every time. The commit allows state loss, so it can run
     * from dialog callbacks after the state has been saved.
     */
    public void showHotAnchors() {
        hideAssociates();
        hideResults();
        hotAnchorsContainer.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = "hot_anchors";
        Fragment fragment = manager.findFragmentByTag(tag);
        // defaultFragment and its history listener are set only on this creation path. A fragment
        // found by tag is refreshed and shown, but these fields are not updated.
        if (fragment == null || !(fragment instanceof SearchDefaultFragment)) {
            fragment = SearchDefaultFragment.newInstance("", true);
            defaultFragment = (SearchDefaultFragment) fragment;
            defaultFragment.setHistoryListener(this);
            transaction.add(R.id.b4w, fragment, tag);
        }
        ((SearchDefaultFragment) fragment).refresh();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void hideHotAnchors() {
        hotAnchorsContainer.setVisibility(View.GONE);
    }

    /**
     * Each show method hides the other two panels. Hiding the results also clears the adapter and
     * stops the voice player.
     */
    public void showAssociates() {
        hideHotAnchors();
        hideResults();
        associatesView.setVisibility(View.VISIBLE);
    }

    public void hideAssociates() {
        associatesView.setVisibility(View.GONE);
    }

    public void showSearchResults() {
        hideHotAnchors();
        hideAssociates();
        showResultContainer();
    }

    /**
     * Runs the query through handleQuery and then forces the result panel, which doSearch has
     * already shown for a normal query.
     */
    public void searchAndShowResults(String query) {
        handleQuery(query);
        showSearchResults();
    }

    /**
     * Clearing the adapter drops the previous keyword's pages, so results never reappear stale
     * when the panel is shown again.
     */
    private void hideResults() {
        if (resultContainer != null)
            resultContainer.setVisibility(View.GONE);
        stopVoicePlay();
        if (resultAdapter != null) {
            resultAdapter.clear();
        }
    }

    private void hideKeyboardDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.hideSoftInput(SearchActivity.this, searchInput.getWindowToken());
            }
        }, 200);
    }

    /**
     * Acts only while the view is visible, so calls from page changes, pause or panel switches do
     * nothing when nothing is playing.
     */
    private void stopVoicePlay() {
        if (voicePlayView != null && voicePlayView.getVisibility() == View.VISIBLE) {
            voicePlayView.stop();
        }
    }

    /**
     * errno 0 updates the follow state of that uid in the adapter. A toast appears only when
     * requested and the activity is not stopped: one resource for follow, another for unfollow,
     * and a third for a non-zero errno.
     */
    private void handleUserResult(int errno, String uid, boolean isFollow, boolean requestToast) {
        if (errno == 0) {
            if (requestToast && !isStop) {
                if (isFollow) {
                    ToastUtils.showToastRes(this, R.string.crf);
                } else {
                    ToastUtils.showToastRes(this, R.string.cre);
                }
            }
            if (resultAdapter != null) {
                resultAdapter.updateFollowState(uid, isFollow);
            }
        } else if (requestToast && !isStop) {
            ToastUtils.showToastRes(this, R.string.crk);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the slide-in transition. finish applies the reverse slide unless the hint service
        // reports finished.
        overridePendingTransition(com.qihoo.qchatkit.R.anim.slide_in_right, com.qihoo.qchatkit.R.anim.slide_out_left);
        setContentView(R.layout.er);
        // Keeps the keyboard closed while the window opens. showKeyboardDelayed opens it once the
        // layout is ready.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Checked first because registering twice on the event bus would fail. onDestroy
        // unregisters with the same check.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        // initView must come before showHotAnchors, which uses the container and associates view
        // that it looks up.
        initView();
        showHotAnchors();
        searchInput.requestFocus();
        showKeyboardDelayed();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the fragment cannot call back into a destroyed activity.
        if (defaultFragment != null)
            defaultFragment.setHistoryListener(null);

        super.onDestroy();
        if (resultAdapter != null) {
            resultAdapter.destroy();
            resultAdapter = null;
        }
        Utils.hideSoftInput(this, searchInput.getWindowToken());
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Delivered on the main thread and ignored once the activity is finishing. Types 1 and 15
     * resubmit the current text, 3 is a follow result, 4 is an unfollow result, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        if (isFinishing()) {
            return;
        }
        switch (event.type) {
            case 1:
            case 15:
                submitSearch();
                break;
            case 3:
                // A follow success goes through handleUserResult. A follow error shows the server
                // message if present, or a fallback resource, and the adapter is not updated.
                if (event.errno == 0) {
                    handleUserResult(event.errno, event.mUserId, true, !toastDisabled);
                } else if (!TextUtils.isEmpty(event.errmsg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), event.errmsg);
                } else {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.crk);
                }
                break;
            case 4:
                // Unlike type 3, both success and error go through handleUserResult, which picks
                // the unfollow or error toast.
                handleUserResult(event.errno, event.mUserId, false, !toastDisabled);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoicePlayViewCloseEvent event) {
        stopVoicePlay();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The fragment is reloaded only while visible. When hidden, showHotAnchors refreshes it
        // when it next appears.
        if (defaultFragment != null && defaultFragment.isVisible()) {
            defaultFragment.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads recent searches on each resume. doSearch adds to them, and onPause saves them.
        RecentSearchManager.getInstance().load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RecentSearchManager.getInstance().save();
        stopVoicePlay();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Scroll callbacks fire often; the keyboard hide is posted only when the first visible row
     * changes. Example: rows 0, 0, 1 post two hides.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastFirstVisibleItem == firstVisibleItem) {
            return;
        }
        lastFirstVisibleItem = firstVisibleItem;
        hideKeyboardDelayed();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.t6) {
            String text = actionButton.getText().toString();
            if (TextUtils.equals(text, "搜索")) {
                submitSearch();
            } else {
                finish();
            }
        } else if (id == R.id.a78) {
            // Clearing the text also runs the text watcher, which hides the clear button and sets
            // the cancel label before the hot anchors panel returns.
            searchInput.setText("");
            associatesView.reset();
            showHotAnchors();
            showKeyboardDelayed();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Only the length matters here. Any non-empty text, even spaces, switches the button to the
     * search label.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            inputLength = s.length();
        } else {
            inputLength = 0;
        }

        if (inputLength > 0) {
            if (actionButton != null) {
                actionButton.setText(StringUtils.getString(com.qihoo.qchatkit.R.string.search));
            }
        } else {
            if (actionButton != null) {
                actionButton.setText(StringUtils.getString(com.qihoo.qchatkit.R.string.cancel));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // INVISIBLE rather than GONE, so the input keeps its width when the button hides.
        if (TextUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Every edit, including text set by doSearch or the clear button, is passed to the
        // suggestion view.
        associatesView.updateKeyword(editable);
    }

    @Override
    public void finish() {
        super.finish();
        // Skips the exit animation when the hint service reports finished, as after doSearch
        // closes the activity for a hint URL.
        if (SearchHintServiceImpl.INSTANCE.isFinished()) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(com.qihoo.qchatkit.R.anim.slide_in_left, com.qihoo.qchatkit.R.anim.slide_out_right);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs as a suggestion click at position 0, so history picks are also sent as suggest reports.
     */
    @Override
    public void onHistoryItemClick(String keyword) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_history_records_click");
        onItemClick(keyword, 0, "");
    }

    /**
     * Shows the shared player if hidden and starts the feed, tied to the item view.
     */
    @Override
    public void onFeedClick(@NotNull BaseFocusFeed feed, @Nullable View itemView) {
        if (voicePlayView != null) {
            if (voicePlayView.getVisibility() != View.VISIBLE) {
                voicePlayView.setVisibility(View.VISIBLE);
            }
            voicePlayView.play(feed, itemView);
        }
    }

    /**
     * One dialog is reused for clearing all history and for deleting a single entry. Each call
     * resets its text, buttons and listener before showing, so the last caller's listener wins.
     */
    @Override
    public void onClearAllHistory() {
        if (dialog == null) {
            dialog = new CustomDialogNew(this);
        }

        dialog.setContent(StringUtils.getString(com.qihoo.qchatkit.R.string.search_clear_all_history));
        dialog.setPositiveText("确认");
        dialog.setNegativeText("取消");
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                RecentSearchManager.getInstance().clearAll();
                // The default panel is shown again so its fragment refreshes from the changed
                // history.
                showHotAnchors();
                ToastUtils.showToast(SearchActivity.this, "搜索记录删除成功！");
            }

            @Override
            public void Trigger(@Nullable Object arg) {

            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onFeedDismiss(@NotNull BaseFocusFeed feed) {
        // Acts only while the player is visible, matching stopVoicePlay.
        if (voicePlayView != null && voicePlayView.getVisibility() == View.VISIBLE) {
            voicePlayView.dismiss(feed);
        }
    }

    /**
     * The keyword is captured by the dialog listener and removed only on confirm. Cancel leaves
     * history unchanged.
     */
    @Override
    public void onDeleteHistory(final String keyword) {
        if (dialog == null) {
            dialog = new CustomDialogNew(this);
        }

        dialog.setContent(StringUtils.getString(com.qihoo.qchatkit.R.string.search_delete_history));
        dialog.setPositiveText("确认");
        dialog.setNegativeText("取消");
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                RecentSearchManager.getInstance().removeWord(keyword);
                showHotAnchors();
            }

            @Override
            public void Trigger(@Nullable Object arg) {

            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.show();
    }

    private void noop() {

    }

    public void onRefreshRequested() {
        noop();

    }

    @Override
    public NetWorkBean getNetWorkBean() {
        return NetworkStateManager.getInstance().getNetWorkBean(BaseApplication.getContext());
    }

}
