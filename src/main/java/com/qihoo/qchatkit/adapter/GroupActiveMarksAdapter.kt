/*
 * Drives a RecyclerView of group members grouped by activity mark. Each item's type field picks
 * one of four row kinds: a header row for the top member, collapsible section rows, member rows or
 * blank dividers. A section row expands by inserting its sectionList items just after its own
 * adapter position, and collapses by removing them. Kicking one member or a whole section goes
 * through a confirmation dialog and then an asynchronous group kick request; on success the kicked
 * rows are removed on the UI thread. The group id and kick permission come from
 * activeMarksListener. Without a listener, kick buttons stay hidden and kick actions return early.
 */
package com.qihoo.qchatkit.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.LivePowerRoundedView
import com.qihoo.qchat.model.QChatCallback
import com.qihoo.qchatkit.R
import com.qihoo.qchatkit.agent.QChatKitAgent
import com.qihoo.qchatkit.bean.GroupActiveMarkItemBean
import com.qihoo.qchatkit.utils.GroupUtils
import com.qihoo.qchatkit.view.GroupActiveMarkView

class GroupActiveMarksAdapter : BaseRVAdapter<GroupActiveMarkItemBean>() {

    companion object {
        /**
         * These values serve both as GroupActiveMarkItemBean.type in the data and as RecyclerView
         * view types. Any other type value is rendered as a member row.
         */
        const val TAG = "GroupActiveMarks"
        const val TYPE_MEMBER_FIRST = 1
        const val TYPE_MEMBER_MARK = 2
        const val TYPE_TITLE_SECTION = 3
        const val TYPE_BLANK_DIVIDER = 5
    }

    /**
     * Read on every bind and click rather than cached, so a listener set or replaced later takes
     * effect on the next bind or tap.
     */
    var activeMarksListener: ActiveMarksListener? = null

    /**
     * Holds only the dialog created most recently; each showKickMemberConfirmDialog call replaces
     * it.
     */
    private var deleteConfirmDialog: CustomDialogNew? = null

    /**
     * Recomputed on each read and falls back to 0 when no listener is set.
     */
    private val groupId: Long
        get() {
            return activeMarksListener?.getGroupId() ?: 0
        }

    /**
     * A non-empty liveid means the member is live, so the live room opens with both liveid and
     * uid. Otherwise the profile page opens by uid. A null model or bean does nothing.
     */
    private fun jumpOnAvatarClick(context: Context, model: GroupActiveMarkItemBean?) {
        model ?: return
        val activeMarkBean = model.activeMarkBean ?: return
        if (!TextUtils.isEmpty(activeMarkBean.liveid)) {
            //在直播中
            GroupUtils.gotoWatchesActivity(context, activeMarkBean.liveid, activeMarkBean.uid)
        } else {
            //个人信息
            GroupUtils.gotoPersonalActivity(context, activeMarkBean.uid)
        }
    }

    /**
     * The only place a kick request is sent. The callback gets either onSuccess or onError from
     * QChatKitAgent.asyncKickGroup.
     */
    private fun doKickMemberRequest(groupId: Long, userIds: List<Long>, reason: String?, callback: KickMemberCallback) {
        QChatKitAgent.asyncKickGroup(groupId, userIds, reason, callback)
    }

    /**
     * Kicks the single member bound to a member row once the dialog's OK is pressed. The adapter
     * state is changed only inside the success callback, so a failed request leaves the list as it
     * was.
     */
    private fun kickMember(context: Context?, model: GroupActiveMarkItemBean?) {
        model ?: return
        val activeMarkBean = model.activeMarkBean ?: return
        activeMarksListener ?: return
        context ?: return
        showKickMemberConfirmDialog(context, object : ConfirmDialogDismissListener() {
            override fun onCLickOk() {
                val groupId = this@GroupActiveMarksAdapter.groupId
                // A uid that does not parse, such as "abc", yields the -1 default, and the OK
                // press then ends silently with no request sent.
                val uid = NumberUtils.parseLong(activeMarkBean.uid, -1)
                if (uid == -1L) return
                val userIds = ArrayList<Long>()
                userIds.add(uid)
                val callback = object : KickMemberCallback() {
                    override fun onSuccess(data: Any?) {
                        // The super call shows the success toast before the row is removed.
                        super.onSuccess(data)
                        ThreadUtils.runOnUiThread {
                            //删除实际数据显示
                            val parentItemBean = model.getParentItemBean()
                            // The member is also dropped from its section's sectionList. Expanding
                            // the section and its member count both read that list, so a kicked
                            // member is neither re-inserted nor counted.
                            parentItemBean?.sectionList?.remove(model)
                            removeItem(model)
                        }
                    }
                }
                // The section name is sent as the kick reason.
                doKickMemberRequest(groupId, userIds, model.sectionName, callback)
            }
        })
    }

