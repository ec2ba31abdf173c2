/*
 * Base for render views that turn a virtual DyBaseView into an Android View held in contentView.
 * prepare builds the view once through the subclass hooks createView and onViewCreated, then
 * applies layout params, background, click handling and visibility from dyView. Later
 * updateVisibility calls reapply only the parts whose change flags on dyView are set, and reset
 * each flag after use. A set removed flag detaches the view instead. createLayoutParams maps the
 * layout bean to FrameLayout params, with Int.MIN_VALUE marking an unset size or edge.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.beans.DyColorBean
import com.bralefen.dylayout.virtual.beans.DyGradientBean
import com.bralefen.dylayout.virtual.beans.DyLayoutBean
import com.bralefen.dylayout.virtual.beans.DyRoundBean
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyMediaView
import com.bralefen.dylayout.virtual.views.DyView

abstract class DyBaseRenderView<out T : DyBaseView>(
    protected val dyContext: DyContext,
    protected val dyView: @UnsafeVariance T,
    protected val parentView: DyView?
) : IRenderView {
    /**
     * Fresh id per render instance, independent of dyView.id.
     */
    protected val viewId = ViewCompat.generateViewId()

    /**
     * Null until prepare runs, and stays null if createView returns null; every later update then
     * does nothing.
     */
    protected var contentView: View? = null

    override fun getView(): View? {
        return contentView
    }

    private var isReady = false

    private fun createLayoutParams(
        dyLayoutBean: DyLayoutBean,
        parent: DyView?
    ): FrameLayout.LayoutParams {
        // With widthAuto off, the raw width is used, and it may still be Int.MIN_VALUE (unset),
        // which is resolved below.
        var layoutWidth =
            if (dyLayoutBean.widthAuto) ViewGroup.LayoutParams.WRAP_CONTENT else dyLayoutBean.width
        var layoutHeight =
            if (dyLayoutBean.heightAuto) ViewGroup.LayoutParams.WRAP_CONTENT else dyLayoutBean.height
        // heightFill overrides both heightAuto and any explicit height.
        if (dyLayoutBean.heightFill) {
            layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Example: width unset with left=10 and right=10 gives MATCH_PARENT; with only left set it
        // gives WRAP_CONTENT.
        if (layoutWidth == Int.MIN_VALUE) {
            //没设宽度
            if (dyLayoutBean.left > Int.MIN_VALUE && dyLayoutBean.right > Int.MIN_VALUE) {
                //左右都有，则默认充满
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                //包裹内容
                layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        if (layoutHeight == Int.MIN_VALUE) {
            //没设高度
            if (dyLayoutBean.top > Int.MIN_VALUE && dyLayoutBean.bottom > Int.MIN_VALUE) {
                //上下都有，则默认充满
                layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                //包裹内容
                layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // A width of 0 becomes MATCH_PARENT only when both edges are set; with one edge it stays
        // 0.
        if (layoutWidth == 0 && dyLayoutBean.left > Int.MIN_VALUE && dyLayoutBean.right > Int.MIN_VALUE) {
            //左右都有，则默认充满
            layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (layoutHeight == 0 && dyLayoutBean.top > Int.MIN_VALUE && dyLayoutBean.bottom > Int.MIN_VALUE) {
            //上下都有，则默认充满
            layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Full-screen media overrides every size rule above.
        if(dyView is DyMediaView && dyView.isFull){
            layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        val params = FrameLayout.LayoutParams(layoutWidth, layoutHeight).apply {
            // In the centred branches the opposite axis still takes edge gravity and margins. If
            // both edges are set, both gravity flags and both margins are merged in.
            if (dyLayoutBean.centerLand) {
                //左右都居中
                gravity = Gravity.CENTER_HORIZONTAL;
                if (dyLayoutBean.centerPort) {
                    //上下都居中
                    gravity = DyUtils.mergeFlags(gravity, Gravity.CENTER_VERTICAL);
                } else {
                    if (dyLayoutBean.bottom > Int.MIN_VALUE) {
                        gravity = DyUtils.mergeFlags(gravity, Gravity.BOTTOM);
                        bottomMargin = dyLayoutBean.bottom;
                    }
                    if (dyLayoutBean.top > Int.MIN_VALUE) {
                        gravity = DyUtils.mergeFlags(gravity, Gravity.TOP);
                        topMargin = dyLayoutBean.top;
                    }
                }
            } else if (dyLayoutBean.centerPort) {
                //上下一定居中
                gravity = Gravity.CENTER_VERTICAL;
                if (dyLayoutBean.centerLand) {
                    //左右都居中
                    gravity = DyUtils.mergeFlags(gravity, Gravity.CENTER_HORIZONTAL);
                } else {
                    if (dyLayoutBean.right > Int.MIN_VALUE) {
                        //右边距优先，靠右对齐
                        gravity = DyUtils.mergeFlags(gravity, Gravity.RIGHT);
                        rightMargin = dyLayoutBean.right;
                    }
                    if (dyLayoutBean.left > Int.MIN_VALUE) {
                        gravity = DyUtils.mergeFlags(gravity, Gravity.LEFT);
                        leftMargin = dyLayoutBean.left;
                    }
                }
            } else {
                //不居中，按边距对齐
                if (dyLayoutBean.right > Int.MIN_VALUE) {
                    // Example: right=16 and bottom=24 give RIGHT and BOTTOM gravity merged with
                    // DyUtils.mergeFlags, rightMargin 16 and bottomMargin 24.
                    gravity = DyUtils.mergeFlags(gravity, Gravity.RIGHT);
                    rightMargin = dyLayoutBean.right;
                }
                if (dyLayoutBean.left > Int.MIN_VALUE) {
                    gravity = DyUtils.mergeFlags(gravity, Gravity.LEFT);
                    leftMargin = dyLayoutBean.left;
                }
                if (dyLayoutBean.bottom > Int.MIN_VALUE) {
                    gravity = DyUtils.mergeFlags(gravity, Gravity.BOTTOM);
                    bottomMargin = dyLayoutBean.bottom;
                }
                if (dyLayoutBean.top > Int.MIN_VALUE) {
                    gravity = DyUtils.mergeFlags(gravity, Gravity.TOP);
                    topMargin = dyLayoutBean.top;
                }
            }
        }
        return params
    }

    private fun updateClickListener() {
        if (dyView.isClickEnabled) {
            contentView?.setOnClickListener {
                // A click on an enabled view reports this view's id to
                // dyContext.notifyViewRemoved.
                dyContext.notifyViewRemoved(dyView.id)
            }
        } else {
            contentView?.setOnClickListener(null)
            // Clearing the listener leaves Android's clickable flag set, so it is turned off
            // explicitly.
            contentView?.setClickable(false)
        }
    }

    /**
     * Layout params and background are applied before onViewCreated, and visibility is applied
     * last, from dyView.visibility.
     */
    override fun prepare(context: Context) {
        val newContent = createView(context)
        contentView = newContent
        if (null != newContent) {
            val bean: DyLayoutBean? = dyView.layoutBean
            if (bean != null) {
                newContent.layoutParams = createLayoutParams(bean, parentView)
            }
            applyBackground(newContent)
            onViewCreated(context)
            updateClickListener()
            newContent.visibility = dyView.visibility
        }
    }

    abstract fun onViewCreated(
        context: Context
    );

    abstract fun createView(context: Context): View?;

    protected fun getReady(): Boolean {
        return isReady
    }

    override fun updateVisibility(
        context: Context,
        visible: Boolean
    ) {
        contentView?.let { view ->
            if (dyView.removed.get()) {
                if (null != view.getParent()) {
                    (view.getParent() as ViewGroup).removeView(view)
                }
                return
            }
            // Params are rebuilt whenever visible is true, even with no layout change, and the
            // layout flag is cleared either way.
            if (dyView.layoutChanged.get() || visible) {
                val bean: DyLayoutBean? = dyView.layoutBean
                if (bean != null) {
                    view.layoutParams = createLayoutParams(bean, parentView)
                }
                dyView.layoutChanged.set(false)
            }

            if (dyView.backgroundChanged.get()) {
                applyBackground(view)
                dyView.backgroundChanged.set(false)
            }

            if (dyView.visibilityChanged.get()) {
                view.visibility = dyView.visibility
                dyView.visibilityChanged.set(false)
            }
            if (dyView.clickableChanged.get()) {
                updateClickListener()
                dyView.clickableChanged.set(false)
            }
        }
    }

    /**
     * Priority order: gradient (with rounded corners if set), then colour (on a rounded drawable
     * when round is set), then round alone, otherwise the background is cleared. If toDrawable
     * yields null, the method returns and the existing background stays.
     */
    protected open fun applyBackground(view: View){
        val backGround : DyGradientBean? = dyView.gradient
        if (backGround != null) {
            val backGroundImaBean : DyGradientBean? = dyView.gradient
            val drawable = backGroundImaBean?.toDrawable()
                ?: return
            val borderBean : DyRoundBean? = dyView.round
            borderBean?.setRound(drawable);
            view.setBackgroundDrawable(drawable);
        } else if (dyView.backgroundColor != null) {
            if (dyView.round != null) {
                val borderBean : DyRoundBean? = dyView.round;
                val drawable = borderBean?.toDrawable()
                    ?: return
                val backgroundColor : DyColorBean = dyView.backgroundColor!!
                drawable.setColor(backgroundColor.color);
                view.setBackgroundDrawable(drawable);
            } else {
                val backgroundColor : DyColorBean = dyView.backgroundColor!!
                view.setBackgroundColor(backgroundColor.color);
            }
        } else if (dyView.round != null) {
            val borderBean : DyRoundBean? = dyView.round;
            val drawable = borderBean?.toDrawable()
                ?: return
            view.setBackgroundDrawable(drawable);
        }else{
            view.setBackgroundDrawable(null);
        }
    }


}
