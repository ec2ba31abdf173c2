/*
 * Shows a Tangram feed inside a host screen and switches among loading, empty, error and content
 * views. bindView finds those views and the RecyclerView. setTemplates builds a TangramEngine
 * bound to that RecyclerView, and onDataLoaded, onLoadFailed and scrollToTopAndRefresh pick which
 * view is visible. Virtual-view events of type 0 go to defaultProcessor, which tries
 * eventProcessors in order and otherwise hands the event to ClickEventProcessor. A long press
 * reveals a card's view with id 10001 and keeps it in selectedView until clearSelectedView hides
 * it again. setTemplates reads innerBuilder, context and recyclerView, so onAttach and bindView
 * must run first, and bindView reads paddingBottom, so setParams must precede it.
 */
package com.bralefen.hot.tangram

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.engine.glide.GlideImageLoader
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.FeedConst
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.tangram.template.Template
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.`val`.virtualview.view.text.HText
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.TangramEngine
import com.tmall.wireless.tangram.core.adapter.BinderViewHolder
import com.tmall.wireless.tangram.dataparser.concrete.PojoGroupBasicAdapter
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.async.CardLoadSupport
import com.tmall.wireless.tangram.util.IInnerImageSetter
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.framework.ViewManager
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase
import com.tmall.wireless.vaf.virtualview.view.image.NativeImageImp
import org.json.JSONArray

class ViewManagerImpl : Contract.ViewManager {
    /**
     * Set by attachPresenter; every processor, loader and refresh listener calls into it, so any
     * event before attachPresenter throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: Contract.Presenter

    /**
     * Starts at 3, which updateState maps to showLoading, but nothing is shown until setState is
     * first called.
     */
    private var state: Int = 3
    private lateinit var recyclerView: RecyclerView
    private var tangramEngine: TangramEngine? = null
    private var context: Context? = null
    /**
     * The view revealed by the last long press, holding visibility 1 until clearSelectedView sets
     * it to 2 and drops it.
     */
    private var selectedView: ViewBase? = null
    private lateinit var innerBuilder: TangramBuilder.InnerBuilder
    private var errorView: ViewError? = null
    private var loadingView: ViewLoading? = null
    /**
     * Read only inside bindView, so a value set after bindView has no effect on the layout.
     */
    private var paddingBottom = 0
    private var emptyView: ViewEmpty? = null
    private var appBarOffset: AppBarOffsetAware? = null
    private var swipeLayout: SwipeToLoadLayout? = null
    private var pageId: String? = null
    private var feedSource: String? = null

    //事件处理链
    private val eventProcessors = mutableListOf<IEventProcessor>()

    //项目点击
    private val itemClickProcessor: IEventProcessor = IEventProcessor {
        // A null event or view also fails this check through the safe calls, so hidden and missing
        // views are never handled here.
        if (it?.mVB?.nativeView?.visibility != View.VISIBLE) return@IEventProcessor false
        return@IEventProcessor when (it.mVB.id) {
            10002 -> {//不喜欢点击
                // For id 10002, finds the list row that holds the tapped native view. It reports
                // that cell's extras to presenter.dislike and then removes the cell from the
                // adapter. The dislike is reported even when the adapter is not a
                // PojoGroupBasicAdapter and the cell stays, but the event then counts as
                // unhandled.
                val viewHolder = recyclerView.findContainingViewHolder(it.mView)
                val bindingViewHolder = (viewHolder as? BinderViewHolder)
                val baseCell = bindingViewHolder?.data as? BaseCell
                if (baseCell != null) {
                    presenter.dislike(baseCell.extras)
                    val adapter = tangramEngine?.groupBasicAdapter as? PojoGroupBasicAdapter
                    if (adapter != null) {
                        adapter.removeComponent(baseCell)
                        true
                    } else false
                } else false
            }
            else -> false
        }
    }

    private val liveFeedProcessor: IEventProcessor = IEventProcessor {
        // When the JSON is null, type is null and no branch matches, so nothing is added.
        val json = it.toJsonObject()
        val type = json?.optInt("feed_type")
        when (type) {
            1 -> {
                it.paramMap.apply {
                    // Gives later handlers the live feeds currently in the list together with the
                    // presenter's statistic object, for feed_type 1 only.
                    put("key_live_list", getLiveList())
                    put("key_tangram_live_statistic", presenter.getLiveStatistic())
                }
            }
        }

        // Always unhandled, so the chain goes on with the enriched paramMap.
        return@IEventProcessor false
    }

