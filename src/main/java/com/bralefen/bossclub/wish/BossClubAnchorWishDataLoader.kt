/*
 * Loads an anchor's wish list for a live room, keeps only the wishes of users seated in the room,
 * sorts them and hands the result to a list view's header callback. refresh sends the request
 * through BossClubManager.getAnchorWishList, using ids taken from the stored manager. The response
 * listener matches each wish against the manager's room seats, then orders the kept wishes with
 * AnchorWishComparator. Instances come from create, which stores the manager that every later
 * refresh depends on for ids and seats.
 */
package com.bralefen.bossclub.wish

import android.text.TextUtils
import com.bralefen.bossclub.BossClubManager
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishResultBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class BossClubAnchorWishDataLoader private constructor() : RecyclerListViewWrapper.RefreshListener<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean> {

    private var manager: BossClubManager? = null

    /**
     * Each call sends one request; both success and failure are reported through
     * callback.onHeaderResult.
     */
    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean>?, isRefresh: Boolean) {
        val listener = object : ModelRequestListener<BossClubAnchorWishResultBean> {

            override fun onFailure(error: HttpError?, code: Int, message: String?, bean: BossClubAnchorWishResultBean?) {
                callback?.onHeaderResult(bean, false, false)
            }

            override fun onResponse(bean: BossClubAnchorWishResultBean?) {
                if (bean?.list == null) {
                    // A missing list is treated as a failure, so the callback gets a null bean
                    // with success and more both false.
                    onFailure(null, -1, "", null)
                    return
                }
                val list = bean.list ?: return

                // Keep only wishes whose owner currently holds a seat, copying that seat's position and role
                val listWishSort = ArrayList<BossClubAnchorWishBean>()
                list.forEach { wishBean ->
                    val userInfo = wishBean?.userInfo ?: return@forEach
                    val seatInfo = wishBean.seatInfo ?: return@forEach
                    // Finds the first non-null seat whose user uid equals the wish owner's. With
                    // no manager or no match the wish is dropped; otherwise its seatInfo is
                    // overwritten in place.
                    manager?.getProomUsers()?.filterNotNull()?.firstOrNull { seat ->
                        seat.user != null && TextUtils.equals(seat.user?.uid, userInfo.uid)
                    }?.let {
                        seatInfo.seat = it.seat
                        seatInfo.role = it.role
                    } ?: return@forEach
                    listWishSort.add(wishBean)
                }
                // Orders the kept wishes with the host first, then by ascending seat number.
                Collections.sort(listWishSort, AnchorWishComparator())

                bean.list = listWishSort
                // A null more flag is reported as no further pages.
                callback?.onHeaderResult(bean, true, bean.more ?: false)
            }

            override fun onAsyncResponse(bean: BossClubAnchorWishResultBean?) {
            }
        }
        BossClubManager.getAnchorWishList(manager?.getAnchorId(), manager?.getLiveId(), listener)
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean>?) {
    }

    class AnchorWishComparator : Comparator<BossClubAnchorWishBean> {
        override fun compare(wish1: BossClubAnchorWishBean?, wish2: BossClubAnchorWishBean?): Int {
            // A wish with no seatInfo compares as smaller, so it is placed before the other wish.
            val info1 = wish1?.seatInfo ?: return -1
            val info2 = wish2?.seatInfo ?: return -1
            // The left wish's host flag is checked before the right's, so a host seat sorts first.
            if (info1.isHost) {
                return -1
            } else if (info2.isHost) {
                return 1
            }

            // Seat strings are parsed as integers. For example, seats "2" and "7" give
            // 2.compareTo(7) = -1, so seat 2 sorts first. A null or unparsable seat falls back to
            // 1 on the left and -1 on the right.
            val weight1 = (info1.seat ?: "1").toIntOrNull() ?: 1
            val weight2 = (info2.seat ?: "-1").toIntOrNull() ?: -1
            return weight1.compareTo(weight2)
        }
    }

    companion object {
        /**
         * The manager supplies the anchor id, live id and seat list. If it is null, the request
         * goes out with null ids and every wish is filtered out.
         */
        fun create(manager: BossClubManager?): BossClubAnchorWishDataLoader {
            return BossClubAnchorWishDataLoader().apply {
                this.manager = manager
            }
        }
    }
}
