/*
 * Dialog shown on leaving that displays either a room (icon URL and title) or an anchor (avatar
 * and name). The user can quit, follow or collect and then quit, or cancel. setData picks the mode
 * by whether proomId is empty, and onClick applies the same test to choose collectRoom or
 * followAnchor. Each button reports an event, notifies the listener where relevant and dismisses.
 * Any follow or collect request keeps running after the dialog is gone and reports its result only
 * through toasts.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseApplication
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.refactor.IWatchesListActivityListener
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest
import com.bralefen.dialog.GuideFocusDialog
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.live.WatchesGuideView
import com.lidroid.xutils.BaseBean
import com.qihoo.qchatkit.R

/**
 * 退出收藏弹框
 */
class QuitFollowDialog(context: Context) : Dialog(context, R.style.CustomDialog),
    View.OnClickListener {

    /**
     * Null until setData; followAnchor does nothing while it is null.
     */
    private var anchor: AuchorBean? = null
    /**
     * Null or empty selects anchor mode in both setData and onClick.
     */
    private var proomId: String? = null
    private var listener: IWatchesListActivityListener? = null
    private val iconImage: ImageView
    private val titleText: TextView
    private val quitButton: ImageView
    private val followButton: ImageView

    fun setData(anchor: AuchorBean, proomId: String?, title: String?, iconUrl: String?) {
        this.anchor = anchor
        this.proomId = proomId

        // For example, WatchesListActivityHook passes null inside a proom, which takes the
        // avatar-and-name branch.
        if (!TextUtils.isEmpty(proomId)) {
            GlideImageLoader.getInstance().loadCircle(iconUrl, iconImage)
            titleText.text = title
        } else {
            GlideImageLoader.getInstance().loadCircle(anchor.avatarM, iconImage)
            titleText.text = anchor.verifiedName

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.kailintv.xiaotuailiao.R.id.image_quit -> {
                // The listener runs before dismiss; with no listener set, the dialog still reports
                // and closes.
                listener?.onQuit()
                FinderEventsManager.reportButtonEventK("退出")
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.image_follow -> {
                // This only starts the request; the lines below run at once, so onCollectAndQuit
                // fires and the dialog closes whatever the result, even when offline.
                if (!TextUtils.isEmpty(proomId)) {
                    collectRoom()
                } else {
                    followAnchor()
                }
                listener?.onCollectAndQuit()
                FinderEventsManager.reportButtonEventK("收藏并退出")
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.quit_follow_cancel ->{
                FinderEventsManager.reportButtonEventK("取消")
                dismiss()
            }
        }
    }

    private fun followAnchor() {
        // When offline, a toast is shown and no request is sent.
        if (!HttpUtilsLite.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled)
            return
        }
        anchor?.let { it ->
            //关注
            UserNetHelper.followUserWithSource(it.uid, "", GuideFocusDialog.getFollowSource(), object :
                ModelRequestListener<BaseBean> {
                // Left empty; the outcome is handled in onResponse and onFailure.
                override fun onAsyncResponse(response: BaseBean?) {
                }

                override fun onFailure(
                    e: HttpError,
                    errno: Int,
                    msg: String,
                    response: BaseBean?
                ) {
                    ToastUtils.showToast(AppEnvLite.getContext(), msg)
                }

                override fun onResponse(result: BaseBean?) {
                    // errno 0 means success; the gift-follow guide is marked over only if
                    // loadGiftOver reports it is not already over.
                    if (result != null && result.errno == 0) {
                        if (!WatchesGuideView.loadGiftOver()) {
                            WatchesGuideView.markGiftFollowOver()
                        }
                        ToastUtils.showToast(BaseApplication.getContext(), "关注成功")
                    } else {
                        // A non-zero errno shows the server's errmsg.
                        ToastUtils.showToast(BaseApplication.getContext(), "" + result?.errmsg)
                    }

                }
            })
        }
    }

    //收藏proom
    private fun collectRoom() {
        if (!HttpUtilsLite.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled)
            return
        }

        // Collecting goes through requestProomDetail with proomId; the outcome is shown only as a
        // toast.
        ProomCollectRequest.requestProomDetail(proomId, object : ModelRequestListener<BaseBean> {
            override fun onResponse(response: BaseBean?) {
                if (response != null && response.errno == 0) {
                    ToastUtils.showToast(BaseApplication.getContext(), "收藏成功")
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), "" + response?.errmsg)
                }
            }

            override fun onAsyncResponse(response: BaseBean) {
            }

            override fun onFailure(
                error: HttpError?,
                errno: Int,
                errmsg: String?,
                userbean: BaseBean?
            ) {
                // A failure with no message shows nothing.
                if (errmsg != null) {
                    ToastUtils.showToast(AppEnvLite.getContext(), errmsg)
                }
            }
        })
    }

    /**
     * May be null, in which case clicks skip the callbacks.
     */
    fun setListener(listener: IWatchesListActivityListener?) {
        this.listener = listener
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun show() {
        super.show()
    }

    init {
        setContentView(com.kailintv.xiaotuailiao.R.layout.dialog_quit_follow)
        val params = window?.attributes
        // Fixed at 283 x 392 dp and centred.
        params?.width = DisplayUtils.dip2px(283F)
        params?.height = DisplayUtils.dip2px(392F)
        window?.setGravity(Gravity.CENTER)
        if (params != null) {
            // This assigns rather than adds, so the flag replaces any flags the attributes held.
            params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        }
        // The cutout mode field exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && params != null) {
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        iconImage = findViewById(R.id.image_icon)
        titleText = findViewById(R.id.text_title)
        val followText: TextView = findViewById(com.kailintv.xiaotuailiao.R.id.text_follow)
        quitButton = findViewById(com.kailintv.xiaotuailiao.R.id.image_quit)
        quitButton.setOnClickListener(this)
        followButton = findViewById(com.kailintv.xiaotuailiao.R.id.image_follow)
        followButton.setOnClickListener(this)
        // The cancel view is looked up with a safe call, so a layout without it does not throw
        // here.
        findViewById<View>(com.kailintv.xiaotuailiao.R.id.quit_follow_cancel)?.setOnClickListener(this)
        // Cancelling the dialog, for example by back press, reports the same event as the cancel
        // button. The button calls dismiss, which does not trigger this listener, so each path
        // reports only once.
        setOnCancelListener {
            FinderEventsManager.reportButtonEventK("取消")
        }
    }
}
