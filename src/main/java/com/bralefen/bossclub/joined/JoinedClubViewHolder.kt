/*
 * Renders one joined club as a list row and turns taps on it into listener calls, analytics
 * events, toasts or a confirm dialog. The adapter creates a holder through createViewHolder, sets
 * listener, then calls bindData for each club. bindData stores the club, fills the static texts,
 * then runs updateExpireText, bindActionButton and bindChatGroup in that order. Later calls
 * override what earlier ones wrote. bindActionButton sets canEnterRoom, which bindChatGroup then
 * reads. The click handlers read the stored joinedBossClub when the tap happens, so they always
 * act on the club from the last bind.
 */
package com.bralefen.bossclub.joined

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

class JoinedClubViewHolder(view: View) : FeedViewHolder(view) {
    companion object {
        private val layoutId = R.layout.item_joined_boss_club
        /**
         * Each config pairs a color resource with a string resource for the chat button. The color
         * is resolved to an actual color only in bindChatButton.
         */
        private val defaultChatBtnConfig = JoinedClubViewHolder.ChatBtnConfig(
            R.color.club_normal_text,
            R.string.chat_btn_default
        )
        private val closedChatBtnConfig = JoinedClubViewHolder.ChatBtnConfig(
            R.color.club_delete_text,
            R.string.chat_btn_closed
        )
        private val deletedChatBtnConfig = JoinedClubViewHolder.ChatBtnConfig(
            R.color.club_expired_text,
            R.string.chat_btn_deleted
        )

        fun getLayoutId() =
            layoutId

        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the item view itself.
         */
        fun createViewHolder(parent: ViewGroup): JoinedClubViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return JoinedClubViewHolder(inflater.inflate(getLayoutId(), parent, false))
        }
    }

    /**
     * Starts null and is assigned only in bindData with a non-null value, so once a row has been
     * bound it never becomes null again.
     */
    private var joinedBossClub: JoinedBossClub? = null
    var listener: Listener? = null
    private val clubLayout: ConstraintLayout = view.findViewById(R.id.boss_joined_club)
    private val avatar: ImageView = view.findViewById(R.id.avatar)
    private val stageIcon = view.findViewById<ImageView>(R.id.stage_icon)
    private val stageIconText: TextView = view.findViewById(R.id.stage_icon_text)
    private val roomId: TextView = view.findViewById(R.id.room_id)
    private val clubLabel: BossClubLabelView = view.findViewById(R.id.boss_club_label)
    private val accompanyText: TextView = view.findViewById(R.id.accompany_text)
    private val clubName: TextView = view.findViewById(R.id.club_name)
    private val myClubRankValue: TextView = view.findViewById(R.id.my_club_rank_value)
    private val expiredDate: TextView = view.findViewById(R.id.expired_date)
    /**
     * Tap handling depends on roomStatus. Status 1 enters the room, status 3 asks to delete, and
     * any other value does nothing. With status 2 the button is also made invisible.
     */
    private val actionButton: TextView = view.findViewById<TextView>(R.id.club_action_button).apply {
        setOnClickListener { view ->
            if (joinedBossClub?.roomStatus == 1) {
                joinedBossClub?.let {
                    listener?.onEnterRoomClick(it, view)
                }
                // Both events fire after the enter callback. An inactive club whose room is open
                // shows the activate label, so its tap is logged as activation even though the
                // same enter callback runs.
                if (joinedBossClub?.isActive == false) {
                    EventAgentWrapper.onEvent(view.context, "AddedBossGroupPage_ActivationButton")
                } else {
                    EventAgentWrapper.onEvent(view.context, "AddedBossGroupPage_EnterRoomButton")
                }
            } else if (joinedBossClub?.roomStatus == 3) {
                showDeleteDialog(this, view)
            }
        }
    }
    /**
     * The whole row area gives the same enter action as the button for status 1. For statuses 2
     * and 3 it shows a toast and opens no dialog, so deletion happens only through actionButton.
     */
    private val listEnterArea = view.findViewById<View>(R.id.club_enter_area).apply {
        setOnClickListener {
            if (joinedBossClub?.roomStatus == 1) {
                EventAgentWrapper.onEvent(it.context, "AddedBossGroupPage_ListEnterRoom")
                joinedBossClub?.let { club ->
                    listener?.onEnterRoomClick(club, it)
                }
            } else if (joinedBossClub?.roomStatus == 2) {
                ToastUtils.showToast(it.context, "当前房间已关闭")
            } else if (joinedBossClub?.roomStatus == 3) {
                ToastUtils.showToast(it.context, "当前房间已不存在")
            }
        }
    }
    /**
     * Colors are resolved once, from the item view's context, when the holder is built, and are
     * reused on every rebind.
     */
    private val activeTextColor = ContextCompat.getColor(view.context, R.color.club_active_text)
    private val deleteTextColor = ContextCompat.getColor(view.context, R.color.club_delete_text)
    private val unActiveTextColor = ContextCompat.getColor(view.context, R.color.club_unactive_text)
    private val expiredTextColor = ContextCompat.getColor(view.context, R.color.club_expired_text)
    private val normalTextColor = ContextCompat.getColor(view.context, R.color.club_normal_text)
    private val unActiveTextColorEnterRoom = ContextCompat.getColor(view.context, R.color.club_unactive_enter_room_text)
    private val chatLayer =
        view.findViewById<View>(R.id.chat_layer)
    private val chatAvatar = view.findViewById<ImageView>(R.id.chat_avatar)
    private val chatGroupName = view.findViewById<TextView>(R.id.chat_group_name)
    /**
     * onChatClick is called for every chat status, including closed. The closed-group toast for
     * status 2 is shown after that callback runs, not in place of it.
     */
    private val chatButton = view.findViewById<TextView>(R.id.chat_button).apply {
        setOnClickListener {
            joinedBossClub?.run {
                listener?.onChatClick(this, it)
            }
            val chat = joinedBossClub?.groupChat
            if (joinedBossClub != null && chat != null
            ) {
                when (chat.status) {
                    2 ->
                        ToastUtils.showToast(it.context, StringUtilsLite.getString(R.string.chat_group_closed_tips))
                }
            }
        }
    }
    /**
     * Grouped so that bindChatGroup can show or hide the whole chat block with one call.
     */
    private val chatViews = listOf(chatLayer, chatAvatar, chatGroupName, chatButton)
    /**
     * Every branch of bindActionButton overwrites this value before bindChatGroup reads it, so a
     * recycled holder does not carry the previous club's value.
     */
    private var canEnterRoom = true

    private fun setChatViewsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        chatViews.forEach { it.visibility = visibility }

    }

    private fun updateExpireText(club: JoinedBossClub) {
        val text: String
        val colorId: Int
        // An inactive club gets the expired string in activeTextColor. bindActionButton later
        // replaces that color with expiredTextColor when the room is open.
        if (!club.isActive) {
            colorId = activeTextColor
            text = expiredDate.context.getString(R.string.boss_club_has_expire)
        } else {
            // Example: an expireDate of 5 produces "5" followed by the fixed suffix.
            text = club.expireDate.toString() + "天后将熄灯"
            colorId = normalTextColor
        }
        expiredDate.setTextColor(colorId)
        expiredDate.text = text
    }

    private fun bindChatGroup(club: JoinedBossClub) {
        // The chat block appears only when the club has a chat and the room can be entered. An
        // inactive club or a room with status 2 or 3 hides the block even if a chat exists.
        if (club.canShowChat && canEnterRoom) {
            // canShowChat means the club has a group chat.
            val chat = club.groupChat
            setChatViewsVisible(true)
            // The shown name comes from the club's gName, while the avatar comes from the chat
            // object.
            val groupName = club.gName
            GlideImageLoader

                .getInstance().loadImage(
                    chat.avatar,
                    chatAvatar
                )
            chatGroupName.text = groupName
            bindChatButton(chat)
        } else {
            setChatViewsVisible(false)
        }
    }

    // club status: 1 = room open, 2 = room closed, 3 = room no longer exists
    private fun bindActionButton(club: JoinedBossClub) {
        val ctx = clubLayout.context
        // The first label argument is true only for an active club whose room is open. Every other
        // branch passes false. The level falls back to 1 and the name to an empty string when
        // labelData is null.
        if (club.roomStatus == 1) {
            if (!club.isActive) {
                clubLayout.background = ContextCompat.getDrawable(ctx, R.drawable.bg_joined_club_expired)
                clubLabel.bindLabel(
                    BossClubLabelView.BossClubLabel(
                        false,
                        club.labelData?.level ?: 1,
                        club.labelData?.name
                            ?: ""
                    )
                )
                actionButton.visibility = View.VISIBLE
                actionButton.text = "激活"
                actionButton.setTextColor(activeTextColor)
                actionButton.background = ContextCompat.getDrawable(ctx, R.drawable.bg_btn_activate)
                expiredDate.setTextColor(expiredTextColor)
                // An inactive club keeps the expire text from updateExpireText but shows the
                // activate button and hides the chat block.
                canEnterRoom = false
            } else {
                clubLayout.background = ContextCompat.getDrawable(ctx, R.drawable.bg_joined_club)
                clubLabel.bindLabel(
                    BossClubLabelView.BossClubLabel(
                        true,
                        club.labelData?.level ?: 1,
                        club.labelData?.name
                            ?: ""
                    )
                )
                actionButton.visibility = View.VISIBLE
                actionButton.background = ContextCompat.getDrawable(ctx, R.drawable.bg_btn_enter_room)
                actionButton.setTextColor(activeTextColor)
                actionButton.text = "进入房间"
                canEnterRoom = true
            }
        } else if (club.roomStatus == 2) {
            clubLayout.background = ContextCompat.getDrawable(ctx, R.drawable.bg_joined_club)
            clubLabel.bindLabel(
                BossClubLabelView.BossClubLabel(
                    false,
                    club.labelData?.level ?: 1,
                    club.labelData?.name
                        ?: ""
                )
            )
            expiredDate.setTextColor(expiredTextColor)
            actionButton.visibility = View.INVISIBLE
            canEnterRoom = false
            expiredDate.text = expiredDate.context.getString(R.string.boss_club_room_closed)
        } else {
            clubLayout.background = ContextCompat.getDrawable(ctx, R.drawable.bg_joined_club)
            clubLabel.bindLabel(
                BossClubLabelView.BossClubLabel(
                    false,
                    club.labelData?.level ?: 1,
                    club.labelData?.name
                        ?: ""
                )
            )
            expiredDate.setTextColor(expiredTextColor)
            expiredDate.text = expiredDate.context.getString(R.string.boss_club_room_deleted)
            actionButton.visibility = View.VISIBLE
            actionButton.background = ContextCompat.getDrawable(ctx, R.drawable.bg_btn_delete)
            actionButton.text = "删除"
            actionButton.setTextColor(deleteTextColor)
            canEnterRoom = false
        }
    }

    /**
     * Example: a chat with status 2 gets closedChatBtnConfig. Status 1 and any value outside 1 to
     * 3 get the default config.
     */
    private fun chatBtnConfigFor(chat: GroupChat): ChatBtnConfig = when (chat.status) {
        1 -> defaultChatBtnConfig
        2 -> closedChatBtnConfig
        3 -> deletedChatBtnConfig
        else -> defaultChatBtnConfig
    }

    private fun bindChatButton(chat: GroupChat) {
        chatButton.visibility = View.VISIBLE
        val config = chatBtnConfigFor(chat)
        val colorRes = config.colorRes

        val textRes = config.textRes

        // The color resource is resolved on each bind, unlike the row colors cached as fields.
        chatButton.setTextColor(ContextCompat.getColor(itemView.context, colorRes))
        chatButton.setText(textRes)
    }

    /**
     * Must run before any tap is handled, since the click handlers do nothing while joinedBossClub
     * is null.
     */
    fun bindData(joinedBossClub: JoinedBossClub) {
        this.joinedBossClub = joinedBossClub
        GlideImageLoader.getInstance().loadImage(
            joinedBossClub.avatar,
            avatar
        )
        roomId.text = StringUtilsLite.getString(R.string.boss_club_room_id, joinedBossClub.roomId)
        clubName.text = joinedBossClub.room_name
        myClubRankValue.text = joinedBossClub.myClubRank.toString()
        accompanyText.text = StringUtilsLite.getString(R.string.boss_club_accompany, joinedBossClub.joinday)

        stageIconText.text = StringUtilsLite.getString(R.string.boss_club_stage_level, joinedBossClub.clubLevelData.level)

        // The order of these three calls matters. bindActionButton may overwrite the expire text
        // and color set here, and it sets the canEnterRoom flag that bindChatGroup reads next.
        updateExpireText(joinedBossClub)
        bindActionButton(joinedBossClub)
        bindChatGroup(joinedBossClub)
    }

    /**
     * The confirm callback reads joinedBossClub and adapterPosition when OK is tapped, not when
     * the dialog opens. The non-null assertion holds because the field is never reset to null
     * after a bind.
     */
    private fun showDeleteDialog(textView: TextView, view: View) {
        if (joinedBossClub != null) {
            val tips = StringUtilsLite.getString(R.string.boss_club_delete_tips)
            CustomDialogNew(textView.context).apply {
                setTitleText("")
                setContentText(tips)
                setDismissListener(object : CustomDialogNew.DismissListener() {
                    override fun Trigger(data: Any?) {
                    }

                    override fun onCLickOk() {
                        listener?.onDeleteClick(joinedBossClub!!, adapterPosition)
                    }

                    override fun onClickCancel() {
                    }
                })
                setConfirmText("确定")
                setCancelText("再想想")
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                show()
            }
        }
    }


    /**
     * All three callbacks receive the bound club. Enter and chat also get the tapped view, and
     * delete gets the adapter position so the caller can remove that row.
     */
    interface Listener {

        fun onDeleteClick(club: JoinedBossClub, adapterPosition: Int)

        fun onEnterRoomClick(
            club: JoinedBossClub,
            view: View
        )

        fun onChatClick(club: JoinedBossClub, view: View)
    }

    /**
     * Holds resource ids, not resolved colors or strings.
     */
    data class ChatBtnConfig(
        val colorRes: Int,
        val textRes: Int
    )

}
