/*
 * Plays a Lottie animation for a DyLottieView, downloading its JSON from dyView.url into a per-url
 * cache file. playAnimation either starts the animation that is already loaded on the main thread
 * or, when animUrl no longer matches dyView.url, begins a download whose success applies the
 * composition on the main thread. Visibility callbacks and updateVisibility both go through
 * playAnimation and stopAnimation, and the playing flag keeps startAnimation from restarting a
 * running animation.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.bralefen.download.CommonDownloadInfo
import com.bralefen.download.MultiDownloadManager
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyLottieView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.proom.views.VisibleLottieAnimationView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.MD5Util
import java.io.File

open class DyLottieRenderView(dyContext: DyContext, dyView: DyLottieView, parentView: DyView?) : DyBaseRenderView<DyLottieView>(dyContext, dyView, parentView) {
    private var lottieView: VisibleLottieAnimationView? = null
    private var looping = false
    /**
     * The url last requested, set before its download finishes; playAnimation compares it with
     * dyView.url to choose between starting and downloading.
     */
    private var animUrl: String? = null
    /**
     * Set by startAnimation and cleared by stopAnimation, so repeated play calls while shown start
     * the animation only once.
     */
    private var playing = false

    private fun downloadAnim() {
        if (!TextUtils.isEmpty(dyView.url)){
            animUrl = dyView.url
            // Captures this request's url, so a late failure does not clear a newer url that a
            // later download has set.
            val requestUrl = animUrl
            if (TextUtils.isEmpty(animUrl)) return
            // The cache file is named by the MD5 of the url, so each url maps to one file under
            // the lottie cache folder.
            MultiDownloadManager.getInstance()
                    .download(CommonDownloadInfo(animUrl, FileUtilsLite.getCacheRootPath() + File.separator + "lottie" + File.separator + MD5Util.md5(animUrl) + ".json"),
                            object : MultiDownloadManager.MultiDownloadListener {
                                override fun onAsyncLoadSuccess(url: String?, file: File?) {
                                    if (file == null) return

                                    val lottiePath = FileUtilsLite.readFileToString(file.absolutePath)
                                    if (TextUtils.isEmpty(lottiePath)) return
                                    // The key comes from the JSON text, so identical files share
                                    // one cached composition in the Lottie factory.
                                    val cacheKey = "lottie_cache_" + lottiePath.hashCode()
                                    LottieCompositionFactory.fromJsonString(lottiePath, cacheKey).addListener {
                                        it?.let { composition ->
                                            if (!getReady()) {
                                                ThreadUtils.runOnMainThread { applyComposition(composition) }
                                            }
                                        }
                                    }
                                }

                                // A failed download clears animUrl, so a later play downloads
                                // the url again.
                                override fun onLoadFailed(url: String?) {
                                    ThreadUtils.runOnMainThread { if (TextUtils.equals(animUrl, requestUrl)) animUrl = null }
                                }
                            })
        }
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        if (dyView.visibilityChanged.get()){
            lottieView?.let {
                it.visibility = dyView.visibility
                if (it.isShown) {
                    playAnimation()
                } else {
                    stopAnimation()
                }
            }
            dyView.visibilityChanged.set(true)
        }
        super.updateVisibility(context, visible)
        lottieView?.let {
            // On a url change while shown, the flag is cleared and the view paused so that
            // startAnimation's checks pass, and then playAnimation downloads the new url.
            if (dyView.urlChanged.get()){
                if (it.isShown){
                    stopAnimation()
                    it.pauseAnimation()
                    playAnimation()
                }
                dyView.urlChanged.set(false)
            }
        }
    }

    override fun onViewCreated(context: Context) {
        looping = dyView.isLoop()
        // A count of -1 repeats without end; with 1 the animation repeats once after its first
        // run.
        lottieView?.setRepeatCount(if (looping) -1 else 1)
    }

    override fun createView(context: Context): View? {
        lottieView = VisibleLottieAnimationView(context).apply {
            setOnVisibilityChangedListener { onVisibilityChange(it)}
        }
        return lottieView
    }

    private fun onVisibilityChange(isVisible: Boolean) {
        // Both the view's reported visibility and dyView.visibility must allow playing; a visible
        // callback while dyView.visibility is GONE stops instead.
        if (isVisible && dyView.visibility == View.VISIBLE) {
            playAnimation()
        } else {
            stopAnimation()
        }
    }

    private fun startAnimation() {
        lottieView?.let {
            // Starts from progress 0 only when neither the view nor the flag says it is running,
            // so a second call while playing changes nothing.
            if (!it.isAnimating() && !playing) {
                it.setProgress(0f)
                it.playAnimation()
                it.loop(looping)
                playing = true
            }
        }
    }

    fun stopAnimation() {
        lottieView?.let {
            // Only turns looping off and clears the flag; no stop call is made on the view here.
            if (playing) {
                it.loop(false)
                playing = false
            }
        }
    }

    private fun applyComposition(composition: LottieComposition) {
        lottieView?.let {
            it.setComposition(composition)
            // A composition that arrives while the view is hidden is set but not started; a later
            // visibility change plays it.
            if (it.isShown) startAnimation()
        }
    }

    fun isPlaying(): Boolean {
        return playing || lottieView?.isAnimating() == true
    }

    fun playAnimation() {
        // Matching urls mean this url was already requested, so only a start is needed; a changed
        // url triggers a new download.
        if (TextUtils.equals(animUrl, dyView.url)) {
            ThreadUtils.runOnMainThread { startAnimation() }
        } else {
            downloadAnim()
        }
    }

}
