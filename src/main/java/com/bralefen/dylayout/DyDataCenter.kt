/*
 * Holds the shared state of a dynamic layout for one room. That state covers the room ids and the
 * layout keys bound to them, a JSON tree of synced values, seat rectangles and the seat each uid
 * occupies, and the current multi-link member list with per-uid positions and forbid flags.
 * Room-id setters and parseRoomIds push key-to-id updates to a single DyDataListener, and seat
 * rect updates reach it as pos or user rect changes. Observers are kept apart and are notified or
 * collected by key. initJson must run before sync values can be stored. clearAllData drops
 * everything except the listener and the ready, sync and full-screen flags.
 */
package com.bralefen.dylayout

import android.graphics.Rect
import android.text.TextUtils
import android.util.SparseArray
import com.engine.logfile.LogManager
import com.bralefen.dylayout.virtual.DyDataObserver
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

class DyDataCenter {

    private var authorId: String? = null
    private var liveId: String? = null
    private var linkRoomId: String? = null
    private var gameRoomId: String? = null
    private var defaultId: String? = null
    private var dataReady: Boolean = false
    private var syncEnabled: Boolean = false
    private var fullScreen: Boolean = false

    private var rootJson: JSONObject? = null
    private var syncJson: JSONObject? = null
    private var apiJson: JSONObject? = null
    private var listener: DyDataListener? = null

    /**
     * Maps a room-id type such as "link_room_id" or "liveid" to its current id; a cleared link or
     * game room id is stored as an empty string rather than removed.
     */
    private val keyValues = ConcurrentHashMap<String, String>()
    /**
     * Maps each room-id type to the layout keys that parseRoomIds found for it; the setters use
     * this to fan one id out to every key of the group.
     */
    private val keyGroups = ConcurrentHashMap<String, HashSet<String>>()
    /**
     * Union of all keys named in the room config; keys leave it only when their link or game room
     * id is cleared, or on clearAllData.
     */
    private val registeredKeys = CopyOnWriteArraySet<String>()
    private val observers = CopyOnWriteArraySet<DyDataObserver>()

    private val posGenerator = DyPosGenerator()
    /**
     * Position handed out per uid by posGenerator; updateMultiLinkBean pins selfUid to 0.
     */
    private val uidPositions = ConcurrentHashMap<String, Int>()
    private val uidSeats = ConcurrentHashMap<String, String>()
    /**
     * Last rect reported per seat name, stored as copies so callers may reuse their own Rect
     * objects.
     */
    private val seatRects = ConcurrentHashMap<String, Rect>()
    private val indexSeats = SparseArray<String>()
    /**
     * Smallest index passed to putSeat, or 100 while none has been put; it bounds which seat
     * indexes without a uid are forwarded as pos rect changes.
     */
    private var minSeatIndex = 100

    private var multiLinkBean: MultiLinkBean? = null
    private val forbidStates = HashMap<String, Boolean>()
    /**
     * Per uid, whether the member was online in mystery mode at the last updateMultiLinkBean;
     * updateForbidState reads it.
     */
    private val mysteryOnline = ConcurrentHashMap<String, Boolean>()
    /**
     * Local per-uid member state whose audio and video forbid flags are copied onto incoming
     * server members.
     */
    private val memberBeans = ConcurrentHashMap<String, MemberBean>()
    /** Whether the current user follows each linked member, by uid. */
    val followStates = HashMap<String, Boolean>()
    /** Set once a media seat of the layout fills the whole container. */
    private var fullSeat = false

    /**
     * Unlike clearAllData, this also detaches the listener, so no further callbacks are made until
     * setListener is called again.
     */
    fun reset() {
        clearAllData()
        listener = null
    }

    /**
     * Creates a fresh tree where the sync and api objects are children of the root, so values put
     * into syncJson show up in getRootJson; it has to run again after clearAllData, which nulls
     * all three.
     */
    fun initJson() {
        rootJson = JSONObject()
        syncJson = JSONObject()
        apiJson = JSONObject()
        try {
            rootJson?.put("sync", syncJson)
            rootJson?.put("api", apiJson)
        } catch (_: Exception) {
        }
    }

