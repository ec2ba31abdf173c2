/*
 * Shows search suggestions for a keyword and manages the list, loading and error states around
 * each request. onTextChanged trims the typed text and passes it to search, and onViewShow repeats
 * the search for the callback's keyword after a delay. search cancels the request held in
 * httpTask, then either resets to an empty list, shows the offline error, or posts a new request
 * whose listener fills the adapter. clearMode lets one text change clear and hide the view instead
 * of searching.
 */
package com.bralefen.search.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseView
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.search.adapter.SearchKeyAdapter
import com.bralefen.search.bean.SearchKeyInfo
import com.bralefen.search.bean.SearchKeyItemInfo
import com.kailintv.xiaotuailiao.R

class SearchSuggestView : BaseView {
    lateinit var mRootView: View
    var recyclerView: RecyclerView? = null
        private set
    var adapter: SearchKeyAdapter? = null
        private set

    lateinit var callback: SearchSuggestCallback
    /**
     * While true, the next onTextChanged clears and hides the list instead of searching, then sets
     * this back to false. An empty-keyword search and reset also set it to false.
     */
    var clearMode: Boolean = false
    /**
     * Read only in initView, where its value is copied into the divider decoration. Changes made
     * after that don't reach an existing decoration.
     */
    var dividerColor: Int = Color.parseColor("#FFEDEDED")

    /**
     * Holds the latest request so that the next search can cancel it before a stale response
     * arrives.
     */
    private var httpTask: HttpTask? = null

    private val defaultNum: String = "10"

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity. Returns null for a
     * null context or one that isn't a wrapper.
     */
    private fun findActivity(context: Context?): Activity? {
        context ?: return null
        if (context is Activity) {
            return context
        }
        return if (context is ContextWrapper) {
            findActivity(context.baseContext)
        } else null
    }

    override fun initView() {
        super.initView()
        inflateLayout(R.layout.view_search_suggest)
        mRootView = findViewById(R.id.container)
        setLoadingContainer(mRootView as ViewGroup)

        recyclerView = findViewById<View>(R.id.search_suggest_list) as RecyclerView
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter and divider are created only when an Activity is found. Otherwise adapter
        // stays null, and every adapter!! call below throws.
        var activity = findActivity(context)
        if (activity != null) {
            adapter = SearchKeyAdapter(activity)
            recyclerView!!.adapter = adapter
            recyclerView!!.addItemDecoration(SearchSuggestDecoration(dividerColor))
        }
    }


    /**
     * Trims characters at or below ' ' from both ends, in the same way as String.trim, and
     * searches with the default count.
     */
    fun onTextChanged(s: Editable) {
        if (!clearMode) {
            val key = s.toString()
            val array = key.toCharArray()
            var start = 0
            var end = array.size - 1
            var flag = 0
            // strip leading and trailing characters up to ' '
            while (start <= end) {
                val value = array[if (flag == 0) start else end].toInt()
                val code = value - ' '.toInt()
                val isBlank = code <= 0
                when (flag) {
                    0 -> {
                        if (isBlank) {
                            start++
                        } else {
                            flag = 1
                        }
                    }
                    1 -> {
                        if (isBlank) {
                            end--
                        } else {
                            break
                        }
                    }
                }
            }
            // Example: "  ab " gives start=2, then end moves from 4 to 3, so "ab" is searched. An
            // all-blank or empty input gives an empty substring, which search treats as a reset.
            search(key.subSequence(start, end + 1).toString(), defaultNum)
        } else {
            // Consumes one text change: it clears the list and hides the view without starting a
            // request.
            clearMode = false
            adapter!!.updateResults("", ArrayList())
            visibility = View.GONE
        }
    }

    override fun onViewShow() {
        super.onViewShow()
        // Waits 300 ms before searching for the current keyword, and uses a literal count of 10
        // instead of defaultNum.
        postDelayed({ search(callback.getKeyword(), "10") }, 300)
    }