    private val vibrateProcessor: IEventProcessor = IEventProcessor {
        // Logged-out users get no long-press reveal, and the event falls through to later
        // handlers.
        if (!UserUtilsLite.isLogin()) return@IEventProcessor false

        if (it != null) {
            // Searches under the pressed virtual view for the descendant with id 10001.
            val base = it.mVB?.findViewBaseById(10001)

            base?.let { base ->
                if (base.visibility != 1) {
                    // Only the first long press on a view whose visibility is not 1 is consumed. It also
                    // remembers the view so clearSelectedView can undo it later. A second press
                    // falls through as unhandled.
                    base.visibility = 1//长按展开
                    selectedView = base
                    (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)

                    return@IEventProcessor true
                }
            }
        }

        return@IEventProcessor false
    }

    private val adProcessor: IEventProcessor = IEventProcessor {
        it.toJsonObject()?.let { json ->
            val adParam = json.optString("ad_param")
            // optString returns an empty string for a missing key, so banner_page is added only
            // when ad_param has content; its value is the prefix followed by the presenter's page
            // name.
            if (adParam.isNotEmpty()) {
                it.paramMap.put("banner_page", AdConstant.BANNER_PAGE_PREFIX + presenter.getLiveStatistic().getPageName())
            }
        }

        return@IEventProcessor false
    }

    private val deleteCancelProcessor: IEventProcessor = IEventProcessor {
        // This action collapses the revealed view and ends the chain, so ClickEventProcessor never
        // sees it.
        return@IEventProcessor if (it.mVB?.action == "feed_item_delete_cancel") {
            clearSelectedView()
            true
        } else false
    }


    /**
     * 处理所有的statistic事件
     */
    private val statisticProcessor: IEventProcessor = IEventProcessor { event ->
        val json = event.toJsonObject()
        json?.let {
            // Every event whose JSON can be built is reported, and the result is always false, so
            // reporting never blocks other handling.
            presenter.reportItemExposure(it)
        }

        return@IEventProcessor false
    }

    private val tjdotProcessor: IEventProcessor = IEventProcessor {
        val json = it.toJsonObject()
        json?.let { j ->
            val tjdot = j.optString("tjdot")
            // Falls back to feed.tjdot when the top-level value is missing or empty; for example
            // {"feed":{"tjdot":"x"}} reports "x". If both are empty, nothing is reported and the
            // event is unhandled.
            val tjdot1 = if (tjdot.isEmpty()) {
                j.optJSONObject("feed")?.optString("tjdot")
            } else tjdot

            tjdot1?.let { t ->
                if (tjdot1.isNotEmpty()) {
                    presenter.onExposure(t)

                    return@IEventProcessor true
                }
            }
        }

        return@IEventProcessor false
    }

    /**==========================================================event结束 */
    private val defaultProcessor: IEventProcessor = IEventProcessor {
        // These static fields are refreshed on every dispatch, so ClickEventProcessor always sees
        // the current page id and live feeds.
        ClickEventProcessor.bannerName = pageId
        ClickEventProcessor.liveFeeds = presenter.getLiveFeeds()

        // Processors run in the order added in init. The first to return true ends the chain and
        // skips ClickEventProcessor.process. liveFeedProcessor and adProcessor always return false, so
        // they only add extras to it.paramMap for the processors and the default handler after them.
        for (next in eventProcessors) {
            if (next.process(it)) return@IEventProcessor true
        }

        // Its result becomes the result of the whole event.
        ClickEventProcessor.process(it)
    }

    /**
     * Walks the adapter's components in list order and keeps those whose extras have feed_type 1;
     * a missing type reads as -1 and is dropped. Each feed.relateid is looked up in
     * presenter.getLiveFeeds(). Components without a feed object, or with no match, are skipped.
     * If the adapter is not a PojoGroupBasicAdapter, the list is empty.
     */
    private fun getLiveList(): List<LiveFeed> {
        return (recyclerView.adapter as? PojoGroupBasicAdapter)?.components?.asSequence()?.map {
            it.extras
        }?.filter {
            it.optInt("feed_type", -1) == 1
        }?.mapNotNull {
            val relateId = it.optJSONObject("feed")?.optString("relateid") ?: return@mapNotNull null
            presenter.getLiveFeeds()[relateId] as LiveFeed?
        }?.toList()
            ?: emptyList()
    }

