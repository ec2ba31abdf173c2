/*
 * Binds one joined fans-group item into a list row and routes its clicks. bind stores the item in
 * fansGroup and fills the avatar, level label, intimacy, accompany days, expiry text and optional
 * chat strip. Every click handler reads that stored item and returns early while it is null.
 * Detail, chat and renew clicks go to the Listener, and the root click goes to InjectHelper's
 * injector. The more button opens OperationDialog, which reports the item and adapter position for
 * the chosen operation and then dismisses itself.
 */
package com.bralefen.fansgroup.joined

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.engine.glide.GlideImageLoader
import com.bralefen.fansgroup.InjectHelper
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.chat.GroupChat
import com.bralefen.fansgroup.viewv2.FansGroupLevelLabelV2
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite
import java.text.SimpleDateFormat
import java.util.Locale

class JoinedGroupViewHolder(view: View) : JoinedViewHolder(view) {

    private val avatarView: ImageView = view.findViewById(R.id.e)
    private val stageIconView: ImageView = view.findViewById(R.id.X1)
    private val fansGroupLabel: FansGroupLevelLabelV2 = view.findViewById(R.id.U)
    private val accompanyTextView: TextView = view.findViewById(R.id.a)
    /**
     * The click listener is attached once at construction; inside apply, this is the button, so
     * onMoreClick builds the dialog from the button's context.
     */
    private val moreButton: ImageView = view.findViewById<ImageView>(R.id.J0).apply {
        setOnClickListener { onMoreClick(this) }
    }
    private val anchorNameView: TextView = view.findViewById(R.id.d)
    private val intimacyValueView: TextView = view.findViewById(R.id.y1)
    private val expiredDateView: TextView = view.findViewById(R.id.N)
    private val renewButton: TextView = view.findViewById<TextView>(R.id.m).apply {
        setOnClickListener { onRenewClick(it) }
    }
    private val chatLayer = view.findViewById<View>(R.id.q)
    private val chatAvatarView: ImageView = view.findViewById(R.id.n)
    private val chatGroupNameView: TextView = view.findViewById(R.id.p)
    private val chatButton: TextView = view.findViewById<TextView>(R.id.o).apply {
        setOnClickListener { onChatClick(it) }
    }

    /**
     * Keeping these in one list lets setChatViewsVisible show or hide the whole chat strip in a
     * single pass.
     */
    private val chatViews = listOf(chatLayer, chatAvatarView, chatGroupNameView, chatButton)

    private val itemRootView = view.apply {
        setOnClickListener { onRootClick(it) }
    }

    // The listener receives the item's root view, not the clicked layout
    private val detailLayout = view.findViewById<LinearLayout>(R.id.Z0).apply {
        setOnClickListener { onDetailClick(view) }
    }

    /**
     * Holds the item from the most recent bind; it stays null until the first bind, so earlier
     * clicks do nothing.
     */
    private var fansGroup: JoinedFansGroup? = null

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    var listener: Listener? = null

    /**
     * This colour and highlightTextColor are resolved once per holder and only used for the expiry
     * text.
     */
    private val defaultTextColor = ContextCompat.getColor(view.context, R.color.a)

    private val highlightTextColor = ContextCompat.getColor(view.context, R.color.e)

    companion object {
        @LayoutRes
        private val layoutId = R.layout.r

        // getChatBtnConfig maps chat status 1, 2 and 3 to these three configs; any other status
        // falls back to state three.
        private val chatBtnStateOne = ChatBtnConfig(
            R.color.a,
            R.string.v
        )

        private val chatBtnStateTwo = ChatBtnConfig(
            R.color.d,
            R.string.r
        )

        private val chatBtnStateThree = ChatBtnConfig(
            R.color.c,
            R.string.s
        )

        // Inflating with attachToRoot false leaves attaching the row to the parent list.
        fun create(parent: ViewGroup) = JoinedGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        )

