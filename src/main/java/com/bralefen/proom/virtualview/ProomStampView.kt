/*
 * Wraps a single ImageView as a virtual view that starts hidden and appears only once a non-empty
 * image URL is set. create runs the base initialisation and registers the result with its group
 * when that group implements IStampContainer. Only after both does it bind the props' expressions.
 * createView stores the ImageView it builds, so setImageUrl needs it to have run before a
 * non-empty URL arrives. setImageUrl keeps layoutProps.visibility and the real view's visibility
 * in step.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyImageProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomStampView private constructor(layoutManager: ProomLayoutManager)
  : ProomBaseView<ProomDyImageProps>(layoutManager) {
  private var imageView: ImageView? = null

  companion object {
    fun create(context: Context, layoutManager: ProomLayoutManager,
               props: ProomDyImageProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomStampView {
      return ProomStampView(layoutManager).apply {
        initView(context, props, group)
        if (group is IStampContainer) {
          group.attachStampView(this)
        }
        bindExpressions(props.expressions)
      }
    }
  }

  override fun initContent(context: Context, newProps: ProomDyImageProps, group: ProomViewGroup<*>?) {
    // The stamp starts GONE whatever the props say; only setImageUrl with a non-empty URL makes it
    // visible.
    layoutProps.visibility = View.GONE
    imageView?.visibility = layoutProps.visibility
  }

  override fun createView(context: Context): View? {
    ImageView(context).also {
      imageView = it
      return it
    }
  }

  fun setImageUrl(url: String?) {
    if (TextUtils.isEmpty(url)) {
      imageView?.setImageResource(0)
      layoutProps.visibility = View.GONE
      imageView?.visibility = layoutProps.visibility
    } else {
      layoutProps.visibility = View.VISIBLE
      imageView?.visibility = layoutProps.visibility
      GlideImageLoader.getInstance().loadImage(url, imageView!!, GlideImageLoader.ImageFitType.CenterCrop, -1, -1)
    }
  }
}
