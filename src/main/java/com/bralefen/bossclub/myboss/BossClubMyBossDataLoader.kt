/*
 * Feeds a refreshable list with pages of an anchor's bosses, fetched by GET from the boss club
 * host. refresh and loadMore share one load path and differ only in the start offset and in which
 * side of the callback gets the page. load records the next offset in shared state before it
 * reports. A page fails when the request fails or the answer has no list, and hasMore is reported
 * only for a successful page whose more is true.
 */
package com.bralefen.bossclub.myboss

import com.bralefen.bossclub.myboss.bean.BossClubMyBossResultBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener

/**
 * Pages through an anchor's bosses in the club, by type: 1 all of them, 2 the ones whose light went
 * out. A refresh starts again at offset 0; loadMore goes on from the offset the last page gave.
 */
class BossClubMyBossDataLoader private constructor(
    private val anchorUid: String?,
    private val type: Int
) : RecyclerListViewWrapper.RefreshListener<BossClubMyBossResultBean, BossClubMyBossResultBean> {

    /**
     * Start of the next page. Only a successful page moves it, so a failed loadMore asks again
     * from the same offset.
     */
    private var offset = 0

    override fun refresh(
        callback: RecyclerListViewWrapper.RefreshCallback<BossClubMyBossResultBean, BossClubMyBossResultBean>?,
        isManuallyRefresh: Boolean
    ) {
        // Refresh always asks from offset 0 without resetting offset itself; the answer sets it.
        load(0) { bean, ok -> callback?.onHeaderResult(bean, ok, ok && bean?.more == true) }
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<BossClubMyBossResultBean, BossClubMyBossResultBean>?) {
        load(offset) { bean, ok -> callback?.onFooterResult(bean, ok, ok && bean?.more == true) }
    }

    private fun load(from: Int, done: (BossClubMyBossResultBean?, Boolean) -> Unit) {
        val request = ModelRequest(
            HttpConstant.SCHEME + HttpConstant.BOSS_CLUB_HOST + MY_BOSS_LIST,
            object : ModelRequestListener<BossClubMyBossResultBean> {
                override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: BossClubMyBossResultBean?) {
                    done(bean, false)
                }

                override fun onResponse(bean: BossClubMyBossResultBean?) {
                    if (bean?.list == null) {
                        done(null, false)
                        return
                    }
                    // Uses the server's offset when it is given, else counts rows: from 20 with 20
                    // rows gives 40.
                    offset = bean.offset ?: (from + (bean.list?.size ?: 0))
                    done(bean, true)
                }
            })
        request.setBeanClass(BossClubMyBossResultBean::class.java)
        request.addGetParameter("authorId", anchorUid ?: "")
        request.addGetParameter("type", type)
        request.addGetParameter("offset", from)
        request.addGetParameter("limit", PAGE_SIZE)
        HttpClient.addRequest(request)
    }

    companion object {
        const val MY_BOSS_LIST = "/BossClub/Member/getMyBossList"
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun create(anchorUid: String?, type: Int): BossClubMyBossDataLoader = BossClubMyBossDataLoader(anchorUid, type)
    }
}
