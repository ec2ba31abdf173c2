/*
 * Shows a MsgChatCardView bound to the author and entry, and stops its voice playback when an
 * ImChatActivity pauses or a VoicePauseBean arrives on the app event bus. The holder registers
 * itself for activity lifecycle callbacks and, when built inside an ImChatActivity, on the event
 * bus. When its own activity is destroyed it unregisters from both. After that it gets no further
 * pause or event callbacks.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.bralefen.imchat.bean.VoicePauseBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.manager.EventBusManager
import com.bralefen.newimchat.main.ImChatActivity
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.bralefen.newimchat.main.view.MsgChatCardView
import com.kailintv.xiaotuailiao.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ActivityLifecycleCallbacks itself, so the holder is the object registered and
 * unregistered.
 */
class ChatLiveGuideHolder(context: Context?, imShowType: Int, viewTag: Int) :
    ChatHolder(context, imShowType, viewTag), Application.ActivityLifecycleCallbacks {

    private var cardView: MsgChatCardView? = null

    init {
        itemView = LinearLayout.inflate(context, R.layout.item_msg_live_guide, null)
        timeViewId = R.id.live_guide_time_text
        timeLayoutId = R.id.live_guide_time_layout
        cardView = itemView.findViewById(R.id.live_guide_card_view)

        // Activity.registerActivityLifecycleCallbacks exists only from API 29; on older devices,
        // the callbacks are registered on the Application instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerLifecycleCallbacks()
        } else if (context is Activity) {
            context.application.registerActivityLifecycleCallbacks(this)
        }
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if(context is ImChatActivity && !EventBusManager.getInstance().getEventBus().isRegistered(this)){
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun registerLifecycleCallbacks() {
        if (context is Activity) {
            (context as Activity).registerActivityLifecycleCallbacks(this)
        }
    }

    override fun getView(chatStyle: Int): View {
        return itemView
    }

    override fun setListeners(listener: ChatAdapter.ChatAdapterOnclickListener, adapterOnLongclickListener: ChatAdapter.ChatAdapterOnLongclickListener) {
        itemView?.setOnClickListener(listener)
    }

    override fun bind(entry: MessageChatEntry?, position: Int) {
        if (entry == null) {
            return
        }

        // Without an author the card is not bound and keeps its previous content.
        val author = author ?: return

        cardView?.bind(author, entry)
    }

    /**
     * Covers an ImChatActivity created after this holder, which matters mostly for
     * Application-level callbacks on pre-Q devices. The same isRegistered guard prevents a second
     * registration.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if(activity is ImChatActivity && !EventBusManager.getInstance().getEventBus().isRegistered(this)){
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    /**
     * When callbacks are registered on the Application (pre-Q), a pause of any ImChatActivity
     * stops the voice, not only the holder's own activity.
     */
    override fun onActivityPaused(activity: Activity) {
        if(activity is ImChatActivity) {
            cardView?.stopVoice()
        }
    }

    /**
     * Delivered on the main thread, so stopVoice runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: VoicePauseBean) {
        cardView?.stopVoice()
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * The identity check limits teardown to the holder's own activity. The unregister branch
     * mirrors the SDK split used when registering in init.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if(activity is ImChatActivity && activity === context){
            if(EventBusManager.getInstance().getEventBus().isRegistered(this)){
                EventBusManager.getInstance().getEventBus().unregister(this)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.unregisterActivityLifecycleCallbacks(this)
            } else {
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

}
