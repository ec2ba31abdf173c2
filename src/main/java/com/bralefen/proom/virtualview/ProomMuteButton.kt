/*
 * Shows a circular image button that reflects one seat user's audio state and, when clicked, hands
 * a LinkControlBean to the layout manager. The user arrives two ways: the "seatInfo" prop is
 * parsed from JSON into a ProomUser, or onSeatChanged passes one in after building linkControl.
 * Both paths end in updateMuteState, which sets muteState, the image and the click behavior from
 * the user's audio flags and the viewer's permissions. updateFromJson later redraws only the image
 * from the stored muteState. Every click listener reads linkControl when clicked, so clicks notify
 * nothing until onSeatChanged has seen a seated user.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomStateUtils
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.props.ProomDyMuteButtonProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.views.CircleImageView
import com.qihoo.qchatkit.R
import org.json.JSONObject

class ProomMuteButton private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyMuteButtonProps>(layoutManager), ISeatInfoChange {

    private var buttonImage: CircleImageView? = null
    // 0: hidden, 1: unmuted, 2: muted
    private var muteState = 0

    private var linkControl: LinkControlBean? = null

    companion object {
        /**
         * The constructor is private, so instances come only from here: the view is initialized
         * with the props and group, and then props.expressions is bound.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyMuteButtonProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomMuteButton {
            val view = ProomMuteButton(layoutManager)
            view.initView(context, props, group)
            view.bindExpressions(props.expressions)
            return view
        }

        /**
         * Copies the user's av flags, mode, link id and uid into a new bean, with an empty uid
         * when user is null, and adds the live and room ids; zoomable comes from isOwner and
         * bigger from switchRole. For example, if hasLowBit2(seatState) returns true, radio is
         * false.
         */
        fun createLinkControl(seatState: Int, isOwner: Boolean, switchRole: Boolean, puser: ProomUser, liveId: String?, proomId: String?): LinkControlBean {
            val linkControl = LinkControlBean()
            linkControl.flags = puser.av_flags
            linkControl.mode = puser.mode
            linkControl.linkid = puser.link_id
            linkControl.uid = puser.user?.uid ?: ""
            linkControl.liveid = liveId
            linkControl.proomId = proomId
            linkControl.zoomable = isOwner
            linkControl.bigger = switchRole
            linkControl.radio = !ProomStateUtils.hasLowBit2(seatState)
            return linkControl
        }
    }

    /**
     * The base class handles the prop first; a null or empty seatInfo leaves the mute state and
     * image as they are.
     */
    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        if (prop == "seatInfo") {
            if (value != null && value.length > 0) {
                val puser = JSONUtils.fromJson(ProomUser::class.java, value)
                updateMuteState(puser)
            }
        }
    }

    /**
     * Props are parsed before the image is chosen so that a new onSrc or offSrc takes effect; the
     * click listener and clickability stay as updateMuteState left them.
     */
    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        layoutProps.parseProps(pObj)
        // State 0 clears the image by setting resource id 0.
        if (muteState == 0) {
            buttonImage?.setImageResource(0)
        } else if (muteState == 1) {
            // With no onSrc, the bundled unmute drawable is used; buttonImage!! throws if
            // createView has not run yet.
            if (TextUtils.isEmpty(layoutProps.onSrc)) {
                GlideImageLoader.getInstance().loadResource(R.drawable.ic_proom_radio_unmute, buttonImage!!,
                    GlideImageLoader.ImageFitType.Default,
                    R.drawable.ic_proom_radio_unmute, R.drawable.ic_proom_radio_unmute)
            } else {
                applyPlaceholder(R.drawable.ic_proom_radio_unmute)
                GlideImageLoader.getInstance().loadImage(layoutProps.onSrc, buttonImage!!,
                    GlideImageLoader.ImageFitType.Default,
                    R.drawable.ic_proom_radio_unmute, R.drawable.ic_proom_radio_unmute)
            }
        } else if (muteState == 2) {
            if (TextUtils.isEmpty(layoutProps.offSrc)) {
                GlideImageLoader.getInstance().loadResource(R.drawable.ic_proom_radio_mute, buttonImage!!,
                    GlideImageLoader.ImageFitType.Default,
                    R.drawable.ic_proom_radio_mute, R.drawable.ic_proom_radio_mute)
            } else {
                applyPlaceholder(R.drawable.ic_proom_radio_mute)
                GlideImageLoader.getInstance().loadImage(layoutProps.offSrc, buttonImage!!,
                    GlideImageLoader.ImageFitType.Default,
                    R.drawable.ic_proom_radio_mute, R.drawable.ic_proom_radio_mute)
            }

        }
    }

    /**
     * The reference is kept because the other methods draw into this image and attach click
     * listeners to it.
     */
    override fun createView(context: Context): View? {
        buttonImage = CircleImageView(context)
        return buttonImage
    }

    /**
     * Nothing is styled unless round, its cornerRadius and its borderWidth are all present;
     * borderColor is optional and only set when given.
     */
    override fun applyRoundStyle(props: ProomDyMuteButtonProps) {
        if (props.round == null) return
        val radius = props.round?.cornerRadius ?: return
        radius.toFloat()
        val width = props.round?.borderWidth ?: return
        val border = props.round?.borderColor

        buttonImage?.let { iv ->
            border?.let { c ->
                iv.borderColor = c.color
            }
            iv.borderWidth = width.toInt()
        }
    }

    /**
     * Left empty; clicks are wired in bindProps and updateMuteState instead.
     */
    override fun updateClickListener() {}


    /**
     * This first listener notifies only once onSeatChanged has set linkControl, because it reads
     * the field at click time.
     */
    override fun bindProps(context: Context, props: ProomDyMuteButtonProps, group: ProomViewGroup<*>?) {
        buttonImage?.setOnClickListener { _ ->
            linkControl?.let { layoutManager.notifyLinkControl(it) }
        }
    }

    /**
     * An empty seat (user null) clears linkControl, so every existing listener stops notifying.
     */
    override fun onSeatChanged(seatState: Int, isOwner: Boolean, switchRole: Boolean, puser: ProomUser) {
        linkControl = if (puser.user != null) {
            createLinkControl(seatState, isOwner, switchRole, puser, layoutManager.getDataCenter().liveId,
                layoutManager.getDataCenter().proomId)
        } else {
            null
        }

        if (puser.isMe()) {
        } else {
            if (PRoomPermission.hasLinkInvite(layoutManager?.getPermission())) {
                //拥有发起仍然连麦权限
            } else {
                //查看壳麦控
                if (PRoomPermission.hasSwitchMic(layoutManager?.getPermission())) {
                } else {
                }
            }
        }
        // With no seated user the mute state is not recomputed, so the last image stays.
        if (linkControl != null) {
            updateMuteState(puser)
        }
    }

    /**
     * The own seat is never restricted; for another user, controls show only if the viewer has the
     * link-invite or switch-mic permission. Example: another user's audio is open and allowed, and
     * the viewer has neither permission: banChecked is true, muteState becomes 0, the image is
     * cleared and the button is not clickable.
     */
    private fun updateMuteState(puser: ProomUser) {
        val props = layoutProps
        var banChecked = false
        if (!puser.isMe()) {
            //不是我 区分权限
            var mayShowState = false
            if (PRoomPermission.hasLinkInvite(layoutManager?.getPermission())) {
                //这个权限目前包含操作壳麦控权限 所以权限ok
                mayShowState = true
            } else {
                if (PRoomPermission.hasSwitchMic(layoutManager?.getPermission())) {
                    mayShowState = true
                }
            }
            // banChecked is true only for another user's seat when neither permission is held.
            banChecked = !mayShowState
        }
        // Both flags must be true for the unmuted state; if either is false, the muted branch
        // runs.
        if (puser.isOpenAudio() && puser.isAllowAudio()) {
            if (banChecked) {
                muteState = 0
                buttonImage?.setImageResource(0)
                buttonImage?.setOnClickListener(null)
                buttonImage?.setClickable(false)
            } else {
                //open allow setMute() open 显示  点击可切换到muted（mute）
                muteState = 1
                if (TextUtils.isEmpty(props.onSrc)) {
                    GlideImageLoader.getInstance().loadResource(R.drawable.ic_proom_radio_unmute, buttonImage!!,
                        GlideImageLoader.ImageFitType.Default,
                        -1, -1)
                } else {
                    applyPlaceholder(R.drawable.ic_proom_radio_unmute)
                    GlideImageLoader.getInstance().loadImage(props.onSrc, buttonImage!!,
                        GlideImageLoader.ImageFitType.Default,
                        R.drawable.ic_proom_radio_unmute, R.drawable.ic_proom_radio_unmute)
                }
                // On Android, setting a click listener also makes the view clickable again, which
                // undoes an earlier setClickable(false).
                buttonImage?.setOnClickListener { _ ->
                    linkControl?.let { layoutManager.notifyLinkControl(it) }
                }
            }
        } else {
            //open allow setMute()+setAudio() 点击可切换到open(unmuted)
            muteState = 2
            if (TextUtils.isEmpty(props.offSrc)) {
                GlideImageLoader.getInstance().loadResource(R.drawable.ic_proom_radio_mute, buttonImage!!,
                    GlideImageLoader.ImageFitType.Default,
                    -1, -1)
            } else {
                applyPlaceholder(R.drawable.ic_proom_radio_mute)
                GlideImageLoader.getInstance().loadImage(props.offSrc, buttonImage!!,
                    GlideImageLoader.ImageFitType.Default,
                    R.drawable.ic_proom_radio_mute, R.drawable.ic_proom_radio_mute)
            }
            // The mute image shows even without permission; only the click is taken away.
            if (banChecked) {
                buttonImage?.setOnClickListener(null)
                buttonImage?.setClickable(false)
            } else {
                buttonImage?.setOnClickListener { _ ->
                    linkControl?.let { layoutManager.notifyLinkControl(it) }
                }
            }
        }
    }

    private fun applyPlaceholder(resId: Int) {
    }

}
