/*
 * Drives a banner above the gift panel that shows an H5 page for the selected gift when it is a
 * progress gift or a send-together gift. It listens to a GiftEventSubject once subscribeTo is
 * called. Events fill a shared GiftProgressData with the feed id, author, platform, selected gift
 * and wanted visibility. The URL parameters are read from that data when a page is loaded, so the
 * id events must come before the gift selection for the URL to carry them. Every load swaps in a
 * new web view sized from the screen width and an aspect ratio, and its page loads and errors are
 * routed through H5HostReplace.
 */
package com.bralefen.giftnew.manager.top

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.logfile.LogManager
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.detail.gift.model.GiftUpgrade
import com.bralefen.giftnew.data.GiftProgressData
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.giftnew.observer.GiftEvent.TYPE
import com.bralefen.giftnew.observer.GiftEventObserver
import com.bralefen.giftnew.observer.GiftEventSubject
import com.bralefen.h5plugin.HJWebView
import com.bralefen.h5plugin.HJWebViewClient
import com.bralefen.h5plugin.utils.H5HostReplace
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost
import com.bralefen.proom.ProomStateGetter
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.kailintv.xiaotuailiao.R

class GiftProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), GiftEventObserver {
    /**
     * The web view on screen now; loadUpgradeH5 replaces it on every load.
     */
    private var webView: HJWebView? = null
    /**
     * State built up by events; resetData replaces the whole object, ids included.
     */
    private var progressData = GiftProgressData()
    private val hostReplace = H5HostReplace()
    private val standbyHost = H5StandbyHost()
    /**
     * Passed to every web view that loadUpgradeH5 creates.
     */
    private val webViewClient: HJWebViewClient = object : HJWebViewClient {
        override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {}
        override fun onPageFinished(webView: WebView?, url: String?) {
            hostReplace.reportHostError(url)
        }

        // Always returns true: hostReplace either handles the URL or the same web view loads it
        // directly, so navigation never leaves this view.
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            return if (hostReplace.interceptLoadUrl(null, webView, url)) {
                true
            } else {
                url?.let {
                    webView?.loadUrl(it)
                }
                true
            }
        }