    /**
     * Kicks every member listed under a section row in one request. An empty sectionList returns
     * before any dialog appears.
     */
    private fun kickMembersOneTime(context: Context?, model: GroupActiveMarkItemBean?) {
        model ?: return
        val sectionList = model.sectionList ?: return
        activeMarksListener ?: return
        context ?: return
        if (sectionList.isEmpty()) return
        showKickMemberConfirmDialog(context, object : ConfirmDialogDismissListener() {
            override fun onCLickOk() {
                val groupId = this@GroupActiveMarksAdapter.groupId
                val userIds = ArrayList<Long>()
                // Members without a bean or with an unparseable uid are skipped. For example, uids
                // "12", "x" and "7" produce the list [12, 7].
                sectionList.forEach {
                    val activeMarkBean = it.activeMarkBean ?: return@forEach
                    val uiu = NumberUtils.parseLong(activeMarkBean.uid, -1)
                    if (uiu == -1L) return@forEach
                    userIds.add(uiu)
                }
                val callback = object : KickMemberCallback() {
                    override fun onSuccess(data: Any?) {
                        super.onSuccess(data)
                        ThreadUtils.runOnUiThread {
                            //删除实际数据显示
                            removeItemList(model.sectionList)
                            //清空原始数据
                            model.sectionList?.clear()
                        }
                    }
                }
                doKickMemberRequest(groupId, userIds, model.sectionName, callback)
            }
        })
    }

    /**
     * A new dialog is built on each call with an empty title and the kick confirmation text.
     * Touching outside does not close it, so the user has to choose OK or cancel.
     */
    private fun showKickMemberConfirmDialog(context: Context, dismissListener: CustomDialogNew.DismissListener) {
        deleteConfirmDialog = CustomDialogNew(context)
        deleteConfirmDialog?.setTitleText("")
        deleteConfirmDialog?.setContentText(StringUtilsLite.getString(R.string.group_member_active_kick_confirm))
        deleteConfirmDialog?.setDismissListener(dismissListener)
        deleteConfirmDialog?.setCanceledOnTouchOutside(false)
        deleteConfirmDialog?.show()
    }

    /**
     * A no-op base class, so callers override only onCLickOk.
     */
    open class ConfirmDialogDismissListener : CustomDialogNew.DismissListener() {
        override fun onCLickOk() {
        }

        override fun onClickCancel() {
        }

        override fun Trigger(o: Any?) {
        }
    }

