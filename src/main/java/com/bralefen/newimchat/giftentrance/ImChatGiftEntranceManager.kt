/*
 * Decides when the gift entrance may appear in a chat, reacting to every sent or received message
 * once register2 has hooked it into ImApi and EventBus. For each message, handleMessage fetches
 * the peer's trigger record from infoCache or the database and stops after three showings. It then
 * checks the 12-hour gap since the last showing and the shouldShowEntrance test on the newest five
 * qualifying messages from the listener. If the listener also allows it, markShown updates the
 * record before it is saved.
 */
package com.bralefen.newimchat.giftentrance

import android.text.TextUtils
import com.bralefen.imchat.api.ImApi
import com.bralefen.imchat.api.MsgReceiveSendListener
import com.bralefen.imchat.bean.MessageBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.newimchat.giftentrance.bean.ImChatGiftEntranceTriggerInfo
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.TimeUtils
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Im送礼入口展示控制管理。
 *
 */
class ImChatGiftEntranceManager private constructor() : MsgReceiveSendListener {

    companion object {
        private const val LAST_GIFT_PANEL_ANIM_TIME = "last_gift_panel_anim_time"

        @JvmStatic
        val instance: ImChatGiftEntranceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImChatGiftEntranceManager()
        }

        @JvmStatic
        fun hasRecentGiftPanelAnim(): Boolean {
            val recent: Long = PreferenceManagerLite.getLong(LAST_GIFT_PANEL_ANIM_TIME, 0L)
            // A stored 0, the default when nothing was recorded, returns false without consulting
            // TimeUtils.
            return if (recent == 0L) false else TimeUtils.isRecent(recent)
        }

