/*
 * Receives push-channel packets from two sources and routes each one by its action code. They
 * arrive either as the "key8" intent extra in onStartCommand, or as Messenger messages once a
 * client binds with the messenger flag. Each packet is wrapped in an SdkBean stamped with a
 * time-based id and passed to processBean. That method filters it through isPacketAccepted, then
 * sends IM text to ImMsgReceiver, other message text to PushMessage, connection changes to chat
 * events, and chat-room packets to processChatRoomResults. The useMessenger flag, set in onBind,
 * decides which input path handles packets, because each path checks it the opposite way.
 * postChatEvent turns each ChatEventMessage into a chat object and posts it on the event bus.
 */
package com.bralefen.push.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.engine.logfile.LogManagerLite
import com.bralefen.XpackConfig
import com.bralefen.base.ApplicationLifeCycleListener
import com.bralefen.base.WeakHandler
import com.bralefen.bean.chat.ChatFactory
import com.bralefen.bean.chat.ChatGift
import com.bralefen.bean.chat.ChatGiftWorld
import com.bralefen.chip.ChatChipGift
import com.bralefen.comm.chatroomresults.InComingMessage
import com.bralefen.comm.chatroomresults.JoinResult
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification
import com.bralefen.comm.chatroomresults.MemberQuitNotification
import com.bralefen.comm.im.ConnectionState
import com.bralefen.comm.im.packet.CurrentStatePacket
import com.bralefen.comm.im.packet.MsgPacket
import com.bralefen.comm.im.packet.Packet
import com.bralefen.comm.im.packet.StateChangedPacket
import com.bralefen.constant.ConstConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.imchat.logic.ImMsgReceiver
import com.bralefen.manager.ChatMessageLossManager
import com.bralefen.manager.EventBusManager
import com.bralefen.push.PushMessage
import com.bralefen.push.bean.ChatEventMessage
import com.bralefen.push.core.DefaultClientConfig
import com.bralefen.push.core.BralefenPushUtils
import com.bralefen.push.core.PushInitManager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.qihoo.alliance.QihooAllianceApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale
import java.util.Random

/**
 * Implements WeakHandler.IHandler so that messages sent through the messenger's handler come back
 * to handleMessage on this instance.
 */
class BusinessHJReceiver : Service(), WeakHandler.IHandler {
    /**
     * Written only in onBind and overwritten by each bind. handleIntent processes packets only
     * when it is false, and handleMessage only when it is true, so at any moment exactly one input
     * path is active.
     */
    private var useMessenger = false

    /**
     * Adds 0 to 999 ms of jitter to bean ids. For example, a current time of 1000 plus nextInt
     * giving 437 yields id 1437, so two packets arriving in the same millisecond usually get
     * different ids.
     */
    private val random = Random()


    /**
     * The Messenger wraps this handler, and its binder is what onBind returns in messenger mode,
     * so remote sends land in handleMessage.
     */
    private val handler: Handler = WeakHandler(this)
    private val messenger = Messenger(handler)

    /**
     * Runs inside a coroutine launched by onStartCommand, so it is off the main thread. It records
     * wake-up events first and only then handles a packet. Its START_STICKY result is discarded,
     * because onStartCommand returns its own.
     */
    private fun handleIntent(intent: Intent?): Int {
        // processIntent yields app info or null. Only a non-null result records the alliance
        // wake-up event, tagged with the current channel under "from".
        val appInfo = QihooAllianceApi.processIntent(intent)
        LivingLog.debug("BusinessHJReceiver", "拉活联盟: $appInfo")
        if (appInfo != null) {
            val hashMap = HashMap<String, String>()
            val from = AppEnvLite.getChannel()
            hashMap["from"] = from
            EventAgentWrapper.onEvent(this, Events.ALLIANCE_WAKE_UP, hashMap)
        }

        if (intent != null && intent.hasExtra("jg_wakeup")) {
            EventAgentWrapper.onEvent(this, "jiagu_wakeup")
        }
        // The intent path is skipped once a messenger bind has set useMessenger, leaving packets
        // to handleMessage. A present but null extra is also skipped.
        if (intent != null && intent.hasExtra("key8") && !useMessenger) {
            val packet = intent.getSerializableExtra("key8") as Packet?
            if (packet != null) {
                val sdkBean = SdkBean()
                // Id is the current time plus random jitter, and createtime is the plain current
                // time. The two are kept separate, and postChatEvent's callers copy both onto
                // every event.
                sdkBean._id = System.currentTimeMillis() + random.nextInt(1000)
                sdkBean.packet = packet
                sdkBean.createtime = System.currentTimeMillis()
                processBean(sdkBean)
            }
        }

        return START_STICKY
    }


