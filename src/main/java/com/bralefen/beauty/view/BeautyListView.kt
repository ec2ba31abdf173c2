/*
 * Shows the children of one effect group as a clickable list and keeps their selection, locking
 * and saved parameters in step. setSelectedItem stores the group and hands its children to a fresh
 * adapter. A row click goes from the view holder, through the adapter's listener, into
 * beautyListClickListener, which updates the shared selection set and the item's values before
 * forwarding to the outside clickListener. A reset row (type -1) instead clears its parent's
 * selection and resets its parameters. setLandscape switches between a four-column grid and a
 * horizontal strip, and refresh rebinds every row after a change.
 */
package com.bralefen.beauty.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.baseui.R
import com.bralefen.beauty.manager.BeautyDialogListener
import com.bralefen.beauty.manager.BeautyEffectManager
import com.bralefen.beauty.manager.EffectDataManager
import com.bralefen.beauty.manager.LocalParamDataManager
import com.bralefen.beauty.model.EffectButtonItem
import com.bralefen.utils.DisplayUtils
import java.util.HashSet

class BeautyListView : RelativeLayout {

    /**
     * Outside listener that receives the result of each click; updateItem calls onItemDeselected
     * on it with !!, so it has to be set before any item is deselected.
     */
    var clickListener: BeautyListClickListener? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: BeautyListAdapter? = null

    /**
     * The item built from 0 is used only until setSelectedItem replaces it; rows are bound only in
     * that call, so every row click sees the group set there.
     */
    private var mItemGroup: EffectButtonItem = EffectButtonItem(0)

    /**
     * Items currently selected, taken from BeautyEffectManager.getLocalItems() when the view is
     * built; updateItem adds and removes entries, and onItemClick uses it to skip items already
     * chosen.
     */
    val selectedItems: HashSet<EffectButtonItem> = BeautyEffectManager.getLocalItems()

    /**
     * Handed to the adapter, so every row click lands here first and is then forwarded to
     * clickListener.
     */
    val beautyListClickListener: BeautyListClickListener =
        object : BeautyListClickListener {
            // A reset row must have a non-null parent: that parent, and recursively its children,
            // are deselected with updateNode true before EffectDataManager resets the parameters.
            override fun onItemClick(item: EffectButtonItem) {
                //点击某项的重置按钮
                if (item.type == -1) {
                    //去掉特效对应的选择状态
                    updateItem(selectedItems, item.parent!!, false, true)
                    //重置该项参数
                    EffectDataManager.getInstance().resetItem(item)
                    //通知该项已重置
                    clickListener?.onItemReset(item)
                    // A reset returns before the notification and refresh below, so clickListener
                    // hears only onItemReset for it.
                    return
                }
                // Only a leaf item not yet in selectedItems gets new parameters; items already
                // selected, or having children, go straight to the notification, selection and
                // refresh further down.
                var savedValues: FloatArray? = null
                //如果有之前选择的特效，切换到新特效时，将该特效对应的选择状态去掉，并且将当前参数作为新特效的参数保存下来
                if (!selectedItems.contains(item) && !item.hasChildren()) {
                    //之前选择的特效不在面板上
                    if (!mItemGroup.isVisible && mItemGroup.selectedChild != null) {
                        // The previous child is cleared only when the group is hidden; a visible
                        // group keeps it selected.
                        val selectedChild = mItemGroup.selectedChild!!
                        //把之前选中的特效参数作为后选中特效的特效参数
                        if (mItemGroup.isSelected && selectedChild.type != -1) {
                            // A previous reset row has no values worth carrying, so only a real
                            // effect's values are taken; the clone keeps the colour overwrite
                            // below off the old item's array.
                            savedValues = selectedChild.values.clone()
                        }
                        //更新之前选中的特效，即去掉它对应的选中状态
                        updateItem(selectedItems, selectedChild, false, false)
                    }

                    //点击了某一项，将为该项添加保存的参数或默认参数
                    if (item.node != null) {
                        // Example: group selected and hidden, previous child cloned, so those
                        // values are kept; if the group is visible, not selected, or nothing was
                        // cloned, the node's values are used, or the defaults for type and mode
                        // when those are null.
                        if (savedValues == null || !mItemGroup.isSelected || mItemGroup.isVisible) {
                            savedValues = item.node?.values ?: EffectDataManager.getDefaultValues(
                                item.type,
                                item.mode
                            )
                        }
                        //颜色的r g b存于par[1]，par[2]，par[3]
                        val color = item.color
                        // Only four-value parameter sets take a colour: index 0 keeps its value
                        // and indexes 1 to 3 receive red, green and blue.
                        if (color != null && savedValues != null && savedValues.size == 4) {
                            savedValues[1] = color.red
                            savedValues[2] = color.green
                            savedValues[3] = color.blue
                        }
                        //保存或默认参数值置为最新
                        val params = item.values
                        if (savedValues != null && params != null) {
                            // Copies only the overlapping length, e.g. four saved values into a
                            // three-slot array fill indexes 0 to 2 and drop the last.
                            for (i in 0 until minOf(savedValues.size, params.size))
                                params[i] = savedValues[i]
                        }
                        mItemGroup.setSelectedChild(item)

                        //对当前点击的特效添加选中状态
                        updateItem(selectedItems, item, true, false)
                    }
                }
                // Runs for every non-reset click, including items already selected or having
                // children.
                clickListener?.onItemClick(item)
                mItemGroup.setSelectedChild(item)
                refresh()
                //开启本地参数时，删除该组所有子项保存的参数
                if (LocalParamDataManager.isEnabled()) {
                    // With local parameters on, each click ends by removing the saved parameters
                    // of every child of the current group, after any saving done by updateItem
                    // above.
                    mItemGroup.children.forEach {
                        LocalParamDataManager.removeItemParams(it)
                    }
                }
            }

