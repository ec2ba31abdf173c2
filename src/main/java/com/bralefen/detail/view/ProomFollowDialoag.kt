/*
 * Shows a bottom-anchored dialog that invites the viewer to follow one anchor, or to follow a
 * whole list of users at once. A caller passes a ProomFollowGuideBean to bindData, which may run
 * before or after onCreate; the created and beanReceived flags make sure binding happens once the
 * views exist. Binding reports an exposure event based on room state, fills in the anchor's
 * avatar, name and signature, and shows the avatar row only when the follow list is non-empty. A
 * single onClick branches on view id to follow the anchor, follow everyone in one request, or open
 * a mini card. Each success path ends by dismissing the dialog.
 */
package com.bralefen.detail.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.media.R

import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuchorBean
import com.bralefen.env.AppEnvLite
import com.bralefen.event.ShowMiniCardEvent
import com.bralefen.fansgroup.FollowHelperV2
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.api.ImApi
import com.bralefen.main.activedialog.bean.ProomFollowBean
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean

/**
 * The dialog is its own OnClickListener, so every view registered in initViews shares one onClick
 * that tells the views apart by id.
 */
class ProomFollowDialoag(
    context: Context,
    theme: Int
) : Dialog(context, theme), View.OnClickListener {
    private var context: Context? = context

    lateinit var imageIcon: ImageView
    private var avatarImage: ImageView? = null
    /**
     * Read-only from outside; bindData fills it with the follow list's avatars.
     */
    var avatarScrollView: AvatarScrollAnimationView? = null
        private set

    lateinit var textName: TextView
    lateinit var textDes: TextView

    private var followButton: TextView? = null

    private var followListLayout: LinearLayout? = null

    /**
     * Its left margin is changed in bindData depending on how many avatars are shown.
     */
    var moreButton: ImageView? = null
        private set

    /**
     * Only bindData assigns this. onCreate and every onClick branch read it, so bindData must run
     * before any click reaches onClick, or the lateinit read throws.
     */
    lateinit var mProomFollowGuideBean: ProomFollowGuideBean

    /**
     * Set at the end of onCreate; while false, bindData only stores the bean.
     */
    private var created = false
    /**
     * Set at the start of bindData so onCreate knows a bean is waiting to be bound.
     */
    private var beanReceived = false

    /**
     * eventTag and eventType are set only by bindData's room-state branches. If neither branch
     * matches they stay null, and the icon/name click then skips the mini card entrance report.
     */
    var eventTag: String? = null
        private set
    var eventType: String? = null
        private set

    /**
     * Must run after setContentView, because findViewById searches the dialog's content; onCreate
     * calls it in that order. It registers clicks on the icon, name, follow button and more
     * button.
     */
    fun initViews() {
        imageIcon = findViewById(R.id.icon)
        imageIcon?.setOnClickListener(this)
        avatarImage = findViewById(com.kailintv.xiaotuailiao.R.id.avatar_image)

        textName = findViewById(com.kailintv.xiaotuailiao.R.id.nick_name)
        textName?.setOnClickListener(this)
        textDes = findViewById(com.kailintv.xiaotuailiao.R.id.nick_des)

        followButton = findViewById(com.kailintv.xiaotuailiao.R.id.follow_button)
        followButton?.setOnClickListener(this)

        followListLayout = findViewById(com.kailintv.xiaotuailiao.R.id.follow_list_layout)

        moreButton = findViewById(com.kailintv.xiaotuailiao.R.id.more_button)
        moreButton?.setOnClickListener(this)

        avatarScrollView = findViewById(com.kailintv.xiaotuailiao.R.id.avatar_scroll_view)

        // Loads a fixed drawable into the small avatar image, regardless of any bean.
        GlideImageLoader.getInstance().loadResource(com.kailintv.xiaotuailiao.R.drawable.proom_follow_avatar, avatarImage)
    }

    fun bindData(bean: ProomFollowGuideBean) {
        mProomFollowGuideBean = bean
        beanReceived = true
        // Views only exist after onCreate; onCreate binds the stored bean then
        if (!this.created) {
            return
        }

        // The checks run in order, so when isInProom is true the on-stage state is never looked
        // at. Each branch reports exposure with its own literal label and sets matching tag/type
        // values.
        if (ProomStateGetter.isInProom()) {
            FinderEventsManager.reportFollowPopExposure(
                bean?.roomId,
                "个播",
                bean?.follow?.uid,
                bean.userType,
                bean.triggerType,
                bean.watchTime.toInt()
            )

            eventTag = "直播间内关注引导_个播"
            eventType = "个播"
        } else if (ProomStateGetter.getInstance().isOnStage) {
            FinderEventsManager.reportFollowPopExposure(
                bean?.roomId,
                "交友",
                bean?.follow?.uid,
                bean.userType,
                bean.triggerType,
                bean.watchTime.toInt()
            )

            eventTag = "直播间内关注引导_交友"
            eventType = "交友"
        }

        // A null follow list counts as size 0 and hides the avatar row.
        if ((bean.followList?.size ?: 0) > 0) {
            followListLayout?.visibility = View.VISIBLE

            bean.followList?.let { followList ->
                avatarScrollView?.setAvatars(followList)

                // Fewer than 3 avatars gives the more button a 6dp left margin, and 3 or more
                // gives 2dp. For example, 2 avatars gives 6dp. The margin is written into the
                // existing LinearLayout params only.
                if (followList!!.size < 3) {
                    moreButton?.layoutParams?.let { layoutParams ->
                        if (layoutParams != null && layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.leftMargin = DisplayUtils.dp2px(6f)
                        }
                    }
                } else {
                    moreButton?.layoutParams?.let { layoutParams ->
                        if (layoutParams != null && layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.leftMargin = DisplayUtils.dp2px(2f)
                        }
                    }
                }
            }
        } else {
            followListLayout?.visibility = View.GONE
        }

        // If follow is null, the icon, name and signature keep their layout defaults.
        bean.follow?.let { follow ->
            GlideImageLoader.getInstance().loadCircle(follow.avatar, imageIcon)
            textName.text = follow.nickname
            textDes.text = follow.signature

        }
    }

    override fun onClick(v: View?) {
        v?.let {
            if (it.id == com.kailintv.xiaotuailiao.R.id.follow_button) {
                // Nothing happens unless both follow and its uid are non-null; the result arrives
                // through the OnFollowCompleted callback.
                mProomFollowGuideBean.follow?.let { follow ->
                    follow.uid?.let { uid: String ->
                        FollowHelperV2.follow(
                            object : FollowHelperV2.OnFollowCompleted {
                                override fun onFollowCompleted(bean: UserBean?) {

                                    // Success means a non-null bean with errno 0. The dialog is
                                    // dismissed and the report uses the returned mUserId. On
                                    // failure, a non-null errmsg is toasted and the dialog stays
                                    // open.
                                    if (bean != null && bean.errno == 0) {
                                        dismiss()

                                        FinderEventsManager.reportFollowAnchor(
                                            bean.mUserId,
                                            mProomFollowGuideBean.roomId,
                                            "直播间内关注引导",
                                            "",
                                            "",
                                            ""
                                        )
                                    } else {
                                        bean?.errmsg?.let { errmsg ->
                                            ToastUtils.showToast(AppEnvLite.appContext(), errmsg)
                                        }
                                    }
                                }
                            },
                            uid,
                            ActivityUtils.pageName,
                            mProomFollowGuideBean?.from
                        )
                    }
                }
            } else if (it.id == com.kailintv.xiaotuailiao.R.id.more_button) {
                // Follows every listed user plus the anchor in one request. A null or empty list
                // sends nothing.
                mProomFollowGuideBean.followList?.let { followList: List<ProomFollowBean> ->
                    val from = mProomFollowGuideBean?.from

                    followList?.size?.let { size: Int ->
                        if (size > 0) {
                            // Joins the non-empty uids with a comma only between entries. For
                            // example, uids "a", "" and "b" become "a,b".
                            val allUids = StringBuffer("")
                            for (i in followList) {
                                if (!TextUtils.isEmpty(i.uid)) {
                                    if (allUids.isNotEmpty()) {
                                        allUids.append(",")
                                    }

                                    allUids.append(i.uid)
                                }
                            }

                            val joinAuthorUid = mProomFollowGuideBean.follow?.uid

                            // The anchor's uid is appended unless it is already one of the
                            // joined uids. With anchor "c", "a,b" becomes "a,b,c".
                            joinAuthorUid?.let { authorUid: String ->
                                if (!allUids.toString().split(",").contains(authorUid)) {
                                    allUids.append(",")
                                    allUids.append(authorUid)
                                }
                            }

                            // A failure toasts arg2 only when it is non-empty, and the dialog
                            // stays open. onAsyncResponse does nothing.
                            UserNetHelper
                                .followMultiple(allUids.toString(), ActivityUtils.pageName, from, object : ModelRequestListener<BaseBean> {
                                    override fun onFailure(
                                        e: HttpError?,
                                        arg1: Int,
                                        arg2: String?,
                                        arg3: BaseBean?
                                    ) {
                                        if (arg2 != null && !TextUtils.isEmpty(arg2)) {
                                            ToastUtils.showToast(AppEnvLite.appContext(), arg2)
                                        }
                                    }

                                    override fun onResponse(bean: BaseBean?) {
                                        // Any non-null response counts as success here; its errno
                                        // is copied into every UserBean that gets posted rather
                                        // than checked.
                                        if (bean != null) {

                                            try {
                                                mProomFollowGuideBean.followList!!.let {
                                                    var needSendJoinUser = true //是否需要发送加入的用户

                                                    // For each listed user with a non-empty uid, this
                                                    // marks the user followed in ImApi, reports the
                                                    // follow, and posts a UserBean(3) on the user bus.
                                                    // Finding the anchor's uid in the list clears
                                                    // needSendJoinUser.
                                                    for (followUser in it) {
                                                        if (!TextUtils.isEmpty(followUser.uid)) {
                                                            if (TextUtils.equals(followUser.uid, joinAuthorUid)) {
                                                                //关注列表已包含关注的主播,不需要重新发送了
                                                                needSendJoinUser = false
                                                            }

                                                            val userBean = UserBean(3)
                                                            userBean.errno = bean.errno
                                                            userBean.mUserId = followUser.uid
                                                            ImApi.getInstance()
                                                                .updateFollowState(followUser.uid, true)

                                                            FinderEventsManager.reportFollowAnchor(
                                                                followUser.uid!!,
                                                                mProomFollowGuideBean.roomId,
                                                                "直播间内一键关注",
                                                                "",
                                                                "",
                                                                ""
                                                            )

                                                            EventBusManager.getInstance().userBus.post(
                                                                userBean
                                                            )
                                                        }
                                                    }

                                                    // Posts for the anchor only if it was not already
                                                    // handled inside the list, so each uid is reported
                                                    // and posted at most once.
                                                    if (joinAuthorUid != null && needSendJoinUser) {
                                                        val userBean = UserBean(3)
                                                        userBean.errno = bean.errno
                                                        userBean.mUserId = joinAuthorUid
                                                        ImApi.getInstance()
                                                            .updateFollowState(joinAuthorUid, true)

                                                        FinderEventsManager.reportFollowAnchor(
                                                            joinAuthorUid,
                                                            mProomFollowGuideBean.roomId,
                                                            "直播间内一键关注",
                                                            "",
                                                            "",
                                                            ""
                                                        )

                                                        EventBusManager.getInstance().userBus.post(
                                                            userBean
                                                        )
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                            dismiss()
                                        }
                                    }

                                    override fun onAsyncResponse(bean: BaseBean?) {

                                    }
                                })
                        }
                    }
                }
            } else if (it.id == R.id.icon || it.id == com.kailintv.xiaotuailiao.R.id.nick_name) {
                // Requires follow to be non-null. It builds an AuchorBean from the anchor's uid
                // and avatar, posts a ShowMiniCardEvent on the main bus, and closes this dialog.
                mProomFollowGuideBean.follow?.let { follow ->
                    eventTag?.let { tag ->
                        FinderEventsManager.reportMiniCardEntrance(tag, eventType)
                    }

                    val authorBean = AuchorBean()
                    authorBean.uid = follow.uid
                    authorBean.avatar = follow.avatar

                    EventBusManager.getInstance().mainBus.post(ShowMiniCardEvent(authorBean))

                    dismiss()
                }
            }
        }
    }

    /**
     * The content view must be set before initViews so the ids resolve. created is set only after
     * the views are found; if bindData already ran, the stored bean is bound now.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.kailintv.xiaotuailiao.R.layout.dialog_proom_follow)

        initViews()

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        created = true
        if (beanReceived) {
            bindData(mProomFollowGuideBean)
        }
    }

    /**
     * The window setup happens before super.show: full width, wrap-content height, bottom-centre
     * gravity, no dimming behind, and zero decor padding so the panel reaches the screen edges. If
     * window is null, it shows with default settings.
     */
    override fun show() {
        window?.let { window ->
            window.setWindowAnimations(com.kailintv.xiaotuailiao.R.style.ProomFollowDialogAnimation)
            window.decorView.setPadding(0, 0, 0, 0)
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.setDimAmount(0f)
            val attrs = window.attributes

            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attrs
        }
        super.show()
    }
}
