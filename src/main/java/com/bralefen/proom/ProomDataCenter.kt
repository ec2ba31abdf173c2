/*
 * A process-wide singleton that stores shared room state. It keeps the user list and per-user
 * seat, follow and slot assignments. It also keeps per-seat rects and flags, plus a JSON sync
 * object that observers hear about. putSyncData and removeSyncData return false until initSyncData
 * has run. updateUsers replaces the user list from a payload, frees the slots of users who left
 * and gives new users slots from PosGenerater. clear drops only seat data and observers, while
 * reset wipes everything except the three ids. Apart from creating the instance, nothing here is
 * synchronized.
 */
package com.bralefen.proom

import android.graphics.Rect
import android.os.Parcel
import android.text.TextUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.bean.ProomUsers
import com.bralefen.user.UserUtilsLite
import com.prinono.zego.MultiSyncPull
import org.json.JSONArray
import org.json.JSONObject

class ProomDataCenter private constructor() {

    companion object {
        /**
         * The instance is created on first access. SYNCHRONIZED makes concurrent first calls share
         * one instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProomDataCenter()
        }

        fun getInstanceLazy(): ProomDataCenter = instance
    }

    /**
     * exthub holds syncData under the key "sync", so any write to syncData also shows inside
     * exthub. Both are null until initSyncData runs and again after reset.
     */
    private var exthub: JSONObject? = null
    private var syncData: JSONObject? = null
    /**
     * Because this is a HashSet, adding the same observer twice registers it once, and
     * notification order is not defined.
     */
    private val observers = HashSet<ProomDataObserver>()

    val users = ArrayList<ProomUser>()
    /**
     * Filled only by updateUsers, from each payload entry's seat.
     */
    private val uidToSeat = HashMap<String, String>()
    val followStates = HashMap<String, Boolean>()
    /**
     * Maps each uid to whether its member data had mystery_online set. A true entry forces that
     * user's follow state to true in updateFollowState.
     */
    private val mysteryOnline = HashMap<String, Boolean>()
    private val seatRects = HashMap<String, Rect>()
    private val seatInitRects = HashMap<String, Rect>()
    /**
     * Maps each uid to its slot from positions. Entries are added by assignPosition and
     * updateUsers, and removed only by releasePositions or reset.
     */
    private val uidToIndex = HashMap<String, Int>()

    private val seatIndexs = HashMap<String, Int>()

    private val seatEnabled = HashMap<String, Boolean>()

    private val seatLocked = HashMap<String, Boolean>()

    private val positions = PosGenerater()

    private val reservedIds = HashSet<String>()

    private val syncKeys = HashSet<String>()

    var proomId: String? = null
    var liveId: String? = null
    var authorId: String? = null


    fun getExthub(): JSONObject? {
        return exthub
    }

    /**
     * Builds a new object holding only the syncData entries named in specialData's "syncKeys"
     * array. Blank names and keys whose value is not a JSON object are skipped. It returns null if
     * either input or that array is missing. Example: syncKeys ["a","b"] with syncData {a:{x:1},
     * b:5} gives {a:{x:1}}.
     */
    fun extraSyncData(specialData: JSONObject?): JSONObject? {
        specialData ?: return null
        syncData ?: return null
        val keys = specialData.optJSONArray("syncKeys") ?: return null
        val data = JSONObject()
        for (index in 0 until keys.length()) {
            val key = keys.optString(index)
            if (TextUtils.isEmpty(key)) continue
            val regsterData = syncData?.optJSONObject(key)
            if (regsterData != null) {
                data.put(key, regsterData)
            }
        }
        return data
    }

    fun containsSyncKey(key: String): Boolean {
        return syncKeys.contains(key)
    }

    /**
     * users
     */
    fun getUsersCopy(): List<ProomUser> {
        return copyUsers(users)
    }

    /**
     * seatEnabled
     */
    fun getSeatEnabled(seat: String): Boolean? {
        return seatEnabled[seat]
    }

    /**
     * seatLocked
     */
    fun getSeatLocked(seat: String): Boolean? {
        return seatLocked[seat]
    }

    /**
     * seatInitRects
     */
    fun getSeatInitRect(seat: String): Rect {
        // Returns a copy, so the caller cannot change the stored rect. An unknown seat gives an
        // empty Rect instead of null. getSeatRect, by contrast, hands out the stored instance
        // itself.
        val rect = seatInitRects[seat]
        if (rect != null) return Rect(rect)
        return Rect()
    }

    /**
     * seatRects
     */
    fun getSeatRect(seat: String): Rect? {
        return seatRects[seat]
    }

    /**
     * seatIndexs
     */
    fun getSeatIndex(seat: String): Int? {
        return seatIndexs[seat]
    }

    /**
     * followStates
     */
    fun getFollowState(uid: String): Boolean? {
        return followStates[uid]
    }

    /**
     * uidToSeat
     */
    fun getSeat(uid: String): String? {
        return uidToSeat[uid]
    }

    /**
     * Deep copy through a Parcel.
     */
    fun copyUsers(items: List<ProomUser>): List<ProomUser> {
        val parcelMyPunchList = Parcel.obtain()
        parcelMyPunchList.writeList(items)
        parcelMyPunchList.setDataPosition(0)
        val listUser: List<ProomUser> =
            parcelMyPunchList.readArrayList(ProomUser::class.java.classLoader) as List<ProomUser>
        parcelMyPunchList.recycle()
        return listUser
    }

    /**
     * data
     */
    fun initSyncData() {
        // Calling this again replaces both objects, discarding all earlier sync data.
        exthub = JSONObject()
        val sync = JSONObject()
        syncData = sync
        try {
            exthub?.put("sync", sync)
        } catch (e: Exception) {
        }
    }

    /**
     * For each of the "liveid", "proomid" and "authorid" arrays, maps every non-blank key to the
     * current liveId, proomId or authorId. It records each key in syncKeys and sends the map to
     * MultiSyncPull. If an id is null or empty, its whole array is skipped and its keys are not
     * recorded. When two arrays share a key, the later id wins, with authorId last, so the ids
     * must be set before this call.
     */
    fun registerPullIds(exthubData: JSONObject?) {
        if(exthubData == null) return
        val idmap = HashMap<String, String>()

        fun register(keyJson: JSONArray?, value: String?) {
            keyJson ?: return
            if (TextUtils.isEmpty(value)) return
            for (index in 0 until keyJson.length()) {
                val key = keyJson.optString(index)
                if (TextUtils.isEmpty(key)) continue
                syncKeys.add(key)
                value?.let { value ->
                    idmap.put(key, value)
                }
            }
        }

        val liveKeys = exthubData.optJSONArray("liveid")
        register(liveKeys, liveId)
        val proomKeys = exthubData.optJSONArray("proomid")
        register(proomKeys, proomId)
        val authorKeys = exthubData.optJSONArray("authorid")
        register(authorKeys, authorId)
        if (idmap.size > 0) {
            MultiSyncPull.getInstance().updateKeys(idmap)
        }
    }

    fun removeSyncData(key: String): Boolean {
        // Returns true even when the key was absent. It returns false only when sync data is not
        // initialized or when remove throws.
        return if (exthub != null && syncData != null) try {
            syncData?.remove(key)
            true
        } catch (e: Exception) {
            false
        } else false
    }

    fun putSyncData(key: String, data: JSONObject?, notify: Boolean): Boolean {
        // Replaces any existing value for the key. With notify true, observers get
        // onDataKeyChanged after the put. If put or an observer throws, the exception is swallowed
        // and false is returned, even though the data may already be stored.
        return if (exthub != null && syncData != null && !TextUtils.isEmpty(key) && data != null) try {
            syncData?.put(key, data)
            if (notify) notifyKeyChanged(key)
            true
        } catch (e: Exception) {
            false
        } else false
    }

    /**
     * data relative
     */
    fun putSeatRect(seat: String, rect: Rect) {
        seatRects[seat] = rect
    }

    fun putSeatInitRect(seat: String, rect: Rect) {
        seatInitRects[seat] = rect
    }

    fun putSeatInfo(seat: String, seatIndex: Int, enable: Boolean, locked: Boolean) {
        seatIndexs[seat] = seatIndex
        seatEnabled[seat] = enable
        seatLocked[seat] = locked
    }

    /**
     * Returns the state actually stored. For a user marked mystery_online, updateFollowState(uid,
     * false) still stores and returns true.
     */
    fun updateFollowState(uid: String, follow: Boolean): Boolean {
        val state = mysteryOnline[uid]
        return if (state == true) {
            followStates.put(uid, true)
            true
        } else {
            followStates.put(uid, follow)
            follow
        }
    }

    fun isReserved(id: String): Boolean {
        return reservedIds.contains(id)
    }

    /**
     * observer
     */
    fun addObserver(observer: ProomDataObserver) {
        observer.let { observers.add(it) }
    }

    fun removeObserver(observer: ProomDataObserver) {
        observer.let { observers.remove(it) }
    }

    fun clearObservers() {
        observers.clear()
    }

    fun notifyDataChanged() {
        for (ob in observers) {
            ob.onDataChanged()
        }
    }

    fun notifyKeyChanged(key: String) {
        for (ob in observers) {
            ob.onDataKeyChanged(key)
        }
    }

    fun findUser(uid: String): ProomUser? {
        for (user in users) {
            if (user.sameUser(uid)) {
                return user
            }
        }
        return null;
    }

    /**
     * Works on copies. It drops entries with no user data and the entry matching the logged-in
     * uid. Each remaining author's followed is set from followStates, defaulting to true when the
     * uid has no entry, and the stored users stay unchanged.
     */
    fun getFilteredUsers(): List<ProomUser> {
        val filteredUsers = ArrayList<ProomUser>()
        val users = copyUsers(users)
        val currentId = UserUtilsLite.getUid()
        for (user in users) {
            val authorBean = user.user ?: continue
            if (TextUtils.equals(currentId, authorBean.uid)) continue
            filteredUsers.add(user)
            val followState = followStates[authorBean.uid]
            if (followState != null) {
                authorBean.followed = followState
            } else {
                authorBean.followed = true
            }
        }
        return filteredUsers
    }

    /**
     * Returns the stored AuchorBean objects, not copies, so edits to them change users.
     */
    fun getAuthors(): List<AuchorBean> {
        val authorss = ArrayList<AuchorBean>()
        for (user in users) {
            val author = user.user ?: continue
            authorss.add(author)
        }
        return authorss
    }

    /**
     * Acquires a slot only for a uid that has none and otherwise returns the existing slot. If the
     * pool is full, the -1 it returns is stored like any other slot.
     */
    fun assignPosition(uid: String): Int? {
        if (uidToIndex[uid] == null) {
            uidToIndex[uid] = positions.acquire()
        }
        return uidToIndex[uid]
    }


    /**
     * Grows a rect until it covers every stored seat rect, starting over whenever the running rect
     * is still empty. For example, seats (0,0,100,100) and (100,0,200,150) give (0,0,200,150).
     * With no seats stored, it returns an empty Rect.
     */
    fun getUnionSeatRect(): Rect {
        val values = seatRects.values.toTypedArray()
        val rect = Rect()
        for (value in values) {
            if (rect.isEmpty) rect.set(value) else {
                rect.left = Math.min(rect.left, value.left)
                rect.right = Math.max(rect.right, value.right)
                rect.top = Math.min(rect.top, value.top)
                rect.bottom = Math.max(rect.bottom, value.bottom)
            }
        }
        return rect
    }

    fun addReservedIds() {
        liveId?.let { reservedIds.add(it) }
        proomId?.let { reservedIds.add(it) }
        authorId?.let { reservedIds.add(it) }
    }

    /**
     * With all true and a payload list, rebuilds uidToSeat and mysteryOnline from the payload. It
     * frees the slots of stored users missing from the payload, replaces users with the payload
     * list and gives each new uid a slot. In every other case, all stored users are dropped and
     * their slots freed. Follow states are always cleared, and the removed uids are returned.
     */
    fun updateUsers(all: Boolean, proomUsers: ProomUsers?): List<String> {
        val removedUids = ArrayList<String>()
        val removedPositions = ArrayList<Int>()
        uidToSeat.clear()
        followStates.clear()
        mysteryOnline.clear()
        if (all) {
            val users = proomUsers?.users
            if (users != null) {
                val distinct = ArrayList<String>()
                users.map {
                    // Entries with no user data or an empty uid still go into users, but they get
                    // no seat, slot or mystery flag.
                    val user = it.user ?: return@map
                    if (!TextUtils.isEmpty(user.uid)) {
                        distinct.add(user.uid)
                        mysteryOnline[user.uid] = (user.member?.mystery_online == true)
                        val seat = it.seat
                        if (seat != null) {
                            uidToSeat[user.uid] = seat
                        }
                    }
                }

                this.users.map {
                    val user = it.user ?: return@map
                    if (!distinct.contains(user.uid)) {
                        removedUids.add(user.uid)
                    }
                }
                // Slots are freed before new ones are acquired, so a newcomer can take the slot
                // that a departed user just gave up.
                releasePositions(removedUids, removedPositions)
                this.users.clear()
                this.users.addAll(users)
                for (distinctUid in distinct) {
                    if (uidToIndex[distinctUid] == null) {
                        uidToIndex[distinctUid] = positions.acquire()
                    }
                }
            } else {
                this.users.map {
                    val user = it.user ?: return@map
                    removedUids.add(user.uid)
                }
                this.users.clear()
                releasePositions(removedUids, removedPositions)
            }
        } else {
            this.users.map {
                val user = it.user ?: return@map
                removedUids.add(user.uid)
            }
            this.users.clear()
            releasePositions(removedUids, removedPositions)
        }
        return removedUids
    }

    /**
     * Uids with no slot are skipped. Each freed slot number is also appended to removedPositions.
     */
    private fun releasePositions(removedUids: ArrayList<String>, removedPositions: ArrayList<Int>) {
        for (removedUid in removedUids) {
            val idx = uidToIndex.remove(removedUid)
            if (idx != null) {
                positions.release(idx)
                removedPositions.add(idx)
            }
        }
    }

    /**
     * Drops what the previous layout held: its views (the observers) and its seats' rects and
     * settings. The users, sync data and reserved ids stay for the layout built next.
     */
    fun clear() {
        clearObservers()
        seatRects.clear()
        seatInitRects.clear()
        seatIndexs.clear()
        seatEnabled.clear()
        seatLocked.clear()
    }

    /**
     * Returns the instance to its freshly created state, including syncKeys, reserved ids and the
     * sync objects. proomId, liveId and authorId are not touched.
     */
    fun reset() {
        clearObservers()
        users.clear()
        uidToSeat.clear()
        followStates.clear()
        mysteryOnline.clear()
        seatRects.clear()
        seatInitRects.clear()
        uidToIndex.clear()
        seatIndexs.clear()
        seatEnabled.clear()
        seatLocked.clear()
        positions.reset()
        reservedIds.clear()
        syncKeys.clear()
        exthub = null
        syncData = null
    }
}
