/*
 * Shows a Lottie animation whose JSON is downloaded from layoutProps.url into a cache file named
 * by the url's MD5, parsed with LottieCompositionFactory, set on a VisibleLottieAnimationView and
 * played when that view is shown. currentUrl remembers the url last requested: loadAndPlay replays
 * without downloading when the url is unchanged, and download results whose url no longer matches
 * are dropped. Playback follows visibility: the view's listener and onVisibilityChanged start it
 * when the view is shown and autoPlay is true, and stop it when the view is hidden. createView
 * must run before initContent or a url update, both of which dereference the view with !!.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.bralefen.download.CommonDownloadInfo
import com.bralefen.download.MultiDownloadManager
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.views.VisibleLottieAnimationView
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.MD5Util
import org.json.JSONObject
import java.io.File

open class ProomLottieAnimView(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyLottieAnimProps>(layoutManager) {
    private var mLottieView: VisibleLottieAnimationView? = null
    /**
     * Set by playLottie and cleared only by stopLottie, so playLottie will not restart an
     * animation that ended on its own until stopLottie runs.
     */
    private var playing = false
    /**
     * Copied from props in initContent and applied on each play.
     */
    private var loop = false
    private var currentUrl: String? = null
    /**
     * When false, visibility changes no longer start playback, and callers must call loadAndPlay
     * themselves.
     */
    private var autoPlay = true
    /**
     * Updated by the visibility listener whatever the value of autoPlay.
     */
    private var lastShown = false

    fun isLastShown(): Boolean {
        return lastShown
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun loadAndPlay() {
        // On the first call currentUrl is null, so a non-empty url downloads; an empty url reaches
        // downloadAnim, which returns without doing anything.
        if (TextUtils.equals(currentUrl, layoutProps.url)) {
            ThreadUtils.post { playLottie() }
        } else {
            downloadAnim()
        }
    }

    private fun downloadAnim() {
        if (!TextUtils.isEmpty(layoutProps.url)) {
            currentUrl = layoutProps.url
            val url = layoutProps.url
            if (TextUtils.isEmpty(url)) {
                return
            }
            // The path is rootDir/lottie/<md5 of url>.json, so the same url always maps to the
            // same cache file.
            val lottiePath = FileUtilsLite.getRootDir() + File.separator + "lottie" + File.separator + MD5Util.md5(url) + ".json"
            val downloadInfo = CommonDownloadInfo(url, lottiePath)
            val requestUrl = url
            MultiDownloadManager.getInstance().download(downloadInfo, object : MultiDownloadManager.MultiDownloadListener {
                override fun onAsyncLoadSuccess(url: String?, file: File?) {
                    if (file == null) {
                        return
                    }
                    val lottieJsonString = FileUtilsLite.readFile(file.absolutePath)
                    if (TextUtils.isEmpty(lottieJsonString)) {
                        return
                    }
                    // The cache key comes from the hashCode of the JSON content, so files with
                    // identical content share one parsed composition.
                    val key = "lottie_cache_" + lottieJsonString.hashCode()
                    LottieCompositionFactory.fromJsonString(lottieJsonString, key).addListener(object: LottieListener<LottieComposition> {
                        override fun onResult(composition: LottieComposition?) {
                            // The composition is applied only while isInitialized() returns false,
                            // and the view update is posted through ThreadUtils.post.
                            if (composition != null && !isInitialized()) {
                                ThreadUtils.post(Runnable {
                                    // If a newer url was requested meanwhile, this result is stale
                                    // and is dropped.
                                    if (!TextUtils.equals(requestUrl, currentUrl)) return@Runnable
                                    mLottieView!!.setComposition(composition)
                                    if (mLottieView!!.isShown) {
                                        playLottie()
                                    }
                                })
                            }
                        }
                    })
                }

                // On failure currentUrl is cleared, so a later call with the same url downloads
                // again.
                override fun onLoadFailed(url: String?) {
                    if (TextUtils.equals(requestUrl, currentUrl)) currentUrl = null
                }
            })
        }
    }

    private fun playLottie() {
        if (mLottieView != null) {
            // Progress is reset to 0 so that each start plays from the beginning.
            if (!mLottieView!!.isAnimating() && !playing) {
                mLottieView!!.setProgress(0f)
                mLottieView!!.playAnimation()
                mLottieView!!.loop(loop)
                playing = true
            }
        }
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        var urlChanged = false
        if (pObj.has("url")) {
            layoutProps.url = pObj.optString("url", "")
            urlChanged = true
        }
        // Any url key, even one with an unchanged value, stops and pauses playback; it reloads
        // only if the view is shown, and the same url replays without a new download.
        if (urlChanged) {
            stopLottie()
            mLottieView!!.pauseAnimation()
            if (view != null && view!!.isShown) {
                loadAndPlay()
            }
        }
    }

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        // Null values and unchanged urls are ignored; if the view is hidden, the new url is loaded
        // on the next visibility change.
        if (TextUtils.equals(prop, "url") && value != null) {
            if (!TextUtils.equals(layoutProps.url, value)) {
                layoutProps.url = value
                if (view != null && view!!.isShown) {
                    loadAndPlay()
                }
            }
        }
    }

    override fun initContent(context: Context, props: ProomDyLottieAnimProps, group: ProomViewGroup<*>?) {
        loop = props.loop
        // A repeat count of -1 repeats forever; otherwise the count is set to 1.
        mLottieView!!.setRepeatCount(if (loop) -1 else 1)
    }

    override fun createView(context: Context): View? {
        mLottieView = VisibleLottieAnimationView(context)
        mLottieView?.setOnVisibilityChangedListener { isShown ->
            if (autoPlay) {
                if (isShown && layoutProps.visibility == 0) {
                    loadAndPlay()
                } else {
                    stopLottie()
                }
            }
            lastShown = isShown
        }
        return mLottieView
    }

    protected fun stopLottie() {
        if (playing) {
            // Looping is turned off only when isAnimating() returns true.
            if (mLottieView!!.isAnimating()) {
                mLottieView!!.loop(false)
            }
            playing = false
        }
    }

    /**
     * Unlike the view's listener, this stops playback on hide even when autoPlay is false.
     */
    override fun onVisibilityChanged() {
        super.onVisibilityChanged()
        if (view != null && view!!.isShown) {
            if (autoPlay) {
                loadAndPlay()
            }
        } else {
            stopLottie()
        }
    }

    override fun markInitialized() {
        // Stops playback once the base class has marked the view initialized.
        super.markInitialized()
        stopLottie()
    }

    companion object{
        /**
         * Builds the view through initView and then binds its expressions.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyLottieAnimProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomLottieAnimView {
            val lottieAnimView = ProomLottieAnimView(layoutManager)
            lottieAnimView.initView(context, props, group)
            lottieAnimView.bindExpressions(props.expressions)
            return lottieAnimView
        }
    }
}