    val isSyncEnabled: Boolean get() = syncEnabled
    val isDataReady: Boolean get() = dataReady
    val isFullScreen: Boolean get() = fullScreen

    fun setDataReady(enabled: Boolean) {
        dataReady = enabled
    }

    fun setSyncEnabled(enabled: Boolean) {
        syncEnabled = enabled
    }

    fun setFullScreen(fs: Boolean) {
        fullScreen = fs
    }

    fun setHasFullSeat(has: Boolean) {
        fullSeat = has
    }

    fun hasFullSeat(): Boolean = fullSeat

    fun getRootJson(): JSONObject? = rootJson

    fun putSyncValue(key: String, value: JSONObject?): Boolean {
        // Stores nothing when initJson has not run or the tree was cleared, or when the key is
        // empty or the value null; an existing key is overwritten.
        if (rootJson == null || syncJson == null || TextUtils.isEmpty(key) || value == null) return false
        return try {
            syncJson?.put(key, value)
            true
        } catch (_: Exception) {
            false
        }
    }

    fun removeSyncKey(key: String): Boolean {
        if (rootJson == null || syncJson == null) return false
        return try {
            syncJson?.remove(key)
            true
        } catch (_: Exception) {
            false
        }
    }

    /** Registers every key of the array; when an id is known, also maps each key to it. */
    private fun collectKeys(jsonArray: JSONArray?, originalId: String?, keyToId: HashMap<String, String>): HashSet<String> {
        val result = HashSet<String>()
        if (jsonArray == null) return result
        // With no id known, keys are only registered and returned; with an id, each key is also
        // mapped to that id for the listener batch.
        if (TextUtils.isEmpty(originalId)) {
            for (i in 0 until jsonArray.length()) {
                val key = jsonArray.optString(i)
                if (!TextUtils.isEmpty(key)) {
                    registeredKeys.add(key)
                    result.add(key)
                }
            }
        } else {
            if (originalId == null) return result
            for (i in 0 until jsonArray.length()) {
                val key = jsonArray.optString(i)
                if (!TextUtils.isEmpty(key)) {
                    registeredKeys.add(key)
                    result.add(key)
                    keyToId[key] = originalId
                }
            }
        }
        return result
    }

    /**
     * Each of the four groups is replaced, even by an empty set when its array is missing, and all
     * keys whose id is already set go to the listener in one batch. Example:
     * {"liveid":["a","b"],"link_room_id":["c"]} with liveId L and no link room id yields
     * onKeysUpdated({a=L, b=L}), while c is only registered until setLinkRoomId supplies an id.
     */
    fun parseRoomIds(roomJson: JSONObject?) {
        roomJson?.let {
            val keyToId = HashMap<String, String>()

            val liveKeys = collectKeys(it.optJSONArray("liveid"), getLiveId(), keyToId)
            keyGroups["liveid"] = liveKeys

            val authorKeys = collectKeys(it.optJSONArray("authorid"), getAuthorId(), keyToId)
            keyGroups["authorid"] = authorKeys

            val linkKeys = collectKeys(it.optJSONArray("link_room_id"), getLinkRoomId(), keyToId)
            keyGroups["link_room_id"] = linkKeys

            val gameKeys = collectKeys(it.optJSONArray("game_room_id"), getGameRoomId(), keyToId)
            keyGroups["game_room_id"] = gameKeys

            if (keyToId.isNotEmpty()) {
                listener?.onKeysUpdated(keyToId)
            }
        }
    }

    fun isRegisteredKey(key: String): Boolean = registeredKeys.contains(key)

    /**
     * True when any room-id type currently holds this id, as written by the link and game setters
     * or putBaseIds.
     */
    fun hasKeyValue(id: String): Boolean = keyValues.containsValue(id)

    fun setLiveId(id: String?) {
        liveId = id
    }

    fun getLiveId(): String? = liveId

    fun setAuthorId(id: String?) {
        authorId = id
    }

    fun getAuthorId(): String? = authorId

