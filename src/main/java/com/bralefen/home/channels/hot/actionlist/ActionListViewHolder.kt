/*
 * Finds the ImageViews under a root view whose content description matches a tag string resource,
 * and gives each one a click listener tied to its index. bindItems loads one item's image into
 * each view, hides views that have no item, and keeps the items it showed. A click looks up the
 * item at the view's index, logs two analytics events, and then asks the Action callback. If the
 * callback returns false, the item's target URL opens in an in-app web page. Builder and
 * actionListViewHolder let callers supply the callback as a lambda; by default it returns false.
 */
package com.bralefen.home.channels.hot.actionlist

import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.R
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils

class ActionListViewHolder(
        internal val rootView: View, private val action: Action) {

    companion object {
        /**
         * 处理点击事件
         */
        private fun handleItemClick(position: Int, holder: ActionListViewHolder,
                                    view: ImageView, v: View) {
            // Until bindItems runs, items is empty, so every click is ignored here. After binding
            // 3 items to 5 views, clicks on views 3 and 4 are also rejected.
            if (position < 0 || position >= holder.items.size) {
                return
            }

            val url = holder.items[position].target

            val map = HashMap<String, String>()
            map["position"] = position.toString()
            map["URL"] = url
            EventAgentWrapper.onEvent(view.context, "action_bar_click", map)
            FinderEventsManager.reportTwoLevelButtonClick("热门", holder.items[position].name)

            // Returning true from the callback skips the default URL jump below.
            val handled = holder.action.onItemClicked(position, holder.items[position], view)
            if (!handled) {
                JumpUtils.H5Inner
                        .url(url)
                        .startActivity(view.context)
            }
        }
    }

    interface Action {
        /**
         * 当 ImageView 被点击的时候,调用此方法
         */
        fun onItemClicked(position: Int, item: ActionItem, view: View): Boolean
    }

    // 所有 ActionItem 对象
    private var items: List<ActionItem> = emptyList()

    // 根 View 中 content description 为标记字符串并且类型是 ImageView 的子 View
    private val imageViews: List<ImageView>

    init {
        // 按 content description 找到所有带标记的 View,这里只保留 ImageView
        val str = rootView.context.resources.getString(R.string.home_hot_action_item_tag)
        val children = java.util.ArrayList<View>()
        // The order of this list fixes each ImageView's position index, and the indexes follow the
        // order in which the view tree is searched.
        rootView.findViewsWithText(children, str, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // Tagged views that are not ImageViews are dropped, so indexes count only ImageViews.
        imageViews = children.filterIsInstance<ImageView>()
        // 为这些 ImageView 设置点击监听
        imageViews.forEachIndexed { position, item ->
            item.setOnClickListener { v ->
                handleItemClick(position, this, item, v)
            }
        }
    }

    /**
     * 重新绘制 Image View
     */
    internal fun bindItems(items: List<ActionItem>, style: Int) {
        // style 为 2 时使用另一种高度
        val sizeRes = if (style == 2) {
            R.dimen.home_hot_action_item_height_style2
        } else {
            R.dimen.home_hot_action_item_height
        }
        val imageViewHeight = rootView.context.resources.getDimensionPixelOffset(sizeRes)

        val imageViewsCount = imageViews.size
        val itemCount = items.size

        // Extra items are cut off: with 6 items and 4 views, only items 0 to 3 are shown and can
        // be clicked.
        val takeItem = items.take(imageViewsCount)
        imageViews.forEachIndexed { index, view ->
            if (index < itemCount) {
                // If the view has no layout params, its height is left unchanged.
                view.layoutParams?.height = imageViewHeight
                view.visibility = View.VISIBLE
                GlideImageLoader.getInstance().loadImage(takeItem[index].image, view)
            } else {
                // INVISIBLE rather than GONE, so hidden slots still keep their space in the
                // layout.
                view.visibility = View.INVISIBLE
            }
        }

        // Clicks index into this cut-down list, so positions match the views that are showing.
        this.items = takeItem
    }

    data class ActionItem(
            internal val image: String,
            internal val target: String,
            internal val name: String?)

    /**
     * Builder 类
     */
    class Builder internal constructor(private val view: View) {
        /**
         * This default returns false, which makes every click fall back to opening the target URL.
         */
        internal var onItemClick = { _: Int, _: ActionItem, _: View -> false }

        internal fun build(): ActionListViewHolder {
            // The adapter reads onItemClick on each click, so it calls whatever lambda the builder
            // holds at that moment.
            return ActionListViewHolder(view, object : Action {
                override fun onItemClicked(position: Int, item: ActionItem, view: View): Boolean {
                    return onItemClick(position, item, view)
                }
            })
        }
    }
}

// -------------------------------------------------------------------------------------------------

/**
 * 初始化布局中带有标记的 ImageView
 *
 * 通过 [view] 进行初始化,内部会将所有 content description 为标记字符串并且是 ImageView 类型的
 * View 找出来进行管理
 *
 * 可以通过 [Builder.onItemClick] 处理点击事件
 */
fun actionListViewHolder(view: View, init: ActionListViewHolder.Builder.() -> Unit = {}): ActionListViewHolder {
    val builder = ActionListViewHolder.Builder(view)
    builder.init()
    return builder.build()
}
