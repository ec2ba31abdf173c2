/*
 * Renders a vertical list of privilege cards: rows of obtained items, an empty spacer, then rows
 * of not-obtained items, each card inflated from a layout and coloured from its item's hex
 * strings. Each card's status label comes from comparing the item's own lock code with the
 * caller's overall lock code; "group" items also read the group chat's status. Tapping a card or
 * its label opens activation through the router, shows a toast, opens the group chat or sends a
 * join request. A successful join rebuilds that card's label and reports the new chat to
 * groupChatListener.
 */
package com.bralefen.bossclub.privilege.mine

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.BossClubManager
import com.bralefen.bossclub.IBossClubHelper
import com.bralefen.bossclub.InjectHelper
import com.bralefen.bossclub.R
import com.bralefen.bossclub.trackGroupChatApplyShow
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.router.BossClubController
import com.bralefen.bossclub.title.GroupChatParams
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

class MinePrivilegeContainerView : LinearLayout {

    /**
     * Called after a join request succeeds, with a copy of the chat whose status is 2 or 3, so the
     * owner can store the new state before the next bindPrivileges call.
     */
    interface OnGroupChatChanged {
        fun onGroupChatChanged(chat: GroupChat)
    }

    var groupChatListener: OnGroupChatChanged? = null

    /**
     * Used as the right margin between cards in a row and on each row; rowSpacing is the bottom
     * margin under each row and under the spacer.
     */
    private var itemSpacing = Resource.dpToPx(20)
    private var rowSpacing = Resource.dpToPx(10)
    private var imageLoader: GlideImageLoader = GlideImageLoader.getInstance()
    private var bossClubHelper: IBossClubHelper? = null
    private var bossClubManager: BossClubManager? = null

    /**
     * These hold the card being built in createRow and are replaced on every iteration.
     * bindClickAction reads actionLayout, so it must run while that card is still the current one.
     */
    private var iconView: ImageView? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var actionLayout: LinearLayout? = null
    private var badgeLayout: RelativeLayout? = null

    /**
     * Both constructors get the manager only when the hosting context implements IBossClubHelper.
     * Otherwise bossClubManager stays null, and the activation clicks only log the event and call
     * the router.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        if (context is IBossClubHelper) {
            this.bossClubHelper = context
            this.bossClubManager = bossClubHelper?.getBossClubManager()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        if (context is IBossClubHelper) {
            this.bossClubHelper = context
            this.bossClubManager = bossClubHelper?.getBossClubManager()
        }
    }

    /**
     * The spacer has no image and a wrap-content height, so in practice it adds only its
     * rowSpacing bottom margin between the two groups.
     */
    private fun addSpacer() {
        val spacer = ImageView(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, rowSpacing)
        addView(spacer, params)
    }

    /**
     * lockStatus, groupChat and router are the same for every card in the row and are passed to
     * each item's status and click binding.
     */
    private fun createRow(
        items: List<MinePrivilegeListItem>, 
        lockStatus: Int,
        groupChat: GroupChat?, 
        router: BossClubController?
        ): LinearLayout {
        val layout = LinearLayout(context)
        val inflater = LayoutInflater.from(context)

        val total = items.size
        items.forEachIndexed { index, item ->
            val view = inflater.inflate(R.layout.item_mine_privilege, layout, false)
            iconView = view.findViewById<ImageView>(R.id.iv_icon)
            nameView = view.findViewById<TextView>(R.id.tv_name)
            descView = view.findViewById<TextView>(R.id.tv_desc)
            val status = view.findViewById<TextView>(R.id.tv_status)
            val statusUnlock = view.findViewById<TextView>(R.id.tv_status_unlock)
            actionLayout = view.findViewById<LinearLayout>(R.id.ll_action)
            badgeLayout = view.findViewById<RelativeLayout>(R.id.rl_badge)

            // Every card except the last gets a right margin. With 3 items, indexes 0 and 1 get
            // itemSpacing and index 2 gets none.
            if (index != total - 1) {
                (view.layoutParams as MarginLayoutParams).setMargins(0, 0, itemSpacing, 0)
            }
            descView?.text = item.desc
            // Color.parseColor throws IllegalArgumentException if a colour string is not a valid
            // colour, so every item colour field must hold one.
            descView?.setTextColor(Color.parseColor(item.descColor))
            nameView?.text = item.name
            nameView?.setTextColor(Color.parseColor(item.nameColor))
            imageLoader.loadWithPlaceholder(item.icon, iconView!!, R.drawable.privilege_icon_placeholder)
            (badgeLayout?.background?.mutate() as GradientDrawable).setColor(Color.parseColor(item.backColor))

            layout.addView(view)

            bindItemStatus(status, statusUnlock, item, lockStatus, groupChat, router)
            // "group" items get no card-level click listener, so their only tap targets are the
            // listeners that bindGroupStatus and updateStatus put on the status labels.
            if (item.flag != "group") {
                bindClickAction(item.lockStatus, lockStatus, item.toast, router)
            }
        }
        return layout
    }

