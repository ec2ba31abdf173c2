/*
 * Shows a list of past proxy-sent records for a backpack gift and lets the user search for other
 * users, so a payer can be picked from either list. The view has two modes, chosen by keywordMode:
 * the history list is fetched page by page with an offset and saved into a cache, and a keyword
 * search fetches users and turns each one into the same row type. Every network callback drops its
 * result if the view has been detached or the mode has changed since the request started. UI state
 * changes are posted as message codes to a main-looper handler. initView must run before any other
 * member is used, because most fields are lateinit and are only set there.
 */
package com.bralefen.giftnew.manager.center.backpack.search

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.XpackConfig
import com.bralefen.base.BaseApplication
import com.bralefen.bean.AuchorBean
import com.bralefen.base.WeakHandler
import com.bralefen.detail.gift.BackpackSearchBean
import com.bralefen.detail.gift.BackpackSearchBeanList
import com.bralefen.detail.gift.KeyboardHeightObserver
import com.bralefen.detail.gift.PayForUserinfo
import com.bralefen.imchat.logic.ImConst
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.search.SearchHolder
import com.bralefen.search.SearchTopBar
import com.bralefen.search.bean.SearchInfo
import com.bralefen.search.view.SearchSuggestView
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.utils.ViewUtilsLite
import com.bralefen.views.common.ViewError
import com.bralefen.views.listview.FooterVisibleType
import com.bralefen.views.listview.RefreshAbsListView
import com.bralefen.views.listview.RefreshListView
import com.kailintv.xiaotuailiao.R

/**
 * Acts as its own click listener, handler target and keyboard-height observer, so all of these
 * callbacks land in the methods below.
 */
