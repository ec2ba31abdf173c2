/*
 * A dismissible entry banner. show() loads an image and reveals the view. Tapping the image opens
 * the stored URL in the in-app H5 page. Tapping the close icon hides the view and, when the host
 * is a SnackBarBaseFragmentActivity, reports that to it. setVisibility is overridden so that
 * VISIBLE takes effect once per show() call, and later VISIBLE requests are ignored.
 */
package com.bralefen.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.engine.glide.GlideImageLoader
import com.bralefen.env.AppEnvLite
import com.bralefen.snackbar.SnackBarBaseFragmentActivity
import com.bralefen.utils.JumpUtils
import com.kailintv.xiaotuailiao.R

class InletFlowView(context: Context, attributes: AttributeSet): FrameLayout(context, attributes), View.OnClickListener {
    private var jumpImage: ImageView? = null
    private var closeImage: ImageView? = null
    private var jumpUrl: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.z3, this)
        jumpImage = findViewById(R.id.bf5)
        jumpImage?.setOnClickListener(this)
        closeImage = findViewById(R.id.bf4)
        closeImage?.setOnClickListener(this)
    }

    fun show(image: String?, url: String?, setResultCallback: (Boolean) -> Unit) {
        // Resets the once-only flag so the VISIBLE set below is honoured even if the view was
        // shown before.
        visibleOnce = false
        this.jumpUrl = url

        // A null image hides the view and skips the callback, so the callback only ever receives
        // true. It fires as soon as the load is requested, not when the image arrives.
        if (image == null) {
            visibility = GONE
        } else {
            GlideImageLoader.getInstance().loadImage(image, jumpImage!!, placeholder = 0)
            visibility = VISIBLE
            setResultCallback(true)
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id) {
                R.id.bf4 -> {
                    visibility = GONE
                    (context as? SnackBarBaseFragmentActivity)?.setMyTabInletFlowViewVisible(false)
                }

                R.id.bf5 -> {
                    // With a null URL the tap does nothing.
                    jumpUrl?.let {
                        JumpUtils.H5Inner.withUrl(it).start(AppEnvLite.getContext())
                    }
                }
            }
        }
    }
    private var visibleOnce = false
    /**
     * Trace: show() sets VISIBLE, which passes and sets the flag. After close sets GONE, which
     * always passes, another setVisibility(VISIBLE) returns early until show() runs again.
     */
    override fun setVisibility(visibility: Int) {
        if (visibleOnce && visibility == View.VISIBLE) {
            return
        }
        if (visibility == View.VISIBLE) {
            visibleOnce = true
        }
        super.setVisibility(visibility)
    }
}
