package com.prinono.zego.syncpull

import android.text.TextUtils
import android.util.Log
import com.engine.logfile.LogManager
import com.bralefen.utils.LivingLog
import com.prinono.zego.MultiSyncPull
import com.prinono.zego.SyncValue
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONArray
import org.json.JSONObject

/**
 * syncPull更新后的消息分发
 */
class H5SyncPullObserver: SyncPullObserver{
    private val tag = "H5SyncPullObserver"
    private val syncIds = ConcurrentHashMap<String, String>()
    private val syncKeys = CopyOnWriteArraySet<String>()
    /**
     * Maps each id type ("liveid", "authorid", "link_room_id", "game_room_id") to the keys
     * registered under it, so a later room id change can register those keys again.
     */
    private val keysByType = ConcurrentHashMap<String, HashSet<String>>()
    /**
     * Keys added by registerSync, with their ids. A key is stored only once until unregisterSync
     * removes it.
     */
    val registeredKeys = ConcurrentHashMap<String, String>()

    private var linkRoomId: String? = null
    private var gameRoomId: String? = null
    private var liveId: String? = null

    private var authorId: String? = null

    fun getAuthorId(): String? {
        return authorId
    }

    fun getGameRoomId(): String? {
        return gameRoomId
    }

    fun getLinkRoomId(): String? {
        return linkRoomId
    }

    fun getLiveId(): String? {
        return liveId
    }


    /**
     * Only registeredKeys is emptied. The stored ids, syncIds, syncKeys and keysByType stay as
     * they are.
     */
    override fun clear() {
        registeredKeys.clear()
    }

    /**
     * Only "live_link" and "live_game" are read and all other keys are ignored. The room id from
     * the pushed data is stored and also copied into syncIds.
     */
    override fun onSyncValues(valueMap: HashMap<String, SyncValue>) {
        for ((key, value) in valueMap) {
            when (key) {
                "live_link" -> {      // 连麦服务端下发的数据
                    val roomId = value.data.optString("link_room_id")
                    if (roomId != null) {
                        setLinkRoomId(roomId)
                        syncIds["link_room_id"] = roomId
                    }
                }
                "live_game" -> {
                    val roomId = value.data.optString("game_room_id")
                    if (roomId != null) {
                        setGameRoomId(roomId)
                        syncIds["game_room_id"] = roomId
                    }
                }
            }
        }
        Log.d(tag, "push H5 syncpull syncid = $syncIds")
        Log.d(tag, "push H5 syncpull synckey = ${syncKeys}")
    }

    fun setAuthorId(id: String?) {
        authorId = id
    }

    fun setLinkRoomId(id: String?) {
        linkRoomId = id
    }

    fun setLiveId(id: String?) {
        liveId = id
    }

    fun setGameRoomId(id : String?) {
        gameRoomId = id
    }

    /**
     * H5请求数据 需要返回此数据
     */
    fun getSyncData(requestJson: JSONObject?): JSONObject? {
        if (requestJson == null) {
            return null
        }
        // A missing "syncKeys" array returns null, but an empty array returns an empty object.
        val requestKeys = requestJson.optJSONArray("syncKeys") ?: return null
        LivingLog.log(tag, "getSyncData = $requestJson")
        val responseJson = JSONObject()
        val keyCount = requestKeys.length()
        for (i in 0 until keyCount) {
            val key = requestKeys.optString(i)
            if (!TextUtils.isEmpty(key)) {
                // Every requested key is remembered, even one with no value yet. Keys with no
                // value or null data are left out of the response.
                syncKeys.add(key)
                val syncValue = MultiSyncPull.getInstance().getSyncValue(key)
                if (syncValue != null) {
                    val data = syncValue.data
                    if (data != null){
                        responseJson.put(key, data)
                    }
                }
            }
        }
        return responseJson
    }

    fun registerSync(keysObj: JSONArray?) {
        if (keysObj == null) return
        val register = HashMap<String, String>()
        val keyCount: Int = keysObj.length()
        for (i in 0 until keyCount) {
            val obj = keysObj.optJSONObject(i) ?: continue
            val key = obj.optString("key")
            val id = obj.optString("id")
            // optString returns "" for an absent field, so entries without both key and id are
            // skipped.
            if (key.isNotEmpty() && id.isNotEmpty()) {
                // The first registration wins. A repeated key is only logged, its new id is
                // dropped, and it is not passed to updateKeys.
                if (!registeredKeys.containsKey(key)) {
                    registeredKeys[key] = id
                    register[key] = id
                } else {
                    LogManager.getInstance().i(tag, "registerSync error:same key = $key - $id")
                }
            }
        }
        LogManager.getInstance().i(tag, "registerSync = $register")
        MultiSyncPull.getInstance().updateKeys(register)
    }

