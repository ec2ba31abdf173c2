/*
 * Shows one filtered page of live-room authors in a pull-to-refresh list and routes taps on them.
 * Each refresh of the list wrapper calls requestAuthors with the filterType and currentUid held at
 * that moment, so applyFilter and reloadWithFilter store both fields before calling refresh.
 * Results come back through the refresh callback as header data. ExpeditionAdapter's
 * prependHeaderData swaps the whole authors list, and the adapter reads that list for its row
 * count and bindings. ExpeditionHolder sends a tap either to the listener as an invade pick or to
 * a live-room jump, checking the author against currentUid.
 */
package com.bralefen.guard.dialog.holder

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.guard.dialog.ExpeditionListListener
import com.bralefen.guard.dialog.bean.ExpeditionAuthorBean
import com.bralefen.guard.dialog.bean.GuardInvadeBean
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.OccupyingItemView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

class ExpeditionListView : ConstraintLayout {
    /**
     * Uid given with the filter; it is sent with each request and, on tap, compared with the
     * author's uid. It is null until applyFilter or reloadWithFilter runs, and while it is null or
     * empty, taps do nothing.
     */
    private var currentUid: String?
    private var filterType: String
    /**
     * Receives goInvade and dismissDialog from item taps; when it is null those calls are skipped.
     */
    private var listener: ExpeditionListListener?
    private val authors: MutableList<ExpeditionAuthorBean>
    /**
     * Only refresh loads data and loadMore does nothing, so the list is a single page that each
     * refresh replaces.
     */
    private val refreshListener: RecyclerListViewWrapper.RefreshListener<GuardInvadeBean?, GuardInvadeBean?>
    private val listWrapper: RecyclerListViewWrapper<GuardInvadeBean?, GuardInvadeBean?>
    private val adapter: ExpeditionAdapter