    /**
     * A non-null id is sent to every key of the link group. A null id while sync is active
     * unregisters those keys and drops them from the sync JSON and from the group itself, so a
     * later id reaches no key until parseRoomIds runs again. Only the key "link_room" is removed
     * with detachServing false.
     */
    fun setLinkRoomId(roomId: String?, syncActive: Boolean) {
        linkRoomId = roomId
        keyValues["link_room_id"] = roomId ?: ""
        if (roomId != null) {
            keyGroups["link_room_id"]?.let { keys ->
                val updates = HashMap<String, String>()
                keys.forEach { key -> updates[key] = roomId }
                listener?.onKeysUpdated(updates)
            }
        } else if (syncActive) {
            keyGroups["link_room_id"]?.let { keys ->
                keys.forEach { key ->
                    registeredKeys.remove(key)
                    syncJson?.remove(key)
                    listener?.onKeyRemoved(key, !TextUtils.equals(key, "link_room"))
                }
            }
            keyGroups.remove("link_room_id")
        }
    }

    fun getLinkRoomId(): String? = linkRoomId

    /**
     * Works like setLinkRoomId, except that a null id always unregisters the group and every key
     * is removed with detachServing true.
     */
    fun setGameRoomId(id: String?) {
        gameRoomId = id
        keyValues["game_room_id"] = id ?: ""
        if (id != null) {
            keyGroups["game_room_id"]?.let { keys ->
                val updates = HashMap<String, String>()
                keys.forEach { key -> updates[key] = id }
                listener?.onKeysUpdated(updates)
            }
        } else {
            keyGroups["game_room_id"]?.let { keys ->
                keys.forEach { key ->
                    registeredKeys.remove(key)
                    syncJson?.remove(key)
                    listener?.onKeyRemoved(key, true)
                }
            }
            keyGroups.remove("game_room_id")
        }
    }

    fun getGameRoomId(): String? = gameRoomId

    fun setDefaultId(id: String?) {
        defaultId = id
    }

    fun setListener(dataListener: DyDataListener) {
        this.listener = dataListener
    }

    /**
     * Unknown or null types fall back to defaultId.
     */
    private fun resolveRoomId(type: String?): String? {
        return when (type) {
            "liveid" -> liveId
            "authorid" -> authorId
            "link_room_id" -> linkRoomId
            "game_room_id" -> gameRoomId
            else -> defaultId
        }
    }

    /**
     * Resolves each key's id type to the current id right away, skipping keys whose id is null,
     * and delivers the map through ThreadUtils.post, so the listener sees the ids as of this call.
     * Example: {k1=liveid, k2=link_room_id} with only liveId L set posts {k1=L}. An empty map is
     * posted too.
     */
    fun runSyncTask(syncKeys: HashMap<String, String>, apiKeys: HashSet<String>) {
        val dataCenter = this
        val updates = HashMap<String, String>()
        syncKeys.keys.forEach { key ->
            val value = dataCenter.resolveRoomId(syncKeys[key])
            if (value != null) {
                updates[key] = value
            }
        }
        ThreadUtils.post(Runnable {
            dataCenter.listener?.onKeysUpdated(updates)
        })
    }

    /**
     * Leaves the listener and the ready, sync and full-screen flags untouched; seat state,
     * observers included, goes through clearSeats.
     */
    fun clearAllData() {
        rootJson = null
        linkRoomId = null
        liveId = null
        authorId = null
        gameRoomId = null
        defaultId = null
        syncJson = null
        apiJson = null
        multiLinkBean = null
        uidPositions.clear()
        posGenerator.reset()
        keyValues.clear()
        registeredKeys.clear()
        keyGroups.clear()
        forbidStates.clear()
        followStates.clear()
        mysteryOnline.clear()
        clearMemberBeans()
        clearSeats()
    }

    /**
     * Observers are cleared together with the seats, so views get no notifications until they
     * register again.
     */
    fun clearSeats() {
        seatRects.clear()
        uidSeats.clear()
        observers.clear()
        indexSeats.clear()
        minSeatIndex = 100
        fullSeat = false
    }

    fun addObserver(observer: DyDataObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: DyDataObserver) {
        observers.remove(observer)
    }

    fun notifyDataChanged() {
        observers.forEach { it.onDataChanged() }
    }