        override fun onReceivedHttpError(
            webView: WebView?,
            webResourceRequest: WebResourceRequest?,
            webResourceResponse: WebResourceResponse?
        ) { }
        override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, url: String?) {
            hostReplace.onReceivedError(webView, errorCode, url)
        }

        override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, sslError: SslError?) {}
        // Every resource request goes through hostReplace, which may answer it in place of the
        // network.
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            return hostReplace.shouldInterceptRequest(view, request)
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            // 返回 true，表示App自己处理
            (view?.parent as? ViewGroup)?.removeView(view)
            view?.destroy()
            return true
        }
    }

    /**
     * The old view is detached and destroyed before a new one is made, so at most one page runs in
     * this banner.
     */
    private fun loadUpgradeH5(upgrade: GiftUpgrade) {
        LogManager.getInstance2().i("GiftProgressView", "loadH5: $upgrade")
        webView?.let { removeView(it) }
        webView?.destroy()
        webView = HJWebView(context).apply {
            // The script bridge is added before any URL loads, so the page can reach it from its
            // first script.
            this.addJavascriptInterface(standbyHost, H5StandbyHost.interfaceName)
            attachTo(
                this@GiftProgressView,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            )
            setWebClient(this@GiftProgressView.webViewClient)
        }
        // Height is screen width times ratio; for example, a 1080-pixel-wide screen with a ratio
        // of 0.4 gives a height of 432.
        val ratio = upgrade.gift_upgrade_webview_aspect_ratio
        layoutParams = layoutParams.apply {
            width = DisplayUtils.getScreenWidth()
            height = (width * ratio).toInt()
        }
        // With no URL, the new view is still attached and sized but stays blank.
        upgrade.gift_upgrade_webview_url?.let {
            webView?.loadUrl(buildH5Url(it))
        }
    }
    private fun resetData() {
        LivingLog.debug("GiftProgressView", "resetData")
        progressData = GiftProgressData()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.wi, this)
    }

    init {
        initView()
    }
    /**
     * Adds the selected gift's id, platform, author, feed, user and optional room values as query
     * parameters; with no selected gift it returns an empty string.
     */
    private fun buildH5Url(h5Url: String): String {
        val model = progressData.giftModel
        if (model != null) {
            val paramMap = HashMap<String, String>().apply {
                put("giftId", model.giftid)
                put("platform", progressData.platform.toString())
                put("authorId", progressData.authorId)
                put("liveId", progressData.liveId)
                put("userId", UserUtilsLite.getUserId())
                // roomId is sent only while a proom id is set.
                if (!TextUtils.isEmpty(ProomStateGetter.getInstance().proomId)) {
                    val roomId = ProomStateGetter.getInstance().proomId
                    put("roomId", roomId)
                }
                // The key comes from the gift's gift_upgrade settings even when the page came from
                // send_together.
                model.property?.gift_upgrade?.let { upgrade ->
                    upgrade.gift_upgrade_key?.let { key ->
                        put("gift_upgrade_key", key)
                    }
                }
            }
            var resultURL = JumpUtils.H5Inner.addParams(h5Url, paramMap)
            LogManager.getInstance2().i("GiftProgressView", "paramMap:$paramMap   resultURL: $resultURL")
            return resultURL
        }
        return ""
    }
    private fun updateVisibility() {
        // Any state other than VISIBLE, INVISIBLE included, hides the view entirely.
        if (progressData.visibility == View.VISIBLE) {
            visibility = View.VISIBLE
            LogManager.getInstance2().i("GiftProgressView", "updateGiftView GiftProgressView show")
        } else {
            visibility = View.GONE
            LogManager.getInstance2().i("GiftProgressView", "updateGiftView GiftProgressView hide")
        }
    }

    fun subscribeTo(eventSubject: GiftEventSubject) {
        eventSubject.addObserver(this)
    }

    override fun onGiftEvent(giftEvent: GiftEvent) {
        when (giftEvent.type) {
            TYPE.SELECTED_GIFT_UPDATE_TOP -> {
                val giftModel = giftEvent.payload
                // Payloads that are not a GiftModel are ignored and leave the banner unchanged.
                if (giftModel is GiftModel) {
                    LivingLog.debug("GiftProgressView", "SELECTED_GIFT_UPDATE_TOP")
                    // The model's realGiftModel is stored, so the later checks and URL parameters
                    // use that model.
                    progressData.giftModel = giftModel.realGiftModel as GiftModel
                    // Starts hidden, so a gift that is neither kind hides the banner.
                    progressData.visibility = View.GONE
                    // The progress check runs first, so a gift that is both kinds takes the
                    // gift_upgrade page.
                    if (progressData.giftModel!!.isProgressGift()) {
                        progressData.visibility = View.VISIBLE
                        val upgrade = progressData.giftModel!!.property?.gift_upgrade
                        loadUpgradeH5(upgrade!!)
                    } else if (progressData.giftModel!!.isSendTogetherGift()) {
                        // 一起走
                        progressData.visibility = View.VISIBLE
                        // The banner URL and ratio are copied into a GiftUpgrade so both kinds
                        // share loadUpgradeH5; with no send_together data the banner becomes
                        // visible but no new page loads.
                        progressData.giftModel!!.property?.send_together?.run {
                            val upgrade = GiftUpgrade().apply {
                                gift_upgrade_webview_url = h5_top_banner_url
                                gift_upgrade_webview_aspect_ratio = h5_top_banner_show_ratio
                            }
                            loadUpgradeH5(upgrade)
                        }
                    }
                    updateVisibility()
                }
            }

            TYPE.UNSELECT_GIFT_UPDATE_TOP -> {
                LogManager.getInstance2().i("GiftProgressView", "UNSELECT_GIFT_UPDATE_TOP")
                // Clearing the model means a later load would get a URL without parameters until a
                // gift is selected again.
                progressData.giftModel = null
                progressData.visibility = View.GONE
                updateVisibility()
            }

            TYPE.HIDE_GIFT_VIEW -> {
                LogManager.getInstance2().i("GiftProgressView", "HIDE_GIFT_VIEW")
                // Only hides the banner; the selected gift and ids are kept.
                progressData.visibility = View.GONE
                updateVisibility()
            }

            TYPE.RESET_GIFT_DATA -> {
                // Clears the ids and gift but does not change what is on screen until the next
                // event calls updateVisibility.
                resetData()
            }

            TYPE.SET_FEED_ID -> {
                val payload = giftEvent.payload
                // Payloads of any other type are ignored, here and in the two cases below.
                if (payload is String) {
                    progressData.liveId = payload
                    LogManager.getInstance2().i("GiftProgressView", "SET_FEED_ID ${progressData.liveId}")
                }
            }

            TYPE.SET_LIVE_AUTHOR -> {
                val payload = giftEvent.payload
                if (payload is AuchorBean) {
                    progressData.authorId = payload.uid
                    LogManager.getInstance2().i("GiftProgressView", "SET_LIVE_AUTHOR ${progressData.authorId}")
                }
            }

            TYPE.SWITCH_PLATFORM -> {
                val payload = giftEvent.payload
                if (payload is Int) {
                    progressData.platform = payload
                    LogManager.getInstance2().i("GiftProgressView", "SWITCH_PLATFORM ${progressData.platform}")
                }
            }

            // Only the page is destroyed; the next progress or send-together selection builds a
            // new one.
            TYPE.GIFT_VIEW_DISMISSED -> webView?.destroy()

            else -> {}
        }
    }
}