    /**
     * Both constructors run the same setup: inflate the layout into this view, fill the parent (-1
     * is MATCH_PARENT), make the wrapper's backgrounds transparent (color 0), then wire the
     * adapter and refresh listener. The adapter is created only after listWrapper is found,
     * because it takes the wrapper as its loading listener.
     */
    constructor(context: Context) : super(context) {
        this.currentUid = null
        this.listener = null
        this.filterType = "hot"
        this.authors = ArrayList<ExpeditionAuthorBean>()
        this.refreshListener = object : RecyclerListViewWrapper.RefreshListener<GuardInvadeBean?, GuardInvadeBean?> {
            // Reads filterType and currentUid when the refresh runs, not when the listener was
            // built, so later filter changes take effect.
            override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<GuardInvadeBean?, GuardInvadeBean?>?, flag: Boolean) {
                requestAuthors(filterType, currentUid, callback)
            }

            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<GuardInvadeBean?, GuardInvadeBean?>?) {
            }
        }
        LayoutInflater.from(context).inflate(R.layout.qu, this, true)
        setLayoutParams(ConstraintLayout.LayoutParams(-1, -1))
        this.listWrapper = findViewById<RecyclerListViewWrapper<*, *>>(R.id.amn) as RecyclerListViewWrapper<GuardInvadeBean?, GuardInvadeBean?>
        this.listWrapper.getRecyclerView().setBackgroundColor(0)
        this.listWrapper.getErrorView().setBgColor(0)
        this.listWrapper.getSwipeLayout().setBackgroundColor(0)
        this.listWrapper.emptyView.setEmptyText("暂无符合条件的直播间")
        this.listWrapper.emptyView.setBgColor(0)
        adapter = ExpeditionAdapter(listWrapper, listWrapper.getContext())
        this.listWrapper.setUpList(LinearLayoutManager(this.listWrapper.getContext(), LinearLayoutManager.VERTICAL, false),
                adapter,
                refreshListener,
                null)
        // Retry on the error view starts a new refresh through refreshListener, using the current
        // filter.
        this.listWrapper.getErrorView().retryView.setOnClickListener { listWrapper.refresh() }
        listWrapper.setState(3)
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML with attributes.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        currentUid = null
        listener = null
        filterType = "hot"
        authors = ArrayList<ExpeditionAuthorBean>()
        refreshListener = object : RecyclerListViewWrapper.RefreshListener<GuardInvadeBean?, GuardInvadeBean?> {
            override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<GuardInvadeBean?, GuardInvadeBean?>?, flag: Boolean) {
                requestAuthors(filterType, currentUid, callback)
            }

            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<GuardInvadeBean?, GuardInvadeBean?>?) {
            }
        }
        LayoutInflater.from(context).inflate(R.layout.qu, this, true)
        setLayoutParams(ConstraintLayout.LayoutParams(-1, -1))
        this.listWrapper = findViewById<RecyclerListViewWrapper<*, *>>(R.id.amn) as RecyclerListViewWrapper<GuardInvadeBean?, GuardInvadeBean?>
        this.listWrapper.getRecyclerView().setBackgroundColor(0)
        this.listWrapper.getErrorView().setBgColor(0)
        this.listWrapper.getSwipeLayout().setBackgroundColor(0)
        this.listWrapper.emptyView.setEmptyText("暂无符合条件的直播间")
        this.listWrapper.emptyView.setBgColor(0)
        adapter = ExpeditionAdapter(listWrapper, listWrapper.getContext())
        this.listWrapper.setUpList(LinearLayoutManager(this.listWrapper.getContext(), LinearLayoutManager.VERTICAL, false),
                adapter,
                refreshListener,
                null)
        this.listWrapper.getErrorView().retryView.setOnClickListener { listWrapper.refresh() }
        listWrapper.setState(3)
    }

    /**
     * Sends filter, or an empty string when it is null, together with uid. Both reply paths call
     * showRefreshing first and then report to callback if it is not null.
     */
    private fun requestAuthors(filter: String?, uid: String?, callback: RecyclerListViewWrapper.RefreshCallback<GuardInvadeBean?, GuardInvadeBean?>?) {
        VirtualGuardNet.requestGuardInvade(filter ?: "", uid, object : ModelRequestListener<GuardInvadeBean> {
            override fun onAsyncResponse(bean: GuardInvadeBean?) {
            }

            // A successful reply with no bean still reports null with true as the second argument;
            // only the failure path passes false.
            override fun onResponse(bean: GuardInvadeBean?) {
                if (listWrapper != null) {
                    listWrapper.showRefreshing()
                }
                if (bean != null && callback != null) {
                    callback.onHeaderResult(bean, true, false)
                } else if (callback != null) {
                    callback.onHeaderResult(null, true, false)
                }
            }

            // The bean that comes with a failure is passed on as it is, with false, so it may be
            // null.
            override fun onFailure(error: HttpError?, code: Int, message: String?, bean: GuardInvadeBean?) {
                if (listWrapper != null) {
                    listWrapper.showRefreshing()
                }
                if (callback != null) {
                    callback.onHeaderResult(bean, false, false)
                }
            }
        })
    }

    /**
     * Stores both fields first because refresh reads them through refreshListener;
     * reloadWithFilter below runs the same steps.
     */
    fun applyFilter(type: String, uid: String?) {
        filterType = type
        currentUid = uid
        if (listWrapper != null) {
            listWrapper.refresh()
        }
    }

    fun reloadWithFilter(type: String, uid: String?) {
        filterType = type
        currentUid = uid
        if (listWrapper != null) {
            listWrapper.refresh()
        }
    }

    fun setListener(listener: ExpeditionListListener?) {
        this.listener = listener
    }

    /**
     * Feeds the list from authors; there is no footer data, so appendFooterData does nothing.
     */
    private inner class ExpeditionAdapter(loadingListener: AdapterLoadingView.Listener, context: Context) : RecyclerListViewWrapper.RefreshAdapter<GuardInvadeBean?, GuardInvadeBean?>(loadingListener, context) {
        override fun createItemHolder(group: ViewGroup?, i: Int): FeedViewHolder {
            return ExpeditionHolder(OccupyingItemView(this@ExpeditionListView.getContext()))
        }

        override fun appendFooterData(bean: GuardInvadeBean?) {
        }

        /**
         * Replaces rather than appends: the list is cleared first, so a null bean or a null
         * liveInfoList leaves it empty. The full notifyDataSetChanged then redraws every row.
         */
        override fun prependHeaderData(bean: GuardInvadeBean?) {
            authors.clear()
            if (bean != null) {
                val liveInfoList = bean.liveInfoList
                if (liveInfoList != null) {
                    authors.addAll(liveInfoList)
                }
            }
            this.notifyDataSetChanged()
        }

        /**
         * There is one view type only, so createItemHolder builds every row as an
         * ExpeditionHolder.
         */
        override fun getItemType(i: Int): Int {
            return 0
        }

        override fun getDataCount(): Int {
            return authors.size
        }

        /**
         * i is used as a direct index into authors, matching the count from getDataCount.
         */
        override fun bindItem(holder: FeedViewHolder?, i: Int) {
            if (holder is ExpeditionHolder) {
                val bean: ExpeditionAuthorBean = authors.get(i)
                if (bean != null) {
                    holder.bind(bean)
                }
            }
        }
    }

    /**
     * Binds one author row. The click listener is replaced on every bind, so a recycled view acts
     * on the author it was bound to last.
     */
    inner class ExpeditionHolder(private var occupyingView: OccupyingItemView) : FeedViewHolder(occupyingView) {
        fun bind(authorBean: ExpeditionAuthorBean) {
            occupyingView.bindAuthor(authorBean)
            occupyingView.setOnClickListener(View.OnClickListener {
                // With the button enabled the pick goes to the listener; otherwise the author's live room is opened
                if (occupyingView.occupyButton.isEnabled()) {
                    // TextUtils.isEmpty is true for null, so passing this check makes the non-null
                    // assertions below hold.
                    if (!TextUtils.isEmpty(authorBean.uid) && !TextUtils.isEmpty(authorBean.liveId) && !TextUtils.isEmpty(currentUid)) {
                        listener?.goInvade(authorBean.uid!!, authorBean.liveId!!, currentUid!!)
                    }
                } else {
                    if (!TextUtils.isEmpty(authorBean.uid) && !TextUtils.isEmpty(authorBean.liveId) && !TextUtils.isEmpty(currentUid)) {
                        // Tapping the author whose uid matches currentUid only shows a toast. Any
                        // other author opens that author's live room and then asks the listener to
                        // close the dialog.
                        if (TextUtils.equals(authorBean.uid, currentUid)) {
                            ToastUtils.showToast(getContext(), "您已在当前直播间", false)
                        } else {
                            ActivityJumpCenter.openLiveRoom(getContext(), authorBean.liveId, authorBean.uid, "")
                            listener?.dismissDialog()
                        }
                    }
                }
            })
        }
    }
}