    /**
     * Adds every observer interested in key to changedList; each such observer has to be a
     * DyBaseView, since the cast throws otherwise.
     */
    fun collectChanged(key: String, changedList: ArrayList<DyBaseView>) {
        for (observer in observers) {
            if (observer.observesKey(key)) {
                changedList.add(observer as DyBaseView)
            }
        }
    }

    fun bindUidSeat(uid: String, seat: String) {
        uidSeats[uid] = seat
    }

    fun getSeatOf(uid: String): String? = uidSeats[uid]

    /**
     * Stores a copy of rect when it differs from the seat's last rect. A uid is reported as a user
     * rect change only once it has a position. Without a uid, indexes from 1 to minSeatIndex are
     * reported as a pos change at position 0. When the rect is unchanged, the same reports are
     * repeated unless forceUpdate is set. Example: with seats put at 3 and 5, index 2 is reported
     * and index 4 is not.
     */
    fun updateSeatRect(seat: String, rect: Rect, index: Int, uid: String?, forceUpdate: Boolean,
                       streamType: Int, audioOnly: Boolean) {
        LivingLog.logWithThrowable("DyDataCenter", "updateSeatRect seat=$seat  rect=$rect  uid=$uid  modify=$forceUpdate", Exception("log"))

        val existing = seatRects[seat]
        if (rect != existing) {
            val newRect = Rect(rect)
            seatRects[seat] = newRect
            LivingLog.logWithThrowable("DyDataCenter", "not same seat=$seat  rect=$rect  uid=$uid  modify=$forceUpdate", Exception("log"))
            if (!uid.isNullOrEmpty()) {
                uidPositions[uid]?.let {
                    listener?.onUserRectChanged(uid, it, Rect(rect), streamType, audioOnly)
                }
            } else if (index in 1..minSeatIndex) {
                listener?.onPosRectChanged(uid, 0, index, Rect(rect), streamType, audioOnly)
            }
        } else if (!forceUpdate) {
            if (!uid.isNullOrEmpty()) {
                uidPositions[uid]?.let {
                    listener?.onUserRectChanged(uid, it, Rect(rect), streamType, audioOnly)
                }
            } else if (index in 1..minSeatIndex) {
                listener?.onPosRectChanged(uid, 0, index, Rect(rect), streamType, audioOnly)
            }
        }
    }

    /**
     * Records the seat name for the index and lowers minSeatIndex when the index is smaller;
     * indexes of 100 or more leave it unchanged.
     */
    fun putSeat(index: Int, seat: String) {
        indexSeats.put(index, seat)
        if (minSeatIndex > index) {
            minSeatIndex = index
        }
    }

    /**
     * True once a seat with an index from 1 to 99 has been put.
     */
    fun hasSeatLimit(): Boolean = minSeatIndex in 1..99

    fun getSeatRect(pos: String): Rect? = seatRects[pos]

    /** Union of all seat rects. */
    fun getSeatBounds(): Rect {
        // While the result is still empty, each rect replaces it instead of being merged; after
        // that its edges only widen. Example: (0,0,100,100) and (100,0,200,100) give
        // (0,0,200,100), and no seats give an empty Rect.
        val result = Rect()
        try {
            for (rect in seatRects.values) {
                if (result.isEmpty) {
                    result.set(rect)
                } else {
                    result.left = min(result.left, rect.left)
                    result.right = max(result.right, rect.right)
                    result.top = min(result.top, rect.top)
                    result.bottom = max(result.bottom, rect.bottom)
                }
            }
        } catch (_: Exception) {
        }
        return result
    }

    /**
     * Publishes the live and author ids into keyValues so hasKeyValue can match them; null ids
     * leave earlier entries in place.
     */
    fun putBaseIds() {
        liveId?.let { keyValues["liveid"] = it }
        authorId?.let { keyValues["authorid"] = it }
    }

    /** Members online in mystery mode are always stored as forbidden. */
    fun updateForbidState(uid: String, state: Boolean): Boolean {
        return if (mysteryOnline[uid] == true) {
            forbidStates[uid] = true
            true
        } else {
            forbidStates[uid] = state
            state
        }
    }