        fun getLayoutId(): Int {
            return layoutId
        }
    }

    data class ChatBtnConfig(
        @ColorRes
        val colorRes: Int,
        @StringRes val textRes: Int
    )

    /**
     * Receives the bound item with each event; the two operation callbacks also get the holder's
     * adapter position at click time.
     */
    interface Listener {
        fun onDetailClick(fansGroup: JoinedFansGroup, view: View)

        fun onChatClick(fansGroup: JoinedFansGroup, view: View)

        fun onRenewClick(fansGroup: JoinedFansGroup, view: View)

        fun onSecondOperation(fansGroup: JoinedFansGroup, position: Int)

        fun onFirstOperation(fansGroup: JoinedFansGroup, position: Int)
    }

    @SuppressLint("SetTextI18n")
    fun bind(data: JoinedFansGroup) {
        fansGroup = data
        GlideImageLoader.getInstance().loadCircle(data.avatar, avatarView, R.drawable.q)
        stageIconView.setImageResource(data.stageConfig.stageIcon)
        fansGroupLabel.setLabelData(data.labelData)
        // The more button only shows when the item has operations, and onMoreClick checks
        // hasOperations again before opening the dialog.
        moreButton.visibility = if (data.hasOperations) {
            View.VISIBLE
        } else {
            View.GONE
        }
        anchorNameView.text = data.anchorName
        intimacyValueView.text = data.qinminzhi.toString()
        accompanyTextView.text = StringUtilsLite.getString(R.string.u, data.accompanyDays)
        // The detail row is hidden when live_id is null, empty or the literal "0"; it is shown for
        // any other value.
        detailLayout.visibility = if (data.live_id.isNullOrEmpty() || "0" == data.live_id) {
            View.GONE
        } else {
            View.VISIBLE
        }
        bindExpiredDate(data)
        // The label depends only on isExpired: "开通" for expired items and "续费" otherwise.
        renewButton.text = if (data.isExpired) "开通" else "续费"
        bindChatGroup(data)
    }

    private fun bindExpiredDate(data: JoinedFansGroup) {
        // A groupStatus of 2 or 3 gets the highlight colour; every other status gets the default
        // colour.
        expiredDateView.setTextColor(if (data.isActiveStatus()) {
            highlightTextColor
        } else {
            defaultTextColor
        })
        // An expired item shows a fixed string resource; otherwise the formatted expireDate is
        // followed by the "到期" suffix.
        expiredDateView.text = if (data.isExpired) {
            expiredDateView.context.getString(R.string.t)
        } else {
            dateFormat.format(data.expireDate) + "到期"
        }
    }

    private fun bindChatGroup(data: JoinedFansGroup) {
        if (!data.canShowChat) {
            setChatViewsVisible(false)
            return
        }
        // The non-null assertion relies on canShowChat being true only when groupChat is set;
        // otherwise it throws NullPointerException.
        val chat = data.groupChat!!
        setChatViewsVisible(true)
        val groupName = chat.name
        val groupAvatar = chat.avatar
        GlideImageLoader.getInstance().loadCircle(groupAvatar, chatAvatarView)
        chatGroupNameView.text = groupName
        bindChatButton(chat)
    }

    private fun bindChatButton(chat: GroupChat) {
        // This is set explicitly even though setChatViewsVisible(true) has already shown the
        // button.
        chatButton.visibility = View.VISIBLE
        val chatBtnConfig = getChatBtnConfig(chat.status)
        val colorRes = chatBtnConfig.colorRes
        val stringRes = chatBtnConfig.textRes
        val color = ContextCompat.getColor(itemView.context, colorRes)
        chatButton.setTextColor(color)
        chatButton.setText(stringRes)
    }

    private fun setChatViewsVisible(visible: Boolean) {
        val visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        chatViews.forEach {
            it.visibility = visibility
        }
    }

    /**
     * For example, status 2 picks colour d and text r, while status 0 or 7 falls through to state
     * three, the same as status 3.
     */
    private fun getChatBtnConfig(chatState: Int): ChatBtnConfig {
        return when (chatState) {
            1
            -> chatBtnStateOne
            2
            -> chatBtnStateTwo
            3
            -> chatBtnStateThree
            else -> chatBtnStateThree
        }
    }

    private fun onMoreClick(view: View) {
        // Nothing happens if the holder is unbound or the item has no operations.
        val fansGroup = fansGroup?.takeIf { it.hasOperations } ?: return
        OperationDialog(view.context, fansGroup.operations).show()
    }

    private fun onRootClick(view: View) {
        // The anchorId, which may be null, and the fixed argument 2 are passed through unchanged;
        // if fgInjector() returns null, the click does nothing.
        InjectHelper.fgInjector()?.openFansGroupChat(fansGroup?.anchorId, view.context, 2)
    }

    private fun onDetailClick(view: View) {
        val fansGroup = fansGroup ?: return
        listener?.onDetailClick(fansGroup, view)
    }

    private fun onChatClick(view: View) {
        val fansGroup = fansGroup ?: return
        listener?.onChatClick(fansGroup, view)
    }

    private fun onRenewClick(view: View) {
        val data = fansGroup ?: return
        listener?.onRenewClick(data, view)
    }

    private fun JoinedFansGroup.isActiveStatus(): Boolean {
        return groupStatus == 3
            || groupStatus == 2
    }

    /**
     * The class is inner so its click handlers can reach the holder's fansGroup and listener.
     */
    inner class OperationDialog(
        context: Context, private val operations: List<Int>
    ) : Dialog(context, R.style.e) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val attributes = window!!.attributes
            // In landscape the dialog is a fixed-width panel docked to the bottom end; in portrait
            // it spans the full width at the bottom.
            if (DisplayUtils.isLandscape()) {
                attributes.width = context.resources.getDimensionPixelSize(R.dimen.f)
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.END or Gravity.BOTTOM
            } else {
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.BOTTOM
            }
            // The modified attributes are assigned back so the window applies them.
            window!!.attributes = attributes
            setContentView(R.layout.o)
            // The first option button shows only when operations contains 1, and the second one
            // (below) only when it contains 2.
            findViewById<View>(R.id.U0).apply {
                visibility = if (operations.contains(1)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                setOnClickListener {
                    onFirstOperationClick(this@JoinedGroupViewHolder, this@OperationDialog, it)
                }
            }
            findViewById<View>(R.id.S0).apply {
                visibility = if (operations.contains(2)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                setOnClickListener {
                    onSecondOperationClick(this@JoinedGroupViewHolder, this@OperationDialog, it)
                }
            }
            findViewById<View>(R.id.Q0).setOnClickListener {
                onCancelClick(this@JoinedGroupViewHolder, this@OperationDialog, it)
            }
        }

        /**
         * adapterPosition is read when the button is clicked, not when the dialog was opened; the
         * dialog dismisses even if no item is bound.
         */
        private fun onFirstOperationClick(holder: JoinedGroupViewHolder, dialog: Dialog, view: View) {
            holder.fansGroup?.let {
                holder.listener?.onFirstOperation(it, holder.adapterPosition)
            }
            dismiss()
        }

        private fun onSecondOperationClick(holder: JoinedGroupViewHolder, dialog: Dialog, view: View) {
            holder.fansGroup?.let {
                holder.listener?.onSecondOperation(it, holder.adapterPosition)
            }
            dismiss()
        }

        private fun onCancelClick(holder: JoinedGroupViewHolder, dialog: Dialog, view: View) {
            dismiss()
        }

    }

}