            // Left empty: deselect and reset events are reported to clickListener, not to this
            // listener.
            override fun onItemDeselected(item: EffectButtonItem, updated: Boolean) {}

            override fun onItemReset(item: EffectButtonItem) {}
        }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot true, so the returned view is this layout and the recycler
        // view is looked up inside it.
        val view = inflater.inflate(R.layout.beauty_list_view, this, true)
        recyclerView = view.findViewById(R.id.beauty_recycler_view)
    }

    /*
     * 更新/重置某一子项（当前/之前）选中时的特效参数状态
     * selectedItems -- 集合类，用来保存已经选择的子项
     * updated -- false: 从集合中移除该项的状态; true： 往集合中添加该项的状态
     */
    private fun updateItem(
        selectedItems: HashSet<EffectButtonItem>?,
        item: EffectButtonItem,
        updated: Boolean,
        updateNode: Boolean
    ) {
        // Selecting changes nothing unless findActiveItem returns an item; only then is it added,
        // locked, marked selected and, with local parameters on, saved.
        if (updated) {
            if (item.findActiveItem() != null) {
                selectedItems?.add(item)
                //设置选中状态
                item.setLocked(true)
                item.updateSelection(true)
                //保存该项参数
                if (LocalParamDataManager.isEnabled()) {
                    LocalParamDataManager.saveItemParams(item)
                }
            }
        } else {
            //退选时清除该项选中的子项
            item.setSelectedChild(null)
            // Deselecting first drops the item's own selected child, then removes it from the set
            // and unlocks it.
            selectedItems?.remove(item)

            //取消选中状态
            item.setLocked(false)
            item.updateSelection(false)
            //无子项时，修改对应保存的参数配置状态
            if (!item.hasChildren() && LocalParamDataManager.isEnabled()) {
                // For a leaf, updateNode true (a reset) calls setLocalParam, while false
                // (switching to another effect) removes its saved parameters.
                if (updateNode) {
                    LocalParamDataManager.setLocalParam(item)
                } else {
                    LocalParamDataManager.removeItemParams(item)
                }
            }
            clickListener!!.onItemDeselected(item, updateNode)
            // Children are deselected recursively with the same flag, except during a reset when
            // isBasicBeautyType() is true, where only this item is cleared.
            if (!updateNode || !BeautyEffectManager.getInstance().isBasicBeautyType()) {
                //同时更新该项的子项
                if (item.hasChildren()) {
                    for (child in item.children!!) {
                        updateItem(selectedItems, child, false, updateNode)
                    }
                }
            }

        }
    }

    /**
     * Builds a new adapter on each call and wires it to beautyListClickListener; with no recycler
     * view the existing adapter, if any, is reused.
     */
    private fun bindItems(items: MutableList<EffectButtonItem>) {
        if (recyclerView != null) {
            adapter = BeautyListAdapter()
            recyclerView!!.adapter = adapter
        }
        adapter?.apply {
            clickListener = beautyListClickListener
            setData(items)
        }
    }

    fun setSelectedItem(item: EffectButtonItem) {
        mItemGroup = item
        //加载对应子项数据
        item.children?.let {
            // Passes a separate list, since setData clears and refills the adapter's own list.
            bindItems(it.toMutableList())
        }
    }

    fun setLandscape(isLandscape: Boolean) {
        recyclerView?.apply {
            if (isLandscape) {
                // Landscape: vertical grid with four columns per row and a 10dp top margin.
                layoutManager = GridLayoutManager(this@BeautyListView.context, 4).apply {
                    orientation = GridLayoutManager.VERTICAL
                    isSmoothScrollbarEnabled = true
                    isAutoMeasureEnabled = true
                }
                // Old decorations are removed first so repeated calls don't stack their spacing.
                while (0 < itemDecorationCount) {
                    removeItemDecorationAt(0)
                }
                addItemDecoration(EffectItemLandDecoration(DisplayUtils.dpToPx(15f), DisplayUtils.dpToPx(15f), DisplayUtils.dpToPx(15f)))
                (layoutParams as LayoutParams).topMargin = DisplayUtils.dpToPx(10f)
            } else {
                // Portrait: a single horizontal row.
                layoutManager = LinearLayoutManager(this@BeautyListView.context, RecyclerView.HORIZONTAL, false)
                while (0 < itemDecorationCount) {
                    removeItemDecorationAt(0)
                }
                addItemDecoration(EffectItemDecoration(DisplayUtils.dpToPx(13f), DisplayUtils.dpToPx(24f), DisplayUtils.dpToPx(13f)))
            }
        }
    }

    /**
     * Rebinds every row, so selected backgrounds and points follow changed items.
     */
    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    class BeautyListAdapter : RecyclerView.Adapter<BeautyListViewHolder>() {

        var clickListener: BeautyListClickListener? = null

        private val items: MutableList<EffectButtonItem> = mutableListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: BeautyListViewHolder, position: Int) {
            holder.bind(items[position])
            holder.clickListener = clickListener
        }

        /**
         * A payload update does the same full rebind as a plain one.
         */
        override fun onBindViewHolder(
            holder: BeautyListViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                holder.bind(items[position])
                holder.clickListener = clickListener
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyListViewHolder {
            return BeautyListViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.beauty_list_item_view, parent, false).apply {
                    // Rows always wrap their content, whatever sizes the inflated layout requests.
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            )
        }

        fun setData(data: List<EffectButtonItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    class BeautyListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.beauty_item_image)
        private val background: RelativeLayout = itemView.findViewById(R.id.beauty_item_image_bg)
        private val titleView: TextView = itemView.findViewById(R.id.beauty_item_text)
        private val pointView: View = itemView.findViewById(R.id.view_point)

        var item: EffectButtonItem? = null
            private set

        var clickListener: BeautyListClickListener? = null

        fun bind(item: EffectButtonItem) {
            this.item = item
            imageView.setImageResource(item.imageResId)
            titleView.text = item.getDisplayText(itemView.context)
            // Reset rows are never drawn as selected, even when they are the group's selected
            // child.
            var selected = item.isSelectedChild
            if (item.type == -1) {
                selected = false
            }
            titleView.isSelected = selected
            if (selected) {
                background.setBackgroundResource(R.drawable.beauty_item_selected_bg)
            } else {
                background.setBackgroundResource(0)
            }
            // Set again on each bind and reads item at click time, so a recycled holder reports
            // the item it currently shows.
            itemView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    val clickedItem = this@BeautyListViewHolder.item ?: return
                    //点击重置
                    if (clickedItem.type == -1) {
                        // Confirmation is asked only when the context is an Activity; otherwise
                        // the reset click goes straight to onItemClick below.
                        val activity = v?.context
                        //弹出确认对话框
                        if (activity is Activity) {
                            BeautyEffectManager.getInstance().apply {
                                showDialog(
                                    activity,
                                    getTypeReset(),
                                    object : BeautyDialogListener {
                                        override fun onConfirm() {
                                            // Confirming sends the reset row to onItemClick, where
                                            // the type -1 branch performs the reset.
                                            clickListener?.onItemClick(clickedItem)
                                        }
                                    }
                                )
                            }
                            return
                        }
                    }

                    clickListener?.onItemClick(clickedItem)
                }


            })
            // Disabled items hide the point with INVISIBLE, which keeps its space in the layout.
            if (item.isEnabled) {
                pointView.visibility = View.VISIBLE
                if (selected) {
                    pointView.setBackgroundResource(R.drawable.beauty_point_selected)
                } else {
                    pointView.setBackgroundResource(R.drawable.beauty_point_normal)
                }
            } else {
                pointView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * onItemClick carries each clicked row, onItemDeselected each item cleared by updateItem with
     * its updateNode flag, and onItemReset a confirmed reset.
     */
    interface BeautyListClickListener {
        /**
         * 选择的项发生变化
         */
        fun onItemClick(item: EffectButtonItem)

        fun onItemDeselected(item: EffectButtonItem, updated: Boolean)

        /**
         * 重置某一项
         */
        fun onItemReset(item: EffectButtonItem)
    }
}