    fun getForbidStates(): HashMap<String, Boolean> = forbidStates

    fun getMultiLinkBean(): MultiLinkBean? = multiLinkBean

    /**
     * Type 1 sets the audio flag and 2 the video flag; any other type only ensures a bean exists
     * for the uid. updateMultiLinkBean later copies these flags onto the server member.
     */
    fun setMemberForbid(uid: String, type: Int, isForbid: Boolean) {
        val bean = memberBeans[uid] ?: MemberBean()
        bean.uid = uid
        when (type) {
            1 -> bean.audio_forbid = isForbid
            2 -> bean.video_forbid = isForbid
        }
        memberBeans[uid] = bean
    }

    fun clearMemberBeans() {
        memberBeans.clear()
    }

    /**
     * Goes from uid to seat to rect and yields an empty Rect when either lookup finds nothing.
     */
    private fun convertUserRect(uid: String): Rect {
        val seat = uidSeats[uid]
        LivingLog.logWithThrowable("DyDataCenter", "convertUserRect  uid=$uid  seat=$seat", Exception("log"))
        if (seat != null) {
            return seatRects[seat] ?: Rect()
        }
        return Rect()
    }

    /**
     * Frees each uid's position back to the generator and drops its local member state.
     */
    private fun releaseUids(uids: HashSet<String>) {
        uids.forEach { uid ->
            uidPositions.remove(uid)?.let { posGenerator.release(it) }
            memberBeans.remove(uid)
        }
    }

    /**
     * Replaces the local link state with [serverBean], carrying over local member state,
     * and returns the uids that are no longer linked.
     */
    fun updateMultiLinkBean(serverBean: MultiLinkBean, selfUid: String?, syncReceived: Boolean): HashSet<String> {
        val activeUids = HashSet<String>()
        val removedUids = HashSet<String>()

        // Forbid and mystery maps are rebuilt from scratch for the new member list.
        forbidStates.clear()
        mysteryOnline.clear()

        val members = serverBean.members
        if (members != null && members.isNotEmpty()) {
            val iterator = members.iterator()
            while (iterator.hasNext()) {
                val member = iterator.next()
                if (member == null) continue

                memberBeans[member.uid]?.let { existing ->
                    member.audio_forbid = existing.audio_forbid
                    member.video_forbid = existing.video_forbid
                }

                // findMember still reads the old multiLinkBean here, since it is replaced only at
                // the end, so media view position and full flag carry over from the previous list.
                val existingMember = findMember(member.uid)
                if (existingMember != null) {
                    member.mediaViewPos = existingMember.mediaViewPos
                    member.full = existingMember.full
                }

                // After a sync message, the current user as given by UserUtilsLite.getUserId is
                // dropped from the server list and not counted as active.
                if (syncReceived && TextUtils.equals(member.uid, UserUtilsLite.getUserId())) {
                    // the list iterates over a snapshot, so removing from it here is safe
                    members.remove(member)
                    LogManager.getInstance2().i("DyDataCenter", "updateMultiLinkBean receiveLeave254 removeuid=${member.uid}")
                } else {
                    activeUids.add(member.uid)
                }
            }
        }
        LogManager.getInstance2().i("DyDataCenter", "updateMultiLinkBean linkedUids=$activeUids")
        LogManager.getInstance2().i("DyDataCenter", "updateMultiLinkBean local=$multiLinkBean")

        // Old members missing from the new list are removed, except selfUid. Example: old {A, B,
        // self} and new {A, C} give removed {B}.
        multiLinkBean?.members?.forEach { member ->
            if (member == null) return@forEach
            if (!activeUids.contains(member.uid) && !TextUtils.equals(selfUid, member.uid)) {
                removedUids.add(member.uid)
            }
        }
        // Positions are released before the new members acquire theirs below.
        releaseUids(removedUids)

        if (members != null) {
            for (member in members) {
                if (member == null) continue
                // selfUid is placed at position 0; every other member keeps its existing position
                // or gets a new one.
                if (TextUtils.equals(selfUid, member.uid)) {
                    member.pos = 0
                    uidPositions[member.uid] = 0
                } else {
                    member.pos = getPosition(member.uid)
                }
                val isMysteryOnline = member.user?.member?.mystery_online == true
                mysteryOnline[member.uid] = isMysteryOnline
            }
        }

        multiLinkBean = serverBean
        LogManager.getInstance2().i("DyDataCenter", "updateMultiLinkBean removeUids = $removedUids")
        return removedUids
    }