    /**
     * The request runs only if both the injected interface and its use case are non-null;
     * otherwise the tap does nothing. On failure a fixed message is shown and no state changes.
     */
    private fun joinGroupChat(groupChat: GroupChat, statusUnlock: TextView, status: TextView, item: MinePrivilegeListItem, v: View) {
        val bci = InjectHelper.getBossClubInterface()
        bci?.let {
            val uc = it.getJoinGroupChatUseCase()
            uc?.let {
                it.execute(GroupChatParams(groupChat.gid)) {
                    either -> either.fold({
                        ToastUtils.showMessage(v.context, "申请加入失败，请稍候重试", false)
                    }, {
                        ToastUtils.showToast(context, StringUtilsLite.getString(R.string.group_chat_apply_success))
                        val joined = it.isJoined
                        // A joined result maps to 3, which updateStatus shows as "enter chat".
                        // Otherwise it maps to 2, which shows as applied and has no click.
                        val code = if (joined) 3 else 2
                        val newGroupChat = groupChat.copy(status = code)
                        groupChatListener?.onGroupChatChanged(newGroupChat)
                        updateStatus(status, statusUnlock, newGroupChat, item)
                    })
                }
            }
        }
    }

    // Splits the items into rows holding one item each
    private fun splitIntoRows(lockItems: List<MinePrivilegeListItem>, lockStatus: Int, router: BossClubController?): List<List<MinePrivilegeListItem>> {
        val count = lockItems.size
        // Because every row holds one item, the row count equals the item count: 3 items give 3 +
        // 0 = 3 rows, and 0 items give none. lockStatus and router are not read here.
        val rows = count / 1 + if (count % 1 == 0) 0 else 1
        val listItems = ArrayList<List<MinePrivilegeListItem>>(rows)
        for (index in 0 until rows) {
            val rowItems = ArrayList<MinePrivilegeListItem>(1)
            for (i in 0 until 1) {
                rowItems.add(lockItems.get(index * 1 + i))
            }
            listItems.add(rowItems)
        }

        return listItems
    }

