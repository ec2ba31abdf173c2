/*
 * Requests a live room's backgrounds, flattens them into one list of section-title rows and
 * background items, and shows that list in a three-column grid. Each item is marked as downloaded
 * or not by checking whether its file exists on disk. A recent-use section, built from saved ids,
 * is put in front of the list. create() stores the listener before setupViews() because the
 * adapter is built from it. loadBackgrounds() builds the list in onAsyncResponse, then posts the
 * display step to the view's queue. The error, empty and loading views are toggled so only one
 * state shows at a time.
 */
package com.bralefen.live.dialog.viewitem

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.CustomConstraint
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PLiveBackgroundListener
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PLiveChooseBackgroundsPageAdapter
import com.bralefen.live.utils.ListDataSave
import com.bralefen.live.utils.LiveUtils
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.MD5Util
import com.bralefen.utils.StringUtils
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.kailintv.xiaotuailiao.R
import java.io.File

class PLiveChooseBackgroundsPageView(context: Context) : CustomConstraint(context) {

    private var backgroundListener: PLiveBackgroundListener? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PLiveChooseBackgroundsPageAdapter? = null
    private var errorView: ViewError? = null
    private var emptyView: ViewEmpty? = null
    private var loadingView: ViewLoading? = null

    private var pageBean: PRoomBackgroundsPageBean? = null

    /**
     * Set to true once any loaded id equals the listener's selected background. It is never reset,
     * so after one match, later loads skip the fallback selection.
     */
    private var hasCurrentBackground: Boolean = false
    /**
     * Holds the first loaded item with a non-empty id. It is kept across loads and never cleared.
     */
    private var currentBackground: PRoomBackgroundBean? = null

    companion object {

        /**
         * The order matters: setupViews() passes backgroundListener!! to the adapter and throws if
         * the listener is still null. pageBean is only read later, by showEmpty.
         */
        fun create(context: Context,
                   pageBean: PRoomBackgroundsPageBean,
                   backgroundClickListener: PLiveBackgroundListener): PLiveChooseBackgroundsPageView {
            val view = PLiveChooseBackgroundsPageView(context)
            view.setBackgroundClickListener(backgroundClickListener)
            view.setupViews()
            view.pageBean = pageBean
            return view
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ads
    }

    override fun initView() {
    }

    private fun setupViews() {
        recyclerView = findViewById<RecyclerView>(R.id.dc2)
        val gridLayoutManager = GridLayoutManager(rootView.context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Section title items (view type 2) span the whole row
                override fun getSpanSize(position: Int): Int
                = if (adapter?.getItemViewType(position) == 2) 3 else 1
            }
        }
        recyclerView?.layoutManager = gridLayoutManager

        // The !! means this view cannot be used without a listener, so build it through create().
        adapter = PLiveChooseBackgroundsPageAdapter(backgroundListener!!)
        adapter?.setHasStableIds(true)
        recyclerView?.adapter = adapter

        errorView = findViewById<ViewError>(R.id.akk)
        emptyView = findViewById<ViewEmpty>(R.id.aji)
        loadingView = findViewById<ViewLoading>(R.id.c6a)
        // Retry does not reload here; it hands control back to the listener's onBackgroundsReset.
        errorView?.retryView?.setOnClickListener {
            backgroundListener?.onBackgroundsReset()
        }
    }