    /**
     * Returns the old members other than the current user and clears every position, whether or
     * not a bean was set; member beans and forbid states are kept.
     */
    fun removeMultiLinkBean(): HashSet<String> {
        LogManager.getInstance2().i("DyDataCenter", "removeMultiLinkBean")
        val removedUids = HashSet<String>()
        val bean = multiLinkBean
        if (bean == null || bean.members == null) {
            uidPositions.clear()
            posGenerator.reset()
            multiLinkBean = null
            return removedUids
        }
        val selfUid = UserUtilsLite.getUserId()
        for (member in bean.members) {
            if (member == null) continue
            if (!TextUtils.equals(selfUid, member.uid)) {
                removedUids.add(member.uid)
            }
        }
        uidPositions.clear()
        posGenerator.reset()
        multiLinkBean = null
        return removedUids
    }

    fun findMember(uid: String): MemberBean? {
        var result: MemberBean? = null
        multiLinkBean?.let {
            val members = it.members
            if (members != null) {
                for (member in members) {
                    if (member == null) continue
                    if (TextUtils.equals(uid, member.uid)) {
                        result = member
                        break
                    }
                }
            }
        }
        return result
    }

    fun getAvatar(uid: String?): String? {
        if (uid == null) return null
        var avatar: String? = null
        multiLinkBean?.let {
            val members = it.members
            if (members != null) {
                for (member in members) {
                    if (member == null) continue
                    if (TextUtils.equals(uid, member.uid)) {
                        avatar = member.user?.avatar
                        break
                    }
                }
            }
        }
        return avatar
    }

    fun getStreamSetting(uid: String): FpsInfo? {
        var result: FpsInfo? = null
        multiLinkBean?.let {
            val members = it.members
            if (members != null) {
                for (member in members) {
                    if (member == null) continue
                    if (TextUtils.equals(uid, member.uid)) {
                        result = member.setting?.stream_setting
                        break
                    }
                }
            }
        }
        return result
    }

    fun getCurrentMultiLink(): MultiLinkBean? = multiLinkBean

    /**
     * Duplicate uids collapse in the set, and the order of the returned list follows the HashSet,
     * not the member list.
     */
    fun getOtherUids(): List<String> {
        val others = HashSet<String>()
        val bean = multiLinkBean
        if (bean == null || bean.members == null) return others.toList()

        val selfUid = UserUtilsLite.getUserId()
        for (member in bean.members) {
            if (member == null) continue
            if (!TextUtils.equals(selfUid, member.uid)) {
                others.add(member.uid)
            }
        }
        return others.toList()
    }

    /**
     * A null exceptUid excludes the current user instead.
     */
    fun getUidsExcept(exceptUid: String?): List<String> {
        val selfUid = exceptUid ?: UserUtilsLite.getUserId()
        val others = HashSet<String>()
        multiLinkBean?.let {
            val members = it.members
            if (members != null) {
                for (member in members) {
                    if (member == null) continue
                    if (!TextUtils.equals(selfUid, member.uid)) {
                        others.add(member.uid)
                    }
                }
            }
        }
        return others.toList()
    }

    /** Returns the position of the uid, allocating a new one on first use. */
    fun getPosition(uid: String): Int {
        // The first call for a uid takes a position from posGenerator. Later calls return the same
        // one until releaseUids, removeMultiLinkBean or clearAllData drops it.
        if (uidPositions[uid] == null) {
            uidPositions[uid] = posGenerator.acquire()
        }
        return uidPositions[uid] ?: 0
    }

    /**
     * Returns a copy so callers can change it without touching the stored seat rect.
     */
    fun getUserRect(uid: String): Rect {
        return Rect(convertUserRect(uid))
    }
}
