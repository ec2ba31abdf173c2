/*
 * Reads and writes gift entrance trigger records through the shared xUtils DbUtils, one row per
 * pair of logged-in user and peer uid. The constructor creates the table. loadByUid maps the first
 * matching row through fromCursor, and saveInfo persists changes. Each method holds its half of
 * the DbUtils read-write lock, so a read and a write never run at the same time.
 */
package com.bralefen.newimchat.giftentrance

import android.database.Cursor
import android.database.DatabaseUtils
import android.text.TextUtils
import com.bralefen.manager.DbManager
import com.bralefen.newimchat.giftentrance.bean.ImChatGiftEntranceTriggerInfo
import com.bralefen.user.UserUtilsLite
import com.lidroid.xutils.DbUtils
import com.lidroid.xutils.util.IOUtils

/**
 * Im送礼入口信息数据库管理。
 *
 */
class ImChatGiftEntranceDbManager private constructor() {
    private val dbManager = DbManager.getInstance().dbUtils

    init {
        // Each instance built by create() runs this, so the table exists before any query or save.
        dbManager.createTableIfNotExist(ImChatGiftEntranceTriggerInfo::class.java)
    }

    /**
     * [fromUid] 是自己的id，[uid] 是对方的id
     */
    fun loadByUid(uid: String?): ImChatGiftEntranceTriggerInfo? {
        // A null or empty uid returns null without touching the database.
        if (uid == null || TextUtils.isEmpty(uid)) return null
        var triggerInfo: ImChatGiftEntranceTriggerInfo? = null

        var cursor: Cursor? = null
        // The row is matched on the logged-in user id and the peer uid, which is quoted through
        // sqlEscapeString.
        val sql = "select * from ImChatGiftEntranceTriggerInfo where fromUid = ${UserUtilsLite.getUserId()} and uid = ${DatabaseUtils.sqlEscapeString(uid)}"
        val readLock = DbUtils.lock.readLock()
        try {
            readLock.lock()
            cursor = dbManager.execQuery(sql)
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is mapped; any further matches are ignored.
                triggerInfo = fromCursor(cursor)
            }
        } catch (e: java.lang.Exception) {
            // A failure is only logged, and the method returns null just as when no row exists.
            e.printStackTrace()
        } finally {
            // The cursor is closed and the lock released on every path, including after an
            // exception.
            IOUtils.closeQuietly(cursor)
            readLock.unlock()
        }
        return triggerInfo
    }

    private fun fromCursor(cursor: Cursor): ImChatGiftEntranceTriggerInfo {
        val triggerInfo = ImChatGiftEntranceTriggerInfo()
        triggerInfo.id = cursor.getInt(cursor.getColumnIndex("id"))
        triggerInfo.fromUid = cursor.getString(cursor.getColumnIndex("fromUid"))
        triggerInfo.uid = cursor.getString(cursor.getColumnIndex("uid"))
        triggerInfo.entrance_show_count = cursor.getInt(cursor.getColumnIndex("entrance_show_count"))
        triggerInfo.entrance_show_last_time = cursor.getLong(cursor.getColumnIndex("entrance_show_last_time"))
        return triggerInfo
    }

    fun saveInfo(info: ImChatGiftEntranceTriggerInfo?) {
        if (info == null) return
        val writeLock = DbUtils.lock.writeLock()
        try {
            writeLock.lock()
            // saveOrUpdate updates the row matching the record's id or inserts a new one; the
            // write lock keeps loadByUid from reading mid-write.
            dbManager.saveOrUpdate(info)
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        } finally {
            writeLock.unlock()
        }
    }

    companion object {

        fun create(): ImChatGiftEntranceDbManager {
            return ImChatGiftEntranceDbManager()
        }
    }
}
