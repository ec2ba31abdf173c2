/*
 * Holds the items of a paged nearby square list and feeds them to the list through
 * pageListLiveData. refresh and loadMore both call NearbySquareUserCase and pass the result to
 * handlePageResult. That method stores the server's next offset, turns the entity into items
 * through buildItems, and replaces or extends items while mapEitherToPage publishes the page. On
 * refresh the users are preceded by optional header entries: a permission prompt, the accost
 * assistant tip and a random accost. closeAccostTip asks the server first, and only then does
 * removeAccostTip drop the tip locally and post a DIFF page built from the old and new items.
 */
package com.bralefen.nearby.square

import android.app.Application
import android.text.TextUtils
import com.bralefen.bean.VerifiedBean
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage
import com.bralefen.nearby.filter.NearbyContext
import com.bralefen.nearby.filter.NearbyPeopleFilter
import com.bralefen.nearby.live.R
import com.bralefen.network.HttpUtilsLite
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

class NearbySquareViewModel(application: Application) : RlwViewModel<SealedNearbySquareData>(application) {

    private val userCase = NearbySquareUserCase()

    /**
     * This is the next offset as returned by the server. refresh does not reset it; it is
     * overwritten when the refresh result arrives.
     */
    private var offset: String = initialOffset

    /**
     * nearbyContext starts with hasPermission = false, so until it is replaced every refresh shows
     * the permission prompt.
     */
    private fun isPermissionGranted() = nearbyContext.hasPermission

    private fun buildItems(
        data: NearbySquareEntity,
        type: PageListType
    ): List<SealedNearbySquareData> {

        // Null fields become empty strings or empty lists, so item data holds no nulls, and the
        // shown name prefers a verified real name.
        val list = data.list.map {
            SealedNearbySquareData.NearbySquareItemData(
                avatar = it.avatar ?: "",
                nickname = getDisplayName(it.verifiedinfo, it.nickname ?: ""),
                gender = it.gender ?: "",
                age = NumberUtils.toBirthdayAge("yyyy-MM-dd", it.birthday.orEmpty()),
                signature = it.signature ?: "",
                location = it.location ?: "",
                uid = it.uid ?: "",
                verified = it.verified ?: "",
                distance = it.distance ?: "",

                socialTags = it.socialTags ?: listOf(),
                online = it.online
            )
        }

        var accost: SealedNearbySquareData.NearbyRandomAccost? = null
        data.accost?.let {
            // The tip text is written into the server's accost object itself before it is wrapped.
            it.tips = data.tip_text
            accost = SealedNearbySquareData.NearbyRandomAccost(it)
        }

        val accostTip = if (data.tip != null) {
            SealedNearbySquareData.NearbyAccostAssistantTip(data.tip!!)
        } else null

        return when (type) {
            PageListType.REFRESH -> {
                // Header items (permission prompt, assistant tip, random accost) precede the user list
                val itemList: MutableList<SealedNearbySquareData> = mutableListOf<SealedNearbySquareData>().apply {

                    if (!isPermissionGranted()) {
                        add(SealedNearbySquareData.NearbyPermission)
                    }

                    // The tip is added only when tip_show equals 1; with any other value it is
                    // built and then dropped.
                    if (accostTip?.getAccostTip()?.tip_show == 1) {
                        add(accostTip)
                    }

                    if (accost != null) {
                        add(accost!!)
                    }

                }
                itemList.apply {
                    addAll(list)
                }
            }

            // Appended and diff pages carry only users, so the header entries appear only after a
            // refresh.
            PageListType.APPEND -> {
                list
            }

            PageListType.DIFF -> {
                list
            }
        }
    }

    private fun handlePageResult(
        failureOrData: Either<Failure, NearbySquareEntity>,
        type: PageListType
    ) {
        // This only warns; the result is still processed below.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), "当前网络不给力,稍后重试");
        }

        mapEitherToPage(
            failureOrData,
            type,
            map = {
                offset = it.offset
                if (it.list != null) {
                    // Items change only when the list is non-null. With a null list the offset
                    // still advances, but items stay as they are and the page is empty.
                    val data = buildItems(it, type)
                    when (type) {
                        PageListType.REFRESH -> items = data
                        // Appending concatenates, so 10 existing items plus 10 new ones gives 20.
                        PageListType.APPEND -> items = items + data
                        PageListType.DIFF -> items = data
                    }
                    data
                } else {
                    emptyList()
                }
            },
            more = { it.more }
        )
    }

    override fun loadMore() {
        // The uids of users already shown, without the header entries, are sent so the server
        // leaves them out of the next page.
        val currentItems = items
            .filterIsInstance<SealedNearbySquareData.NearbySquareItemData>()
            .map {
                it.getUid()
            }
        userCase.getNearbySquare(GetNearbySquareParams(offset, pageSize, currentItems)
        ) {
            handlePageResult(
                failureOrData = it,
                PageListType.APPEND
            )
        }
    }

    override fun refresh() {
        // A refresh starts from offset "0" and sends no uids, because the whole list is replaced.
        userCase.getNearbySquare(GetNearbySquareParams(initialOffset, pageSize, listOf())
        ) {
            handlePageResult(
                failureOrData = it,
                PageListType.REFRESH
            )
        }
    }

    fun removeAccostTip() {
        // With no tip present, no new page is posted.
        if (!hasAccostTip()) return

        val oldData = items
        val newData = oldData.filter {
            it !is SealedNearbySquareData.NearbyAccostAssistantTip
        }
        items = newData

        val pageList = pageListLiveData.value
        // The previous page's hasMore is kept; it is false if no page has been posted yet.
        val isMore = pageList?.hasMore ?: false
        // The old items travel with the new ones so the DIFF page can compare the two lists.
        pageListLiveData.value = PageList(newData, isMore, PageListType.DIFF, oldData)
    }

    fun closeAccostTip(callback: () -> Unit) {
        // When offline, the request is skipped, so the callback never runs.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.network_error));
            return
        }
        // Local removal and the callback happen only after the server confirms.
        requestCloseAccostTip {
            removeAccostTip()
            callback()
        }
    }

    var nearbyContext: NearbyContext = NearbyContext(
        filter = NearbyPeopleFilter.getDefault(),
        hasPermission = false
    )

    /**
     * The order is a non-empty real name, then a non-empty nickname, then an empty string. A
     * verified user with an empty real name falls back to the nickname. Newlines are stripped, so
     * "a\nb" becomes "ab".
     */
    fun getDisplayName(verified: VerifiedBean?, nickName: String): String {
        return when {
            verified != null -> {
                val realName = verified.realname
                if(TextUtils.isEmpty(realName))
                    return if(TextUtils.isEmpty(nickName)) "" else nickName.replace("\n","")
                realName.replace("\n","")
            }
            !TextUtils.isEmpty(nickName) -> {
                nickName.replace("\n","")
            }
            else -> ""
        }
    }

    /**
     * Scans the items and returns true at the first assistant tip found.
     */
    fun hasAccostTip(): Boolean {
        for (item in items) {
            if (item is SealedNearbySquareData.NearbyAccostAssistantTip) {
                return true;
            }
        }
        return false;
    }

    companion object {
        /**
         * Sent as num on every page request.
         */
        private const val pageSize = 10
        private const val initialOffset = "0"
    }
}