    /**
     * Decides whether processBean acts on a packet at all. A null bean or packet gives false.
     * Action 1 passes only when the packet really is a MsgPacket, and actions 4 and 8 always pass.
     * Any other action passes unless the client config's app id is 2080 and differs from the
     * packet's. For example, config 2080 with packet 2080 gives true and with packet 100 gives
     * false. A config of 10 gives true for any packet.
     */
    private fun isPacketAccepted(sdkBean: SdkBean?): Boolean {
        if (sdkBean != null && sdkBean.packet != null) {
            val appId = sdkBean.packet.getAppId()
            var isMsg = false
            if (sdkBean.packet is MsgPacket) {
                isMsg = true
                // Only "peer" messages get a trace line with msg id, sn and server time, and the
                // line records which input path delivered them.
                if (TextUtils.equals("peer", (sdkBean.packet as MsgPacket)._info_type)) {
                    LogManagerLite.getInstance().logChat("Msg startDispatch:isImMessenger:$useMessenger msgId:${(sdkBean.packet as MsgPacket).getMsgId()} sn:${(sdkBean.packet as MsgPacket).getSn()} serverTime:${(sdkBean.packet as MsgPacket).getServerTime()}")
                }
            }
            LivingLog.verbose("jdoe", "packet.getAction()=====" + sdkBean.packet.getAction() + "   appid====" + appId)

            // 1: message, 4: state changed, 8: current state
            when (sdkBean.packet.getAction()) {
                1 -> {
                    return isMsg
                }
                4, 8 -> {
                    return true
                }
                else -> {
                    val fqtConfig = DefaultClientConfig.getClientConfig()
                    return fqtConfig.getAppId() != 2080 || appId == fqtConfig.getAppId()
                }
            }
        }
        return false
    }

    /**
     * Classifies a MsgPacket's _info_type for the action-1 branch of processBean. The match
     * lowercases with the default locale: "ChatRoom" and "CHATROOM" both map to ChatRoom, and
     * anything unrecognised, such as "peer", maps to Other.
     */
    enum class MsgPacketInfoType {
        ChatRoom,
        IM,
        Other;

        companion object {
            fun parseInfoType(infoType: String): MsgPacketInfoType = when (infoType.lowercase(Locale.getDefault())) {
                "chatroom" -> ChatRoom
                "im" -> IM
                else -> Other
            }
        }

    }

