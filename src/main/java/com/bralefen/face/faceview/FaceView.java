/*
 * Builds an emoji keyboard panel: a ViewPager of GridView pages, a row of category tab icons and a
 * dot indicator, all filled from the static category maps and type lists in EmojiHelper, with
 * tablet and phone variants chosen by DisplayUtils.isTablet. When data is missing at startup,
 * loadEmojis posts code 301 to a background HandlerThread, whose handler calls EmojiHelper.reload
 * and posts 1203 back to the main-thread WeakHandler, which calls loadEmojis(false) to build the
 * pages. Selecting a page updates the dots for its category and highlights its tab; tapping a tab
 * jumps to that category's first page. Item taps go to an EmojiOnSendListener or post a
 * ClickHotPackageBean event. The worker thread is started in initView or on attach and stopped on
 * detach.
 */
package com.bralefen.face.faceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.bralefen.base.WeakHandler;
import com.bralefen.baseui.R;
import com.bralefen.bean.event.ClickHotPackageBean;
import com.bralefen.bean.event.SwitchHotPackagePageBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.face.faceadapterview.adapter.ViewPagerAdapter;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.facehelper.EmojiOnSendListener;
import com.bralefen.face.facehelper.GitTouchListener;
import com.bralefen.face.model.EmojiAttributeModel;
import com.bralefen.face.model.EmojiModel;
import com.bralefen.face.model.EmojiPageModel;
import com.bralefen.face.model.EmojiTypeListModel;
import com.bralefen.gifemoji.adapter.GifEmojiPackageAdapter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.ViewPagerDotIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceView extends RelativeLayout implements View.OnClickListener,
        WeakHandler.IHandler {


    /**
     * Pixel size of DOT_VIEW_SIZE dp; the indicator receives half and double of it.
     */
    private int dotSize;

    /**
     * Level used for the last build; onUserLevelChanged compares it with the current level to
     * decide whether to rebuild.
     */
    public int userLevel = 0;
    private ViewPager viewPager;
    private LinearLayout tabContainer;

    /**
     * Pages in pager order, so a ViewPager position indexes this list, and the minIndex/maxIndex
     * of each category refer to these positions.
     */
    private ArrayList<GridView> gridViews;
    private ArrayList<EmojiViewAdapter> adapters;

    private EmojiOnSendListener sendListener;


    private Context context;
    /**
     * Worker thread and its handler; both are null after stopThread, which is how
     * onAttachedToWindow knows to start them again.
     */
    private HandlerThread workerThread;
    private FaceThreadHandler threadHandler;

    /**
     * Read from the displayMode styleable attribute by the two-argument constructor, default 0.
     * Mode 1 hides the tab row and changes margins; modes 0 and 3 decide which GIF package pages
     * addPages adds.
     */
    public int displayMode = 0;



    /** 表情,分类图标tab集合 */
    private ArrayList<ImageView> tabIcons = new ArrayList<ImageView>();

    /** 小圆点图标指示器 */
    private ViewPagerDotIndicator dotIndicator = null;

    /**
     * Runs on the main looper and routes its messages to this view's handleMessage.
     */
    private final WeakHandler handler = new WeakHandler(this,Looper.getMainLooper());


    /**
     * 23dp in pixels, used as the row spacing of every grid page.
     */
    private int verticalSpacing = 0;


    /**
     * Runs on the worker looper and holds the view weakly, so a queued message does not keep a
     * discarded view reachable; once the view is collected the message is dropped.
     */
    private static class FaceThreadHandler extends Handler{
        private WeakReference<FaceView> viewRef;

        public FaceThreadHandler(FaceView view, Looper looper){
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg){
            FaceView view = viewRef.get();
            if(view == null){
                return;
            }
            // 301 is posted by loadEmojis(true) when the first category has no data yet.
            switch (msg.what){
                case 301:
                    // 后台线程重新加载表情数据
                    view.reloadEmojis();
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // 1203 is posted by reloadEmojis once reload has finished on the worker thread.
        switch (msg.what) {
            case 1203:
                // 数据加载完成后在主线程刷新界面
                loadEmojis(false);
                break;
         }
    }
    /**
     * Category type of the page last selected; reset to 0 on each load and compared in
     * onPageSelected to spot a category switch.
     */
    private  int currentType = 0;
    public int getCurrentType(){
        return  currentType;
    }

    /**
     * With init true, a missing first category triggers a background reload instead of a build.
     * The reload answers with loadEmojis(false), which builds from whatever data exists, so a
     * reload that still finds nothing does not post again.
     */
    public void loadEmojis(boolean init) {
        currentType = 0;
        EmojiAttributeModel emojitionTypeBean = null;
        if(isTablet()){
            emojitionTypeBean = EmojiHelper.tabletAttributeMap.get(currentType);
        }else{
            emojitionTypeBean = EmojiHelper.attributeMap.get(currentType);
        }
        if (emojitionTypeBean == null && init) {
            threadHandler.sendEmptyMessage(301);
            return;
        }
        // New lists on each load drop the previous pages; addPages and addGifPage append to these,
        // so they must exist before those calls.
        gridViews = new ArrayList<GridView>();
        adapters = new ArrayList<EmojiViewAdapter>();
        // An exception here is only logged; the pager still receives every page added before it.
        try {
            if(isTablet()){
                addTabs(EmojiHelper.tabletAttributeMap);
                for (int i = 0; i < EmojiHelper.tabletTypeLists.size(); i++) {
                    addPages(EmojiHelper.tabletTypeLists.get(i));
                }

                // In mode 1 the tablet uses a 10dp top margin on the pager and 8dp bottom margin
                // on the dots; the phone branch below uses 25dp and 15dp.
                if(displayMode == 1){
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams){
                        ((RelativeLayout.LayoutParams) layoutParams).topMargin = ImChatUitl.dip2px(getContext(), 10.0f);
                        viewPager.setLayoutParams(layoutParams);
                    }

                    ViewGroup.LayoutParams pointLayoutParams = dotIndicator.getLayoutParams();
                    if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams){
                        ((RelativeLayout.LayoutParams) pointLayoutParams).bottomMargin = ImChatUitl.dip2px(getContext(), 8.0f);
                        dotIndicator.setLayoutParams(pointLayoutParams);
                    }
                }
            }else{
                addTabs(EmojiHelper.attributeMap);
                for (int i = 0; i < EmojiHelper.typeLists.size(); i++) {
                    addPages(EmojiHelper.typeLists.get(i));
                }
                if(displayMode == 1){
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams){
                        ((RelativeLayout.LayoutParams) layoutParams).topMargin = ImChatUitl.dip2px(getContext(), 25.0f);
                        viewPager.setLayoutParams(layoutParams);
                    }

                    ViewGroup.LayoutParams pointLayoutParams = dotIndicator.getLayoutParams();
                    if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams){
                        ((RelativeLayout.LayoutParams) pointLayoutParams).bottomMargin = ImChatUitl.dip2px(getContext(), 15.0f);
                        dotIndicator.setLayoutParams(pointLayoutParams);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Setting a new adapter replaces all earlier pages in the pager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(gridViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Finds the category from the type on the selected grid's adapter, then the page's
            // place inside it: with minIndex 3 and pageCount 4, page 5 becomes dot 2 of 4.
            @Override
            public void onPageSelected(int arg0) {
                try {
                    ListAdapter adapter = gridViews.get(arg0).getAdapter();
                    int type = 0;

                    if(adapter instanceof EmojiViewAdapter){
                        type = ((EmojiViewAdapter)gridViews.get(arg0).getAdapter()).type;
                    }else if(adapter instanceof  GifEmojiPackageAdapter){
                        type = ((GifEmojiPackageAdapter)gridViews.get(arg0).getAdapter()).type;
                    }
                   EmojiAttributeModel emojitionTypeBean = null;
                    if(isTablet()){
                        emojitionTypeBean = EmojiHelper.tabletAttributeMap.get(type);
                    }else{
                        emojitionTypeBean = EmojiHelper.attributeMap.get(type);
                    }
                    if (emojitionTypeBean != null) {
                        int size = emojitionTypeBean.pageCount;
                        int position = arg0 - emojitionTypeBean.minIndex;
                        LivingLog.debug("emojitionTypeBean","    arg0=="+arg0+"     position=="+position+"   size==="+size+"    emojitionTypeBean.minIndex==="+emojitionTypeBean.minIndex);

                        // Within the same category only the dot moves; on a switch the hot-package
                        // event tells listeners whether category type 2 is now showing.
                        if(currentType == type){
                            dotIndicator.setCurrent(position, size);
                        }else{

                            currentType = type ;
                            if(type==2){
                                EventBusManager.getInstance().getBus().post(new SwitchHotPackagePageBean(true));
                            }
                            else{
                                EventBusManager.getInstance().getBus().post(new SwitchHotPackagePageBean(false));

                            }
                            dotIndicator.setCurrent(position, size);
                        }

                        // Category type 2 owns tab slot 1, so it is mapped there; other types use
                        // their type as the slot index.
                        int tabIconIndex = emojitionTypeBean.type;
                        switch (tabIconIndex) {
                            case 2:
                                tabIconIndex = 1;
                                break;
                            default:
                                break;
                        }
                        selectIndicator(tabIconIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Highlights the tab at index and clears the others; an index past the last tab changes
     * nothing.
     */
    private void selectIndicator(int index) {
        if (tabIcons.size() > index) {
            for (int i = 0; i < tabIcons.size(); i++) {
                if (index == i) {
                    tabIcons.get(i).setBackgroundResource(R.color.emoji_tab_select);
                } else {
                    tabIcons.get(i).setBackgroundResource(R.color.transparent);
                }
            }
        }
    }

    /**
     * Rebuilds the tab row from the map in its insertion order, one 46dp-wide icon with 10dp
     * padding for each non-null model, skipping null values. The first icon added starts
     * highlighted and seeds the dot indicator with its pageCount and minIndex.
     */
    private void addTabs(LinkedHashMap<Integer, EmojiAttributeModel> map) {
        if (tabContainer.getChildCount() > 0) {
            tabContainer.removeAllViews();
        }
        if (tabIcons.size() > 0) {
            tabIcons.clear();
        }
        if (map.size() > 0) {
            int padding = ImChatUitl.dip2px(AppEnvLite.getContext(), 10.0f);
            int width = ImChatUitl.dip2px(AppEnvLite.getContext(), 46.0f);

            int i = 0;
            Set<Map.Entry<Integer, EmojiAttributeModel>> typeEntrys = map.entrySet();
            for (Map.Entry<Integer, EmojiAttributeModel> e : typeEntrys) {
                EmojiAttributeModel attributeModel = e.getValue();
                if (attributeModel != null) {
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setLayoutParams(mLayoutParams);
                    // The model stored as tag is read back by the click listener to find the
                    // category's page range.
                    imageView.setTag(attributeModel);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(attributeModel.iconResId);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmojiAttributeModel tag = (EmojiAttributeModel) v.getTag();
                            if (tag != null) {
                                int currentIndex = viewPager.getCurrentItem();
                                // tabIndex is always 0. Both branches therefore jump to minIndex
                                // when the current page lies outside minIndex..maxIndex, and both
                                // highlight the tab slot of tag.type, with type 2 in slot 1.
                                int tabIndex = 0;
                                if (tabIndex < tag.type) {
                                    // 当前页不在该分类范围内时跳到该分类第一页
                                    if (currentIndex < tag.minIndex - tabIndex || currentIndex > tag.maxIndex - tabIndex) {
                                        viewPager.setCurrentItem(tag.minIndex - tabIndex, false);
                                    }
                                    selectIndicator(tag.type == 2 ? 1 : tag.type - tabIndex);
                                } else {
                                    if (currentIndex < tag.minIndex || currentIndex > tag.maxIndex) {
                                        viewPager.setCurrentItem(tag.minIndex, false);
                                    }
                                    selectIndicator(tag.type);
                                }
                                // Tapping the category type 2 tab also logs an analytics event.
                                if(tag.type==2){
                                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"click_messagememes");
                                }
                            }
                        }
                    });
                    if (i == 0) {
                        imageView.setBackgroundResource(R.color.emoji_tab_select);
                    } else {
                        imageView.setBackgroundResource(R.color.transparent);
                    }
                    tabIcons.add(imageView);
                    tabContainer.addView(imageView);
                    if (i == 0) {
                        int size = attributeModel.pageCount;
                        int position = attributeModel.minIndex;
                        dotIndicator.setCurrent(position, size);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Adds the pages of one category in order. displayType 0 pages become emoji grids; displayType
     * 2 pages become GIF package grids in modes 0 and 3; in other modes only displayType 0 pages
     * are added.
     */
    private void addPages(EmojiTypeListModel typeListBean) {
        if (typeListBean != null) {
            List<EmojiPageModel> pageLists = typeListBean.pages;
            if (pageLists != null && pageLists.size() > 0) {
                for (int i = 0; i < typeListBean.pages.size(); i++) {
                    final EmojiPageModel pageBean = typeListBean.pages.get(i);

                    if(typeListBean.displayType == 0){
                        GridView gridView = new GridView(getContext());
                        // The adapter gets the category type so onPageSelected can map this page
                        // back to its category.
                        EmojiViewAdapter adapter = new EmojiViewAdapter(getContext(), pageBean.emojis,typeListBean.type);
                        gridView.setAdapter(adapter);
                        adapters.add(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The two checks are independent: the delete resource calls
                                // deleteEmoji, and any item with non-empty text calls addEmoji.
                                EmojiModel emojitionListModel = (EmojiModel) gridView.getAdapter().getItem(position);
                                if (emojitionListModel.resId == R.drawable.ic_del_emoji) {
                                    if (sendListener != null) {
                                        sendListener.deleteEmoji(emojitionListModel);
                                    }
                                }
                                if(!TextUtils.isEmpty(emojitionListModel.text)){
                                    if (sendListener != null) {
                                        sendListener.addEmoji(emojitionListModel);
                                    }
                                }
                            }
                        });
                        // Columns are (pageSize + 1) divided by 3 on phones or 2 on tablets with
                        // integer division: pageSize 20 gives 7 columns on a phone and 10 on a
                        // tablet.
                        int tabletDiff = (isTablet()?2:3);

                        gridView.setNumColumns((typeListBean.pageSize + 1) / tabletDiff);
                        gridView.setBackgroundColor(Color.TRANSPARENT);
                        gridView.setHorizontalSpacing(1);
                        gridView.setVerticalSpacing(verticalSpacing);
                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        gridView.setCacheColorHint(0);
                        gridView.setSelector(R.color.transparent);
                        gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        gridView.setGravity(Gravity.CENTER);
                        gridViews.add(gridView);
                    }

                    switch (displayMode){
                        case 0:
                            if(typeListBean.displayType == 1){
                                // Returns from addPages itself, so in mode 0 the remaining pages
                                // of a displayType 1 list are not visited.
                                return;
                            }else if(typeListBean.displayType == 2){
                                addGifPage(typeListBean, pageBean);
                            }
                            break;
                        case 3:
                            if(typeListBean.displayType == 2){
                                addGifPage(typeListBean, pageBean);
                            }
                            break;
                    }

                }
            }
        }
    }

    /**
     * The worker must be started before getLooper, which waits until the thread's looper is ready;
     * the handler is then bound to that looper.
     */
    public void startThread(){
        workerThread = new ShadowHandlerThread("emojiThread","\u200bcom.bralefen.face.faceview.FaceView");
        ShadowThread.setThreadName(workerThread, "\u200bcom.bralefen.face.faceview.FaceView");
        workerThread.start();
        threadHandler = new FaceThreadHandler(this,workerThread.getLooper());
    }

    /**
     * Clears main-thread messages first so a pending 1203 cannot rebuild the view after detach,
     * then drops worker messages and quits its looper.
     */
    public void stopThread(){
        handler.removeCallbacksAndMessages(null);
        if(threadHandler != null) {
            threadHandler.removeCallbacksAndMessages(null);
            threadHandler=null;
        }
        if(workerThread != null){
            workerThread.quit();
            workerThread = null;
        }
    }

    /**
     * Runs on the worker thread via code 301; the rebuild is handed back to the main thread
     * because views may only be changed there.
     */
    private void reloadEmojis() {
        EmojiHelper.getInstance().reload();
        handler.sendEmptyMessage(1203);

    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FaceView);
        displayMode = t.getInt(R.styleable.FaceView_displayMode, 0);
        t.recycle();
        initView(context);
    }

    /**
     * This constructor does not read the styleable attributes, so displayMode stays 0.
     */
    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnSendListener(EmojiOnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setTouchListener(GitTouchListener mTouchListener){
    }

    /**
     * In the layout editor the method stops after inflating, with no thread and no data. The
     * thread is started before loadEmojis because loadEmojis(true) may post to threadHandler.
     */
    private void initView(Context cx) {
        this.context = cx;
        inflate(cx, R.layout.view_emotion, this);
        if (isInEditMode()) {
            return;
        }
        startThread();

        dotSize = ImChatUitl.dp2px(DOT_VIEW_SIZE);

        userLevel = UserUtilsLite.getUserLevel();

        verticalSpacing = ImChatUitl.dip2px(AppEnvLite.getContext(), 23);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);

        tabContainer = (LinearLayout) findViewById(R.id.bottom_tab_ll);
        dotIndicator = (ViewPagerDotIndicator) findViewById(R.id.pager_filter_dot);
        dotIndicator.setMode(1);
        dotIndicator.setDotSize(dotSize / 2, dotSize * 2);
        dotIndicator.setCurrent(0, 0);

        // Mode 1 shows no tab row and gives the dots a 15dp bottom margin.
        if(displayMode == 1){
            tabContainer.setVisibility(GONE);

            LayoutParams pointLayoutParams = (LayoutParams) dotIndicator.getLayoutParams();
            pointLayoutParams.bottomMargin = ImChatUitl.dip2px(AppEnvLite.getContext(), 15.0f);
            dotIndicator.setLayoutParams(pointLayoutParams);
        }
        // When EmojiHelper has not loaded yet, the pager stays empty after construction.
        if(EmojiHelper.loaded){
            loadEmojis(true);
        }
    }

    private static final int DOT_VIEW_SIZE = 7;

    /**
     * Dot view of the GIF package cell currently selected; at most one is highlighted at a time.
     */
    private View selectedView;


    @Override
   public void onClick(View v) {

    }

    /**
     * Copies the page's emojis into a new list for the adapter; an empty page adds no grid.
     * Columns are pageSize on tablets and pageSize / 2 on phones, so pageSize 8 gives 8 or 4.
     */
    private void addGifPage(final EmojiTypeListModel typeListBean, EmojiPageModel pageBean){
        GridView gridView = new GridView(getContext());
        List<EmojiModel> tempLists = new ArrayList<>();
        tempLists.addAll(pageBean.emojis);
        if(tempLists.size()>0){
            GifEmojiPackageAdapter adapter = new GifEmojiPackageAdapter(getContext(), tempLists,typeListBean.type);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        View  v = view.findViewById(R.id.dot);
                        // Tapping the selected cell again returns early, so no event is posted
                        // twice for it.
                        if(selectedView == v){
                            return;
                        }
                        if (v != null) {
                            clearSelection();
                            selectedView = v;
                            v.setBackgroundResource(R.drawable.circle_btn_selected);
                        }
                    }

                    // The package event is posted even when the tapped cell has no dot view.
                    EmojiModel emojiModel = (EmojiModel) gridView.getAdapter().getItem(position);
                    EventBusManager.getInstance().getBus().post(new ClickHotPackageBean(emojiModel.packageId));
                    LivingLog.debug("ClickHotPackageBean","vvvvv");


                }
            });

            int tabletDiff = (isTablet()?1:2);
            gridView.setNumColumns(typeListBean.pageSize / tabletDiff);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setSelector(R.color.transparent);
            gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            gridView.setGravity(Gravity.CENTER);
            gridViews.add(gridView);
        }
    }

    /**
     * Restores the unselected background and forgets the view, so the next tap on any cell counts
     * as a new selection.
     */
    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.circle_btn);
            selectedView = null;
        }
    }

    private ScrollController scrollController = null;

    public void setScrollController(ScrollController scrollController){
        this.scrollController =scrollController;
    }

    /**
     * Down and move ask the outer scroller not to intercept, up and cancel allow it again; this
     * view's own interception is left to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outer scrolling is turned off at ACTION_DOWN and back on at ACTION_UP or ACTION_CANCEL.
        if (scrollController != null) {
            // Runs before onInterceptTouchEvent for every event reaching this view, so outer
            // scrolling is disabled even when a child consumes the gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.setScrollEnabled(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the worker before detaching so no reload or rebuild runs for a view that is off
        // screen.
        stopThread();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the worker after a detach and reattach; in edit mode no thread is created.
        if (threadHandler == null && !isInEditMode()) {
            startThread();
        }
    }

    public boolean isTablet(){
        return DisplayUtils.isTablet(getContext());
    }

    /**
     * Rebuilds only when the level differs and data is loaded, so the lock icons in the new
     * adapters match the new level; userLevel is updated only when the rebuild runs, so a change
     * seen before loading is retried on a later call.
     */
    public void onUserLevelChanged(){
        if(userLevel != UserUtilsLite.getUserLevel()){
            if(EmojiHelper.loaded){
                userLevel = UserUtilsLite.getUserLevel();
                loadEmojis(true);
            }
        }

    }
}
