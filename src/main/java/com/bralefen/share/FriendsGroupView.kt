/*
 * Shows recent chats as a horizontal row of avatars that the user can select for sharing.
 * loadContacts turns group and single-contact conversations into FriendsBean entries and adds a
 * trailing "more" entry. It then hands the same list to FriendsAdapter. The view holders toggle
 * isselect on those shared beans directly, cap the selection at 10, and report each change through
 * SelectListener.
 */
package com.bralefen.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.dynamicpublish.location.viewHolder.BaseViewHolder
import com.bralefen.main.message.chatlist.MessageContactBean
import com.bralefen.share.bean.FriendsBean
import com.bralefen.utils.ToastUtils
import com.qihoo.qchatkit.R
import com.qihoo.qchatkit.agent.QChatKitAgent

class FriendsGroupView : LinearLayout {
    val adapter = FriendsAdapter()
    /**
     * Shared by reference with the adapter, so selection toggles in the view holders change these
     * beans.
     */
    var friendsBeans = mutableListOf<FriendsBean>()
        private set

    /**
     * Both constructors inflate the layout and attach a horizontal layout manager and the adapter.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.friends_view, this, true)
        findViewById<RecyclerView>(R.id.rl_friends)?.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@FriendsGroupView.adapter
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.friends_view, this, true)
        findViewById<RecyclerView>(R.id.rl_friends)?.apply {
            layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@FriendsGroupView.adapter
        }
    }

    /**
     * Appends to friendsBeans and never clears it, so a second call adds duplicates and another
     * "more" entry. Conversation types other than 8 and 1 are skipped.
     */
    fun loadContacts(recentlyLists: List<MessageContactBean>, listener: SelectListener) {
        if (recentlyLists.isNotEmpty()) {
            recentlyLists.forEach {
                // 8: group conversation, 1: single contact
                when (it.type) {
                    8 -> {
                        val dbBean = it.conversationBean
                        // A group whose lookup returns null is left out.
                        val qhGroup = QChatKitAgent.getQHGroup(
                                dbBean.conversationId
                        )
                        if (qhGroup != null) {
                            friendsBeans.add(
                                    FriendsBean(
                                            qhGroup.nickname ?: "",
                                            qhGroup.avatar ?: "",
                                            qhGroup.id.toString(),
                                            false, true
                                    )
                            )
                        }
                    }
                    1 -> {
                        val contactBean = it.contactBean
                        // A single-contact entry with a null contactBean is left out.
                        contactBean?.apply {
                            friendsBeans.add(
                                    FriendsBean(
                                            this.verifiedName ?: "",
                                            this.avatar ?: "",
                                            this.userid ?: "",
                                            false, false
                                    )
                            )
                        }
                    }
                }
            }
            // trailing "more" entry
            if (friendsBeans.size > 0) {
                // The "more" entry is added only when at least one contact was added, so an empty
                // or all-skipped input shows nothing.
                friendsBeans.add(FriendsBean("", "", "", true, false))
            }
        }

        // Runs even for an empty input, which sets the listener and refreshes with the current
        // list.
        adapter.updateData(friendsBeans, listener)
    }


    inner class FriendsAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        /**
         * Holds the same list object that was passed to updateData, not a copy.
         */
        private var items: List<FriendsBean> = emptyList()
        private var listener: SelectListener? = null

        // 1: the "more" entry, 0: a friend or group
        override fun getItemViewType(position: Int): Int =
            if (items[position].ismore) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
                when (viewType) {
                    // The listener is captured when the holder is created. A later updateData with
                    // a new listener doesn't reach holders that already exist.
                    1 -> MoreViewHolder(listener, LayoutInflater.from(parent.context)
                            .inflate(MoreViewHolder.layoutId, parent, false))
                    0 -> FriendsViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(FriendsViewHolder.layoutId, parent, false)
                    )
                    else -> FriendsViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(FriendsViewHolder.layoutId, parent, false)
                    )
                }

        /**
         * Only friend rows are bound, and only once a listener has been set. "More" rows are wired
         * up in their init block.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            when (holder) {
                is FriendsViewHolder -> listener?.let {
                    holder.bind(position, items, it)
                }
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Replaces both the items and the listener, then redraws the whole list.
         */
        fun updateData(friendgroups: List<FriendsBean>, listener: SelectListener) {
            this.listener = listener
            items = friendgroups
            notifyDataSetChanged()
        }
    }

    class FriendsViewHolder(view: View) : BaseViewHolder(view) {
        private val avatarView: ImageView? = itemView.findViewById(R.id.share_view_item_img)
        private val nameView: TextView? = itemView.findViewById(R.id.share_view_item_txt)
        private val selectView: ImageView? = itemView.findViewById(R.id.img_share_select)

        companion object {
            val layoutId: Int = R.layout.share_friends_item
        }

        /**
         * Each bind replaces the click listener, so a recycled holder acts on the bean at its new
         * position.
         */
        fun bind(position: Int, friends: List<FriendsBean>, listener: SelectListener) {
            val bean = friends[position]
            nameView?.text = bean.name
            selectView?.visibility = if (bean.isselect) View.VISIBLE else View.GONE

            // Requires share_view_item_img in the item layout; otherwise the !! throws.
            GlideImageLoader.getInstance().loadImage(
                    bean.url,
                    avatarView!!
            )

            avatarView?.setOnClickListener {
                val isSelect = bean.isselect
                // Counts the selected entries across the whole list at click time. Example: with
                // 10 already selected, tapping an unselected avatar only shows the limit toast,
                // while tapping a selected one still deselects it.
                val size = friends.filter { item -> item.isselect }.size
                if (size > 9 && !isSelect) {
                    ToastUtils.showToast(itemView.context,
                            "一次最多只能发送给10个人")
                } else {

                    // Updates the check mark directly instead of notifying the adapter, then flips
                    // the bean's flag.
                    selectView?.visibility = if (!isSelect) View.VISIBLE else View.GONE
                    bean.isselect = !isSelect

                    // Reports the full list and whether any entry remains selected after the
                    // toggle.
                    val isSelectValue = friends.any { item -> item.isselect }
                    listener.onSelectionChanged(friends, isSelectValue)

                }
            }
        }
    }

    /**
     * Its only behaviour is to forward taps on img_share_more to onMoreClick, if a listener was
     * present when the holder was created.
     */
    class MoreViewHolder(listener: SelectListener?,view: View) : BaseViewHolder(view) {

        companion object {
            val layoutId: Int = R.layout.share_more_item
        }

        init {
            itemView.findViewById<View>(R.id.img_share_more)?.setOnClickListener {
                listener?.onMoreClick()
            }
        }

    }

    /**
     * onSelectionChanged receives the whole list, including the "more" entry, plus whether
     * anything is selected. onMoreClick fires from the trailing entry.
     */
    interface SelectListener {
        fun onSelectionChanged(friends: List<FriendsBean>, selectable: Boolean)

        fun onMoreClick()
    }

}
