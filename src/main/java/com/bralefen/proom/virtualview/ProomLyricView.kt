/*
 * Drives a ZegoLyricView from the layout engine's JSON props and tracks lyric playback progress.
 * The path is: create() builds the wrapper, createView() makes the view and subscribes to
 * progress, updateFromJson() does bulk updates, applyProp() does single-key updates, and
 * initContent() re-pushes every style to the view. layoutProps holds the current style, and
 * lyricView is the live widget. Until createView() sets lyricView, every view call is skipped
 * through the safe call and only layoutProps changes.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import com.engine.utils.JSONUtils
import com.bralefen.proom.PRoomLyricListener
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.Logger
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.ToastUtils
import im.zego.lyricview.ZegoLyricView
import im.zego.lyricview.model.ZGKTVLyric
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class ProomLyricView private constructor(layoutManager: ProomLayoutManager) :
    ProomBaseView<ProomDyLyricProps>(layoutManager) {

    /**
     * Null until createView() runs, so earlier updates only reach layoutProps.
     */
    private var lyricView: ZegoLyricView? = null

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        if (pObj.has("uid")) {
            layoutProps.uid = pObj.optString("uid", "")
        }
        if (pObj.has("request_id")) {
            layoutProps.requestId = pObj.optString("request_id", "")
        }
        if (pObj.has("lyrics")) {
            val lyricsJson = pObj.optString("lyrics", "")
            logger.log(lyricsJson)
            // A malformed lyrics string is caught here, shows a toast using the shared appContext,
            // and leaves the current lyric in place.
            runCatching {
                val lyrics = JSONUtils.fromJson(ZGKTVLyric::class.java, lyricsJson)
                // Marks the parsed lyric as KRC format so the view treats it that way.
                lyrics.isHasKrcFormat = true
                lyricView?.setupLyric(lyrics)
            }.onFailure {
                it.printStackTrace()
                ToastUtils.showToast(
                    appContext, "歌词异常"
                )
            }
            // An object carrying lyrics stops here, so any style keys in the same object are
            // ignored and initContent() is not re-run.
            return
        }
        if (pObj.has("highlightTextSize")) {
            // A key that is present but not numeric stores NaN, which initContent() later passes
            // to the view as a float.
            layoutProps.highlightFontSize = pObj.optDouble("highlightTextSize", Double.NaN)
            layoutProps.highlightTextSize =
                ProomLayoutUtils.designToPixelsDouble(layoutProps.highlightFontSize)
        }
        if (pObj.has("highlightTextColor")) {
            // optJSONObject yields null for a JSON null or a non-object value, which falls back to
            // the default highlight colour.
            layoutProps.highlightColor = pObj.optJSONObject("highlightTextColor").let {
                if (it == null) {
                    ProomDyColorBean.defaultHightlight()
                } else {
                    ProomDyColorBean(it)
                }
            }
        }
        if (pObj.has("normalTextSize")) {
            layoutProps.normalFontSize = pObj.optDouble("normalTextSize", Double.NaN)
            layoutProps.normalTextSize =
                ProomLayoutUtils.designToPixelsDouble(layoutProps.normalFontSize)
        }
        if (pObj.has("normalTextColor")) {
            layoutProps.normalColor = pObj.optJSONObject("normalTextColor").let {
                if (it == null) {
                    ProomDyColorBean.defaultNormal()
                } else {
                    ProomDyColorBean(it)
                }
            }
        }
        if (pObj.has("numberOfRows")) {
            // A non-integer value falls back to 2 rows.
            layoutProps.numberOfRows = pObj.optInt("numberOfRows", 2)
        }
        // Re-applies the full style set after each non-lyrics update, so the view matches
        // layoutProps.
        lyricView?.let {
            initContent(it.context, layoutProps, this.parentGroup)
        }
    }

    override fun applyProp(prop: String, s: String?) {
        super.applyProp(prop, s)
        when (prop) {
            "highlightTextColor" -> {
                runCatching {
                    // JSONObject(s) throws on null or malformed text, which is caught below, so
                    // both the stored colour and the view keep their old values.
                    layoutProps.highlightColor = JSONObject(s).let {
                        ProomDyColorBean(it)
                    }
                    lyricView?.setHighLightTextColor(layoutProps.highlightColor.color)
                }.onFailure {
                    it.printStackTrace()
                }
            }

            "normalTextColor" -> {
                runCatching {
                    layoutProps.normalColor = JSONObject(s).let {
                        ProomDyColorBean(it)
                    }
                    lyricView?.setDefaultTextColor(layoutProps.normalColor.color)
                }.onFailure {
                    it.printStackTrace()
                }
            }

            "uid" -> {
                s?.let {
                    layoutProps.uid = it
                }
            }

            "request_id" -> {
                s?.let {
                    layoutProps.requestId = it
                }
            }

            "highlightTextSize" -> {
                // Unparseable or null text becomes NaN, and that NaN is stored and also sent to
                // the view.
                val tempSize = NumberUtils.parseFloat(s, Float.NaN)
                layoutProps.highlightFontSize =
                    if (tempSize.isNaN()) Double.NaN else tempSize.toDouble()
                // Keeps the pixel-converted size in layoutProps, while the view itself gets the
                // raw value as sp.
                layoutProps.highlightTextSize =
                    ProomLayoutUtils.designToPixels(tempSize)
                lyricView?.setHighLightTextSizeSp(tempSize)
            }

            "normalTextSize" -> {
                val tempSize = NumberUtils.parseFloat(s, Float.NaN)
                layoutProps.normalFontSize =
                    if (tempSize.isNaN()) Double.NaN else tempSize.toDouble()
                layoutProps.normalTextSize =
                    ProomLayoutUtils.designToPixels(tempSize)
                lyricView?.setDefaultTextSizeSp(tempSize)
            }

            "numberOfRows" -> {
                // Falls back to 2 when s does not parse as an integer.
                layoutProps.numberOfRows = NumberUtils.parseInt(s, 2)
                lyricView?.setLines(layoutProps.numberOfRows)
            }
        }
    }

    override fun initContent(
        context: Context,
        props: ProomDyLyricProps,
        group: ProomViewGroup<*>?,
    ) {
        logger.log()
        try {
            lyricView?.let {
                it.setHighLightTextColor(props.highlightColor.color)
                // Passes the raw design sizes as sp; the pixel fields set in updateFromJson and
                // applyProp are not used here.
                it.setHighLightTextSizeSp(props.highlightFontSize.toFloat())
                it.setDefaultTextColor(props.normalColor.color)
                it.setDefaultTextSizeSp(props.normalFontSize.toFloat())
                // The hint text reuses the highlight size and the shader text reuses the normal
                // size, so these two have no props of their own.
                it.setHintTextSizeSp(props.highlightFontSize.toFloat())
                it.setShaderTextSizeSp(props.normalFontSize.toFloat())
                // Line spacing is fixed at 12dp and is not driven by any prop.
                it.setLineSpaceDp(12f)
                it.setLines(props.numberOfRows)
            }
        } catch (throwable: Throwable) {
            logger.log(throwable.message)
            throwable.printStackTrace()
        }
    }

    override fun createView(context: Context): View {
        val view = ZegoLyricView(context)
        // Registers this view as the layout manager's lyric listener so progress callbacks can
        // reach it.
        layoutManager?.setLyricListener(object : PRoomLyricListener {
            override fun onLyricProgress(uid: String, progressInMilliSecond: Long) {
                logger.log(
                    uid,
                    this@ProomLyricView.isVisible,
                    progressInMilliSecond
                )
                // Only follow progress reported for the request this view shows
                GlobalScope.launch(Dispatchers.Main) {
                    // requestId is read when the coroutine runs on the main thread, not when the
                    // callback fires, so an id change in between is honoured.
                    if (this@ProomLyricView.layoutProps.requestId == uid)
                        lyricView?.setCurrentTimeMillis(progressInMilliSecond)
                }

            }

        })
        lyricView = view
        return view
    }

    companion object {
        /**
         * Overwritten by each create() call, so the toast uses the most recently supplied context.
         */
        var appContext: Context? = null

        /**
         * One logger is shared by every instance.
         */
        val logger = Logger(ProomLyricView.Companion::class.java.name)

        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyLyricProps,
            group: ProomCommonViewGroup<out ProomDyViewGroupProps>?,
        ): ProomLyricView {
            // Stores the context before construction so that lyric parse failures can toast.
            appContext = context
            val lyricView = ProomLyricView(layoutManager)
            // Props must be set up before bindExpressions(), which binds the expressions carried
            // in those props.
            lyricView.initView(context, props, group)
            lyricView.bindExpressions(props.expressions)
            return lyricView
        }
    }
}
