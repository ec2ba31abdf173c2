/*
 * Shows a group's member-activity list: onCreate reads the group id from the intent, wires the
 * title bar and RecyclerView, then starts two independent requests, one for group info that
 * decides kick permission and one for the activity list. The activity-list response is flattened
 * on its async callback into one list of GroupActiveMarkItemBean rows: a leading block from first,
 * section headers each carrying their member rows in sectionList, a divider, then three sections
 * created with allowKick true. The adapter calls back into haveKickPermission and getGroupId.
 * isRequestingActiveMarks spans one list request, and the loading dialog and the list/error-view
 * swap follow that request's outcome.
 */
package com.qihoo.qchatkit.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.h5.H5UrlConstants
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.qihoo.qchat.model.QChatCallback
import com.qihoo.qchat.model.QHGroup
import com.qihoo.qchat.model.QHGroupMember
import com.qihoo.qchatkit.R
import com.qihoo.qchatkit.adapter.GroupActiveMarksAdapter
import com.qihoo.qchatkit.agent.QChatKitAgent
import com.qihoo.qchatkit.bean.GroupActiveListBean
import com.qihoo.qchatkit.bean.GroupActiveListResultBean
import com.qihoo.qchatkit.bean.GroupActiveMarkItemBean
import com.qihoo.qchatkit.dialog.ToastDialog
import com.qihoo.qchatkit.utils.GlobalUtils
import com.qihoo.qchatkit.utils.GroupUtils
import com.qihoo.qchatkit.utils.Tools

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 活动小标记
 */
