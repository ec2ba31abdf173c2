/*
 * Shows one page of room backgrounds as a four-column grid, with view types 2 taking a full row.
 * `create` wires the listener and views, and then `loadBackgrounds` requests that page's URL. The
 * async callback turns the response groups into one flat list of header and background beans. On
 * the featured page it adds the default and local entries, and it marks each bean downloaded when
 * its cached file exists. The list is posted to the adapter at once, or held in
 * `pendingBackgrounds` while the listener reports disabled until `flushPendingBackgrounds` runs.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PRoomBackgroundListener
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PRoomChooseBackgroundsPageAdapter
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.MD5Util
import com.bralefen.utils.StringUtils
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.kailintv.xiaotuailiao.R
import java.io.File

/**
 * 房间选择背景-viewPager
 */
class PRoomChooseBackgroundsPageView(context: Context) : CustomConstraint(context) {
    private var recyclerView: RecyclerView? = null
    private var adapter: PRoomChooseBackgroundsPageAdapter? = null
    private var backgroundListener: PRoomBackgroundListener? = null
    private var pageBean: PRoomBackgroundsPageBean? = null //当前页的父标题（如精选背景）

    companion object {


        /**
         * The listener must be set before `initViews`, because `initViews` builds the adapter with
         * `backgroundListener!!` and a null listener would throw there; the page bean is only read
         * later, by `loadBackgrounds` and the empty state.
         */
        fun create(
            context: Context,
            pageBean: PRoomBackgroundsPageBean,
            backgroundClickListener: PRoomBackgroundListener
        ): PRoomChooseBackgroundsPageView {
            val view = PRoomChooseBackgroundsPageView(context)
            view.setBackgroundListener(backgroundClickListener)
            view.initViews()
            view.setPageBean(pageBean)
            return view
        }

        /**
         * This bean has no video or image, so the file-name step in `loadBackgrounds` leaves its
         * name empty and skips the file check, which keeps `downloaded` true.
         */
        fun createDefaultBackground(): PRoomBackgroundBean {
            val defaultBg = PRoomBackgroundBean()
            defaultBg.id = "default_background"
            defaultBg.title = StringUtils.getString(R.string.c6_)
            defaultBg.downloaded = true
            defaultBg.thumb_image =
                FrescoImageLoader.resourceUri(R.drawable.cbt)
            return defaultBg
        }

        /**
         * Built like the default entry, with its own id, title and thumbnail, and likewise never
         * file-checked.
         */
        fun createLocalBackground(): PRoomBackgroundBean {
            val localBg = PRoomBackgroundBean()
            localBg.id = "local_background"
            localBg.title = StringUtils.getString(R.string.c6d)
            localBg.downloaded = true
            localBg.thumb_image = FrescoImageLoader.resourceUri(R.drawable.cbu)
            return localBg
        }

    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.af7
    }

    open fun setBackgroundListener(listener: PRoomBackgroundListener?) {
        backgroundListener = listener
    }

    open fun getBackgroundListener(): PRoomBackgroundListener? {
        return backgroundListener
    }

    /**
     * Also true before `initViews` has created the adapter.
     */
    open fun isAdapterEmpty(): Boolean {
        return adapter?.isEmpty() ?: true
    }

    /**
     * `refreshList`, `refreshGrid` and `refreshAdapter` each rebind every row of the current data
     * without changing it.
     */
    open fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    open fun refreshGrid() {
        adapter?.notifyDataSetChanged()
    }