class BackpackSearchView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet), View.OnClickListener, WeakHandler.IHandler,
    KeyboardHeightObserver {
    /** What the search's owner does with the payer picked from the results and with the back button. */
    interface CallBack {
        fun onUserSelected(bean: AuchorBean)

        fun onBackPressed()
    }

    /**
     * Must be assigned before the back button is clicked, because onClick calls it without
     * checking whether it is initialized.
     */
    lateinit var callBack: CallBack
    lateinit var searchResult: RefreshListView
    lateinit var searchBar: SearchTopBar
    lateinit var searchSuggestView: SearchSuggestView
    lateinit var error_view: ViewError
    lateinit var empty_view: TextView
    lateinit var loading_view: View
    lateinit var searchHolder: SearchHolder

    lateinit var adapter: BackpackSearchAdapter
    private val logTag: String = "BackpackSearchView"
    private val cache = ProxySentCache()
    /**
     * Messages sent here come back on the main looper to handleMessage, which maps each code to a
     * view-state change.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())

    // Message codes handled in handleMessage
    private val msgNoNetwork = 3201
    private val msgError = 3202
    private val msgLoading = 3203
    private val msgShowResult = 3204

    /**
     * False shows the paged history list. True shows keyword results, which are a single page with
     * no paging.
     */
    private var keywordMode = false
    /**
     * Server-supplied position of the next history page. Zero means the next load starts from the
     * beginning and first clears the list.
     */
    private var offset = 0
    /**
     * Stops a second request from starting while one is in flight. Each callback clears it before
     * checking the response, including when the response is null.
     */
    private var loading = false
    /**
     * Set once the view has left the window, so late network callbacks stop touching the views.
     */
    private var detached = false
    private var hasMore = false

    /**
     * Only read by the retry handler in keyword mode. onSearch assigns it before keywordMode can
     * become true, so that read never sees it unset.
     */
    private lateinit var searchKey: String

    /**
     * Runs after every layout pass while it is registered. setVisibility adds it and removes it as
     * the view is shown and hidden.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        logWindowBounds()
    }


    /**
     * Logs the root view's bottom next to the bottom of the visible window frame, which shrinks
     * while the soft keyboard is open.
     */
    private fun logWindowBounds() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val metrics = rootView.resources.displayMetrics
        rootView.bottom
        LivingLog.info("SearchView", "view bottom: ${rootView.bottom} r bottom:${rect.bottom} ")
    }

    /**
     * Repeats the last search in keyword mode. In history mode it reloads the history from the
     * first page.
     */
    private fun onRetryClick(v:View){
        if (keywordMode) {
            loadData(true, searchKey)
        } else {
            loadData(true, "")
        }
    }


    /**
     * Returns from search results to the saved history list without a network call. It replaces
     * the adapter contents with the cached rows and restores offset and hasMore, so paging carries
     * on where it stopped. It also clears loading, and any keyword response still in flight is
     * then ignored because keywordMode is false.
     */
    private fun restoreCachedResults() {
        keywordMode = false
        loading = false
        searchResult.refreshComplete()
        searchResult.stopRefresh(true)
        val cachedResults = cache.results
        // Clears the current rows first so keyword results never mix with the restored history.
        adapter.getItems().clear()
        if (cachedResults.size > 0) {
            adapter.addItems(cachedResults)
            // The posted message runs updateFooter, which uses the hasMore value restored a few
            // lines below.
            handler.sendEmptyMessage(msgShowResult)
            showResultList()
        } else {
            adapter.notifyDataSetChanged()
            LivingLog.info("savelive","获取网络数据 is null")
            if (adapter.count <= 0) {
                showEmptyText("暂无代送记录")
            }
        }
        offset = cache.offset
        hasMore = cache.hasMore
    }

    /**
     * Returns early, without starting a request, when there is no network, no login, or another
     * request is already running. Example: after the first page the server returned offset 20. A
     * footer pull calls loadData(false) with offset 20, and the new page is appended. A header
     * pull calls loadData(true), which clears the list and resets offset to 0 first.
     */
    private fun loadData(refresh: Boolean, keywords: String) {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            handler.sendEmptyMessage(msgNoNetwork)
            return
        }
        if (!UserUtilsLite.isLogin()) {
            return
        }
        if (loading) {
            return
        }
        loading = true
        // An offset of 0 means a first load, so the list is cleared and the loading view shown
        // even when refresh is false.
        if (offset == 0) {
            adapter.clearItems()
            handler.sendEmptyMessage(msgLoading)
        } else if (refresh) {
            adapter.clearItems()
            handler.sendEmptyMessage(msgLoading)
            offset = 0
        }
        if (!keywordMode) {
            val listener: ModelRequestListener<BackpackSearchBeanList> =
                object : ModelRequestListener<BackpackSearchBeanList> {
                    override fun onAsyncResponse(response: BackpackSearchBeanList?) {}
                    override fun onResponse(response: BackpackSearchBeanList?) {
                        // Keyword mode may have started while this history request was in flight.
                        // Its result is then dropped so it cannot overwrite the search results.
                        if (detached || keywordMode) {
                            return
                        }
                        loading = false
                        searchResult.refreshComplete()
                        searchResult.stopRefresh(true)
                        if (response == null) {
                            return
                        }
                        val resultList = response.list
                        // An empty page shows the empty text only when no earlier page is already
                        // on screen.
                        if (resultList != null && resultList.size > 0) {
                            adapter.addItems(resultList)
                            handler.sendEmptyMessage(msgShowResult)
                            showResultList()
                        } else {
                            LivingLog.info("savelive","获取网络数据 is null")
                            if (adapter.count <= 0) {
                                showEmptyText("暂无代送记录")
                            }
                        }
                        // A missing offset resets paging to the start, and a missing more flag is
                        // treated as more pages available.
                        offset = response.offset ?: 0
                        // Copies all rows now in the adapter, so the cache holds every page loaded
                        // so far and not just this response.
                        cache.results.clear()
                        cache.results.addAll(adapter.getItems())
                        cache.offset = offset
                        hasMore = response.more ?: true
                        cache.hasMore = hasMore
                    }

                    override fun onFailure(
                        error: HttpError?,
                        errno: Int,
                        msg: String?,
                        response: BackpackSearchBeanList?
                    ) {
                        if (detached || keywordMode) {
                            return
                        }
                        searchResult.stopRefresh(true)
                        loading = false
                        searchResult.refreshComplete()
                        // The no-network message is also used for server failures. It shows the
                        // error view only when the list is empty.
                        handler.sendEmptyMessage(msgNoNetwork)
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), msg)
                        }
                    }
                }
            val map = HashMap<String, String>()
            // The channel goes in the URL query. The token and offset go in the secured POST body
            // below.
            map["f"] = XpackConfig.channel
            val url: String = HttpUtils.buildUrl(HttpConstant.WALLET.PROXY_SENT_LIST, map)
            val postRequest: HttpRequest<*> =
                SecurityPostModelRequest<BackpackSearchBeanList>(url, listener)
            postRequest.addSecurityPostParameter("token", UserUtilsLite.getToken())
            postRequest.addSecurityPostParameter("offset", offset)
            postRequest.setRetry(false)
            HttpClient.addRequest(postRequest)
        } else {
            val listener: ModelRequestListener<SearchInfo> =
                object : ModelRequestListener<SearchInfo> {
                    override fun onAsyncResponse(response: SearchInfo) {}
                    override fun onResponse(response: SearchInfo?) {
                        // Drops this search result if restoreCachedResults or refresh returned to
                        // history mode while it was in flight.
                        if (detached || !keywordMode) {
                            return
                        }
                        loading = false
                        searchResult.refreshComplete()
                        searchResult.stopRefresh(true)
                        if (response == null) {
                            return
                        }
                        val users = response.users
                        if (users != null && users.size > 0) {
                            val datalist: MutableList<BackpackSearchBean> =
                                ArrayList<BackpackSearchBean>(users.size)
                            // Wraps each found user in a new BackpackSearchBean with a
                            // PayForUserinfo, so search hits are drawn by the same adapter as
                            // history rows. The !! accesses read the object assigned just above.
                            for (authorBean in users) {
                                val backpackSearchBean: BackpackSearchBean = BackpackSearchBean()
                                backpackSearchBean.pay_for_userinfo = PayForUserinfo()
                                backpackSearchBean.pay_for_userinfo!!.nickname = authorBean.nickname
                                backpackSearchBean.pay_for_userinfo!!.avatar = authorBean.avatar
                                backpackSearchBean.pay_for_userinfo!!.display_uid = authorBean.display_uid
                                backpackSearchBean.pay_for_userinfo!!.uid = authorBean.uid
                                backpackSearchBean.pay_for_userinfo!!.verifiedinfo =
                                    authorBean.verifiedinfo
                                backpackSearchBean.pay_for_userinfo!!.level = authorBean.level
                                datalist.add(backpackSearchBean)
                            }
                            adapter.addItems(datalist)
                            handler.sendEmptyMessage(msgShowResult)
                            showResultList()
                        }
                        else {
                            LivingLog.info("savelive","获取网络数据 is null")
                            if (adapter.count <= 0) {
                                showEmptyText("没有搜索到相关信息")
                            }
                        }
                        // Keyword results have no paging, so loading more is turned off.
                        searchResult.setPullLoadEnable(false)
                        searchResult.setPullRefreshEnable(true)
                    }

                    override fun onFailure(
                        error: HttpError,
                        errno: Int,
                        msg: String,
                        response: SearchInfo?
                    ) {
                        if (detached || !keywordMode) {
                            return
                        }
                        searchResult.stopRefresh(true)
                        loading = false
                        searchResult.refreshComplete()
                        handler.sendEmptyMessage(msgNoNetwork)
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), msg)
                        }
                    }
                }
            val request: ModelAdapterRequest<SearchInfo> =
                ModelAdapterRequest<SearchInfo>(1, HttpConstant.SEARCH.SEARCH_USER, listener)
            request.setParser(SearchInfo.SearchInfoParser())
            // Keyword requests send no offset and no token, so every search returns one result
            // set.
            request.addPostParameter("keyword", keywords)
            HttpClient.addRequest(request)
        }
    }

    /**
     * Each show* method sets exactly one of the four areas (empty text, loading, error, list)
     * visible and hides the other three.
     */
    private fun showErrorView() {
        empty_view.visibility = GONE
        loading_view.visibility = GONE
        searchResult.setVisibility(GONE)
        error_view.setVisibility(VISIBLE)
    }

    private fun showResultList() {
        empty_view.visibility = GONE
        loading_view.visibility = GONE
        error_view.setVisibility(GONE)
        searchResult.setVisibility(VISIBLE)
    }

    private fun showLoadingView() {
        empty_view.visibility = GONE
        searchResult.setVisibility(GONE)
        error_view.setVisibility(GONE)
        loading_view.visibility = VISIBLE
    }

    private fun showEmptyText(text: String?) {
        empty_view.visibility = VISIBLE
        empty_view.text = text
        loading_view.visibility = GONE
        searchResult.setVisibility(GONE)
        error_view.setVisibility(GONE)
    }

    /**
     * Run through the msgShowResult message. It switches the footer between load-more and the
     * no-more text based on hasMore, and always turns pull-to-refresh off.
     */
    private fun updateFooter() {
        if (hasMore) {
            searchResult.setPullLoadEnable(true)
            searchResult.setNoMoreData(false)
        } else {
            searchResult.setPullLoadEnable(false)
            searchResult.setNoMoreData(true)
        }
        searchResult.setPullRefreshEnable(false)
    }

    /**
     * Inflates the layout into this view and returns the root of the inflated view tree. It must
     * be called before loadData, refresh or the handler messages, since they read the lateinit
     * fields set here. Registering this as its own click listener sends container clicks to
     * onClick, which ignores any id other than the two it handles.
     */
    fun initView(context: Context): View {
        LivingLog.debug(logTag,"__init begin")
        setOnClickListener(this)
        val root  = View.inflate(context, R.layout.backpack_search_view, this)
        searchResult = root.findViewById<View>(R.id.search_result) as RefreshListView
        searchResult.setNoMoreText("没有更多记录了~")
        searchResult.setFooterVisibleType(FooterVisibleType.FORCE_SHOW)
        adapter = BackpackSearchAdapter(this)
        searchResult.setAdapter(adapter)
        searchResult.setPullRefreshEnable(false)
        searchResult.setPullLoadEnable(true)
        searchResult.setOnRefreshListener(object : RefreshAbsListView.OnRefreshListener {
            // A header pull reloads the history only. In keyword mode it does nothing.
            override fun headerRefresh() {
                if (!keywordMode) {
                    loadData(true, "")
                }
            }

            override fun footerRefresh() {
                if (keywordMode) {
                    // Keyword results have no further pages; only the footer is updated.
                    offset = 0
                    hasMore = false
                    handler.sendEmptyMessage(msgShowResult)
                } else {
                    loadData(false, "")
                }
            }
        })
        searchBar = root.findViewById<View>(R.id.search_top_bar) as SearchTopBar
        searchSuggestView = root.findViewById<View>(R.id.search_suggest_view) as SearchSuggestView
        searchSuggestView.dividerColor = Color.parseColor("#1AFFFFFF")
        searchHolder = SearchHolder(searchBar, searchSuggestView)
        searchSuggestView.mRootView.setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
        searchSuggestView.adapter?.primaryTextColor = Color.WHITE
        searchSuggestView.adapter?.historyBackgroundColor = 0
        searchSuggestView.adapter?.keyTextColor = Color.WHITE
        searchSuggestView.adapter?.keyBackgroundColor = 0
        val recyclerView: ViewGroup? = searchSuggestView.recyclerView
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(resources.getColor(com.qihoo.qchatkit.R.color.alpha10_white))
        }
        searchHolder.rememberKey("prop_search")
        searchHolder.searchCallBack = object : com.bralefen.search.CallBack {
            override fun onBackClick() {
                Utils.hideSoftInput(context as Activity)
                restoreCachedResults()
            }

            override fun onCancelClick() {
                restoreCachedResults()
            }

            // Clears loading when coming from history mode so a pending history request cannot
            // block the search. That request's response is later dropped because keywordMode is
            // now true.
            override fun onSearch(key: String) {
                if (!keywordMode) {
                    loading = false
                }
                keywordMode = true
                searchKey = key
                loadData(true, key)
            }

            // Back, cancel and clear all end the search the same way, by showing the cached
            // history again.
            override fun onClearClick() {
                restoreCachedResults()
            }
        }
        error_view = root.findViewById<View>(com.qihoo.qchatkit.R.id.error_view) as ViewError
        error_view.setBackgroundColor(0)
        error_view.getTipsView().setVisibility(View.GONE)
        // Retry goes through onRetryClick, so it repeats the search in keyword mode instead of
        // always reloading the history.
        error_view.retryView.setOnClickListener { onRetryClick(it) }
        empty_view = root.findViewById<View>(com.qihoo.qchatkit.R.id.empty_view) as TextView
        loading_view = root.findViewById<View>(com.qihoo.qchatkit.R.id.loading_view) as View
        root.findViewById<ImageView>(R.id.search_back).setOnClickListener(this)
        return root
    }

    /**
     * Always leaves keyword mode and reloads the history from the first page.
     */
    fun refresh(){
        keywordMode = false
        loadData(true, "")
    }

    /**
     * Sets the bottom margin to the keyboard height so the view sits above the soft keyboard.
     */
    override fun onKeyboardHeightChanged(height: Int, extra: Int) {
        ViewUtilsLite.setMargins(this, 0, 0, 0, height)
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            msgNoNetwork -> {
                ToastUtils.showToast(
                    BaseApplication.getContext(),
                    ImConst.blockedNoticeText
                )
                if (adapter.count == 0) {
                    showErrorView()
                }
            }

            msgError -> showEmptyText("暂无代送记录")

            msgLoading -> showLoadingView()

            msgShowResult -> updateFooter()
        }
    }

    /**
     * The back button hides the soft keyboard before handing control to the owner through
     * callBack.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_back -> {
                Utils.hideSoftInput(context as Activity)
                callBack.onBackPressed()
            }
            com.qihoo.qchatkit.R.id.error_view -> loadData(true, "")
        }
    }

    /**
     * After this, every pending network callback returns at its detached check.
     */
    override fun onDetachedFromWindow() {
        viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        super.onDetachedFromWindow()
        detached = true
    }

    /**
     * The isInitialized checks are needed because setVisibility can run before initView has set
     * these fields.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when(visibility){
            View.VISIBLE->{
                // Removing the listener before adding it keeps it from being registered twice when
                // VISIBLE is set repeatedly.
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                if (::searchSuggestView.isInitialized) {
                    searchSuggestView.setVisibility(View.GONE)
                }
                if (::searchBar.isInitialized) {
                    searchBar.searchButton.setVisibility(View.GONE)
                }
            }
            View.INVISIBLE,View.GONE->{
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
                if (::searchBar.isInitialized) {
                    // Hiding the view clears the typed keyword and closes the keyboard, so the
                    // next show starts with an empty search bar.
                    searchBar.editText.setText("")
                    if(context is Activity){
                        Utils.hideSoftInputFromWindow(context as Activity, searchBar.editText.windowToken)
                    }
                }
            }
        }
    }

    /**
     * Snapshot of the history list as of its latest response, used by restoreCachedResults. It is
     * written only by history responses and never by keyword searches.
     */
    inner class ProxySentCache {
        val results: ArrayList<BackpackSearchBean> = ArrayList()
        var offset = 0
        var hasMore = false
    }
}