class GroupActiveMarkActivity : BaseActivity(), View.OnClickListener,
    GroupActiveMarksAdapter.ActiveMarksListener {

    /**
     * Created lazily by showLoading and reused for later requests; dismissDialog does nothing
     * while it is null or not showing.
     */
    private var loadingDialog: ToastDialog? = null
    private var rv_group_active_marks: RecyclerView? = null
    private var mAdapter: GroupActiveMarksAdapter? = null
    /**
     * Normally written only inside the handler post in setAdmin, so it changes together with an
     * adapter refresh; haveKickPermission combines it with mGroupType.
     */
    private var mIsAdmin: Boolean = false
    private var network_error_container: View? = null
    /**
     * Set after the list request is sent and cleared in the success UI step or in onFailure; while
     * set, getActiveMarks returns at once, so repeated refresh taps don't stack requests.
     */
    private val isRequestingActiveMarks: AtomicBoolean = AtomicBoolean(false)
    /**
     * Stays 0 when the intent has no "chat_id" extra, and both requests still run with that id.
     */
    private var mGroupId: Long = 0L
    /**
     * Updated only when group info arrives with a non-empty member list; until then it keeps its
     * default of 0.
     */
    private var mGroupType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_active_mark)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        mGroupId = intent.getLongExtra("chat_id", 0)
        findViewById<View>(R.id.back_lin).setOnClickListener(this)
        Tools.setTitleContent(this, findViewById<TextView>(R.id.txt_title), getTitleStr())
        findViewById<View>(R.id.title_right_rel).setOnClickListener(this)
        val view = findViewById<ImageView>(R.id.img_right)
        view.visibility = View.VISIBLE
        view.setImageResource(R.drawable.group_active_mark_help)
        findViewById<View>(R.id.txt_right).visibility = View.GONE
        rv_group_active_marks = findViewById(R.id.rv_group_active_marks)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv_group_active_marks?.layoutManager = layoutManager
        mAdapter = GroupActiveMarksAdapter()
        mAdapter!!.activeMarksListener = this
        rv_group_active_marks?.adapter = mAdapter
        network_error_container = findViewById<View>(R.id.network_error_container)
        val refreshButton = findViewById<View>(R.id.button_refresh)
        refreshButton?.setOnClickListener(this)
        // The list is made visible before any data arrives; the group-info and list requests run
        // with no ordering between them, and setAdmin's notifyDataSetChanged re-binds whatever
        // rows are present when it lands.
        showActiveMarks()
        getGroupInfo(mGroupId)
        getActiveMarks()
    }

    private fun getActiveMarks() {
        if (isRequestingActiveMarks.get()) {
            return
        }
        // When offline, only a toast and the error view are shown: the flag is not set and no
        // loading dialog appears, so the refresh button can try again.
        val isNetwork = GlobalUtils.getInternetState(this)
        if (!isNetwork) { // 无网络
            ToastUtils.showToastRes( this,
                R.string.group_no_internet)
            showErrorView()
            return
        }
        val groupActiveMarksListener = object : ModelRequestListener<GroupActiveListResultBean> {
            override fun onResponse(response: GroupActiveListResultBean?) {

            }

            // Builds the whole row list on the async callback and touches the UI only inside
            // ThreadUtils.runOnUiThread. A null response is routed to onFailure on that thread with
            // errno -1 and an empty message, so the generic retry text is shown.
            override fun onAsyncResponse(response: GroupActiveListResultBean?) {
                if (null == response) {
                    ThreadUtils.runOnUiThread {
                        onFailure(
                            null,
                            -1,
                            "",
                            null
                        )
                    }
                    return
                }
                val dataList = ArrayList<GroupActiveMarkItemBean>()
                var itemBean: GroupActiveMarkItemBean?

                // 全部打卡
                val first = response.first
                // A null or empty first list still yields exactly one type-1 row without an
                // activeMarkBean, so the list always opens with at least one type-1 row; for [a,
                // null, b] two rows are added, as null entries are skipped.
                val firstList = first?.list
                if (null == firstList || firstList.isEmpty()) {
                    itemBean = GroupActiveMarkItemBean()
                    itemBean.type = 1
                    dataList.add(itemBean)
                } else {
                    for (bean in firstList) {
                        if (null == bean) {
                            continue
                        }
                        itemBean = GroupActiveMarkItemBean()
                        itemBean.type = 1
                        itemBean.activeMarkBean = bean
                        dataList.add(itemBean)
                    }
                }

                // 有效动跃 参与潜水聊天
                var activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_active),
                    StringUtilsLite.getString(R.string.group_member_active_active_desc), false
                )
                // Each of the four activity sections is added even when its list is null or empty,
                // in which case its header gets an empty sectionList; member rows live in the
                // header's sectionList, not in dataList.
                val active4 = response.active_4
                handleSectionList(activeParent, active4)
                dataList.add(activeParent)

                // 冒泡 聊天未潜水
                val active3 = response.active_3
                activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_bubble),
                    StringUtilsLite.getString(R.string.group_member_active_bubble_desc), false
                )
                handleSectionList(activeParent, active3)
                dataList.add(activeParent)

                // 摸鱼 无聊天潜水
                val active2 = response.active_2
                activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_slack_off),
                    StringUtilsLite.getString(R.string.group_member_active_slack_off_desc), false
                )
                handleSectionList(activeParent, active2)
                dataList.add(activeParent)

                // 跃动 未聊天未潜水
                val active1 = response.active_1
                activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_dive),
                    StringUtilsLite.getString(R.string.group_member_active_dive_desc), false
                )
                handleSectionList(activeParent, active1)
                dataList.add(activeParent)

                // 分割线
                itemBean = createSectionItemBean(
                    "",
                    "", false
                )
                // Built through createSectionItemBean and then retyped to 5, so it carries an
                // empty name and description and allowKick false.
                itemBean.type = 5
                dataList.add(itemBean)

                // 三日内水聊
                val not3 = response.not_send_three_days
                // These three headers are the only ones created with allowKick true, which
                // handleSectionList copies onto their member rows. With an empty first list,
                // dataList ends with 9 top-level rows: 1 + 4 + 1 divider + 3.
                activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_not_send_three_days),
                    "", true
                )
                handleSectionList(activeParent, not3)
                dataList.add(activeParent)

                // 一周内水聊
                val not7 = response.not_send_a_week
                activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_not_send_a_week),
                    "", true
                )
                handleSectionList(activeParent, not7)
                dataList.add(activeParent)

                // 一月内水聊
                val not30 = response.not_send_a_month
                activeParent = createSectionItemBean(
                    StringUtilsLite.getString(R.string.group_member_active_not_send_a_month),
                    "", true
                )
                handleSectionList(activeParent, not30)
                dataList.add(activeParent)

                // Clearing the flag, showing the list, handing the rows to the adapter and
                // dismissing the dialog all happen together on the UI thread, after the full list
                // has been built off it.
                ThreadUtils.runOnUiThread {
                    isRequestingActiveMarks.set(false)
                    showActiveMarks()
                    refreshData(dataList)
                    dismissDialog()
                }
            }

            override fun onFailure(
                exception: HttpError?,
                errno: Int,
                msg: String?,
                response: GroupActiveListResultBean?
            ) {
                isRequestingActiveMarks.set(false)
                dismissDialog()
                // An empty or null msg, as sent by the null-response path, falls back to the
                // generic retry text; otherwise the server message is shown as is.
                val tipMsg = if (TextUtils.isEmpty(msg)) StringUtilsLite.getString(
                    R.string.request_failure_retry_again_later
                ) else msg
                ToastUtils.showToast( this@GroupActiveMarkActivity, tipMsg)
                showErrorView()
            }
        }
        // The request is sent before the flag is set and the loading dialog shown.
        GroupUtils.activeList(mGroupId, groupActiveMarksListener)
        isRequestingActiveMarks.set(true)
        showLoading()
    }

    /**
     * 处理各个分组的成员数据
     */
    private fun handleSectionList(
        parentItemBean: GroupActiveMarkItemBean,
        activeListBean: GroupActiveListBean?
    ) {
        // Builds one type-2 child row per non-null entry, each inheriting the header's allowKick
        // and keeping a back-reference to it in parentItemBean; sectionList is always replaced,
        // with an empty list when the input is null or empty.
        val activeMarkBeans = activeListBean?.list
        val sectionList = ArrayList<GroupActiveMarkItemBean>()
        if (null != activeMarkBeans && activeMarkBeans.isNotEmpty()) {
            for (activeMarkBean in activeMarkBeans) {
                if (null == activeMarkBean) {
                    continue
                }
                val activeMarkItem = GroupActiveMarkItemBean()
                activeMarkItem.type = 2
                activeMarkItem.activeMarkBean = activeMarkBean
                activeMarkItem.allowKick = parentItemBean.allowKick
                activeMarkItem.parentItemBean = parentItemBean
                sectionList.add(activeMarkItem)
            }
        }
        parentItemBean.sectionList = sectionList
    }

    /**
     * Produces a type-3 header row; every call here passes allowKick explicitly, so the default is
     * not relied on.
     */
    private fun createSectionItemBean(
        sectionName: String,
        sectionDesc: String,
        allowKick: Boolean = false
    ): GroupActiveMarkItemBean {
        val parentItemBean = GroupActiveMarkItemBean()
        parentItemBean.type = 3
        parentItemBean.sectionName = sectionName
        parentItemBean.desc = sectionDesc
        parentItemBean.allowKick = allowKick
        return parentItemBean
    }

    private fun dismissDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * A null list leaves the adapter's current data untouched.
     */
    private fun refreshData(dataList: ArrayList<GroupActiveMarkItemBean>?) {
        if (null == dataList) {
            return
        }
        mAdapter?.setData(dataList)
    }

    private fun getGroupInfo(groupID: Long) {
        QChatKitAgent.asyncGetGroupInfo(groupID, 0, object : QChatCallback<QHGroup>() {
            override fun onSuccess(data: QHGroup?) {
                // A null group is treated as an error, which ends in setAdmin(false).
                if (null == data) {
                    onError(
                        -1,
                        ""
                    )
                    return
                }
                //查询群成员
                val members = data.members
                // This branch writes mIsAdmin directly without a handler post or adapter refresh,
                // and leaves mGroupType unchanged.
                if (members == null || members.isEmpty()) {
                    mIsAdmin = false
                    return
                }
                // 在群成员中查找当前用户
                var owner: QHGroupMember? = null
                // Falls back to -1 when the stored user id can't be parsed as a number.
                val userId = NumberUtils.parseLong(
                    UserUtilsLite.getUserId(), -1
                )
                // The loop doesn't stop at the first match, so if the id appears more than once
                // the last matching member is used.
                for (member in members) {
                    if (null != member && member.userId == userId) {
                        owner = member
                    }
                }
                mGroupType = data.type
                // Same as owner != null && (owner.isAdmin || owner.isLord): admins and the lord
                // both count.
                setAdmin(owner != null && owner.isAdmin || owner != null && owner.isLord)
            }

            override fun onError(
                errCode: Int,
                errMsg: String?
            ) {
                setAdmin(false)
            }
        })
    }

    private fun setAdmin(admin: Boolean) {
        // Posting to the main handler keeps the flag write and the adapter refresh on the UI
        // thread, whichever thread the group callback uses.
        GlobalUtils.getHandler().post {
            mIsAdmin = admin
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun getTitleStr(): String {
        return StringUtilsLite.getString(R.string.group_active_mark)
    }

    private fun showLoading() {
        if (null == loadingDialog) {
            // Touches outside the dialog don't close it; it is closed by dismissDialog on success,
            // failure, back press or the back button.
            loadingDialog = ToastDialog(this, 57)
            loadingDialog!!.setImageView(
                R.drawable.chat_no_net_loading,
                57
            )
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }
        loadingDialog!!.show()
    }

    /**
     * Swaps the list for the error container that holds the refresh button.
     */
    private fun showErrorView() {
        network_error_container?.visibility = View.VISIBLE
        rv_group_active_marks?.visibility = View.GONE
    }

    private fun showActiveMarks() {
        network_error_container?.visibility = View.GONE
        rv_group_active_marks?.visibility = View.VISIBLE
    }

    /**
     * The dialog is dismissed after super.onBackPressed so a still-showing loading dialog is not
     * left attached to the finishing activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismissDialog()
        GlobalUtils.finishActivity(this)
    }

    override fun onClick(v: View?) {
        // Clicks with a null view are ignored.
        val id = v?.id ?: return
        when (id) {
            R.id.back_lin -> {  // 返回
                dismissDialog()
                GlobalUtils.finishActivity(this)
            }

            R.id.title_right_rel -> { // 帮助
                onTopRightClicked()
            }

            // Retries the list request; the in-flight flag makes a tap during a running request a
            // no-op.
            R.id.button_refresh -> {
                getActiveMarks()
            }

            else -> {

            }
        }
    }

    private fun onTopRightClicked() {// 跳转H5
        val inner = JumpUtils.H5Inner.create(H5UrlConstants.m)
        inner.setShowShare(false)
        inner.start(this)
    }

    /**
     * True only when the current user is admin or lord and GroupUtils reports the group type as
     * neither a boss club nor a knight group; before group info arrives mIsAdmin is false, so this
     * returns false.
     */
    override fun haveKickPermission(): Boolean {
        return mIsAdmin && !GroupUtils.isBossClubGroup(mGroupType) && !GroupUtils.isKnightGroup(
            mGroupType
        )
    }

    /**
     * Returns the id read from the intent, 0 when the extra was missing.
     */
    override fun getGroupId(): Long {
        return mGroupId
    }

    companion object {
        const val TAG = "GroupActiveMarkActivity"
    }

}
