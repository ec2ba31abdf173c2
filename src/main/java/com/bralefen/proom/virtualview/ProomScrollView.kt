/*
 * Wraps a view group's own view in a horizontal scroll view that is built on the first
 * getViewOrNull call, and passes each scroll change on to the registered listeners. create stores
 * the context in viewContext before initView, so the wrapper can be built from then on. Scroll
 * callbacks are registered only on API 23 and later. The companion object also keeps a weak
 * reference to the most recent creation context.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.proom.wight.HjHorizontalScrollView

class ProomScrollView private constructor(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {

    private var scrollView: HjHorizontalScrollView? = null

    private var viewContext: Context? = null

    /**
     * Listeners are held strongly, and nothing here removes them.
     */
    var scrollListeners = ArrayList<ScrollListener>()
        private set

    /**
     * Returns the inner group view; the scroll wrapper is added around it later in getViewOrNull.
     */
    override fun createView(context: Context): View? {
        return super.createView(context)
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners.add(listener)
    }

    /**
     * The wrapper is built lazily, once, around the group's own view. This returns null while
     * viewContext is unset.
     */
    override fun getViewOrNull(): View? {
        if (scrollView == null) {
            viewContext?.run {
                scrollView = HjHorizontalScrollView(this)
                scrollView?.setHorizontalFadingEdgeEnabled(true)
                // Android measures the fading-edge length in pixels.
                scrollView?.setFadingEdgeLength(30)
                scrollView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The group's inner view becomes the scroll content, and callers get the wrapper
                // from then on.
                scrollView?.addView(super.getViewOrNull())
                scrollView?.setHorizontalScrollBarEnabled(false)
                // View.setOnScrollChangeListener exists only from API 23, so on older devices the
                // listeners are never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    scrollView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                        for (listener in scrollListeners) {
                            listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
                        }
                    }
                }
            }
        }
        return scrollView
    }

    companion object {

        /**
         * Held weakly; each instance builds its wrapper with the context it was created with.
         */
        private var appContext: WeakReference<Context>? = null

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyViewGroupProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomScrollView {
            initContext(context)
            val view = ProomScrollView(layoutManager)
            // This must be set before initView, because getViewOrNull returns null while
            // viewContext is unset.
            view.viewContext = context
            view.initView(context, props, group)
            view.bindExpressions(props.expressions)
            return view
        }

        fun initContext(context: Context?) {
            // Each call replaces the reference, and a null context clears it.
            ProomScrollView.appContext = context?.let { WeakReference(it) }
        }
    }

    /**
     * Has the same parameters as View.OnScrollChangeListener, except that the view may be null.
     */
    interface ScrollListener {
        fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int);
    }
}