    /**
     * An empty keyword makes the view visible with an empty list and calls onReset. A non-empty
     * keyword needs a network and starts an asynchronous request, whose listener later sets the
     * list.
     */
    fun search(keyword: String, num: String) {
        httpTask?.cancel()
        if (TextUtils.isEmpty(keyword)) {
            clearMode = false
            visibility = View.VISIBLE
            adapter!!.updateResults("", ArrayList())
            hideLoading()
            callback.onReset()
        } else {
            // Without a network the list is hidden and the error state is shown. This returns
            // after any pending request is cancelled.
            if (!HttpUtilsLite.isNetworkAvailable(context.applicationContext)) {
                recyclerView!!.visibility = View.GONE
                loadingManager.showError(
                    R.drawable.state_error_bingbing,
                    resources.getString(R.string.text_loading_error)
                )
                return
            }

            httpTask?.cancel()

            val listener = object : ModelRequestListener<SearchKeyInfo> {
                // Clears the results for this keyword and shows the error. It still calls onShow
                // and makes the list visible.
                override fun onFailure(e: HttpError, errno: Int, msg: String, extras: SearchKeyInfo?) {
                    adapter!!.updateResults(keyword, ArrayList())
                    loadingManager.showError(
                        R.drawable.state_error_bingbing,
                        resources.getString(R.string.text_loading_error)
                    )
                    callback.onShow()
                    recyclerView!!.visibility = View.VISIBLE
                }

                // Shows results only when errno is 0 and the result is non-null and non-empty.
                // Every other outcome leaves an empty list for the keyword.
                override fun onResponse(searchKeyInfo: SearchKeyInfo) {

                    callback.onShow()
                    hideLoading()

                    if (searchKeyInfo.errno == 0) {
                        searchKeyInfo.result?.let {
                            if (it.isNotEmpty()) {
                                adapter!!.updateResults(keyword, it)
                            } else {
                                adapter!!.updateResults(keyword, ArrayList())
                            }
                        } ?: apply {
                            adapter!!.updateResults(keyword, ArrayList())
                        }
                    } else {
                        adapter!!.updateResults(keyword, ArrayList())
                    }

                    callback.onShow()
                    recyclerView!!.visibility = View.VISIBLE
                }

                // Nothing runs here; all UI updates happen in onResponse and onFailure.
                override fun onAsyncResponse(searchKeyInfo: SearchKeyInfo) {}

            }

            var params = HashMap<String, String>()
            params["word"] = keyword
            params["num"] = num

            var request: ModelRequest<SearchKeyInfo> =
                ModelRequest(
                    1,
                    HttpConstant.SEARCH.SUGGEST,
                    listener
                )
            request.setPostParameters(params)
            // The returned task is stored so that a later search, or the offline path, cancels it
            // first.
            httpTask = HttpClient.addRequest(request)
        }
    }

    /**
     * A null or empty list leaves the current results untouched. Otherwise each string is wrapped
     * as an item and shown under an empty keyword.
     */
    fun setSuggestions(suggestions: List<String>?) {
        suggestions?.let {
            if (it.isNotEmpty()) {
                var keys = ArrayList<SearchKeyItemInfo>()
                for (i in it.indices) {
                    keys.add(SearchKeyItemInfo(it[i]))
                }
                adapter!!.updateResults("", keys)
            }
        }
    }

    /**
     * Needs the adapter from initView, so it only works when an Activity was found.
     */
    fun setOnItemClickListener(listener: SearchKeyAdapter.OnItemClickLitener) {
        adapter!!.setItemClickListener(listener)
    }

    public override fun hideLoading() {
        loadingManager.hide()
    }

    /** Back to an empty, hidden list. */
    fun reset() {
        // Unlike an empty-keyword search, this hides the view and doesn't call callback.onReset.
        clearMode = false
        adapter?.updateResults("", ArrayList())
        visibility = View.GONE
    }

}