        @JvmStatic
        fun recordGiftPanelAnim() {
            PreferenceManagerLite.putLong(LAST_GIFT_PANEL_ANIM_TIME, System.currentTimeMillis())
        }
    }

    /**
     * Keyed by peer uid only; it is cleared whole on a UserBean event of type 15, after which
     * lookups go back to the database.
     */
    private val infoCache: MutableMap<String, ImChatGiftEntranceTriggerInfo> = mutableMapOf()

    private val dbManager = ImChatGiftEntranceDbManager.create()

    /**
     * Held weakly so this long-lived singleton does not keep the listener alive; once it is
     * collected, get() yields null and every listener-dependent check counts as no.
     */
    private var listenerRef: WeakReference<GiftEntranceListener>? = null

    fun register2() {
        ImApi.getInstance().addMsgReceiveSendListener(this)
        // EventBus
        val bus = EventBusManager.getInstance().getEventBus()
        // The guard stops repeated register2 calls from registering twice with EventBus, which
        // would throw.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    private fun getOrLoadInfo(uid: String?): ImChatGiftEntranceTriggerInfo? {
        if (uid == null || TextUtils.isEmpty(uid)) {
            return null
        }

        var giftEntranceTriggerInfo = infoCache[uid]
        if (giftEntranceTriggerInfo == null) {
            // A null load is not cached; handleMessage then creates and caches a fresh record
            // itself.
            giftEntranceTriggerInfo = dbManager.loadByUid(uid)
            if (giftEntranceTriggerInfo != null) {
                infoCache[uid] = giftEntranceTriggerInfo
            }
        }
        return giftEntranceTriggerInfo
    }

    override fun onMsgReceive(messageId: MessageBean?) {
        if (messageId == null || TextUtils.isEmpty(messageId.uid)) return
        handleMessage(messageId)
    }

    override fun onMsgSend(messageId: MessageBean?) {
        if (messageId == null || TextUtils.isEmpty(messageId.uid)) return
        handleMessage(messageId)
    }

    private fun handleMessage(messageId: MessageBean) {
        val uid = messageId.uid
        if (TextUtils.isEmpty(uid)) return
        var giftEntranceInfo = getOrLoadInfo(uid)
        if (giftEntranceInfo != null) {
            // 入口最多展示3次
            if (giftEntranceInfo.entrance_show_count >= 3) {
                // Returns before saving, so records at the cap of three are no longer written.
                return
            }
        } else {
            // First message with this peer: the new record comes from createForUid and is cached
            // at once so later messages reuse it.
            giftEntranceInfo = ImChatGiftEntranceTriggerInfo.createForUid(uid)
            infoCache[uid] = giftEntranceInfo
        }

        // A last time of 0 skips the gap check; otherwise more than 43200000 ms (12 × 3600 × 1000)
        // must have passed, so a showing at 08:00 allows the next only after 20:00.
        val enterTime = giftEntranceInfo.entrance_show_last_time
        // 两次展示间隔需超过12小时
        val canShowInterval = enterTime == 0L || (System.currentTimeMillis() - giftEntranceInfo.entrance_show_last_time) > 43200000L
        //需要满足展示条件
        if (canShowInterval && shouldShowEntrance(giftEntranceInfo)) {
            //判断是否能够显示入口
            val canShowEntrance = listenerRef?.get()?.canShowEntrance() ?: false
            // The listener must agree as well; with no listener nothing is marked, but the record
            // is still saved.
            if (canShowEntrance) {
                //更新展示次数，重置计数
                markShown(giftEntranceInfo)
            }
            //通知逻辑忽略了
            else {
                onEntranceIgnored(giftEntranceInfo)
            }
        }
        //更新数据库
        dbManager.saveInfo(giftEntranceInfo)

    }

    fun shouldShowEntrance(info: ImChatGiftEntranceTriggerInfo?): Boolean {
        info ?: return false
        val entries = listenerRef?.get()?.getRecentEntries()
        // Fewer than five raw entries can never give five qualifying ones, so this exits early.
        if (entries.isNullOrEmpty() || entries.size < 5) return false
        //根据当前展示的消息记录
        //1. 消息条数 >= 5 , 其中有用户消息也有对方消息
        //2. 对话时间需要在12小时内
        //过滤出实际用于计算的数据
        val actualComputeData = mutableListOf<MessageChatEntry>()
        try {
            // 要计算最后的5条 所以除掉其他类型的消息
            for (i in entries.size - 1 downTo 0) {
                // The scan runs from the highest index down, so actualComputeData holds entries in
                // reverse list order.
                val entry = entries[i] ?: continue
                val contentItem = entry.messageBean ?: continue
                // Messages of type 19 and entries with viewType 28, 2 or 13 are skipped and do not
                // count toward the five.
                if (contentItem.type != 19) {
                    //排除这几种类型的消息
                    if (entry.viewType != 28
                            && entry.viewType != 2
                            && entry.viewType != 13) {
                        actualComputeData.add(entry)
                        //累计满五条数据
                        if (actualComputeData.size >= 5) {
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception during the scan means no showing.
            return false
        }

        if (actualComputeData.isEmpty()) return false

        //只有5条数据 细分一下
        var hasFiveEntries = actualComputeData.size >= 5
        var hasBoth = true
        //1. 直接判断是否同时有两边的消息
        var unReadCount = 0
        var readCount = 0
        for (entry in actualComputeData) {
            // Outgoing entries count into unReadCount and the rest into readCount; each needs at
            // least one, so five outgoing messages fail.
            if (entry.isOutgoing) {
                unReadCount += 1
            } else {
                readCount += 1
            }
        }
        if (unReadCount < 1 || readCount < 1) {
            hasBoth = false
        }

        //12小时内 需要满足对话时间
        var within12Hours = true
        // first() is the entry with the highest index and last() the fifth collected; dates
        // 50,000,000 and 5,000,000 differ by 45,000,000 ms, over 43200000, so the result is false.
        val result = actualComputeData.first().date - actualComputeData.last().date
        if (result > 43200000L) {
            within12Hours = false
        }
        return hasFiveEntries && hasBoth && within12Hours
    }

    private fun markShown(info: ImChatGiftEntranceTriggerInfo) {
        info.reset()
        // These updates run after reset(), so they are the values the record keeps when
        // handleMessage saves it.
        info.entrance_show_count += 1
        info.entrance_show_last_time = System.currentTimeMillis()
    }

    private fun onEntranceIgnored(info: ImChatGiftEntranceTriggerInfo) {
        //不需要判定是否回调通知
    }

    fun notifyDismiss() {
        // Does nothing when no listener is set or it has been collected.
        listenerRef?.get()?.onEntranceDismissed()
    }


    interface GiftEntranceListener {
        /**
         * Returning null or fewer than five entries makes shouldShowEntrance return false.
         */
        fun getRecentEntries(): List<MessageChatEntry>?

        fun canShowEntrance(): Boolean

        fun onEntranceDismissed()

    }

    fun setListener(listener: GiftEntranceListener?) {
        if (listener == null) {
            listenerRef = null
        } else {
            // Replaces any previous listener, since only one is held.
            listenerRef = WeakReference(listener)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UserBean) {
        // UserBean events of any other type leave the cache untouched.
        if (event.type == 15) {
            // 清除缓存
            infoCache.clear()
        }
    }
}
