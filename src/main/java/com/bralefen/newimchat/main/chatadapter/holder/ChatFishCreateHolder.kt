/*
 * Renders a chat card for a QFishCreateSubBean message: the sender's and current user's avatars, a
 * pair percentage, name, gender, verification badge, tag list, footer, and either a
 * voice-signature player or a text description. bind drives the work: it shows or hides the time
 * header, then bindFishCreate fills the views and wires three click handlers that all read the
 * same sub-bean. The holder also listens to the event bus and to Application activity callbacks. A
 * VoicePauseBean, or a pause of the owning chat screen, stops the voice player, and that screen's
 * destruction unregisters both. Because the Application holds this holder from init onward, the
 * unregistering in onActivityDestroyed is what releases it.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.VoiceInfo
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.bean.VoicePauseBean
import com.bralefen.imchat.bean.messagesub.MessageSubBean
import com.bralefen.imchat.bean.messagesub.QFishCreateSubBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.manager.EventBusManager
import com.bralefen.newimchat.main.ImChatActivity
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.bralefen.newimchat.main.chatadapter.holder.adapter.FishTagsAdapter
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.user.UserUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.voice.FishVoiceView
import com.qihoo.qchatkit.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ActivityLifecycleCallbacks itself, so the same object is what gets registered with
 * the Application and later removed from it.
 */