    fun loadBackgrounds(m_liveid: String) {

        LiveUtils.requestBackgrounds(m_liveid, object : ModelRequestListener<PRoomBackgroundsBean> {

            override fun onResponse(model: PRoomBackgroundsBean?) {
            }

            override fun onAsyncResponse(result: PRoomBackgroundsBean?) {
                if (result == null) {
                    // A null result goes through onFailure with errno -1 and no message, so the
                    // default error string is shown.
                    post { onFailure(null, -1, null, null) }
                } else {
                    // A null list becomes empty, so the loops add nothing and the page ends in the
                    // empty state.
                    if (result.list == null) {
                        result.list = ArrayList()
                    }
                    val bgs = ArrayList<PRoomBackgroundBean>()
                    for (item in result.list!!) {
                        item?.apply {
                            // For example, a section titled A with backgrounds b1 and b2 yields
                            // [title A, b1, b2]. A section without a title adds only its
                            // backgrounds.
                            if (!TextUtils.isEmpty(title)) {
                                val titleBg = PRoomBackgroundBean()
                                titleBg.sectionTitle = title
                                bgs.add(titleBg)
                            }
                            backgrounds?.apply {
                                for (bean in this) {
                                    bean?.apply {
                                        // fileName is the md5 of the video URL if there is one,
                                        // otherwise of the image URL, otherwise empty. With an
                                        // empty name, downloaded keeps whatever value it had.
                                        fileName = if (TextUtils.isEmpty(video)) "" else MD5Util.md5(video)
                                        if (TextUtils.isEmpty(fileName)) {
                                            fileName = if (TextUtils.isEmpty(image)) "" else MD5Util.md5(image)
                                        }

                                        if (!TextUtils.isEmpty(fileName)) {
                                            val pathName = fileName!!
                                            val path = DownloadBackgroundTask.getFilePath(pathName)
                                            val file = File(path)
                                            downloaded = file.exists()
                                        }
                                        bgs.add(this)
                                    }
                                }
                            }
                        }
                    }
                    // Runs before the recent-use section is added, so the fallback choice comes
                    // from the sectioned list only.
                    onBackgroundsLoaded(bgs)
                    val backgrounds = ArrayList<PRoomBackgroundBean>()
                    val list = ListDataSave.getBackgroundList(context)
                    if (list.isNotEmpty()) {
                        // For example, saved ids [b3, b9] with only b3 loaded gives [recent title,
                        // b3] followed by all of bgs. b3 then appears twice, and saved ids that no
                        // longer load are dropped.
                        val filteredList = list.filterBackgrounds(bgs)
                        if (filteredList.isNotEmpty()) {
                            val titleBg = PRoomBackgroundBean()
                            titleBg.sectionTitle = "最近使用"
                            backgrounds.add(titleBg)
                            backgrounds.addAll(filteredList)
                        }
                    }
                    backgrounds.addAll(bgs)
                    // The adapter and view states change only through post, after the list is
                    // fully built.
                    post { setBackgrounds(backgrounds) }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: PRoomBackgroundsBean?) {
                // A null or empty message is replaced by the default error string.
                val msg = if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.c6c) else msg
                showError(msg)
            }
        })

        showLoading()
    }

    /**
     * Keeps the saved list's order and returns the loaded objects, so their downloaded flags are
     * current. A saved id that matches several loaded items adds each of them.
     */
    private fun List<PRoomBackgroundBean>.filterBackgrounds(bgs: List<PRoomBackgroundBean>): ArrayList<PRoomBackgroundBean> {
        val items = ArrayList<PRoomBackgroundBean>()
        for (saved in this) {
            for (loaded in bgs) {
                if (saved.id.equals(loaded.id)) {
                    items.add(loaded)
                }
            }
        }
        return items
    }

    /**
     * If the listener's selected background is not among the loaded items, this selects
     * currentBackground on the UI thread and fires a click for it. If no item has an id,
     * onBackgroundSelected receives null and no click is fired.
     */
    private fun onBackgroundsLoaded(bgs: ArrayList<PRoomBackgroundBean>) {
        val currentBg = backgroundListener?.getSelectedBackground()
        bgs.forEach {
            if (!TextUtils.isEmpty(it?.id) && currentBackground == null) {
                currentBackground = it
            }
            if (TextUtils.equals(it?.id, currentBg?.id)) {
                hasCurrentBackground = true
            }
        }
        if (!hasCurrentBackground) {
            ThreadUtils.runOnUiThread {
                backgroundListener?.onBackgroundSelected(currentBackground)
                currentBackground?.let {
                    getBackgroundClickListener()?.onBackgroundClicked(it)
                }
            }
        }
    }

    /**
     * The adapter gets the data before the state is decided. A non-empty list only needs the
     * loading view hidden, because showLoading already hid the error and empty views.
     */
    private fun setBackgrounds(bgs: ArrayList<PRoomBackgroundBean>) {
        adapter?.setData(bgs)
        if (bgs.isEmpty()) {
            showEmpty()
        } else {
            hideLoading()
        }
    }

    fun getBackgroundClickListener(): PLiveBackgroundListener? {
        return backgroundListener
    }

    /**
     * A missing adapter counts as empty.
     */
    fun isAdapterEmpty(): Boolean {
        return adapter?.isEmpty() ?: true
    }

    fun refreshAdapterData() {
        adapter?.notifyDataSetChanged()
    }

    private fun showEmpty() {
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // The page title is formatted into the empty text; if pageBean is null, null is passed in
        // its place.
        emptyView?.setEmptyText(StringUtils.getString(R.string.c6e, pageBean?.title))
    }

    private fun showError(msg: String?) {
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        errorView?.setErrorText(msg)
    }

    private fun showLoading() {
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    fun setBackgroundClickListener(listener: PLiveBackgroundListener?) {
        backgroundListener = listener
    }

    /**
     * Does the same full refresh as refreshAdapterData and refreshAdapterView.
     */
    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun refreshAdapterView() {
        adapter?.notifyDataSetChanged()
    }
}
