/*
 * Presents a paged PK feed list, optionally headed by a card built from banners. refresh starts
 * one or two use case requests and merges their results once all have answered, counting them down
 * with a shared counter; loadMore then appends later pages from the stored offset, skipping feeds
 * already shown. The state held in items, offset, more and success backs getCount, hasMore and
 * needRefresh, and is saved into a Parcelable State that restoreState reads back only while it is
 * still fresh. View updates go through the nullable viewManager, so they are dropped until
 * setViewManager has been called.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.StaggeredFeedPlugin

class PresenterImpl(
    private val pkCardUseCase: PKCardUseCase,
    private val pkUserCase: PKUseCase
) : Contract.Presenter {

    private var viewManager: Contract.ViewManager? = null

    private var more = false
    private var success = false
    /**
     * pkId and cardId start empty and may be set to null by initParams; refresh treats a null or
     * empty cardId the same and then skips the card request.
     */
    private var pkId: String? = ""
    private var cardId: String? = ""

    private var plugins = emptyList<StaggeredFeedPlugin>()
    private var items = emptyList<PKItem>()

    private var offset: String = ""

    override fun initParams(pkId: String?, cardId: String?) {
        this.pkId = pkId
        this.cardId = cardId
    }

    /**
     * loadMore uses these params, so each page continues from the offset stored by the previous
     * successful response.
     */
    override fun getUseCaseParams(): PKUseCaseParams {
        return PKUseCaseParams(pkId, offset)
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?) {
        val params = getUseCaseParams()
        pkUserCase.execute(params) {
            // On the failing branch more is cleared, so the list stops asking for pages, and the
            // footer gets a null list.
            it.fold({
                setMore(false)
                setSuccess(false)
                callback?.onFooterResult(null, success, more)
            }, {
                offset = it.offset.toString()
                setMore(it.more)
                setSuccess(true)

                // Card entries add no id here. Example: items hold feeds a and b and the page
                // returns b and c, so only c is appended and reported.
                val excludeIds = items.mapNotNull { item ->
                    when (item) {
                        is PKFeedItem -> item.pk_id
                        else -> null
                    }
                }.toHashSet()
                val nextFeeds = it.feeds?.filter {
                    !excludeIds.contains(it.pk_id) && it.type == PKFeedItem.CREATOR.getFeedType()
                }
                // items and the callback both get only non-duplicate feeds of the PKFeedItem
                // type.
                nextFeeds?.let {
                    items = items + it.filter { feed ->
                        feed.type == PKFeedItem.CREATOR.getFeedType()
                    }
                }
                // nextFeeds is null when the response has no feeds list, and the footer then gets
                // null with success still true.
                callback?.onFooterResult(nextFeeds, success, more)
            })
        }
    }

    override fun restoreState(savedInstanceState: Bundle?, saveDataTimestamp: Long) {
        if (savedInstanceState == null) return

        // This key and the timestamp key must match those written in onSaveInstanceState.
        val state: State? = savedInstanceState.getParcelable("pkpresenter_state_key")
        state ?: return

        // Stale state is ignored entirely, which leaves items empty, so needRefresh reports true.
        if (isStateFresh(savedInstanceState, saveDataTimestamp)) {
            // The card goes first, the same order that refresh builds.
            items = ArrayList<PKItem>().apply {
                state.pkCard?.let {
                    add(it)
                }
                addAll(state.pkFeedList)
            }
            offset = state.offset
            setMore(state.more)
            setSuccess(state.success)
            viewManager?.updateData(items, more, true)
        }
    }

    /**
     * expiredAge is a maximum age in milliseconds on the elapsedRealtime clock; a missing
     * timestamp or a non-positive age counts as stale. Example: saved at 10000, now 12500, age
     * 3000, so 2500 < 3000 and the state is fresh.
     */
    private fun isStateFresh(bundle: Bundle?, expiredAge: Long): Boolean {
        bundle ?: return false
        val lastSaveDataTime = bundle.getLong("key_save_data_timestamp", 0)
        return if (lastSaveDataTime == 0L || expiredAge <= 0) {
            false
        } else {
            android.os.SystemClock.elapsedRealtime() - lastSaveDataTime < expiredAge
        }
    }

    override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    fun getMore(): Boolean {
        return more
    }

    override fun getCount(): Int {
        return items.size
    }

    fun getSuccess(): Boolean {
        return success
    }

    override fun showLoading(status: Boolean) {
        if (status) {
            viewManager?.showLoading(true)
        } else {
            viewManager?.hideLoading()
        }
    }

    fun setMore(more: Boolean) {
        this.more = more
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    override fun hasMore(): Boolean {
        return more
    }

    /** Nothing loaded or restored yet, so the list should load its first page. */
    override fun needRefresh(): Boolean = items.isEmpty()

    /**
     * Loading is shown only while nothing is loaded; hiding it is left to a later
     * showLoading(false).
     */
    override fun onResume() {
        if (items.isEmpty()) {
            showLoading(true)
        }
    }

    /**
     * Only the first PKCard is saved, and item types other than PKCard and PKFeedItem are dropped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val state = State(
            items.filterIsInstance<PKCard>().firstOrNull(),
            items.filterIsInstance<PKFeedItem>(),
            offset, more, success
        )
        outState.putParcelable("pkpresenter_state_key", state)
        outState.putLong("key_save_data_timestamp", SystemClock.elapsedRealtime())
    }

    override fun refresh(
        callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?,
        userHeader: Boolean
    ) {
        // one pending request for the feed list, plus one for the card when a card id is set
        var count = (if (cardId.isNullOrEmpty()) 1 else 2)
        var cardDataItem: PKCard? = null
        var pkFeedItems: List<PKFeedItem>? = null
        // update runs after every response but acts only once count reaches zero, whatever order
        // the responses arrive in. Example: with a cardId, count starts at 2; the feed answers
        // first and leaves 1, a no-op; the card answers and leaves 0, and items are rebuilt.
        val update = {
            if (count == 0) {
                items = ArrayList<PKItem>().apply {
                    cardDataItem?.let {
                        add(it)
                    }
                    pkFeedItems?.let {
                        addAll(it)
                    }
                }
                val nextFeeds = pkFeedItems
                if (nextFeeds != null && nextFeeds.isNotEmpty()) {
                    // The header gets the list only when feeds came back; otherwise it gets null
                    // even though items may still hold a card.
                    callback?.onHeaderResult(items, success, more)
                } else {
                    callback?.onHeaderResult(null, success, more)
                }
            }
        }

        if (!cardId.isNullOrEmpty()) {
            pkCardUseCase.execute(PKCardUseCaseParams(cardId)) {
                it.fold({
                    count--
                    update()
                }, {
                    count--
                    cardDataItem = it.cards?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        PKCard(banners = it)
                    }
                    update()
                })
            }
        }
        // No offset is passed, unlike loadMore; a failed refresh leaves the previous offset in
        // place.
        pkUserCase.execute(PKUseCaseParams(pkId)) {
            it.fold({
                count--
                setMore(false)
                setSuccess(false)

                update()
            }, {
                count--
                offset = it.offset.toString()
                setMore(it.more)
                setSuccess(true)
                pkFeedItems = it.feeds?.filter {
                    it.type == PKFeedItem.CREATOR.getFeedType()
                }
                update()
            })
        }
    }

    override fun setViewManager(viewManager: Contract.ViewManager) {
        // The presenter is registered with the view before the view is stored.
        viewManager.setPresenter(this)
        this.viewManager = viewManager
    }

    class State(
        val pkCard: PKCard?,
        val pkFeedList: List<PKFeedItem>,
        val offset: String,
        val more: Boolean,
        val success: Boolean
    ) : Parcelable {

        /**
         * Fields must be read in the same order writeToParcel writes them: card, feed list,
         * offset, more, success, with booleans stored as 1 or 0.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(PKCard::class.java.classLoader),
            parcel.createTypedArrayList(PKFeedItem.CREATOR)!!,
            parcel.readString()!!,
            parcel.readInt() == 1,
            parcel.readInt() == 1
        )

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            parcel.writeParcelable(pkCard, flags)
            parcel.writeTypedList(pkFeedList)
            parcel.writeString(offset)
            parcel.writeInt(if (more) 1 else 0)
            parcel.writeInt(if (success) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks up a static field named CREATOR to rebuild the State, so this companion
         * keeps that name.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

    }

}