    /**
     * Shared result handling for kick requests. Success shows a toast and errors show a message,
     * both posted to the UI thread. Subclasses that call super.onSuccess keep the toast.
     */
    open class KickMemberCallback : QChatCallback<Any>() {
        override fun onSuccess(data: Any?) {
            ThreadUtils.runOnUiThread {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.group_member_active_kick_success))
            }
        }

        override fun onError(errno: Int, errmsg: String?) {
            // A null or empty server message is replaced by the generic retry-later string;
            // otherwise the server's own text is shown.
            val msg = if (TextUtils.isEmpty(errmsg)) StringUtilsLite.getString(R.string.request_failure_retry_again_later) else errmsg
            ThreadUtils.runOnUiThread {
                ToastUtils.showToast(AppEnvLite.getContext(), msg)
            }
        }
    }

    //view type
    override fun getItemViewType(position: Int): Int {
        // A missing item is treated as a member row.
        val item = getItem(position) ?: return TYPE_MEMBER_MARK
        return when (item.type) {
            TYPE_MEMBER_FIRST -> TYPE_MEMBER_FIRST
            TYPE_TITLE_SECTION -> TYPE_TITLE_SECTION
            TYPE_BLANK_DIVIDER -> TYPE_BLANK_DIVIDER
            else -> TYPE_MEMBER_MARK
        }
    }

    /**
     * Inflates one layout per view type, using the same mapping as getItemViewType, with the
     * member layout as the fallback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_MEMBER_FIRST -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.group_active_mark_first_item, parent, false)
                holder = FirstViewHolder(view)
            }
            TYPE_TITLE_SECTION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.group_active_mark_section_item, parent, false)
                holder = SectionViewHolder(view)
            }
            TYPE_BLANK_DIVIDER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.group_active_mark_blank_divider_item, parent, false)
                holder = BlankDividerViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.group_active_mark_member_item, parent, false)
                holder = MemberViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Binds the header row for the top active member. It toggles between a "none" text and the
     * avatar container, and between a plain avatar and a live-ring avatar.
     */
    inner class FirstViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<GroupActiveMarkItemBean>(itemView), View.OnClickListener {
        private var mModel: GroupActiveMarkItemBean? = null
        private var tv_active_first_none: TextView? = findViewById(R.id.tv_active_first_none)
        private var first_member_container: View? = null
        private var img_first_member_avatar: ImageView? = null
        private var img_first_member_living_avatar: LivePowerRoundedView? = null

        init {
            // The container is shown and the none text hidden before the first bind; setModel then
            // sets both again from the data.
            tv_active_first_none?.visibility = View.GONE
            first_member_container = findViewById(R.id.first_member_container)
            first_member_container?.visibility = View.VISIBLE
            img_first_member_avatar = findViewById(R.id.img_first_member_avatar)
            img_first_member_avatar?.setOnClickListener(this)
            img_first_member_living_avatar = findViewById(R.id.img_first_member_living_avatar)
            img_first_member_living_avatar?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            v ?: return
            when (v.id) {
                // Both avatar variants lead to the same live-or-profile navigation.
                R.id.img_first_member_avatar, R.id.img_first_member_living_avatar -> {
                    jumpOnAvatarClick(v.context, mModel)
                }
                else -> {
                }
            }
        }

        override fun setModel(model: GroupActiveMarkItemBean?, position: Int) {
            mModel = model
            model ?: return
            GlideImageLoader.getInstance().loadImage(model.activeMarkBean?.avatar, img_first_member_avatar!!, placeholder = R.drawable.head_default)
            img_first_member_living_avatar?.setAvatar(null, model.activeMarkBean?.avatar)

            // A missing bean, extends or active_mark counts as false, which shows the none text
            // instead of the member.
            val isActiveFirst = model.activeMarkBean?.extends?.active_mark?.isActiveFirst ?: false
            if (isActiveFirst) {
                tv_active_first_none?.visibility = View.GONE
                first_member_container?.visibility = View.VISIBLE
            } else {
                tv_active_first_none?.visibility = View.VISIBLE
                first_member_container?.visibility = View.GONE
            }

            // Exactly one avatar view is visible at a time, and the live variant is used only when
            // liveid is non-empty.
            if (TextUtils.isEmpty(model.activeMarkBean?.liveid)) {
                img_first_member_living_avatar?.setLiving(false)
                img_first_member_living_avatar?.visibility = View.GONE
                img_first_member_avatar?.visibility = View.VISIBLE
            } else {
                img_first_member_living_avatar?.setLiving(true)
                img_first_member_living_avatar?.visibility = View.VISIBLE
                img_first_member_avatar?.visibility = View.GONE
            }
        }
    }

    /**
     * Binds a section header that shows the member count, the description or kick button, and the
     * expand icon. Tapping the row toggles the section open or closed.
     */
    inner class SectionViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<GroupActiveMarkItemBean>(itemView), View.OnClickListener {
        private var mModel: GroupActiveMarkItemBean? = null
        private var img_expands_icon: ImageView? = findViewById(R.id.img_expands_icon)
        private var tv_active_status: TextView? = findViewById(R.id.tv_active_status)
        private var tv_active_desc: TextView? = findViewById(R.id.tv_active_desc)
        private var tv_active_kick: TextView? = findViewById(R.id.tv_active_kick)

        init {
            tv_active_kick?.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A tap anywhere on the row except the kick button, which has its own listener,
            // toggles expansion.
            if (v == itemView) {
                val model = mModel ?: return
                if (model.expanded) {
                    //collapse
                    removeItemList(model.sectionList)
                } else {
                    //expand
                    addItemList(model.sectionList, model.position + 1)
                }
                // The flag is flipped after the list change, and setModel chooses the expand or
                // collapse icon from it.
                model.expanded = !model.expanded
                return
            }
            when (v?.id) {
                R.id.tv_active_kick -> {
                    kickMembersOneTime(v?.context, mModel)
                }
                else -> {
                }
            }
        }

        override fun setModel(model: GroupActiveMarkItemBean?, position: Int) {
            mModel = model
            model ?: return
            // Saved so that onClick knows where to insert this section's members.
            model.position = position
            val expanded = model.expanded
            val expandsIconResId = if (expanded) R.drawable.icon_group_collapse else R.drawable.icon_group_expand
            img_expands_icon?.setImageResource(expandsIconResId)
            val sectionList = model.sectionList
            // A null or empty list shows 0; otherwise the list size, e.g. 3 members shows 3, is
            // formatted into the status string together with the section name.
            val memberCount = if (sectionList.isNullOrEmpty()) 0 else sectionList.size
            tv_active_status?.text = StringUtilsLite.getString(R.string.group_member_active_status, model.sectionName, memberCount)
            tv_active_desc?.text = model.desc
            // The kick button needs both the item's allowKick and the listener's permission. When
            // it is hidden, the description takes its place.
            val showKickButton = model.allowKick && activeMarksListener?.haveKickPermission() == true
            tv_active_kick?.visibility = if (showKickButton) View.VISIBLE else View.GONE
            tv_active_desc?.visibility = if (showKickButton) View.GONE else View.VISIBLE
        }
    }

    /**
     * Binds one member row showing the avatar, a shortened nickname, the activity mark view and an
     * optional kick button.
     */
    inner class MemberViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<GroupActiveMarkItemBean>(itemView), View.OnClickListener {

        private var mModel: GroupActiveMarkItemBean? = null
        private var img_member_avatar: ImageView? = findViewById(R.id.img_member_avatar)
        private var tv_member_nickanme: TextView? = null
        private var member_active_status: GroupActiveMarkView? = null
        private var tv_active_kick: TextView? = null

        init {
            img_member_avatar?.setOnClickListener(this)
            tv_member_nickanme = findViewById(R.id.tv_member_nickanme)
            member_active_status = findViewById(R.id.member_active_status)
            tv_active_kick = findViewById(R.id.tv_active_kick)
            tv_active_kick?.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            v ?: return
            val id = v.id
            // A tap on the row body navigates just as an avatar tap does.
            if (v == itemView) {
                jumpOnAvatarClick(v.context, mModel)
                return
            }
            when (id) {
                R.id.img_member_avatar -> {
                    jumpOnAvatarClick(v.context, mModel)
                }
                R.id.tv_active_kick -> {
                    kickMember(v.context, mModel)
                }
                else -> {
                }
            }
        }

        override fun setModel(model: GroupActiveMarkItemBean?, position: Int) {
            mModel = model
            model ?: return
            val activeMarkBean = model.activeMarkBean ?: return
            GlideImageLoader.getInstance().loadImage(activeMarkBean.avatar, img_member_avatar!!, placeholder = R.drawable.head_default)
            // The nickname goes through GroupUtils.nickName2DisplayName with a limit of 10 before
            // display.
            tv_member_nickanme?.text = GroupUtils.nickName2DisplayName(activeMarkBean.nickname, 10)
            member_active_status?.setData(activeMarkBean.extends?.active_mark)
            // Uses the same two conditions as the section row, so a member's kick button and its
            // section's kick button follow the same permission check.
            val showKickButton = model.allowKick && activeMarksListener?.haveKickPermission() == true
            tv_active_kick?.visibility = if (showKickButton) View.VISIBLE else View.GONE
        }
    }

    /**
     * Has nothing to bind; the blank divider layout is shown as inflated.
     */
    inner class BlankDividerViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<GroupActiveMarkItemBean>(itemView) {
        override fun setModel(model: GroupActiveMarkItemBean?, position: Int) {
        }
    }

    /**
     * Supplied by the host screen. getGroupId is used as the target of each kick request, and
     * haveKickPermission decides whether kick buttons are shown.
     */
    interface ActiveMarksListener {
        fun getGroupId(): Long

        fun haveKickPermission(): Boolean
    }
}
