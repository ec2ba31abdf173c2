/*
 * Plays a downloaded frame animation in a VisibleSimpleDraweeView while the view is shown, and
 * stops and hides it otherwise. Visibility callbacks, JSON updates and url prop changes all lead
 * to loadAndPlay or stopAndHide. loadAndPlay reuses the cached frameInfo when the URL is unchanged
 * and otherwise asks ProomFrameDownloader for the frames. The stopped flag and the URL check in
 * the callback drop results that arrive after playback was stopped or the URL changed.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bralefen.proom.ProomFrameDownloader
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.views.VisibleSimpleDraweeView
import com.bralefen.proom.virtualview.props.ProomDyFrameProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import org.json.JSONObject

class ProomKeyFrameView private constructor(layoutManager: ProomLayoutManager) :
    ProomBaseView<ProomDyFrameProps>(layoutManager) {

    private var frameView: VisibleSimpleDraweeView? = null
    /**
     * Frames already downloaded for the current URL; it is cleared by stopAndHide, so playing
     * again starts a fresh download.
     */
    private var frameInfo: ProomFrameDownloader.ProomFrameInfo? = null
    private var animDrawable: AnimationDrawable? = null

    // set when playback is stopped so a late download result is ignored
    @Volatile
    private var stopped = true

    override fun createView(context: Context): View? {
        val view = VisibleSimpleDraweeView(context)
        frameView = view
        // Playback needs both the drawee to report itself shown and layoutProps.visibility to be
        // VISIBLE; any other case stops and hides.
        view.setOnVisibilityChangedListener { isShow ->
            if (isShow && layoutProps.visibility == View.VISIBLE) {
                loadAndPlay()
            } else {
                stopAndHide()
            }
        }
        return view
    }

    /**
     * An empty url does nothing. If the cached frames match the url, the animation is only
     * resumed, with no new download; the request is sized from the layout, with 0 when there is no
     * layout.
     */
    fun loadAndPlay() {
        if (TextUtils.isEmpty(layoutProps.url)) return
        stopped = false
        frameInfo?.let {
            if (TextUtils.equals(layoutProps.url, it.url)) {
                ensureAnimationRunning()
                return
            }
        }
        val listener = object : ProomFrameDownloader.ProomFrameDownloaderListern {
            override fun onDownloaded(frameInfo: ProomFrameDownloader.ProomFrameInfo) {
                Log.i("ProomKeyFrameView", "${layoutProps.id}, 播放动态图")
                // Drops results from a stop or an older url, for example when the url changes from
                // A to B before A's frames arrive.
                if (stopped || !TextUtils.equals(frameInfo.url, layoutProps.url)) return
                this@ProomKeyFrameView.frameInfo = frameInfo
                showFrame(this@ProomKeyFrameView.frameInfo)
                val v = view
                // If the view is not shown now, the drawable is set but left stopped until a later
                // loadAndPlay.
                if (v != null && v.isShown) {
                    ensureAnimationRunning()
                }
            }

            override fun onFailed() {
                stopAndHide()
            }
        }
        ProomFrameDownloader.getInstance().download(
            ProomFrameDownloader.FrameDownloadInfo(layoutProps.layout?.width ?: 0,layoutProps.layout?.height ?: 0, layoutProps.url, false),
            listener
        )
    }

    /**
     * Sets stopped, so any download still pending is ignored when it completes.
     */
    fun stopAndHide() {
        animDrawable?.stop()
        frameView?.visibility = View.GONE
        stopped = true
        frameInfo = null
    }

    private fun showFrame(info: ProomFrameDownloader.ProomFrameInfo?) {
        if (info == null) return
        animDrawable = info.createAnimationDrawable()
        // When no drawable can be built, frameView stays hidden and ensureAnimationRunning has
        // nothing to start.
        if (animDrawable == null) return
        frameView?.visibility = View.VISIBLE
        frameView?.setImageDrawable(animDrawable)
    }

    private fun ensureAnimationRunning() {
        val drawable = animDrawable ?: return
        if (!drawable.isRunning) {
            animDrawable?.start()
        }
    }

    override fun onVisibilityChanged() {
        val view = view
        if (view == null || !view.isShown) {
            stopAndHide()
        } else {
            loadAndPlay()
        }
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        // Any url key reloads or stops, even when the value is unchanged; applyProp below skips
        // null and unchanged values.
        if (pObj.has("url")) {
            layoutProps.url = pObj.optString("url", "")
            val view = view
            if (view == null || !view.isShown) {
                stopAndHide()
            } else {
                loadAndPlay()
            }
        }
    }

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)

        when (prop) {
            "url" -> {
                if (value != null && !TextUtils.equals(layoutProps.url, value)) {
                    layoutProps.url = value

                    val view = view
                    if (view == null || !view.isShown) {
                        stopAndHide()
                    } else {
                        loadAndPlay()
                    }
                }
            }
        }
    }

    override fun initContent(context: Context, props: ProomDyFrameProps, group: ProomViewGroup<*>?) {
        // Starts hidden; frames appear only after a download succeeds in showFrame.
        frameView?.visibility = View.GONE
    }

    override fun markInitialized() {
        super.markInitialized()
        // Leaves playback stopped after setup until a visibility change or url update calls
        // loadAndPlay.
        stopAndHide()
    }

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyFrameProps,
            group: ProomCommonViewGroup<out ProomDyViewGroupProps>?,
        ): ProomKeyFrameView {
            val view = ProomKeyFrameView(layoutManager)
            view.initView(context, props, group)
            view.bindExpressions(props.expressions)
            return view
        }
    }
}
