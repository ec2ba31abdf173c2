/*
 * Singleton that keeps a room's user list and an anchor list in two shared ArrayListCache
 * instances, plus a uid-to-position map filled by putSortPositions. Its constructor registers a
 * SortPriorityAction on the user cache, so every read of that cache reorders it by each user's
 * sort field. applySortPositions and getSortedUsers copy that field from the map. getAudienceUsers
 * merges cached users with anchors and then drops the host, while setAuchors also reports the new
 * anchor list to an optional listener.
 */
package com.bralefen.utils.cache

import com.bralefen.bean.AuchorBean
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.PSortBean

class AuchorPool private constructor() {

    companion object {

        private val userCache = ArrayListCache<ProomUser>()
        private val auchorCache = ArrayListCache<AuchorBean>()

        /**
         * Created on first access under a lock; all three accessors return this same instance.
         */
        private val lazyInstance: Lazy<AuchorPool> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AuchorPool() }

        @get:JvmName("instanceValue")
        val instance: AuchorPool
            get() = lazyInstance.value

        @JvmStatic
        fun getInstance(): AuchorPool = lazyInstance.value

        @JvmStatic
        fun getInstanceLazy(): AuchorPool = lazyInstance.value

        /* 无排序值的排在后面 */
        @JvmStatic
        private fun compareBySort(user: ProomUser, user1: ProomUser): Int {
            // A user without sort goes after one with it; two without sort give 0.
            if (user.sort == null) {
                return if (user1.sort == null) 0 else 1
            } else if (user1.sort == null) {
                return -1
            }

            return user.sort!!.compareTo(user1.sort!!)
        }
    }

    private var sortPositions = HashMap<String, Int>()

    private var lastUpdate: Long = 0
    private var resultListener: IResultChange? = null

    init {
        // Runs once, since the constructor is private and only lazyInstance calls it.
        userCache.addAction(SortPriorityAction<ProomUser>(Comparator { user, user1 -> compareBySort(user, user1) }))
    }

    fun clearSortPositions() {
        sortPositions.clear()
    }

    fun getLastUpdate(): Long {
        return lastUpdate
    }

    fun getHostUser(): ProomUser? {
        return userCache.getList().firstOrNull { it.isHostRole() }
    }

    fun getSortedUsers(pUserList: List<ProomUser>): List<ProomUser> {

        // With no positions known, the input list is returned as is: unsorted and with its host
        // not moved.
        if (isSortEmpty()) {
            return pUserList
        }

        val users = ArrayList<ProomUser>()
        // This writes sort onto the caller's objects; a uid without a position, or a null user,
        // gets null.
        pUserList.forEach {
            it.sort = sortPositions[it.user?.uid]
        }

        users.addAll(pUserList)

        if (users.size > 1) {
            // sortBy puts null sort values first. Example: positions a=2, b=1 and users a, b, c
            // give c, b, a; if a is the host, the loop below makes it a, c, b.
            users.sortBy { it.sort }
        }

        // 主播置顶
        for (index in users.indices) {
            if (users[index].isHostRole()) {
                users.add(0, users.removeAt(index))
                break
            }
        }

        return users
    }

    fun getAudienceUsers(): List<ProomUser> {
        val users = ArrayList<ProomUser>()

        // Positions go onto the cached objects before the read, so the post-read sort in getList
        // orders by them.
        applySortPositions()
        users.addAll(userCache.getList())

        // 补充未在列表中的主播
        for (auchorBean in auchorCache.getItems()) {
            if (auchorBean is AuchorBean) {
                val tmpUser = ProomUser()
                tmpUser.user = auchorBean

                // Only anchors not equal to a user already in the list are appended, after the
                // sorted users.
                if (!users.contains(tmpUser)) {
                    users.add(tmpUser)
                }
            }
        }

        //去主播
        return users.filter {
            // Removes host-role users and any user sharing the host's uid; getHostUser reads the
            // cache again for each element, re-sorting it each time.
            val filterAnchor = if (it.isHostRole()) true else getHostUser()?.user?.uid == it.user?.uid
            !filterAnchor
        }
    }

    fun isSortEmpty(): Boolean = sortPositions.size == 0

    private fun applySortPositions() {
        userCache.getList().forEach {
            it.sort = sortPositions[it.user?.uid]
        }
    }

    fun clearCaches() {
        // getList returns the live backing lists, so clearing them empties both caches; sort
        // positions are kept.
        userCache.getList().clear()
        auchorCache.getList().clear()
    }

    /*** Sorts ***/

    fun putSortPositions(list: List<PSortBean>?) {
        list?.let {
            for (position: PSortBean in it) {
                // A repeated uid keeps the last pos, and existing entries are never removed here.
                sortPositions.put(position.uid, position.pos)
            }
        }
    }

    /*** Auchor Caches ***/

    fun setAuchors(items: List<AuchorBean>) {
        auchorCache.replaceAll(items)

        // The listener receives the list passed in, after the cache has taken its elements.
        resultListener?.onResultChanged(items)
    }

    fun setLastUpdate(lastUpdate: Long) {
        this.lastUpdate = lastUpdate
    }

    fun setResultListener(listener: IResultChange?) {
        resultListener = listener
    }

    /*** User Caches ***/

    fun setUsers(items: List<ProomUser>) {
        userCache.replaceAll(items)
    }

    interface IResultChange {
        fun onResultChanged(items: List<AuchorBean>)
    }
}
