package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.VoiceAnchorUser

/**
 * The followed-rooms list's row of voice anchors: a horizontal list of their cards
 * (VoiceFollowAdapter); a tap on a live anchor's card goes to the listener.
 */
class VoiceAnchorView(context: Context, listener: Listener?) : RecyclerView(context) {

    interface Listener {
        /** A live voice anchor's card was tapped: the room (live id) to open, the card and its position. */
        fun onVoiceAnchorClick(uid: String?, view: View, pos: Int)
    }

    private val followAdapter = VoiceFollowAdapter()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        followAdapter.setListeners(listener, object : VoiceFollowAdapter.ViewHolder.PlayListener {
            override fun onStop() {
                stop()
            }
        })
        adapter = followAdapter
    }

    fun setUsers(users: ArrayList<VoiceAnchorUser>) {
        followAdapter.setData(users, 0, users.size, true)
    }

    /** Stops the voice of every card on screen. */
    fun stop() {
        for (i in 0 until childCount) {
            (getChildViewHolder(getChildAt(i)) as? VoiceFollowAdapter.ViewHolder)?.release()
        }
    }
}
