/*
 * Shows a full-screen list of OccupiedUserBean rows loaded through OccupiedUseCase into a
 * RecyclerListViewWrapper, with a live countdown on each occupied row. The wrapper calls
 * refreshListener, which runs the use case and posts each result back through
 * JobWorker.submitOnUiThread. There the adapter either replaces its items (refresh) or appends
 * rows with unseen uids (load more). While attached, each holder is registered with
 * OccupiedTimerManager under its adapter position, and it is removed on detach or when its time
 * runs out. Clicking an occupied row opens that live room and dismisses the dialog, but only when
 * queryId is the current user.
 */
package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.guard.OccupiedTimerManager
import com.bralefen.guard.dialog.ExpeditionListListener
import com.bralefen.guard.dialog.net.OccupiedUseCase
import com.bralefen.guard.dialog.view.OccupiedEmptyView
import com.bralefen.guard.dialog.view.OccupiedItemView
import com.bralefen.guard.dialog.view.OccupiedTitleView
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JobWorker
import com.kailintv.xiaotuailiao.R

@SuppressLint("ViewConstructor")
class OccupiedView constructor(
    context: Context,
    private val authorId: String?,
    val queryId: String?,
) : ConstraintLayout(context), View.OnClickListener {
    /**
     * Refresh and loadMore both call execute with the same null argument, so anything that tells a
     * next page apart from a first page is left to this object.
     */
    private val useCase = OccupiedUseCase(authorId, queryId)

    /**
     * Kotlin runs initializers in declaration order, so the layout is inflated here before the
     * findViewById calls below read from it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.abm, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    val headerView: View? = findViewById(R.id.eu_)
    private val wrapper: RecyclerListViewWrapper<List<OccupiedUserBean>, List<OccupiedUserBean>> =
        findViewById(R.id.amz)
    private val adapter: ExpeditionAdapter

    private var listener: ExpeditionListListener? = null

    /**
     * On failure (the left branch of fold) the callback gets null with success false, and on
     * success it gets it.list. The third argument is false in all four calls.
     */
    private val refreshListener =
        object : RecyclerListViewWrapper.RefreshListener<List<OccupiedUserBean>, List<OccupiedUserBean>> {
            override fun loadMore(listener: RecyclerListViewWrapper.RefreshCallback<List<OccupiedUserBean>, List<OccupiedUserBean>>?) {
                useCase.execute(null) {
                    it.fold({
                        JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                            override fun onComplete(result: Any?) {
                                listener?.onFooterResult(null, false, false)
                            }
                        })
                    }, {
                        JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                            override fun onComplete(result: Any?) {
                                listener?.onFooterResult(it.list, true, false)
                            }
                        })
                    })
                }
            }

            override fun refresh(
                listener: RecyclerListViewWrapper.RefreshCallback<List<OccupiedUserBean>, List<OccupiedUserBean>>?,
                isFirstRefresh: Boolean
            ) {
                useCase.execute(null) {
                    it.fold({
                        JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                            override fun onComplete(result: Any?) {
                                listener?.onHeaderResult(null, false, false)
                            }
                        })
                    }, {
                        JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                            override fun onComplete(result: Any?) {
                                listener?.onHeaderResult(it.list, true, false)
                            }
                        })
                    })
                }
            }
        }

    /**
     * This block runs after wrapper and refreshListener are initialized, which setUpList needs. It
     * also starts the shared timer and fires the first refresh.
     */
    init {
        wrapper.recyclerView.setBackgroundColor(0)
        wrapper.swipeLayout.setBackgroundColor(0)
        adapter = ExpeditionAdapter(wrapper, context)
        wrapper.setUpList(LinearLayoutManager(context, RecyclerView.VERTICAL, false), adapter, refreshListener, null)
        wrapper.emptyView.setBgColor(0)
        wrapper.emptyView.setEmptyText("暂无符合条件的直播间")
        wrapper.errorView.setBgColor(0)
        OccupiedTimerManager.instance.startTimer()
        wrapper.refresh()
    }

    /**
     * The listener is read only in onClick. If it was never set, a click still opens the room but
     * nothing is dismissed.
     */
    fun setListener(dismissListener: ExpeditionListListener) {
        this.listener = dismissListener

    }

    private inner class ExpeditionAdapter(loadingListener: AdapterLoadingView.Listener, context: Context) :
        RecyclerListViewWrapper.RefreshAdapter<List<OccupiedUserBean>, List<OccupiedUserBean>>(loadingListener, context) {
        private val items = ArrayList<OccupiedUserBean>()

        /**
         * Drops every new bean whose uid is already shown. For example, existing uids {a, b} and
         * news [b, c] give [c]. Duplicates inside news itself are kept, and one null uid in
         * existings filters out every null-uid bean in news.
         */
        private fun excludeExisting(
            existings: ArrayList<OccupiedUserBean>,
            news: List<OccupiedUserBean>
        ): List<OccupiedUserBean> {
            val uidSet: MutableSet<String?> = mutableSetOf()
            for (item in existings) {
                uidSet.add(item.uid)
            }
            val filtered = mutableListOf<OccupiedUserBean>()
            for (item in news) {
                if (!uidSet.contains(item.uid)) {
                    filtered.add(item)
                }
            }
            return filtered
        }

        /**
         * Unregisters by the key stored at attach time, so a detached row stops getting ticks.
         */
        override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.let {
                if (it is OccupiedHolder) {
                    OccupiedTimerManager.instance.removeListener(it.timerKey)
                }
            }

        }

        /**
         * A null footer changes nothing. For example, with 5 items and 3 new beans of which one is
         * a duplicate, 2 are added and inserted at range (5, 2). When nothing is new, no notify is
         * sent.
         */
        override fun appendFooterData(footer: List<OccupiedUserBean>?) {
            val data = footer ?: return
            val list = excludeExisting(items, data)
            val oldSize = items.size
            items.addAll(list)
            val appendSize = items.size - oldSize
            if (appendSize > 0) {
                notifyItemRangeInserted(oldSize, appendSize)
            }
        }

        /**
         * A refresh replaces the whole list with no uid filtering. A null header keeps the current
         * rows.
         */
        override fun prependHeaderData(header: List<OccupiedUserBean>?) {
            val data = header ?: return
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getDataCount(): Int {
            return items.size
        }

        /**
         * The bean's own type picks the view type, and createItemHolder maps it to a view.
         */
        override fun getItemType(position: Int): Int {
            return items[position].type
        }

        override fun bindItem(holder: FeedViewHolder?, position: Int) {
            holder.let {
                if (holder is OccupiedHolder) {
                    holder.bindItem(items[position])
                }
            }
        }

        override fun bindFooter(footer: AdapterLoadingView?, showNextPageLoading: Boolean, showPrevPageLoading: Boolean) {
            footer?.visibility = GONE
        }

        /**
         * Only the four OccupiedUseCase type constants are handled, so getItemType must return one
         * of them.
         */
        override fun createItemHolder(group: ViewGroup?, viewType: Int): FeedViewHolder {
            lateinit var view: View
            when (viewType) {
                OccupiedUseCase.typeNone -> {
                    view = OccupiedTitleView(context)
                }

                OccupiedUseCase.typeOccupied -> {
                    view = OccupiedItemView(context)
                }

                OccupiedUseCase.typeCurrentEmpty -> {
                    view = OccupiedEmptyView(context, true)
                }

                OccupiedUseCase.typeBothEmpty -> {
                    view = OccupiedEmptyView(context, false)
                }
            }
            return OccupiedHolder(view)
        }

        /**
         * The key is the current adapter position. Calling onTick right away shows the remaining
         * time without waiting for the first timer tick.
         */
        override fun onViewAttachedToWindow(holder: FeedViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.let {
                if (it is OccupiedHolder) {
                    it.timerKey = it.adapterPosition
                    OccupiedTimerManager.instance.addListener(it.timerKey, it)
                    it.onTick()
                }
            }

        }

    }

    inner class OccupiedHolder(private val view: View) : FeedViewHolder(view), OccupiedTimerManager.OnTickListener {
        var item: OccupiedUserBean? = null
            private set
        var timerKey: Int = RecyclerView.NO_POSITION

        /**
         * The time is whole seconds on the elapsedRealtime clock. For example, localExpireTime
         * 95,500 at elapsed 90,000 gives 5,500 / 1000 = 5. A null item counts as 0. Title and
         * empty views ignore ticks.
         */
        override fun onTick() {
            if (view is OccupiedItemView) {
                var remainingTime = item?.let { (it.localExpireTime - SystemClock.elapsedRealtime()) / 1000 } ?: 0L
                // expired items stop receiving ticks
                if (remainingTime <= 0L) {
                    OccupiedTimerManager.instance.removeListener(timerKey)
                    remainingTime = 0L
                }
                view.showRemainingTime(remainingTime)
            }
        }

        /**
         * The bean is kept so onTick can read its expiry. For occupied rows, the bean is also put
         * in the view tag, where onClick reads it back. Title and empty rows only receive the
         * nickname.
         */
        fun bindItem(bean: OccupiedUserBean?) {
            this.item = bean
            if (view is OccupiedItemView) {
                view.bindUser(bean)
                view.tag = bean
                view.setOnClickListener(this@OccupiedView)
            } else if (view is OccupiedTitleView) {
                view.bindNickname(item)
            } else if (view is OccupiedEmptyView) {
                view.bindNickname(item)
            }
        }
    }

    /**
     * queryId is compared against both getUserId and getUid, and either match counts. Views whose
     * tag is not an OccupiedUserBean are ignored. The dialog is dismissed only after the jump is
     * started.
     */
    override fun onClick(v: View?) {
        val tag = v?.tag
        if (tag is OccupiedUserBean) {
            // only the user whose list is shown may jump into the live room
            val isMe = TextUtils.equals(queryId, UserUtilsLite.getUserId()) || TextUtils.equals(queryId, UserUtilsLite.getUid())
            if (isMe) {
                ActivityJumpCenter.openLiveRoom(context, tag.liveId, tag.uid, "")
                listener?.dismissDialog()
            }
        }
    }


}