class ChatFishCreateHolder(context: Context?, imShowType: Int, viewTag: Int) :
    ChatHolder(context, imShowType, viewTag), Application.ActivityLifecycleCallbacks {

    /**
     * Same object as this, kept as a named reference so that the bus register in init and the
     * unregister in onActivityDestroyed use one identical subscriber.
     */
    private val selfHolder: ChatFishCreateHolder = this
    /**
     * Created on the first getTagsAdapter call, which the tag RecyclerView setup in init triggers;
     * later calls return that same instance, and setList replaces its contents.
     */
    private val mAdapter: Lazy<FishTagsAdapter> = lazy { FishTagsAdapter() }

    private var mHeadViewOne:GoldBorderRoundedView ?= null
    private var mHeadViewTwo:GoldBorderRoundedView ?= null


    private var mPPNum: TextView? = null
    private var mPPTitle: TextView? = null
    private var mPPGender: ImageView? = null

    private var mPPVerifyFriendLayout: View? = null
    private var mPPVerifyFriend: TextView? = null
    private var mPPVerifyFriendIcon: ImageView? = null
    private var mDescTips: TextView? = null
    private var mFooterText: TextView? = null

    private var mRelationUpdateBtn: ImageView? = null
    private var mPersonalPageBtn: ImageView? = null

    //音频
    private var mMusicLayout: View? = null
    private var mDesLayout: View? = null
    private var mMkVoice: FishVoiceView? = null
    /**
     * Last entry passed to bind, stored before the null checks, so it is null after a null entry
     * is bound.
     */
    private var entry: MessageChatEntry? = null

    init {
        itemView = LinearLayout.inflate(context, R.layout.item_msg_fishpond_create, null)
        timeViewId = R.id.chat_left_text_textview_time
        timeLayoutId = R.id.chat_left_timelayout
        timeLayout = itemView.findViewById<View>(R.id.chat_left_timelayout) as LinearLayout
        timeView = itemView.findViewById<View>(R.id.chat_left_text_textview_time) as TextView

        mHeadViewOne = itemView.findViewById(R.id.iv_head_view_1)
        mHeadViewTwo = itemView.findViewById(R.id.iv_head_view_2)

        mPPNum = itemView.findViewById(R.id.tv_pp_num)
        mPPTitle = itemView.findViewById(R.id.tv_fish_title)
        mPPGender = itemView.findViewById(R.id.iv_fish_gender)

        mPPVerifyFriendLayout = itemView.findViewById(R.id.ll_verify_make_friend)
        mPPVerifyFriend = itemView.findViewById(R.id.tv_verify_make_friend)
        mPPVerifyFriendIcon = itemView.findViewById(R.id.iv_verify_make_friend)
        // Subscribes this holder to VoicePauseBean events from construction on, independent of the
        // onActivityCreated check.
        EventBusManager.getInstance().register(selfHolder)

        mDescTips = itemView.findViewById(R.id.tv_desc_tips)
        mFooterText = itemView.findViewById(R.id.tv_footer_text)

        mRelationUpdateBtn = itemView.findViewById(R.id.iv_relationshipUpdateBtn)
        mPersonalPageBtn = itemView.findViewById(R.id.iv_goto_personal_page)

        mMusicLayout = itemView.findViewById(R.id.cl_music_group)
        mDesLayout = itemView.findViewById(R.id.cl_desc_group)

        mMkVoice = itemView.findViewById(R.id.dv_voice)

        // The tag list may be absent from the layout; when present it scrolls horizontally and
        // uses the lazily created adapter.
        val rv = itemView.findViewById<RecyclerView>(R.id.rv_fish_tags)
        rv?.let {
            val linearLayoutManager =
                LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            rv.adapter = getTagsAdapter()
            rv.layoutManager = linearLayoutManager
        }

        // Callbacks are registered on the Application, which works on every API level and for any
        // context; isOwnChat filters them down to the chat screen this holder belongs to.
        registerLifecycleCallbacks()
    }

    private fun registerLifecycleCallbacks() {
        (context?.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Unwraps the holder's context through ContextWrapper layers until it reaches an Activity or a
     * non-wrapper. For example, a wrapper around chat screen A resolves to A, so callbacks from A
     * pass and callbacks from another ImChatActivity B fail. If no Activity is found underneath,
     * every ImChatActivity passes.
     */
    private fun isOwnChat(activity: Activity): Boolean {
        var c: Context? = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return activity is ImChatActivity && (c !is Activity || c === activity)
    }

    /**
     * A null gender falls to the empty branch, which keeps the view visible with whatever
     * background it already had, so a recycled holder can keep an earlier gender icon.
     */
    private fun bindGender(gender: AuchorBean.GENDER_TYPE?) {
        mPPGender?.visibility = View.VISIBLE
        when (gender) {
            AuchorBean.GENDER_TYPE.MALE -> {
                mPPGender?.setBackgroundResource(R.drawable.msg_fishpond_create_man)
            }
            AuchorBean.GENDER_TYPE.FEMALE -> {
                mPPGender?.setBackgroundResource(R.drawable.msg_fishpond_create_woman)
            }
            AuchorBean.GENDER_TYPE.UNKNOWN -> {
                mPPGender?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing when the sub-bean is not a QFishCreateSubBean. The click handlers are attached
     * only inside this branch, which is why they can cast chatSubBean with as and no type check.
     */
    private fun bindFishCreate(chatSubBean: MessageSubBean?) {
        val createBean = chatSubBean as? QFishCreateSubBean
        createBean?.let {
            mHeadViewOne?.show(it.user, false)
            mHeadViewTwo?.show(UserUtils.getCurrentUserBean(), false)

            // Formats the string resource with pair as its argument and then appends a percent
            // sign, so a pair of 85 yields the resource text for 85 followed by %.
            mPPNum?.text =
                context.getString(com.kailintv.xiaotuailiao.R.string.acy, it.pair?.toString()) + "%"

            mPPTitle?.text = it.user?.verifiedName
            bindGender(it.user?.genderTyle)

            bindVerify(it.user)

            mFooterText?.text = it.footer_text

            mRelationUpdateBtn?.setOnClickListener { view ->
                onRelationshipClick(
                    chatSubBean,
                    this,
                    view
                )
            }

            // The duration is updated only when a voice signature exists; otherwise the voice view
            // keeps the value from an earlier bind.
            it.user?.voiceSignature?.let { voice ->
                val totalTime = voice.duration
                mMkVoice?.setDuration(totalTime)
                mMkVoice?.showDuration(totalTime)
            }
            mMusicLayout?.setOnClickListener { view ->
                onVoiceClick(
                    chatSubBean,
                    this,
                    view
                )
            }
            mPersonalPageBtn?.setOnClickListener { view ->
                onPersonalPageClick(
                    this,
                    chatSubBean,
                    view
                )
            }
            // When makings is null, the adapter keeps its previous list.
            it.user?.tags?.makings?.let { makings -> getTagsAdapter().setList(makings) }

            mDescTips?.text = it.audio_text

            // Status 2 shows the voice player and hides the description; any other status, or no
            // signature, shows the description instead. INVISIBLE keeps the hidden group's space
            // reserved.
            if (it.user?.voiceSignature?.status == 2) {
                mMusicLayout?.visibility = View.VISIBLE
                mDesLayout?.visibility = View.INVISIBLE
            } else {
                mMusicLayout?.visibility = View.INVISIBLE
                mDesLayout?.visibility = View.VISIBLE
            }

        }

    }

    /**
     * Reports the click, then opens the button's schema as an in-app web page, only when both the
     * button and its schema are non-null.
     */
    private fun onRelationshipClick(
        chatSubBean: MessageSubBean?,
        holder: ChatFishCreateHolder,
        view: View
    ) {
        FinderEventsManager.reportBottomButtonClick("card_relationship_button")
        val item = (chatSubBean as QFishCreateSubBean).relationshipUpdateBtn
        item?.schema?.let {
            JumpUtils.H5Inner.from(it).start(holder.context)
        }
    }

    /**
     * Posts VoicePauseBean first, so every subscribed holder, this one included, stops and resets
     * its player before this one loads the signature. A missing duration becomes 0, and a null url
     * leaves the player stopped.
     */
    private fun onVoiceClick(chatSubBean: MessageSubBean?, holder: ChatFishCreateHolder, view: View) {
        EventBusManager.getInstance().getBus().post(VoicePauseBean())
        val info = VoiceInfo()
        val bean = (chatSubBean as QFishCreateSubBean)
        info.url = bean.user?.voiceSignature?.url
        info.duration = bean.user?.voiceSignature?.duration ?: 0L
        if (info.url != null) holder.mMkVoice?.loadVoice(info) // load sign voice
    }

    /**
     * Opens the profile of the card's user; a null user passes a null uid.
     */
    private fun onPersonalPageClick(
        holder: ChatFishCreateHolder,
        chatSubBean: MessageSubBean?,
        view: View
    ) {
        FinderEventsManager.reportSimpleEventH()
        val item = (chatSubBean as QFishCreateSubBean).user
        PersonalActivity.launch(
            holder.context,
            item?.uid,
            "",
            0
        )
    }

    /**
     * Shows the time header with timeText when showTime is set, and otherwise collapses it with
     * GONE so it takes no space.
     */
    private fun bindTimeHeader(entry: MessageChatEntry?) {
        if (entry == null) {
            return
        }
        if (entry!!.showTime) {
            timeLayout?.setVisibility(View.VISIBLE)
            timeView?.setText(entry!!.timeText)
        } else {
            timeLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * The layout's visibility follows whether make_friend_verify_text is empty, while the text and
     * icon are set only when non-empty, so an empty icon leaves the earlier image in place. The
     * icon view is dereferenced with !!, so loading throws if the layout lacks it.
     */
    private fun bindVerify(author: AuchorBean?) {
        author?.let {
            var verifyFriend: String? = it.make_friend_verify_text
            mPPVerifyFriendLayout?.visibility =
                if (it.make_friend_verify_text.isEmpty()) View.GONE else View.VISIBLE
            var verifyFriendBeautifyIcon: String? = it.make_friend_verify_icon
            if (!verifyFriend.isNullOrEmpty()) {
                mPPVerifyFriend?.text = it.make_friend_verify_text
            }

            verifyFriendBeautifyIcon?.let { icon ->
                if (icon.isNotEmpty()) {
                    GlideImageLoader.getInstance().loadFull(icon, mPPVerifyFriendIcon!!, placeholder = R.drawable.transparentdrawable1)
                }
            }
        }
    }

    override fun getView(pos: Int): View {
        return itemView
    }

    /**
     * Only the click listener is attached, on the card's root view.
     */
    override fun setListeners(
        onclick: ChatAdapter.ChatAdapterOnclickListener,
        onLongclick: ChatAdapter.ChatAdapterOnLongclickListener
    ) {
        itemView?.setOnClickListener(onclick)
    }

    /**
     * Returns without binding when either the entry or the inherited author is null, leaving the
     * views as they were.
     */
    override fun bind(entry: MessageChatEntry?, pos: Int) {
        this.entry = entry
        if (entry == null) {
            return
        }
        if (author == null) {
            return
        }
        bindTimeHeader(entry)
        bindFishCreate(entry.subBean)
    }

    fun getTagsAdapter(): FishTagsAdapter = mAdapter.value

    /**
     * Registers on the bus only when the created activity is the exact ImChatActivity instance
     * used as this holder's context.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ImChatActivity && activity === context)
            EventBusManager.getInstance().register(this)
    }

    /**
     * Once the owning chat screen is destroyed, removes the holder from the bus and from the
     * Application so that neither keeps it referenced.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (isOwnChat(activity)) {
            EventBusManager.getInstance().unregister(selfHolder)
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Stops and resets playback when the owning chat screen pauses.
     */
    override fun onActivityPaused(activity: Activity) {
        if (isOwnChat(activity)) {
            mMkVoice?.stopAndReset()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * Runs on the main thread and receives the event that onVoiceClick posts from any holder, this
     * one included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: VoicePauseBean) {
        mMkVoice?.stopAndReset()
    }
}
