/*
 * Sends diagnostic events about the mic link through ReportManager: reported user ids that are
 * absent from the server's list, failed link steps, and network state changes. The companion holds
 * two sets guarded by a lock on serverUidSet: the latest server-provided user ids and the ids
 * already reported. updateServerUids replaces the first set without touching the second, so a user
 * is reported at most once until resetUidSets clears both.
 */
package com.bralefen.manager

import android.text.TextUtils
import com.bralefen.apmlibrary.ReportManager
import com.bralefen.user.UserUtilsLite

/***
 * 上报连麦异常用户和网络状态
 */
class ProomBugReportManager{
    companion object{
        /**
         * serverUidSet: 服务端下发的用户列表
         * reportedUidSet: 已上报过的异常用户，避免重复上报
         * 两个集合都以 serverUidSet 作为同步锁
         */
        private val serverUidSet = mutableSetOf<String>()
        private val reportedUidSet = mutableSetOf<String>()

        fun reportUserError(user: String, type: String) {
            var isNewError = false
            // The check and the add run under one lock, so two concurrent calls for the same user
            // cannot both see it as new. The report itself is sent after the lock is released.
            synchronized(getServerUids()) {
                isNewError =
                    !getServerUids().contains(user)
                            && !getReportedUids().contains(user)
                if(isNewError){
                    getReportedUids().add(user)
                }
            }
            if(isNewError){
                try {
                    val map: HashMap<String, String?> = HashMap()
                    map["uid"] = UserUtilsLite.getUid()
                    map["error_uid"] = user
                    map["mic_type"] = type
                    // Exceptions thrown while building or sending the report are printed and
                    // dropped, so they do not reach the caller.
                    ReportManager.report("proom_error_online", map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun getReportedUids() = reportedUidSet
        fun getServerUids() = serverUidSet
        fun updateServerUids(list:Set<String>) {
            synchronized(getServerUids()) {
                getServerUids().clear()
                getServerUids().addAll(list)
            }
        }

        fun resetUidSets(){
            synchronized(getServerUids()){
                getServerUids().clear()
                getReportedUids().clear()
            }
        }

        /** A step of the mic link (such as "linkApply") with the server's errno and message. */
        fun report(step: String, errno: Int, msg: String?) {
            try {
                val map: HashMap<String, String?> = HashMap()
                map["uid"] = UserUtilsLite.getUid()
                map["step"] = step
                map["errno"] = errno.toString()
                // An empty or null msg is sent as a fixed placeholder text, the same one
                // reportNetworkState uses.
                map["msg"] = if (TextUtils.isEmpty(msg)) "未知" else msg
                ReportManager.report("proom_link", map)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun reportNetworkState(netName: String, state: Int, msg: String?) {
            try {
                val map: HashMap<String, String?> = HashMap()
                map["uid"] = UserUtilsLite.getUid()
                map["netName"] = netName
                map["state"] = state.toString()
                if (!TextUtils.isEmpty(msg)) {
                    map["msg"] = msg
                } else {
                    map["msg"] = "未知"
                }
                ReportManager.report("proom_net", map)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    }
}