    /**
     * removeAllViews runs first so that binding again replaces the list instead of adding to it.
     * The obtained list fills lockRows and notObtained fills unlockRows, and the spacer is added
     * even when either list is empty.
     */
    fun bindPrivileges(obtained: List<MinePrivilegeListItem>, notObtained: List<MinePrivilegeListItem>, lockStatus: Int, groupChat: GroupChat?, router: BossClubController?) {
        removeAllViews()
        val lockRows = splitIntoRows(obtained, lockStatus, router)
        val unlockRows = splitIntoRows(notObtained, lockStatus, router)
        lockRows.forEach {
            val layout = createRow(it, lockStatus, groupChat, router)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, itemSpacing, rowSpacing)
            addView(layout, params)
        }
        addSpacer()
        unlockRows.forEach {
            val layout = createRow(it, lockStatus, groupChat, router)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, itemSpacing, rowSpacing)
            addView(layout, params)
        }
    }

    /**
     * Sets the clickable label from the group chat's status code. Status 1 makes the label send a
     * join request, 2 shows a label with no click, and 3 opens the chat. A null chat or any other
     * code only applies the default text in mode 1.
     */
    private fun updateStatus(tvStatus: TextView, tvStatusUnlock: TextView, groupChat: GroupChat?, items: MinePrivilegeListItem) {
        when (groupChat?.status) {
            1 -> {
                trackGroupChatApplyShow(tvStatus.context.applicationContext, "MyPrivilege")
                // applyStatus sets a plain background colour first, and the setBackgroundResource
                // and setTextColor calls after it replace that colour. Keep this order, or the
                // drawable is lost.
                applyStatus(tvStatus, tvStatusUnlock, 1, items.backColor, items.nameColor, "申请入群")

                tvStatusUnlock.setBackgroundResource(R.drawable.bg_group_chat_apply)
                tvStatusUnlock.setTextColor(Color.parseColor("#4762F7"))
                tvStatusUnlock.setOnClickListener { v ->
                    joinGroupChat(groupChat, tvStatusUnlock, tvStatus, items, v)
                }
            }
            2 -> {
                applyStatus(tvStatus, tvStatusUnlock, 1, items.backColor, items.nameColor, "已申请")

                tvStatusUnlock.setBackgroundResource(R.drawable.bg_group_chat_applied)
                tvStatusUnlock.setTextColor(Color.parseColor("#B5C0FC"))
                tvStatusUnlock.setOnClickListener(null)
            }
            3 -> {
                // Unlike codes 1 and 2, this branch keeps the item's name colour as the text
                // colour, because no override follows applyStatus.
                applyStatus(tvStatus, tvStatusUnlock, 1, items.backColor, items.nameColor, "进入群聊")

                tvStatusUnlock.setBackgroundResource(R.drawable.bg_group_chat_enter)
                tvStatusUnlock.setOnClickListener { v ->
                    BossClubManager.openGroupChat(v.context, groupChat.gid)
                }
            }
            else -> {
                applyStatus(tvStatus, tvStatusUnlock, 1, items.backColor, items.nameColor, "申请入群")
            }
        }
    }

    /**
     * Item lock code 2 shows text on the non-clickable status view (mode 2). It shows the "needs
     * activation" text with an activation click when lockStatus is 2, or text chosen by group
     * status with no click when it is 1. Item code 1 with lockStatus 2 acts the same as the first
     * case. Item code 1 with lockStatus 1 is the only case that uses the clickable label. Other
     * codes leave both views unchanged.
     */
    fun bindGroupStatus(tvStatus: TextView, tvStatusUnlock: TextView, items: MinePrivilegeListItem, lockStatus: Int, groupChat: GroupChat?, router: BossClubController?) {
        if (2 == items.lockStatus) {
            if (2 == lockStatus) {
                applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, StringUtilsLite.getString(R.string.bossclub_mineprivilege_needactive))
                tvStatus.setOnClickListener {v ->
                    EventAgentWrapper.onEvent(v.context.applicationContext, "MyPrivilege_WaitActivation")
                    bossClubManager?.onWaitActivationClick()
                    router?.openActivation()
                }
            } else if (1 == lockStatus) {
                when (groupChat?.status) {
                    1 -> {
                        applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, "申请入群")
                    }
                    2 -> {
                        applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, "已申请")
                    }
                    else -> {
                        applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, "申请入群")
                    }
                }
            }
        } else if (1 == items.lockStatus) {
            if (2 == lockStatus) {
                applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, StringUtilsLite.getString(R.string.bossclub_mineprivilege_needactive))
                tvStatus.setOnClickListener {v ->
                    EventAgentWrapper.onEvent(v.context.applicationContext, "MyPrivilege_WaitActivation")
                    bossClubManager?.onWaitActivationClick()
                    router?.openActivation()
                }
            } else if (1 == lockStatus) {
                // Only a chat marked as existing gets status-based handling. Otherwise the label
                // looks like the apply button but shows a "chat does not exist" toast. groupChat
                // must be non-null when this branch runs.
                if (groupChat?.exists!!) {
                    updateStatus(tvStatus, tvStatusUnlock, groupChat, items)
                } else {
                    applyStatus(tvStatus, tvStatusUnlock, 1, items.backColor, items.nameColor, "申请入群")

                    tvStatusUnlock.setBackgroundResource(R.drawable.bg_group_chat_apply)
                    tvStatusUnlock.setTextColor(Color.parseColor("#4762F7"))
                    tvStatusUnlock.setOnClickListener { v ->
                        ToastUtils.showToast(v.context, StringUtilsLite.getString(R.string.group_chat_not_exist))
                    }
                }
            }
        }
    }

    /**
     * Always shows the item's iconText. Only item code 1 with lockStatus 1 puts it on the unlock
     * label (mode 1). The other three combinations of 1 and 2 use the status view (mode 2), and
     * any other code changes nothing.
     */
    fun bindJoinStatus(tvStatus: TextView, tvStatusUnlock: TextView, items: MinePrivilegeListItem, lockStatus: Int) {
        if (2 == items.lockStatus) {
            if (1 == lockStatus) {
                applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, items.iconText)
            } else if (2 == lockStatus) {
                applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, items.iconText)
            }
        } else if (1 == items.lockStatus) {
            if (2 == lockStatus) {
                applyStatus(tvStatus, tvStatusUnlock, 2, items.backColor, items.nameColor, items.iconText)
            } else if (1 == lockStatus) {
                applyStatus(tvStatus, tvStatusUnlock, 1, items.backColor, items.nameColor, items.iconText)
            }
        }
    }

    /**
     * Any flag other than "group", including "join", is handled by bindJoinStatus.
     */
    fun bindItemStatus(tvStatus: TextView, tvStatusUnlock: TextView, items: MinePrivilegeListItem, lockStatus: Int, groupChat: GroupChat?, router: BossClubController?) {
        when {
            items.flag == "group" -> {
                bindGroupStatus(tvStatus, tvStatusUnlock, items, lockStatus, groupChat, router)
            }
            items.flag == "join" -> {
                bindJoinStatus(tvStatus, tvStatusUnlock, items, lockStatus)
            }
            else -> {
                bindJoinStatus(tvStatus, tvStatusUnlock, items, lockStatus)
            }
        }
    }

    /**
     * Sets the card-wide click from the pair (item code, overall code). (1,2) and (2,2) log the
     * event and open activation, and (2,1) shows the item's toast text. (1,1) and other values set
     * no listener, so the card keeps whatever listener it already has.
     */
    fun bindClickAction(itemLockStatus: Int, lockStatus:Int, toast: String, router: BossClubController?) {
        if (1 == itemLockStatus && 2 == lockStatus) {
            actionLayout?.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    EventAgentWrapper.onEvent(actionLayout?.getContext()?.applicationContext, "MyPrivilege_WaitActivation")
                    bossClubManager?.onWaitActivationClick()
                    router?.openActivation()
                }
            })
        } else if (2 == itemLockStatus && 1 == lockStatus) {
            actionLayout?.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    ToastUtils.showToast(context, toast)
                }
            })
        } else if (2 == itemLockStatus && 2 == lockStatus) {
            actionLayout?.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    EventAgentWrapper.onEvent(actionLayout?.getContext()?.applicationContext, "MyPrivilege_WaitActivation")
                    bossClubManager?.onWaitActivationClick()
                    router?.openActivation()
                }
            })
        }
    }

    /**
     * Mode 1 hides the status view and shows the unlock label with the background colour, text and
     * text colour. Mode 2 hides the label and shows the status view with text and colour only,
     * without using lockStateColor. Any other mode changes nothing.
     */
    fun applyStatus(tvStatus: TextView, tvStatusUnlock: TextView, status3: Int, lockStateColor: String, lockNameColor: String, lockStateDesc: String) {
        when (status3) {
            1 -> {
                tvStatus.setVisibility(View.GONE)
                tvStatusUnlock.setVisibility(View.VISIBLE)
                tvStatusUnlock.setBackgroundColor(Color.parseColor(lockStateColor))
                tvStatusUnlock.setText(lockStateDesc)
                tvStatusUnlock.setTextColor(Color.parseColor(lockNameColor))
            }
            2 -> {
                tvStatusUnlock.setVisibility(View.GONE)
                tvStatus.setVisibility(View.VISIBLE)
                tvStatus.setText(lockStateDesc)
                tvStatus.setTextColor(Color.parseColor(lockNameColor))
            }
            else -> {
            }
        }
    }
}
