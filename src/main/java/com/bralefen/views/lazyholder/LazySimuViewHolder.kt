/*
 * Keeps at most one LiveSimuView inside a container, creating it only when ensureView is called,
 * and forwards content calls to it. The drag listener and compact flag are stored in the holder,
 * so a view created later picks them up. Content calls made while no view exists do nothing. The
 * view's close callback runs destroyView, so after a close the next ensureView builds a fresh view
 * with the current settings.
 */
package com.bralefen.views.lazyholder

import android.view.ViewGroup
import com.bralefen.base.DragListener
import com.bralefen.bean.chat.ChatGongmu
import com.bralefen.immerse.statusBarHeight
import com.bralefen.push.bean.PushSimuBean
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog
import com.bralefen.views.live.LiveSimuView

class LazySimuViewHolder {
    /**
     * Null until ensureView runs, and null again after destroyView.
     */
    private var view: LiveSimuView? = null

    private var dragListener: DragListener? = null
    private var compact: Boolean=false

    fun release() {
        // The listener is cleared while the view still exists, so the view drops it too before it
        // is removed.
        setDragListener(null)
        compact = false
        destroyView()
    }

    fun ensureView(container: ViewGroup) {
        LivingLog.d("LazySimuViewHolder", "ensureView:$view")
        // An existing view is reused as is, and the passed container is then ignored.
        view?.also {
            return
        }
        // Compact places the view 45dp from the top; otherwise it sits 2dp below the status bar.
        // For example, at 3x density with a 72px status bar, this gives 78px.
        val topMargin = if (compact) Resource.dpToPxInt(45) else (Resource.dpToPxInt(2) + statusBarHeight)
        view = LiveSimuView(container.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                Resource.dpToPxInt(if (this@LazySimuViewHolder.compact) 188 else 335),
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.topMargin = topMargin
            }
            setDragTopMargin(topMargin)
            setDragBottomMargin(Resource.dpToPxInt(50))
            setDragListener(this@LazySimuViewHolder.dragListener)
            setOnCloseListener { destroyView() }
        }.also {

            container.addView(it, it.layoutParams)
        }
    }

    /**
     * A view created later takes both width and top margin from this flag; an existing view is
     * only resized, and its top margin is kept.
     */
    fun setCompact(compact: Boolean) {
        this.compact = compact
        view?.setCompact(compact)
    }

    /**
     * Also runs from the view's close callback, so it runs on every hide of the view.
     */
    fun destroyView() {
        LivingLog.d("LazySimuViewHolder", "onViewDestroy")
        try {
            view?.also {
                // Without a ViewGroup parent the view is left as it is
                (it.parent as? ViewGroup)?.removeView(it)
            }
        } catch (ignore: Exception) {
        }
        // Cleared whether or not the view had a ViewGroup parent.
        view = null
    }

    fun setSimuBean(bean: PushSimuBean?) {
        view?.setBean(bean)
    }

    fun setDragListener(l: DragListener?) {
        view?.setDragListener(l)
        // Kept so that a view created later gets the same listener.
        dragListener = l
    }

    fun setGongmu(gongmu: ChatGongmu?) {
        view?.setGongmu(gongmu)
    }

    fun showText(text: String?) {
        view?.showText(text)
    }
}