    open fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }


    private fun initViews() {
        recyclerView = findViewById(R.id.dc2)
        // 设置LayoutManager
        val gridLayoutManager: GridLayoutManager? = rootView.context?.let {
            GridLayoutManager(
                it,
                4
            )
        }

        // 类型2（分组标题）占满一行，其余占一格
        gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // In a 4-column grid, type 2 (group header) spans all 4 columns, and any other or null
            // type spans 1.
            override fun getSpanSize(position: Int): Int {
                val viewT = adapter?.getItemViewType(position)
                return if (viewT == 1) 1 else if (viewT == 2) 4 else 1
            }
        }
        recyclerView?.layoutManager = gridLayoutManager
        // 设置Adapter
        adapter = PRoomChooseBackgroundsPageAdapter(backgroundListener!!)
        // With stable ids on, the adapter's `getItemId` must give each item the same id across
        // rebinds.
        adapter!!.setHasStableIds(true)
        recyclerView?.adapter = adapter
        // These state views are switched by the `show*` and `hideLoading` helpers; each helper
        // null-checks them.
        errorView = findViewById(R.id.akk)
        emptyView = findViewById(R.id.aji)
        loadingView = findViewById(R.id.c6a)
    }


    /**
     * Sends the request with this page's `requestUrl`, then shows loading; results are handled
     * only in `onAsyncResponse`.
     */
    open fun loadBackgrounds(proomId: String) {
        ProomUtils.requestBackgrounds(pageBean?.requestUrl, proomId,
            object : ModelRequestListener<PRoomBackgroundsBean> {
                override fun onFailure(e: HttpError?, errno: Int, error: String?, result: PRoomBackgroundsBean?) {
                    // An empty server message falls back to a generic error string.
                    this@PRoomChooseBackgroundsPageView.showErrorMessage(if (TextUtils.isEmpty(error)) StringUtils.getString(R.string.c6c) else error)
                }

                // Does nothing; all result handling lives in `onAsyncResponse`.
                override fun onResponse(bean: PRoomBackgroundsBean?) {
                }

                override fun onAsyncResponse(bean: PRoomBackgroundsBean?) {
                    if (bean == null) {
                        // A null response is reported as a failure with errno -1, posted so the
                        // error view changes through the view's message queue.
                        post {
                            onFailure(
                                null,
                                -1,
                                null, null
                            )
                        }
                        return
                    }

                    // 处理分组数据
                    if (bean.list == null) {
                        // A null group list becomes empty, so nothing is added and
                        // `setBackgrounds` shows the empty state.
                        bean.list = arrayListOf()
                    }

                    // 为每组添加标题和背景数据
                    var hasAddDefault = false
                    var hasAddLocal = false

                    // Holds items in display order: header beans carrying only `sectionTitle`,
                    // each followed by that group's backgrounds.
                    val flatList = arrayListOf<PRoomBackgroundBean?>()
                    bean.list?.forEach { bgGroup ->
                        if (bgGroup == null) {
                            return@forEach
                        }
                        // 添加组标题
                        if (!TextUtils.isEmpty(bgGroup.title)) {
                            // Only groups with a non-empty title get a header row.
                            flatList.add(PRoomBackgroundBean().apply {
                                sectionTitle = bgGroup.title
                            })
                        }

                        // A group with null `backgrounds` adds at most its header.
                        bgGroup.backgrounds?.let { bgnds ->
                            // 为精选背景中添加默认和本地背景
                            if (!hasAddDefault &&
                                android.text.TextUtils.equals(pageBean?.title, "精选背景")
                            ) {
                                // Both entries go in at index 0, so local ends up before default:
                                // [A, B] becomes [local, default, A, B]. The flags limit this to
                                // the first group with a non-null list on the featured page, and
                                // the server's list is changed in place.
                                bgnds.add(0, createDefaultBackground())
                                hasAddDefault = true
                            }

                            if (!hasAddLocal &&
                                android.text.TextUtils.equals(pageBean?.title, "精选背景")
                            ) {
                                bgnds.add(0, createLocalBackground())
                                hasAddLocal = true
                            }

                            // 计算文件名并标记是否已下载
                            bgnds.forEach { backgroundBean ->
                                if (backgroundBean == null) {
                                    return@forEach
                                }
                                // The name is the MD5 of `video`, else of `image`, else empty. An
                                // image-only bean gets md5(image).
                                backgroundBean.fileName =
                                    if (TextUtils.isEmpty(backgroundBean.video)) "" else MD5Util.md5(
                                        backgroundBean.video
                                    )
                                if (TextUtils.isEmpty(backgroundBean.fileName)) {
                                    backgroundBean.fileName =
                                        if (TextUtils.isEmpty(backgroundBean.image)) "" else MD5Util.md5(
                                            backgroundBean.image
                                        )
                                }
                                // The check runs only for a non-empty name. Otherwise `downloaded`
                                // keeps its earlier value.
                                if (!TextUtils.isEmpty(backgroundBean.fileName)) {
                                    val regsulte =
                                        File(DownloadBackgroundTask.getFilePath(backgroundBean.fileName!!)).exists()
                                    backgroundBean.downloaded = regsulte
                                }
                                // Null background entries were skipped above and never reach the
                                // list.
                                flatList.add(backgroundBean)

                            }

                        }
                    }

                    // 更新UI

                    if (backgroundListener?.isEnabled() ?: true) {
                        // A missing listener counts as enabled. Any older pending list is dropped
                        // before the new one is posted.
                        pendingBackgrounds = null
                        post {
                            setBackgrounds(flatList)
                        }
                    } else {
                        // Kept until `flushPendingBackgrounds` runs. A later load replaces it.
                        pendingBackgrounds = flatList
                    }
                }
            })
        showLoading()
    }

    open fun flushPendingBackgrounds() {
        // Applies the held list on the caller's thread and clears it, so a second call does
        // nothing.
        pendingBackgrounds?.let {
            setBackgrounds(it)
            pendingBackgrounds = null
        }
    }

    private fun showEmptyState() {
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // The empty text is formatted with the page title, which may be null.
        emptyView?.setEmptyText(StringUtils.getString(R.string.c6e, pageBean?.title))
    }

    private fun showErrorMessage(message: String?) {
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        errorView?.setErrorText(message)
    }

    private fun showLoading() {
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView?.visibility = View.GONE
    }


    private fun setBackgrounds(
        backgrounds: ArrayList<PRoomBackgroundBean?>?
    ) {
        // The adapter gets the list even when it is null or empty, so stale items are replaced
        // before the empty state shows.
        adapter?.setData(backgrounds)
        if (backgrounds.isNullOrEmpty()) {
            showEmptyState()
        } else {
            hideLoading()
        }
    }

    private var errorView: ViewError? = null
    private var emptyView: ViewEmpty? = null
    private var loadingView: ViewLoading? = null
    /**
     * Non-null only between a load that finished while the listener was disabled and the next
     * flush or successful post.
     */
    private var pendingBackgrounds: ArrayList<PRoomBackgroundBean?>? = null

    private fun setPageBean(bean: PRoomBackgroundsPageBean?) {
        pageBean = bean
    }


}
