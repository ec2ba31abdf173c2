/*
 * Keeps one process-wide list of unlocked gift ids behind a single lock. updateUnLockList replaces
 * the list, addUnLockList appends to it, and isUnLock checks membership, and each of these calls
 * is logged.
 */
package com.bralefen.giftnew.manager

import com.engine.logfile.LogManager

object HeartBeatGiftManager {
    private val lock = Any()
    private var unlockList:ArrayList<String>? = null

    fun updateUnLockList(unLockList:ArrayList<String>?){
        synchronized(lock){
            // The list is kept by reference, so later adds append into the caller's own object,
            // and passing null clears all unlocks.
            unlockList = unLockList
            LogManager.getInstance().i("gift_heart_beat", "updateUnLockList---unLockList:$unlockList")
        }
    }

    fun addUnLockList(list:ArrayList<String>?){
        synchronized(lock){
            if (unlockList == null){
                unlockList = arrayListOf()
            }
            if(list != null){
                // addAll does not drop duplicates, but isUnLock only tests presence, so repeated
                // ids do not change its result.
                unlockList!!.addAll(list!!)
            }
            LogManager.getInstance().i("gift_heart_beat", "addUnLockList---unLockList:$unlockList  list:$list")
        }
    }

    fun isUnLock(giftId:String):Boolean{
        synchronized(lock) {
            val result = if (unlockList != null && unlockList!!.contains(giftId)) {
                true
            } else {
                false
            }
            LogManager.getInstance().i("gift_heart_beat", "isUnLock---result:$result  giftId:$giftId")
            return result
        }
    }
}