    /**
     * Work happens only after isPacketAccepted returns true. It dispatches on the action code a
     * second time: 1 by info type, 4 for state changes, 8 for current state, and every other
     * action to processChatRoomResults.
     */
    private fun processBean(sdkBean: SdkBean) {
        LivingLog.debug("BusinessHJReceiver", "getData - " + Thread.currentThread().name)
        if (isPacketAccepted(sdkBean)) {
            when (sdkBean.packet.getAction()) {
                1 -> {
                    val packet = sdkBean.packet as MsgPacket
                    // A chatroom-typed message takes the same chat-room path as non-message
                    // actions, so both reach sendBraleFenPacket.
                    when (MsgPacketInfoType.parseInfoType(packet._info_type)) {
                        MsgPacketInfoType.ChatRoom -> processChatRoomResults(sdkBean)
                        MsgPacketInfoType.IM -> {
                            val packet = sdkBean.packet as MsgPacket
                            // The payload is decoded as UTF-8. Brand text and the default image
                            // URL are rewritten only when the text is non-empty, and this
                            // rewritten string, not the raw bytes, is what gets enqueued.
                            var content = String(packet._content, Charsets.UTF_8)
                            try {
                                if (!TextUtils.isEmpty(content)) {
                                    content = ConstConfig.replaceBrandText(content)!!
                                    content = ConstConfig.replaceDefaultImageUrl(content)!!
                                }
                                val jsp = JSONObject(content)
                                LivingLog.verbose("rroe", "Msg IM ---- $content")
                                // A missing "app" field is read as 0 by optLong. When the flag
                                // check fails, the message is dropped by returning before
                                // enqueueing.
                                if (!XpackConfig.isFlagSet(jsp.optLong("app"))) {
                                    LivingLog.info("BusinessHJReceiver", "processGotImMsg not this app. $jsp")
                                    return
                                }
                                LogManagerLite.getInstance().logChat("Msg IM traceid---- ${jsp.optString("traceid")}")
                            } catch (e: JSONException) {
                                LogManagerLite.getInstance().logChat("Msg IM traceid ---- 解析traceid失败 $e")
                            }
                            // Reached both when parsing succeeds with an accepted app and when the
                            // JSON parse failed. Content that is not JSON is therefore still
                            // enqueued, only without a traceid log.
                            ImMsgReceiver.getInstance().enqueueMessage(content)
                        }
                        // Same decoding, rewriting and app check as the IM branch, plus logging of
                        // link_id and live_id from the optional "extends" object. Accepted content
                        // goes to PushMessage rather than the IM queue.
                        MsgPacketInfoType.Other -> {
                            if (sdkBean.packet != null && sdkBean.packet is MsgPacket) {
                                if (TextUtils.equals("peer", (sdkBean.packet as MsgPacket)._info_type)) {
                                    LogManagerLite.getInstance().logChat("Msg processGotPushMsg:isImMessenger:$useMessenger msgId:${(sdkBean.packet as MsgPacket).getMsgId()} sn:${(sdkBean.packet as MsgPacket).getSn()} serverTime:${(sdkBean.packet as MsgPacket).getServerTime()}")
                                }
                            }
                            val packet = sdkBean.packet as MsgPacket
                            var content = String(packet._content, Charsets.UTF_8)
                            try {
                                if (!TextUtils.isEmpty(content)) {
                                    content = ConstConfig.replaceBrandText(content)!!
                                    content = ConstConfig.replaceDefaultImageUrl(content)!!
                                }
                                val jsp = JSONObject(content)
                                LivingLog.verbose("rroe", "Msg push ---- $content")
                                if (!XpackConfig.isFlagSet(jsp.optLong("app"))) {
                                    LivingLog.info("BusinessHJReceiver", "processGotPushMsg not this app. $jsp")
                                    return
                                }
                                val extends: JSONObject? = jsp.optJSONObject("extends")
                                // Both stay empty when "extends" is absent, so the trace line
                                // still prints with empty link and live ids.
                                var linkId = ""
                                var liveId = ""

                                if (extends != null) {
                                    linkId = extends.optString("link_id")
                                    liveId = extends.optString("live_id")
                                }
                                LogManagerLite.getInstance().logChat("Msg push traceid ---- ${jsp.optString("traceid")},linkId:$linkId,liveId:$liveId")
                            } catch (e: JSONException) {
                                LogManagerLite.getInstance().logChat("Msg push traceid ---- 解析traceid失败 $e")
                            }
                            // As in the IM branch, content whose JSON parse failed still reaches
                            // PushMessage here. Only a parsed message from another app is dropped
                            // before this call.
                            PushMessage.getInstance(this).onMessageArrived(content, 100)
                        }

                    }
                }

                // The safe cast means an action-4 packet of another type, or one with a null
                // state, posts nothing. AuthFailed calls refreshTokenAndReInitPush and then still
                // goes on to post an event.
                4 -> {
                    val state = (sdkBean.packet as? StateChangedPacket)?.getState()
                    if (state != null) {
                        if (state == ConnectionState.AuthFailed) {
                            LogManagerLite.getInstance().logEvent("State Change >> AuthFailed")
                            refreshTokenAndReInitPush()
                        } else {
                            val connectedState = ConnectionState.Connected
                        }
                        val stateName = state.toString()
                        LivingLog.debug("BusinessHJReceiver", "Packet.ACTION_STATE_CHANGED = $stateName")
                        val publicEvent = ChatEventMessage.obtain()
                        // Maps state names to event actions: Disconnected to 3 (also recorded as
                        // an analytics event), Connected to 1, and LoggedInElsewhere to 2. Any
                        // other state, including AuthFailed, is posted without its action being
                        // set here.
                        when {
                            TextUtils.equals(stateName, "Disconnected") -> {
                                publicEvent.action = 3
                                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "qchat_disconnected")
                            }
                            TextUtils.equals(stateName, "Connected") -> {
                                publicEvent.action = 1
                                // The lifecycle report is sent only on the first Connected state
                                // that finds it not yet reported.
                                val listener = ApplicationLifeCycleListener
                                if (!listener.isReported()) {
                                    listener.report(false)
                                }
                            }
                            TextUtils.equals(stateName, "LoggedInElsewhere") -> {
                                publicEvent.action = 2
                            }
                        }
                        // Carries the bean's id and creation time so receivers can match the event
                        // back to the packet that produced it.
                        publicEvent.id = sdkBean._id
                        publicEvent.createTime = sdkBean.createtime
                        postChatEvent(publicEvent)

                    }
                }
                // The packet is cast without a check, since isPacketAccepted lets action 8 through
                // by code alone. Any state whose text starts with "AuthFailed", in any case,
                // re-initialises the push channel with true. No chat event is posted for action 8.
                8 -> {
                    val packetState = (sdkBean.packet as CurrentStatePacket).getState()
                    val currentState = packetState?.toString()
                    if (currentState != null && currentState.startsWith("AuthFailed", ignoreCase = true)) {
                        LogManagerLite.getInstance().logEvent("Current State >> AuthFailed")
                        PushInitManager.getInstance().initPushChannel(true)
                    }

                }
                else -> processChatRoomResults(sdkBean)
            }

        }
    }


    /**
     * sendBraleFenPacket expands one packet into a list of results. A null or empty list does
     * nothing and records no loss event. Otherwise the bean's createtime is recorded once, and
     * exactly one event is posted per list entry. That includes null entries and actions 101 and
     * 102, whose events carry only id and createTime.
     */
    private fun processChatRoomResults(sdkBean: SdkBean) {
        val result = sdkBean.packet
        val pushInitManager = PushInitManager.getInstance()
        val results = pushInitManager.sendBraleFenPacket(result)
        if (results != null && results.size != 0) {
            ChatMessageLossManager.recordChatEvent(sdkBean.createtime)
            val resultSize = results.size
            for (i in 0 until resultSize) {
                val publicEvent = ChatEventMessage.obtain()
                val srcResult = results[i]
                if (srcResult != null) {
                    // Join result. If the result is not actually a JoinResult, ret and sn fall
                    // back to 0 and roomId to null, so it is treated as a success: action 103 with
                    // sn 0 and no content. Only a success turns on the chat-room log switch.
                    if (srcResult.getAction() == 103) {
                        val joinResult = srcResult as? JoinResult
                        val ret = joinResult?.getRet() ?: 0
                        val sn = joinResult?.getRoomSn() ?: 0
                        val content = joinResult?.getContent()
                        publicEvent.roomId = joinResult?.getRoomId()
                        if (ret == 0) {
                            if (content != null) {
                                publicEvent.action = 103
                                publicEvent.sn = sn
                                publicEvent.content = String(content, Charsets.UTF_8)
                            } else {
                                publicEvent.action = 103
                                publicEvent.sn = sn
                            }
                            BralefenPushUtils.initChatroomLogSwitch()
                        } else {
                            // On a non-zero ret the reason bytes are decoded when present, and
                            // empty or null gives "". The event is re-tagged 10001 with a fixed
                            // content string, and the original ret is kept in errorCode.
                            val error = srcResult.getReason()
                            var reason = ""
                            if (error != null && error.size > 0) {
                                reason = String(error, Charsets.UTF_8)
                            }
                            publicEvent.errorCode = ret
                            publicEvent.errorReason = reason
                            LogManager.getInstance2().logChat("joinroom result error: roomid:${joinResult?.getRoomId()} - ret:$ret reason:$reason - sn:${srcResult.getSn()}")
                            LivingLog.debug("chat", "join error =  - $ret - $reason")
                            publicEvent.action = 10001
                            publicEvent.content = "join room error"
                        }
                    } else if (srcResult.getAction() == 100) {
                        // Incoming room message. The sender, room id, optional UTF-8 content and
                        // message sn are copied, and missing content leaves the event's content
                        // untouched.
                        val inComingMessage = srcResult as? InComingMessage
                        if (inComingMessage != null) {
                            publicEvent.action = 100
                            publicEvent.sender = inComingMessage.getSender()
                            publicEvent.roomId = inComingMessage.getRoomId()
                            val content = inComingMessage.getContent()
                            if (content != null) {
                                publicEvent.content = String(content, Charsets.UTF_8)
                            }
                            publicEvent.sn = inComingMessage.getMsgSn()
                        }
                    } else if (srcResult.getAction() == 101 || srcResult.getAction() == 102) {
                        // no event is posted for these results
                    } else if (srcResult.getAction() == 201) {//处理成员关系
                        // Members joining and quitting fill the same four fields and differ only
                        // in action code. A failed cast leaves the event with just its id and
                        // time.
                        val memberJoined = srcResult as? MemberJoinedinNotification
                        if (memberJoined != null) {
                            publicEvent.roomId = memberJoined.getRoomId()
                            publicEvent.sn = memberJoined.getNotifySn()
                            publicEvent.action = 201
                            publicEvent.content = memberJoined.getContent()
                        }
                    } else if (srcResult.getAction() == 202) {
                        val memberQuit = srcResult as? MemberQuitNotification
                        if (memberQuit != null) {
                            publicEvent.roomId = memberQuit.getRoomId()
                            publicEvent.sn = memberQuit.getNotifySn()
                            publicEvent.action = 202
                            publicEvent.content = memberQuit.getContent()
                        }
                    }
                }
                // Every result from one packet gets the same id and createTime, so a join and a
                // message from the same packet cannot be told apart by id.
                publicEvent.id = sdkBean._id
                publicEvent.createTime = sdkBean.createtime
                postChatEvent(publicEvent)
            }
        }
    }


    /**
     * Converts the event with ChatFactory.create and posts the result on the event bus. For types
     * 30 and 258 (ChatGift) and 68 (ChatGiftWorld), a public-room gift whose parse yields a list
     * is posted entry by entry, and the method returns early without posting the combined object.
     * Otherwise the object itself is posted. The message is recycled on every exit path, including
     * the error path, so callers must not touch it after this call.
     */
    fun postChatEvent(message: ChatEventMessage?) {
        if (message != null) LivingLog.info("chatroom", "chatroom通道---直播间消息-action = ${message.action} content = ${message.content}")
        try {
            val msg = ChatFactory.create(message)
            if (msg != null) {
                when (msg.type) {
                    // Both type codes are handled by the same ChatGift branch. If the object is
                    // not a ChatGift, or not a public room, or the list is null, the method falls
                    // through to posting the combined object.
                    30, 258 -> {
                        if (msg is ChatGift) {
                            LogManager.getInstance2().logMessage("hj-message", msg.chatGiftMessageLog)
                            if (ChatGift.isPublic_room_type(msg.public_room_type)) {
                                val chatGifts = ChatGift.parseListChatGift(msg)
                                if (chatGifts != null) {
                                    for (cur in chatGifts) {
                                        EventBusManager.getInstance().getBus().post(cur)
                                    }
                                    message?.recycle()
                                    return
                                }
                            }
                        }
                    }
                    68 -> {
                        if (msg is ChatGiftWorld) {
                            LogManager.getInstance2().logMessage("hj-message", msg.chatGiftWorldMessageLog)
                            if (ChatGift.isPublic_room_type(msg.public_room_type)) {
                                val chatGiftLow = ChatGiftWorld.parseListChatGiftWorld(msg)
                                if (chatGiftLow != null) {
                                    for (chat in chatGiftLow) {
                                        EventBusManager.getInstance().getBus().post(chat)
                                    }
                                    message?.recycle()
                                    return
                                }
                            }
                        }
                    }
                    // Chip gifts are only logged here and then posted whole by the shared post
                    // below.
                    144 -> {
                        if (msg is ChatChipGift) {
                            LogManager.getInstance2().logMessage("hj-message", msg.chatChipMessageLog)
                        }
                    }
                }
                // post the chat itself unless it was split into a list above
                EventBusManager.getInstance().getBus().post(msg)
            }
        } catch (e: Exception) {
            // Conversion or posting failures are swallowed after logging the message, and control
            // continues to the recycle below.
            e.printStackTrace()
            LogManager.getInstance2().logChat("onReceive error.$message")
        }

        if (message != null) {
            message.recycle()
        }
    }


    /**
     * Reads the messenger flag from each binding intent. The binder is returned only in messenger
     * mode, so a bind without the flag gets null and leaves packets on the intent path.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (intent != null) {
            useMessenger = intent.getBooleanExtra("key_use_messenger", false)
        }
        return if (useMessenger) {
            messenger.binder
        } else null
    }

    /**
     * Starts push and IM receiving before anything else, and a failure there is logged without
     * stopping the service. On API 26 and above, and only when push reports ready, it builds a
     * channel and enters the foreground. The channel's id and name are both the full app name,
     * with no lights, no badge, and the notification hidden on the lock screen.
     */
    override fun onCreate() {
        super.onCreate()
        LivingLog.info("mainthread", "thread===" + Thread.currentThread().name)
        try {
            //初始化推送模块
            PushMessage.getInstance(this)
            // start my receiver
            ImMsgReceiver.getInstance().startReceiving()
        } catch (e: Exception) {
            LogManagerLite.getInstance().logEvent("BussHJRec init thread error: $e")
        }
        if (Build.VERSION.SDK_INT >= 26 && PushInitManager.getInstance().isBraleFenPushReady()) {
            LogManager.getInstance2().logMessage("push", "businessreceiver startground")
            val builder = Notification.Builder(applicationContext).setSmallIcon(com.kailintv.xiaotuailiao.R.drawable.apj)
                    .setContentTitle(resources.getString(com.qihoo.login.R.string.app_name))
                    .setContentText(StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_app_full_name))
                    .setWhen(System.currentTimeMillis())
            val channelId = StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_app_full_name)
            val channelName = StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_app_full_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.enableLights(false)
            notificationChannel.setShowBadge(false)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            builder.setChannelId(channelId)
            val notification = builder.build()
            notification.defaults = Notification.DEFAULT_SOUND
            //启动前台服务
            startForeground(12, notification)
        }
    }

    /**
     * Passing true removes the foreground notification that onCreate may have shown.
     */
    override fun onDestroy() {
        LivingLog.debug("BusinessHJReceiver", "ondestory stopForeground")
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Hands intent processing to a GlobalScope coroutine and always returns START_STICKY. The
     * catch covers only launching the coroutine, because failures inside handleIntent happen on
     * the coroutine's own thread.
     */
    @SuppressLint("NewApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            GlobalScope.launch {
                handleIntent(intent)
            }
        } catch (e: Throwable) {
            LogManager.getInstance2().logChat("onStartCommand error. $e")
        }
        return START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * Ignored outside messenger mode, and only code 2600001 is handled. A null bundle or a missing
     * or non-Packet "key8" entry is dropped. Otherwise the packet is wrapped and processed in a
     * coroutine exactly as on the intent path, and the NoClassDefFoundError catch covers only the
     * launch.
     */
    override fun handleMessage(msg: Message) {
        if (!useMessenger) return
        when (msg.what) {
            2600001 -> {
                val bundle = msg.data ?: return
                try {
                    GlobalScope.launch {
                        val packet = bundle.getSerializable("key8") as? Packet
                        if (packet == null) {
                            return@launch
                        }
                        val sdkBean = SdkBean().apply {
                            _id = System.currentTimeMillis() + random.nextInt(1000)
                            this.packet = packet
                            createtime = System.currentTimeMillis()
                        }
                        processBean(sdkBean)
                    }
                } catch (e: NoClassDefFoundError) {
                    LogManager.getInstance2().logMessage("BusinessHJReceiver", "---handleMessage---errMsg:" + e.message)
                }
            }
        }

    }
}
