/*
 * Builds the audio-mode view group for one seat, registers it as the parent seat's audioView when
 * the parent is a ProomSeatView, and leaves it hidden once built. updateSeatInfo stores the seat's
 * user, fans the seat state out to every ISeatInfoChange child and refreshes the follow button.
 * The dispatch methods pass speaking volume and mute flags to ISpeakChange children. A click sends
 * the stored user to the layout manager, so clicks before the first updateSeatInfo do nothing.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.props.ProomDySeatAudioProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.Logger

class ProomSeatAudioView private constructor(layoutManager: ProomLayoutManager) :
    ProomCommonViewGroup<ProomDySeatAudioProps>(layoutManager) {

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDySeatAudioProps,
            parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatAudioView {

            val audioView = ProomSeatAudioView(layoutManager)
            audioView.initView(context, props, parent)
            // The seat view gets its reference only after initView has run on this view.
            if (parent is ProomSeatView) parent.audioView = audioView

            Logger.debug("ProomFollowButton", "ProomSeatAudioView newInstance", audioView, props.seatIndex, props.seatIndex)
            audioView.bindExpressions(props.expressions)

            // 隐藏子View
            audioView.setVisibilityState(View.GONE)

            return audioView
        }

        private fun onSeatClick(audioView: ProomSeatAudioView, v: View) {
            // No user has been set yet, so the click is ignored.
            val user = audioView.seatUser ?: return
            audioView.layoutManager.notifyUserSeat(user)
        }
    }

    private var seatUser: ProomUser? = null

    override fun bindProps(context: Context, props: ProomDySeatAudioProps, parent: ProomViewGroup<*>?) {
        super.bindProps(context, props, parent)

        // The listener is set only if the base class created a view.
        view?.setOnClickListener {
            onSeatClick(this, it)
        }
    }

    fun dispatchSpeakVolume(volume: Boolean) {
        // toTypedArray iterates over a copy of the children, so a child that changes the child
        // list during its callback does not disturb the loop.
        children.toTypedArray().forEach { child ->
            if (child is ISpeakChange) child.onSpeakVolumeChange(volume)
        }
    }

    fun dispatchSpeakMuted(muted: Boolean) {
        children.toTypedArray().forEach { child ->
            if (child is ISpeakChange) child.onSpeakMutedChange(muted)
        }
    }

    fun setFollowButtonShown(shown: Boolean) {
        Logger.debug("ProomFollowButton", this, followButton, shown)
        followButton?.setShown(shown)
    }

    fun updateSeatInfo(seat: Int, opened: Boolean, occupied: Boolean, puser: ProomUser) {
        // Stored before the children are notified, so a click after this call reports the new
        // user.
        seatUser = puser
        children.toTypedArray().forEach { child ->
            if (child is ISeatInfoChange) child.onSeatChanged(seat, opened, occupied, puser)
        }
        // A user with no inner user passes null uid and avatar to the follow button.
        followButton?.updateFollowState(puser.user?.uid, puser.user?.tryGetAvatarM())
    }

    fun setViewVisible(show: Boolean) {
        selectBg?.setVisibilityState(if (show) View.VISIBLE else View.GONE)
    }

    fun setStampText(text: String?) {
        // The text is handed to the stamp view as an image URL; null is passed on as it is.
        stampView?.setImageUrl(text)
    }
}
