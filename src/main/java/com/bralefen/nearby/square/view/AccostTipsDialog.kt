/*
 * Shows a 275 by 338 dp dialog filled by a remote image, with a close icon in the top-right
 * corner. The constructor builds the view tree in code in a fixed order: first the root, then the
 * background, then the close button. The companion show method loads the URL into the background
 * and displays the dialog. Loading must follow construction, because bgView is a lateinit field
 * that is assigned only during init.
 */
package com.bralefen.nearby.square.view

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Constraints
import androidx.core.content.ContextCompat
import com.engine.glide.GlideImageLoader
import com.bralefen.env.AppEnvLite
import com.bralefen.nearby.live.R
import com.bralefen.resources.utils.Resource

class AccostTipsDialog(context: Context) : Dialog(context, R.style.a) {

    private lateinit var rootView: ConstraintLayout
    private lateinit var bgView: ImageView
    private lateinit var closeView: ImageView

    private fun addCloseButton() {
        val size = Resource.dpToPx(24)
        val margin = Resource.dpToPx(12)
        val params = ConstraintLayout.LayoutParams(
            size, size
        ).also {
            // 0 is ConstraintLayout's PARENT_ID, so the icon is pinned to the root's right and top
            // edges, inset 12dp from each.
            it.rightToRight = 0
            it.topToTop = 0
            it.rightMargin = margin
            it.topMargin = margin
        }
        closeView = ImageView(rootView.context).apply {
            background = ContextCompat.getDrawable(AppEnvLite.getContext(), R.drawable.a)
            layoutParams = params
            setOnClickListener {
                dismiss()
            }
        }
        rootView.addView(closeView)
    }

    private fun addBgView() {
        bgView = ImageView(rootView.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        rootView.addView(bgView)
    }

    private fun setupContent() {
        rootView = ConstraintLayout(context)
        addContentView(
            rootView, Constraints.LayoutParams(
                Resource.dpToPx(275), Resource.dpToPx(338)
            )
        )
        // The background is added before the close button, so the button, as the later child, is
        // drawn above it.
        addBgView()
        addCloseButton()
    }

    private fun loadBgImage(imgUrl: String) {
        GlideImageLoader.getInstance().apply {
            loadImage(
                imgUrl,
                bgView
            )
        }
    }

    init {
        setupContent()
    }

    companion object {
        fun show(context: Context?, tipsImgUrl: String?) {
            // A missing context or an empty URL shows nothing, rather than an empty dialog.
            if (tipsImgUrl.isNullOrEmpty() || context == null) {
                return
            }
            AccostTipsDialog(context).also {
                it.loadBgImage(tipsImgUrl)
                // Touches outside do not dismiss the dialog, but the close icon's handler calls
                // dismiss().
                it.setCanceledOnTouchOutside(false)
                it.show()
            }
        }
    }


}