    fun unregisterSync(keysObj: JSONArray?) {
        if (keysObj == null) return
        val keyCount: Int = keysObj.length()
        for (i in 0 until keyCount) {
            val obj = keysObj.optJSONObject(i) ?: continue
            val key = obj.optString("key")
            val id = obj.optString("id")
            if (key.isNotEmpty() && id.isNotEmpty()) {
                // The id must be non-empty here too, although only the key is removed.
                registeredKeys.remove(key)
                LogManager.getInstance().i(tag, "unRegisterSync = $keysObj")
                MultiSyncPull.getInstance().removeSyncKey(key, true)
            }
        }
    }

    private fun collectKeys(keysObj: JSONArray?, id: String?, register: HashMap<String, String>): HashSet<String> {
        val keysList = HashSet<String>()
        if (keysObj == null) return keysList
        // With no id, keys are still recorded in syncKeys and keysByType but not in register. Only
        // link and game room keys get registered later, through updateLinkRoomId or
        // updateGameRoomId.
        if (TextUtils.isEmpty(id)) {
            val keyCount = keysObj.length()
            for (i in 0 until keyCount) {
                val key = keysObj.optString(i)
                if (!TextUtils.isEmpty(key)) {
                    syncKeys.add(key)
                    keysList.add(key)
                }
            }
        } else {
            if (id != null) {
                val keyCount = keysObj.length()
                for (i in 0 until keyCount) {
                    val key = keysObj.optString(i)
                    if (!TextUtils.isEmpty(key)) {
                        syncKeys.add(key)
                        keysList.add(key)
                        register[key] = id
                    }
                }
            }
        }
        return keysList
    }

    /**
     * 注册房间上的所有Key，包含连麦
     *
     */
    fun registerRoomKeys(keysObj: JSONObject?) {
        if (keysObj == null) return
        val register = HashMap<String, String>()

        val liveIdKeys = keysObj.optJSONArray("liveid")
        // Each call replaces the set for that type. A type missing from keysObj gets an empty set.
        keysByType["liveid"] = collectKeys(liveIdKeys, liveId, register)

        val authorKeys = keysObj.optJSONArray("authorid")
        keysByType["authorid"] = collectKeys(authorKeys, authorId, register)

        val linkRoomKeys = keysObj.optJSONArray("link_room_id")
        keysByType["link_room_id"] = collectKeys(linkRoomKeys, linkRoomId, register)

        val gameRoomKeys = keysObj.optJSONArray("game_room_id")
        keysByType["game_room_id"] = collectKeys(gameRoomKeys, gameRoomId, register)

        // updateKeys runs only if at least one type had an id.
        if (register.size > 0) {
            MultiSyncPull.getInstance().updateKeys(register)
        }
    }

    /**
     * 更新id
     */
    fun updateLiveAndAuthorId(liveId: String?, authorId: String?) {
        // A null argument leaves the current value unchanged.
        liveId?.let {
            this.syncIds["liveid"] = it
            setLiveId(it)
        }
        authorId?.let {
            this.syncIds["authorid"] = it
            setAuthorId(it)
        }
    }

    fun updateLinkRoomId(id: String?) {
        linkRoomId = id
        // ConcurrentHashMap rejects null values, so a null id is stored as "".
        syncIds["link_room_id"] = id ?: ""
        id?.let {
            // Nothing is registered before registerRoomKeys stores link room keys. Example: keys
            // {a, b} with id "r1" call updateKeys({a=r1, b=r1}).
            val list = keysByType["link_room_id"] ?: return
            val register = HashMap<String, String>()
            list.forEach {key->
                register[key] = it
            }
            MultiSyncPull.getInstance().updateKeys(register)
        }
    }

    fun updateGameRoomId(id: String?) {
        gameRoomId = id
        // Same "" substitution as for the link room, because null values are rejected.
        syncIds["game_room_id"] = id ?: ""
        id?.let {
            val list = keysByType["game_room_id"] ?: return
            val register = HashMap<String, String>()
            list.forEach {key->
                register[key] = it
            }
            MultiSyncPull.getInstance().updateKeys(register)
        }
    }

    fun setListener(l: H5SyncPullListener?){
    }

}
