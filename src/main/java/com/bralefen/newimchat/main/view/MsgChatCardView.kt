/*
 * Renders a chat user card: the constructor inflates the layout and points the avatar, name, info
 * row, badge, description and labels at the user's profile, and the feed area at the same profile
 * with an extra tab parameter. bind() must run first, since it stores the uid those taps use and
 * fills every section from an AuchorBean and a MessageChatEntry. Each bind rebuilds the info row
 * and the feed items. At most one of voice signature, verified description and labels is shown, in
 * that order of priority. stopVoice() stops the voice playback that the voice item starts itself.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.utils.JumpUtils
import com.bralefen.view.FlowLayout
import com.bralefen.views.GoldBorderRoundedView
import com.kailintv.xiaotuailiao.R

class MsgChatCardView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by bind(). jumpToProfile() puts it into the profile link, so taps before the first
     * bind carry no real id.
     */
    private var uid: String? = null

    /**
     * Both listeners call jumpToProfile(); they differ only in the flag they pass.
     */
    private val profileClickListener = View.OnClickListener {
        jumpToProfile(false)
    }

    private val commentClickListener = View.OnClickListener {
        jumpToProfile(true)
    }

    private var avatarView: GoldBorderRoundedView? = null
    private var nameView: TextView? = null
    private var infoContainer: LinearLayout? = null
    private var badgeView: ImageView? = null
    private var verifiedDesView: TextView? = null
    private var voiceView: MsgChatCardVoiceItemView? = null
    private var labelView: MsgChatCardLabelView? = null
    private var feedContainer: FlowLayout? = null
    private var feedLayout: RelativeLayout? = null

    /**
     * The voice view and the feed container get no listener here. The voice item handles its own
     * clicks, and taps on the feed area reach the wrapping feedLayout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.aoi, this, true)
        avatarView = findViewById<GoldBorderRoundedView>(R.id.a36)
        avatarView?.setOnClickListener(profileClickListener)
        nameView = findViewById<TextView>(R.id.a38)
        nameView?.setOnClickListener(profileClickListener)
        infoContainer = findViewById<LinearLayout>(R.id.bw_)
        infoContainer?.setOnClickListener(profileClickListener)
        badgeView = findViewById<ImageView>(R.id.b9k)
        badgeView?.setOnClickListener(profileClickListener)
        verifiedDesView = findViewById<TextView>(com.qihoo.qchatkit.R.id.text_des)
        verifiedDesView?.setOnClickListener(profileClickListener)
        voiceView = findViewById<MsgChatCardVoiceItemView>(R.id.a39)
        labelView = findViewById<MsgChatCardLabelView>(R.id.bpy)
        labelView?.setOnClickListener(profileClickListener)
        feedContainer = findViewById<FlowLayout>(R.id.bw8)
        feedLayout = findViewById<RelativeLayout>(R.id.d4r)
        feedLayout?.setOnClickListener(commentClickListener)
    }

    fun getFeedContainer(): FlowLayout? {
        return feedContainer
    }

    fun getFeedLayout(): RelativeLayout? {
        return feedLayout
    }

    fun getVoiceView(): MsgChatCardVoiceItemView? {
        return voiceView
    }

    /**
     * With showComments the link gains tabIndex=1. Otherwise it opens the profile at its default
     * tab.
     */
    fun jumpToProfile(showComments : Boolean){
        if(showComments) {
            JumpUtils.H5Inner.create("bralefen://bralefen.com/goto/profile?userid=$uid&tabIndex=1").start(context)
        }else {
            JumpUtils.H5Inner.create("bralefen://bralefen.com/goto/profile?userid=$uid").start(context)
        }
    }

    fun bind(auchorBean:AuchorBean, messageChat: MessageChatEntry){
        uid = auchorBean.uid
        avatarView?.showWithFallback(null, auchorBean.avatarM, 0, null)
        nameView?.text = auchorBean.verifiedName

        // Cleared first so that binding the same card again does not stack a second set of items.
        // Items are added in this order: gender, location, sign, verify, each only when it has
        // data.
        infoContainer?.removeAllViews()
        var genderView = MsgChatCardGenderItemView(context)
        if(genderView.bindGender(auchorBean)) {
            infoContainer?.addView(genderView)
        }

        if(!TextUtils.isEmpty(auchorBean.ip_province)){
            val locationView = MsgChatCardLocationItemView(context)
            locationView.setLocation(auchorBean.ip_province)
            infoContainer?.addView(locationView)
        }

        if(!TextUtils.isEmpty(auchorBean.astro)){
            val signView = MsgChatCardSignItemView(context)
            signView.setSign(auchorBean.astro)
            infoContainer?.addView(signView)
        }

        val verifyView = MsgChatCardVerifyItemView(context)
        if(verifyView.bindVerify(auchorBean)) {
            infoContainer?.addView(verifyView)
        }

        // Marks that the single description slot is taken. Example: a voice duration of 5 plus a
        // non-empty verifiedDes shows only the voice, and the labels stay hidden.
        var showVerifyDes = false
        val voiceSignature = auchorBean.voiceSignature
        if (voiceSignature != null && voiceSignature.duration > 0) {
            showVerifyDes = true
            voiceView?.setVoiceSignature(auchorBean.voiceSignature)
            voiceView?.visibility = View.VISIBLE
        }

        // Also hides a voice left visible by an earlier bind when the new bean has no signature or
        // a duration of 0 or less.
        if(!showVerifyDes){
            voiceView?.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(auchorBean.verifiedDes) && !showVerifyDes){
            showVerifyDes = true
            verifiedDesView?.visibility = View.VISIBLE
            verifiedDesView?.text = auchorBean.verifiedDes
        }else{
            verifiedDesView?.visibility = View.GONE
        }

        if(!showVerifyDes){
            // Null tags or null makings give an empty list, which hides the label view.
            val labels = mutableListOf<String>()
            auchorBean.tags?.makings?.let { labels.addAll(it) }
            if(labels.size > 0){
                labelView?.visibility = View.VISIBLE
                labelView?.setLabels(labels)
            }else{
                labelView?.visibility = View.GONE
            }
        }else{
            labelView?.visibility = View.GONE
        }

        // Returns early, so the old feed child views stay in the container but are hidden along
        // with feedLayout.
        if(auchorBean.isMysteryOnline){
            feedLayout?.visibility = View.GONE
            return
        }

        val feedInfos = messageChat.feedInfos
        if(feedInfos != null) {
            if (feedInfos.size > 0) {
                // The container is cleared only when new feed items arrive. When the list is empty
                // or null, the layout is only hidden.
                getFeedContainer()?.removeAllViews()
                // Each feed entry gets its own item view, bound with the card's uid. The inner
                // `it` is the container, not the feed entry.
                feedInfos.forEach {
                    val feedView = MsgChatCardDynamicItemView(context)
                    feedView.bindData(auchorBean.uid, it)
                    getFeedContainer()?.let {
                        feedView.applyLayoutParams()
                        it.addView(feedView)
                    }
                }
               getFeedLayout()?.visibility = View.VISIBLE
            } else {
                getFeedLayout()?.visibility = View.GONE
            }
        } else {
            getFeedLayout()?.visibility = View.GONE
        }
    }

    fun stopVoice() {
        voiceView?.stopAndReset()
    }
}
