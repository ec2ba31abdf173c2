/*
 * Shows an image chosen by gender code: "F" is female, "M" is male and anything else is unknown.
 * Each case first sets a bundled drawable, then loads that case's URL if one is configured, with
 * the same drawable as fallback. URLs come from the JSON keys M, F and N in updateFromJson, and
 * the code comes from the bound "gender" prop. Both of these routes, and initContent too, end in
 * refreshGender, which posts applyGender to the UI thread. Round styling fills imageProps, which
 * every URL load uses.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bralefen.proom.DyImageProps
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.loadImage
import com.bralefen.proom.virtualview.props.ProomDyGenderProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.qihoo.qchatkit.R
import org.json.JSONObject

class ProomGenderView private constructor(layoutManager: ProomLayoutManager):
        ProomBaseView<ProomDyGenderProps>(layoutManager) {

    private var imageView: ImageView? = null
    private val imageProps = DyImageProps()

    companion object {

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyGenderProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomGenderView {
            return ProomGenderView(layoutManager).apply {
                initView(context, props, parentView)
                bindExpressions(props.expressions)
            }
        }
    }

    private fun loadGenderImage(view: ImageView, url: String, resId: Int) {
        // resId is the single fallback passed to loadImage.
        view.loadImage(url, imageProps, resId)
    }

    private fun refreshGender() {
        // Posting lets updateFromJson and applyProp run off the UI thread; props are read when the
        // runnable runs, so each render uses the latest values.
        ThreadUtils.runOnUiThread {
            applyGender(this)
        }
    }

    private fun applyGender(view: ProomGenderView) {
        // Every value other than "F" or "M", including the "N" set for empty input, falls through
        // to the unknown image.
        when (view.layoutProps.gender) {
            "F" -> {
                // Setting the bundled drawable first keeps a matching image visible when there is
                // no URL or while one loads.
                view.setImageRes(R.drawable.proom_radio_num_female_bg)
                if (!TextUtils.isEmpty(view.layoutProps.femaleUrl)) {
                    view.imageView?.let {
                        view.loadGenderImage(it, view.layoutProps.femaleUrl, R.drawable.proom_radio_num_female_bg)
                    }
                }
            }
            "M" -> {
                view.setImageRes(R.drawable.proom_radio_num_male_bg)
                if (!TextUtils.isEmpty(view.layoutProps.maleUrl)) {
                    view.imageView?.let {
                        view.loadGenderImage(it, view.layoutProps.maleUrl, R.drawable.proom_radio_num_male_bg)
                    }
                }
            }
            else -> {
                view.setImageRes(R.drawable.proom_radio_num_unkonw_bg)
                if (!TextUtils.isEmpty(view.layoutProps.unknownUrl)) {
                    view.imageView?.let {
                        view.loadGenderImage(it, view.layoutProps.unknownUrl, R.drawable.proom_radio_num_unkonw_bg)
                    }
                }
            }
        }
    }

    private fun setImageRes(resId: Int) {
        imageView?.setImageResource(resId)
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        // Each URL is copied only when its key is present, so an object without "F" keeps the
        // earlier female URL; the refresh runs either way.
        if (pObj.has("M")) {
            layoutProps.maleUrl = pObj.optString("M")
        }
        if (pObj.has("F")) {
            layoutProps.femaleUrl = pObj.optString("F")
        }
        if (pObj.has("N")) {
            layoutProps.unknownUrl = pObj.optString("N")
        }
        refreshGender()
    }

    override fun applyProp(prop: String, s: String?) {
        super.applyProp(prop, s)
        // A gender that arrives before the ImageView exists is dropped rather than stored.
        if (imageView == null) {
            return
        }
        if (TextUtils.equals(prop, "gender")) {
            // Empty or null input becomes "N", which renders as unknown.
            if (TextUtils.isEmpty(s)) {
                layoutProps.gender = "N"
            } else {
                layoutProps.gender = s!!
            }
            refreshGender()
        }
    }

    override fun applyRoundStyle(props: ProomDyGenderProps) {
        // If round, cornerRadius or borderWidth is missing, imageProps stays unchanged; a missing
        // borderColor becomes 0.
        val roundStyle = props.round ?: return
        val cornerRadius = roundStyle.cornerRadius ?: return
        val borderWidth = roundStyle.borderWidth ?: return
        val borderColor = roundStyle.borderColor
        imageProps.update(cornerRadius.toInt(), borderWidth.toInt(), borderColor?.color ?: 0)
    }

    override fun initContent(context: Context, props: ProomDyGenderProps, parentView: ProomViewGroup<*>?) {
        imageView?.let {
            // FIT_XY stretches the image to the view bounds and ignores its aspect ratio.
            it.scaleType = ImageView.ScaleType.FIT_XY
            refreshGender()
        }
    }

    override fun createView(context: Context): View? {
        imageView = ImageView(context)
        return imageView
    }
}
