/*
 * Shows a horizontal row of hot words beside either a hot-word icon or a riddle icon, fetches the
 * words from the server, and animates the row in and out. Showing and hiding go through the
 * main-looper handler. Message 100 makes the row visible with the show animation, and message 200
 * plays the hide animation and sets the row GONE when it ends. shouldShow, keepHidden and the
 * proom-mode callback decide whether a show may happen. The owner learns of selections, riddles
 * and visibility changes through OutlayHotWordCallback.
 */
package com.bralefen.views.emojiedit.hotword

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.detail.LiveRoomGuideHelper
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.kailintv.xiaotuailiao.R

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class OutlayHotWordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr),
    OutlayHotWordAdapter.OutlayHotWordClickListener, View.OnClickListener, WeakHandler.IHandler {

    private var hotWordIcon: ImageView? = null
    private var riddleIcon: ImageView? = null
    private var hotWordList: RecyclerView? = null
    private var adapter: OutlayHotWordAdapter? = null

    private var riddleInfo: RiddleInfo? = null
    private val handler = WeakHandler(this, Looper.getMainLooper())
    /**
     * Each animation object is reused for every show or hide.
     */
    private val showAnimation = AnimationUtils.loadAnimation(context, R.anim.bv)
    private val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.bw)
    /**
     * Set after a request is sent and cleared in onResponse or onFailure, so a second
     * requestHotWords call made before the answer arrives is dropped.
     */
    private val requesting = AtomicBoolean(false)

    /** 临时关闭,hotwordView始终不可见 */
    var keepHidden: Boolean = false

    /**
     * Cleared when the user taps an icon or a word, when a request fails, or when fewer than four
     * words arrive. tryShow and setHotWords do nothing while it is false, and only reset() sets it
     * again.
     */
    private var shouldShow = true

    private val isProomMode: Boolean
        get() = proomCallback?.isProomMode() == true

    var callback: OutlayHotWordCallback? = null
    var proomCallback: ProomHotWordCallback? = null
    override fun getLayoutId(): Int = R.layout.abx
    override fun initView() {
        hotWordIcon = findViewById(R.id.bbe)
        hotWordIcon?.setOnClickListener(this)
        riddleIcon = findViewById(R.id.bba)
        riddleIcon?.setOnClickListener(this)
        hotWordList = findViewById(R.id.dce)
        // Without the list no adapter is created, so later adapter calls do nothing.
        hotWordList?:return
        hotWordList?.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        adapter = OutlayHotWordAdapter().apply {
            setClickListener(this@OutlayHotWordView)
        }
        hotWordList?.adapter = adapter
    }

    override fun onClick(v: View?) {
        val id = v?.id ?: return
        when (id) {
            R.id.bbe -> {
                scheduleHide(resetShow = true)
            }
            R.id.bba -> {
                callback?.onRiddleClick()
                scheduleHide(resetShow = true)
            }
        }
    }

    override fun onHotWordClick(hotword: Hotword?) {
        callback?.onHotWordSelected(hotword)
        scheduleHide(resetShow = true)
    }

    @JvmOverloads
    fun scheduleHide(resetShow: Boolean = false) {
        if (resetShow) shouldShow = false
        // Drops any queued show and hide first so at most one hide is pending; nothing is posted
        // while the view or an ancestor is hidden.
        handler.removeMessages(100)
        handler.removeMessages(200)

        if (!isShown) return
        handler.sendEmptyMessage(200)
    }

    /**
     * 绑定谜题信息
     */
    fun bindRiddle(info: RiddleInfo?) {
        this.riddleInfo = info

        // Proom mode always uses the hot-word icon, even when a riddle exists, and the list's left
        // margin follows whichever icon is shown.
        val shouldDisplayRiddle = info != null && !isProomMode

        val lp = hotWordList?.layoutParams as ConstraintLayout.LayoutParams?
        if (!shouldDisplayRiddle) {
            hotWordIcon?.visibility = VISIBLE
            riddleIcon?.visibility = GONE
            lp?.leftMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.a1x)
        } else {
            hotWordIcon?.visibility = GONE
            riddleIcon?.visibility = VISIBLE
            lp?.leftMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.a1v)
        }

        info?:return
        if (!shouldDisplayRiddle) return

        val iconImageView = riddleIcon ?: return
        GlideImageLoader.getInstance().loadImage(
            info.icon,
            iconImageView,
            GlideImageLoader.ImageFitType.FitCenter,
            R.drawable.ctf,
            R.drawable.ctf
        )
    }

    fun setHotWords(list: List<Hotword>?) {
        list?:return
        if (!shouldShow) return
        // Outside proom mode the words come only from requestHotWords, so a list passed here is
        // ignored.
        if (!isProomMode) return
        adapter?.setData(list)
        hotWordList?.scrollToPosition(0)
    }

    /** Clear screen hides the row, and keeps it hidden until the screen comes back. */
    fun onClearScreen(clear: Boolean) {
        keepHidden = clear
        // Passing false only lifts keepHidden and does not show the row again; a later tryShow
        // must do that.
        if (clear) scheduleHide()
    }

    fun refreshRiddle() {
        bindRiddle(riddleInfo)
    }

    /**
     * 从服务端拉取新词条
     */
    fun requestHotWords(
        anchorId: String,
        liveId: String,
        listener: OutlayHotWordRequestListener?
    ) {
        if (isProomMode) {
            LivingLog.error(TAG, "---requestHotWordList-- 公共房签约主播不使用此热词!")
            // The listener is told of completion here only when setHotWords has already filled the
            // adapter.
            if (adapter?.data?.isNotEmpty() == true) {
                listener?.onRequestFinished()
            }
            return
        }
        if (requesting.get()) return

        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            requesting.set(false)
            return
        }

        val requestListener = object : ModelRequestListener<HotwordList?> {
            override fun onAsyncResponse(response: HotwordList?) = Unit
            override fun onFailure(httpError: HttpError?, errno: Int, errmsg: String?, data: HotwordList?) {
                LivingLog.error(TAG, "---requestHotWordList-- onFailure!errno:${errno}, msg:${errmsg}")
                requesting.set(false)
                scheduleHide(resetShow = true)
            }

            override fun onResponse(response: HotwordList?) {
                requesting.set(false)

                // If proom mode turned on while the request was pending, only the riddle is
                // forwarded and the words are dropped.
                if (isProomMode) {
                    callback?.onRiddleLoaded(response?.riddle)
                    return
                }

                val size = response?.list?.size
                LivingLog.info(TAG, "---requestHotWordList-- onResponse!size:$size")
                val list = response?.list

                if (response == null || list == null || list.isEmpty()) {
                    // An empty or missing list is treated as a failure with errno -1, which logs
                    // the error, clears requesting and blocks showing.
                    onFailure(null, -1,"", null)
                    return
                }

                // 热词个数少于4个不显示
                if (list.size < 4) {
                    callback?.onRiddleLoaded(response.riddle)
                    scheduleHide(resetShow = true)
                    return
                }

                val hotwords = ArrayList<Hotword>()

                // 最多显示6个,超过后截断
                if (list.size <= 6) {
                    hotwords.addAll(list)
                } else {
                    hotwords.addAll(list.subList(0, 6))
                }

                callback?.onRiddleLoaded(response.riddle)

                adapter?.setData(hotwords)
                hotWordList?.scrollToPosition(0)
                // Filling the adapter does not show the row; that takes a later tryShow or
                // showThenHide.
                listener?.onRequestFinished()
            }

        }

        ModelRequest(
            0,
            HttpConstant.LIVE.HOTWORD_LIST,
            requestListener
        ).let {
            it.addGetParameter("author", anchorId)
            it.addGetParameter("liveId", liveId)
            HttpClient.send(it)
        }
        requesting.set(true)
    }

    fun reset() {
        // Cancels any pending show and hide, hides the row at once with no animation, empties the
        // words and allows showing again.
        handler.removeMessages(100)
        handler.removeMessages(200)
        visibility = GONE
        callback?.onVisibilityChanged(false)
        adapter?.clear()
        shouldShow = true
    }

    fun tryShow() {
        if (!shouldShow) return
        if (isShown) return
        if (keepHidden) return

        // isShown is false at this point, so scheduleHide only cancels pending messages. The
        // context is cast to Activity here.
        if (Utils.isActivityFinishing(context as Activity)) {
            scheduleHide()
            return
        }
        handler.removeMessages(200)
        handler.removeMessages(100)
        handler.sendEmptyMessageDelayed(100, 0L)
    }

    fun showThenHide() {
        tryShow()
        // The hide is posted even when tryShow returned early, so a row that is already visible is
        // also hidden after the delay.
        handler.sendEmptyMessageDelayed(200, LiveRoomGuideHelper.hideDelay)
    }

    fun hideHotWords() {
        scheduleHide()
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what ?: return) {
            100 -> {
                // With no words, a null callback or canShow() returning false, the show message
                // does nothing.
                if (adapter?.isEmpty == true) {
                    return
                }
                callback?.apply {
                    if (canShow()) {
                        visibility = VISIBLE
                        callback?.onVisibilityChanged(true)
                        startAnimation(showAnimation)
                    }
                }
            }

            200 -> {
                // Setting the listener on each hide replaces any earlier one on the shared
                // animation, so the view becomes GONE only when this hide ends.
                hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        visibility = GONE
                        callback?.onVisibilityChanged(false)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })
                startAnimation(hideAnimation)
            }
        }
    }

    interface ProomHotWordCallback {
        fun isProomMode(): Boolean
    }

    interface OutlayHotWordCallback {
        fun canShow(): Boolean
        fun onHotWordSelected(hotword: Hotword?)
        fun onRiddleLoaded(riddle: RiddleInfo?)
        fun onRiddleClick()
        fun onVisibilityChanged(isShow: Boolean)
    }

    interface OutlayHotWordRequestListener {
        fun onRequestFinished()
    }

    companion object {
        private val TAG = "OutlayHotWordView"
    }
}