    /** ======================================================== 图片加载器开始 */
    private val imageSetter = object : IInnerImageSetter {
        // Tangram's native image slots load through Glide, and a null ImageView is skipped.
        override fun <IMAGE : ImageView?> doLoadImageUrl(imageView: IMAGE, url: String?) {
            imageView?.let {
                GlideImageLoader.getInstance().load(url, it)
            }
        }
    }

    /** ======================================================== 不喜欢弹出条, 点击其他地方取消的监听*/
    private val notLikeTouchListener: RecyclerView.OnItemTouchListener = object :
        RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            //没用到
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            LivingLog.d("Tangram.ViewManagerImpl", "onInterceptTouchEvent enter")
            // Works only while a revealed view exists and still has visibility 1; otherwise the
            // touch is ignored.
            val nativeView =
                if (selectedView?.visibility == 1) selectedView?.nativeView else null
            nativeView ?: return false
            val action = e.action
            val x = e.x
            val y = e.y
            LivingLog.d("Tangram.ViewManagerImpl", "onInterceptTouchEvent x:$x,y:$y")
            // On down or move, the revealed view collapses only when the finger is over a
            // different row. A touch on the same row, or on empty space with no child, keeps it
            // open.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                val notLikeViewHolder = rv.findContainingViewHolder(nativeView)
                val childView: View? = rv.findChildViewUnder(x, y)
                val clickViewHolder = childView?.let { rv.findContainingViewHolder(childView) }
                LivingLog.d(
                    "Tangram.ViewManagerImpl",
                    "onInterceptTouchEvent,notLikeViewHolder:$notLikeViewHolder,clickViewHolder:$clickViewHolder"
                )
                if (clickViewHolder != null && notLikeViewHolder != clickViewHolder) {
                    clearSelectedView()
                }
            }

            // Always false, so the RecyclerView never takes over the gesture and the rows still
            // get the touch that collapsed the view.
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            //没用
        }
    }

    private val exposureScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            //中转统计暴光什么的
            tangramEngine?.onScrolled()
        }
    }

    /** ========================================================= vaf图片加载器*/
    private val imageLoader = object : ImageLoader.IImageLoaderAdapter {
        override fun getBitmap(
            content: String?,
            width: Int,
            height: Int,
            listener: ImageLoader.Listener?
        ) {
            // A null name does nothing. Otherwise the name is turned into a local resource id,
            // where 0 means none and the listener is then never called.
            if (null == content) return
            val id = FrescoImageLoader.getResourceId(content)
            if (id != 0) {
                // Needs context, which onAttach sets before the engine exists.
                listener?.onImageLoadSuccess(context!!.resources.getDrawable(id))
            }
        }

        override fun bindImage(
            url: String?,
            nativeView: ImageBase?,
            targetWidth: Int,
            maxHeight: Int
        ) {
            //先获取ImageView句柄
            val view: View? = nativeView?.nativeView
            // A null url leaves the view unchanged; only NativeImageImp targets are handled.
            if (url == null) return
            if (view is NativeImageImp) {
                //判断如果是http://或https://就用Glide加载，否则用资源管理器R
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    GlideImageLoader.getInstance().load(url, view as ImageView)
                } else {
                    val id = FrescoImageLoader.getResourceId(url)
                    if (id != 0) {
                        view.setImageResource(id)
                    }
                }
            } else {
                LivingLog.e("Tangram.ViewManagerImpl", "nativeView is not FrescoImageImpl,what should i do?")
            }
        }
    }

    /** ============================================================== 加载更多数据*/
    private val cardLoadSupport = CardLoadSupport { loadType, card, callback ->
        if (loadType == 1) {
            callback.finish(true)
            if (FeedConst.isDefaultRank(feedSource)) {
                //是否有了直播间, 能跳转
                val items = card.extras.optJSONArray("items")
                items?.let { its ->
                    for (i in 0 until its.length()) {
                        val item = its.optJSONObject(i)
                        if (item != null && item.optInt("feed_type") == 1) {
                            val extra = HashMap<String, Any>()
                            extra["key_live_list"] = getLiveList()
                            extra["key_tangram_live_statistic"] = presenter.getLiveStatistic()
                            FeedConst.extraConfig = item
                            FeedConst.extraParams = extra
                            reportLiveFeed()

                            return@CardLoadSupport
                        }
                    }
                }
            }
        } else {
            // A null array means a failed page, so it goes to callback.fail. Parsed cells are added
            // and notifyDataChange() is applied before the callback, which receives hasMore.
            presenter.loadMore { array, hasMore ->
                if (array != null) {
                    // The new page is parsed into cells and appended to the same card that asked
                    // for more.
                    val cells = tangramEngine?.parseComponent(array)
                    card.addCells(cells)
                    card.notifyDataChange()
                    callback.finish(hasMore)
                } else {
                    callback.fail(hasMore)
                }
            }

        }
    }


    init {
        //事件处理增加进此队列
        eventProcessors.add(itemClickProcessor)
        eventProcessors.add(liveFeedProcessor)
        eventProcessors.add(adProcessor)
        eventProcessors.add(deleteCancelProcessor)
    }

    override fun onShown(shown: Boolean) {
        // Showing the page again collapses any view left revealed.
        if(shown) clearSelectedView()
    }

    override fun onDataLoaded(jsonArray: JSONArray) {
        // Without an adapter nothing changes, not even the refresh spinner.
        val adapter = recyclerView.adapter ?: return
        // An empty page with no items shows the empty view (state 2). An empty page while items
        // already exist keeps the old content (state 1). A non-empty page replaces the data
        // through setData.
        if (0 == jsonArray.length()) {
            if (adapter.itemCount == 0) {
                setState(2)
            } else {
                setState(1)
            }
        } else {
            tangramEngine?.setData(jsonArray)
            setState(1)
        }
        // Ends the pull-to-refresh spinner whichever branch ran.
        swipeLayout?.setRefreshing(false)
    }

    /**
     * Stores the value, then applies it; a value other than 1 to 4 is kept but changes no view.
     */
    fun setState(h: Int) {
        state = h;
        updateState()
    }

    private fun updateState() {
        when (state) {
            1 -> showContent()
            2 -> showEmpty()
            3 -> showLoading()
            4 -> showError()
        }
    }

    /**
     * Each show method makes exactly one of the four views visible and hides the other three.
     */
    protected fun showEmpty() {
        emptyView?.visibility = View.VISIBLE
        swipeLayout?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    protected fun showError() {
        loadingView?.visibility = View.GONE
        swipeLayout?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    protected fun showContent() {
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        swipeLayout?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun attachPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        // Gives the presenter a reference back to this object.
        presenter.attachViewManager(this)
    }

    fun showLoading() {
        swipeLayout?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.tangram_view_manager

    override fun onAttach(context: Context?) {
        context?.let {
            // Initializes Tangram with the Glide-backed imageSetter. A null context leaves
            // innerBuilder uninitialized, so a later setTemplates would throw.
            TangramBuilder.init(it, imageSetter, ImageView::class.java)
            innerBuilder = TangramBuilder.newInnerBuilder(it)
            this.context = it
        }
    }

    override fun onHidden(visible: Boolean) {
        // Hiding the page collapses any revealed view.
        if (!visible) clearSelectedView()
    }

    override fun scrollToTopAndRefresh(auto: Boolean) {
        LivingLog.d("Tangram.ViewManagerImpl", "scrollTopAndRefresh")
        // Stops any fling first so the jump to the top is not overridden, then scrolls to position
        // 0 with no offset; layout managers that are not LinearLayoutManager are not scrolled.
        recyclerView.stopScroll()
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        layoutManager?.scrollToPositionWithOffset(0, 0)

        val adapter = recyclerView.adapter
        if (null != adapter) {
            // The loading view replaces the list only when the list is empty, so existing content
            // stays visible during the refresh.
            if (adapter.itemCount == 0) {
                showLoading()
            }
        }
        swipeLayout?.setRefreshing(true)
    }

    override fun bindView(contentView: View) {
        //use contentView findViewById
        val contentRoot = contentView.findViewById<View>(R.id.content_root)
        // Keeps the layout's left, top and right padding and replaces only the bottom, with the
        // value from setParams.
        contentRoot.setPadding(
            contentRoot.paddingLeft,
            contentRoot.paddingTop,
            contentRoot.paddingRight,
            paddingBottom
        )
        val swipeLayout = contentView.findViewById<SwipeToLoadLayout>(R.id.swipe_to_load_layout)
        // A pull-to-refresh restarts loading through presenter.start.
        swipeLayout.setOnRefreshListener {
            LivingLog.d("Tangram.ViewManagerImpl", "setOnRefreshListener")
            presenter.start()
        }
        // Returns true only when the app bar offset is 0; with no appBarOffset set it also returns
        // true.
        swipeLayout.setOutRefreshControll {
            (appBarOffset?.getAppBarOffset() ?: 0) == 0
        }
        this.swipeLayout = swipeLayout

        loadingView = contentView.findViewById<ViewLoading>(R.id.view_loading)
        errorView = contentView.findViewById<ViewError>(R.id.view_error).apply {
            // Retry switches to the loading view right away, before the presenter starts loading.
            retryView.setOnClickListener {
                showLoading()
                presenter.start()
            }
        }
        emptyView = contentView.findViewById(R.id.view_empty)

        recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
    }

    override fun setParams(
        pageId: String?,
        paddingBottom: Int,
        appBarOffset: AppBarOffsetAware?,
        source: String?
    ) {
        this.pageId = pageId
        this.paddingBottom = paddingBottom
        this.appBarOffset = appBarOffset
        this.feedSource = source
    }

    override fun showNetworkError() {
        ToastUtils.showToast(context, "网络请求错误，请稍后重试", false);
    }

    override fun reportLiveFeed() {
        // consumeJumpWatch is called only for default-rank sources, because && stops at the first
        // false. Both extraConfig and extraParams must already be stored, as cardLoadSupport does.
        // A copy of the extras is passed on.
        if (FeedConst.isDefaultRank(feedSource) && FeedConst.consumeJumpWatch()) {
            val conf = FeedConst.extraConfig
            if (conf != null) {
                val extra = FeedConst.extraParams
                if (extra != null) {
                    val liveFeed = LiveFeed.fromJSON(conf.optJSONObject("feed"))
                    ClickEventProcessor.reportLiveClick(HashMap(extra), AppEnvLite.getContext(), liveFeed)
                    FinderEventsManager.reportAnchorChannelType(liveFeed?.authorId, pageId)
                }
            }
        }

    }

    override fun onLoadFailed() {
        // A failure shows the error view (state 4) only when there is nothing to show; existing
        // items stay on screen.
        val adapter = recyclerView.adapter
        if (adapter == null || 0 == adapter.itemCount) {
            setState(4)
        }
        swipeLayout?.setRefreshing(false)
    }

    override fun setTemplates(templates: Set<Template>) {
        // The previous engine is released before building a new one, so templates can be swapped.
        // Names are registered before build(), and template data is loaded after.
        tangramEngine?.destroy()
        tangramEngine = null
        //注册引擎
        templates.forEach {
            // Template names must be registered before build(), while their binary data is loaded
            // into the built engine's ViewManager afterwards.
            innerBuilder.registerVirtualView(it.name)
        }

        val engine = innerBuilder.build()

        //加载模板数据
        templates.forEach {
            val viewsManager = engine.getService(ViewManager::class.java)
            // Each template's data is loaded synchronously, so all templates are ready before the
            // engine binds the RecyclerView.
            viewsManager.loadBinBufferSync(it.data, true)
        }

        val context = engine.getService(VafContext::class.java)
        context.setImageLoaderAdapter(imageLoader)
        // Needs the context given to onAttach to be an Activity; any other Context throws
        // ClassCastException here.
        context.setCurActivity(this.context as Activity)
        // defaultProcessor takes type 0 and runs the chain. vibrateProcessor, tjdotProcessor and
        // statisticProcessor each handle only their own type, 4, 2 and 1.
        context.eventManager.register(0, defaultProcessor)
        context.eventManager.register(4, vibrateProcessor)
        context.eventManager.register(2, tjdotProcessor)
        context.eventManager.register(1, statisticProcessor)

        // Views with builder id 1101 are built as HText using TextFaceHandlerImpl.
        context.viewManager.viewFactory.registerBuilder(1101, HText.Builder(TextFaceHandlerImpl()))

        //替换成自己的加载器
        engine.addCardLoadSupport(cardLoadSupport)
        // Auto load-more lets the engine call cardLoadSupport for further pages.
        engine.enableAutoLoadMore(true)
        engine.bindView(recyclerView)
        tangramEngine = engine
        // Removes each listener before adding it, so repeated setTemplates calls never register
        // the same listener twice.
        recyclerView.removeOnItemTouchListener(notLikeTouchListener)
        recyclerView.addOnItemTouchListener(notLikeTouchListener)
        recyclerView.removeOnScrollListener(exposureScrollListener)
        recyclerView.addOnScrollListener(exposureScrollListener)
    }


    /**
     * Visibility 2 is set before the reference is dropped, so the view leaves state 1 and the touch
     * listener stops tracking it.
     */
    fun clearSelectedView() {
        selectedView?.visibility = 2
        selectedView = null
    }

}
