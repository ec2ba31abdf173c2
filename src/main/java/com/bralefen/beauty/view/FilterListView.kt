/*
 * Shows the children of one FilterItem as a list of filter tiles and passes taps on to an outside
 * listener. setFilterItem hands the child items to bindItems, which makes a new FilterListAdapter
 * and gives it the view's own default listener. Each view holder draws its item and, on a tap,
 * calls that listener, which first calls the outside listener and then redraws the whole list.
 * setLandscape can be called at any time to switch between a four-column vertical grid and a
 * single horizontal row. refresh does nothing until setFilterItem has created an adapter.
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
import com.bralefen.beauty.manager.FilterDataManager
import com.bralefen.beauty.model.FilterItem
import com.bralefen.utils.DisplayUtils

class FilterListView : RelativeLayout {

    private var adapter: FilterListAdapter? = null
    /**
     * This is null if the inflated layout has no filter_recycler_view, and then setLandscape and
     * bindItems do nothing.
     */
    private var recyclerView: RecyclerView?
    private var clickListener: FilterListClickListener? = null

    private val items: List<FilterItem> =
        FilterDataManager.getInstance().items
    private val selectedSet: MutableSet<Int> = hashSetOf()
    /**
     * refresh runs after the outside listener, so any selection state that listener changes on the
     * items is redrawn at once.
     */
    private val defaultClickListener = object : FilterListClickListener {
        override fun onItemClick(item: FilterItem) {
            clickListener?.onItemClick(item)
            refresh()
        }
    }

    /**
     * Delegates with a default style of 0.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Because attachToRoot is true, inflate returns this view itself, and the lookup searches
        // the children it just inflated.
        var v = LayoutInflater.from(context).inflate(R.layout.filter_list_view, this, true)
        recyclerView = v.findViewById(R.id.filter_recycler_view)
    }

    fun getDefaultClickListener(): FilterListClickListener{
        return defaultClickListener
    }

    fun getClickListener(): FilterListClickListener? {
        return clickListener
    }

    fun refresh(){
        adapter?.notifyDataSetChanged()
    }

    fun setFilterItem(item: FilterItem){
        item.children?.let {
            // Elements that are not FilterItem are dropped. If children is null, nothing is bound
            // and the current list stays as it is.
            bindItems(it.filterIsInstance<FilterItem>())
        }
    }

    fun setLandscape(isLandscape: Boolean){
        recyclerView?.let {
            if (isLandscape){
                // Four columns, scrolling vertically.
                var layoutManager = GridLayoutManager(context, 4);
                layoutManager.orientation = GridLayoutManager.VERTICAL
                layoutManager.isSmoothScrollbarEnabled = true;
                layoutManager.isAutoMeasureEnabled = true;
                it.layoutManager = layoutManager
                // All existing decorations are removed first, so calling this more than once does
                // not stack spacing.
                while (it.itemDecorationCount > 0) {
                    it.removeItemDecorationAt(0)
                }
                it.addItemDecoration(
                    EffectItemLandDecoration(
                        DisplayUtils.dp2px(15F),
                        DisplayUtils.dp2px(15F),
                        DisplayUtils.dp2px(15F)
                    )
                )
                // The cast only works while the list's layout params are RelativeLayout params,
                // that is, while the list sits directly in a RelativeLayout.
                var param =
                    it.getLayoutParams() as RelativeLayout.LayoutParams;// 取列表当前的布局参数
                param.topMargin = DisplayUtils.dp2px(10F)
            }else{
                // A single horizontal row, not reversed.
                var layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                it.layoutManager = layoutManager;
                while (it.itemDecorationCount > 0) {
                    it.removeItemDecorationAt(0)
                }
                it.addItemDecoration(
                    EffectItemDecoration(
                        DisplayUtils.dp2px(13F),
                        DisplayUtils.dp2px(24F),
                        DisplayUtils.dp2px(13F)
                    )
                )
            }
        }
    }

    /**
     * Each call makes a new adapter, so the views and scroll position built for the previous items
     * are thrown away.
     */
    private fun bindItems(items: List<FilterItem>) {
        recyclerView?.let { it ->
            adapter = FilterListAdapter()
            it.adapter = adapter
        }
        adapter?.let{
            // The listener is set before the data, so every holder made by the
            // notifyDataSetChanged in setData gets it.
            it.setClickListener(defaultClickListener)
            it.setData(items)
        }
    }

    fun setClickListener(clickListener: FilterListClickListener?) {
        this.clickListener = clickListener
    }

    class FilterListAdapter : RecyclerView.Adapter<FilterListViewHolder>() {

        /**
         * setData copies the given elements into this list, so a caller changing its own list
         * later does not change the item count.
         */
        private val items: MutableList<FilterItem> = ArrayList()
        private var clickListener: FilterListClickListener? = null

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): FilterListViewHolder {
            var view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.filter_item_view, viewGroup, false);
            // These params replace the root params from the XML, so every tile wraps its content
            // in both directions.
            var params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = params
            return FilterListViewHolder(view)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(viewHolder: FilterListViewHolder, position: Int) {
            var bean = items[position]
            viewHolder.bind(bean)
            // The listener is set again on each bind because holders are recycled between
            // positions.
            viewHolder.setClickListener(clickListener)
        }

        /**
         * Binds fully whether or not payloads are present. An empty payload list goes through the
         * plain overload.
         */
        override fun onBindViewHolder(
            holder: FilterListViewHolder,
            position: Int,
            payloads: List<Any>
        ) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
                return
            }
            var bean = items[position]
            holder.bind(bean)
            holder.setClickListener(clickListener)
        }

        fun setData(data: List<FilterItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Holders that are already bound keep their old listener until they are bound again.
         */
        fun setClickListener(listener: FilterListClickListener?) {
            clickListener = listener
        }
    }

    class FilterListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var image: ImageView = itemView.findViewById(R.id.beauty_item_image)
        private var imageBackground: RelativeLayout = itemView.findViewById(R.id.beauty_item_image_bg)
        private var text: TextView = itemView.findViewById(R.id.beauty_item_text)
        private var pointView: View = itemView.findViewById(R.id.view_point)

        /**
         * The click handler reads this field when the tap happens, so it acts on the item bound
         * last.
         */
        private var item: FilterItem? = null
        private var clickListener: FilterListClickListener? = null

        fun getItem(): FilterItem? {
            return item
        }

        fun getClickListener(): FilterListClickListener? {
            return clickListener
        }

        /**
         * bind runs before this in onBindViewHolder. That order still works because the click
         * handler looks up the listener only when the tap happens.
         */
        fun setClickListener(listener: FilterListClickListener?) {
            clickListener = listener
        }

        fun bind(data: FilterItem) {
            this.item = data
            image.setImageResource(data.getImageResId())
            text.text = data.getDisplayText(itemView.context)
            val selected: Boolean = data.isSelectedChild
            var showSelect = selected
            // An item of type -1 is never drawn as selected, even when isSelectedChild is true.
            if (data.type == -1){
                showSelect = false
            }
            text.setSelected(showSelect)
            if (showSelect){
                imageBackground.setBackgroundResource(R.drawable.filter_item_selected_bg);
            }else{
                // Resource 0 clears the background.
                imageBackground.setBackgroundResource(0);
            }
            // Keeps a reference to the holder, because inside the anonymous listener this means
            // the listener object.
            var this_ = this
            itemView.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    this_.getItem()?.let {
                        // type -1 asks for confirmation first when shown inside an Activity
                        if (it.type == -1 && v != null && v.getContext() is Activity){
                            var activity = v.getContext() as Activity
                            // The click is only passed on from onConfirm, so if the dialog is
                            // never confirmed, nothing is passed on.
                            BeautyEffectManager.getInstance().showDialog(activity, BeautyEffectManager.getInstance().getTypeReset(),object: BeautyDialogListener {
                                override fun onConfirm() {
                                    getClickListener()?.let { clickListener->
                                        clickListener.onItemClick(it)
                                    }
                                }
                            })
                        }else{
                            // All other types, and type -1 without an Activity context, are passed
                            // on at once.
                            getClickListener()?.let { clickListener->
                                clickListener.onItemClick(it)
                            }
                        }
                    }
                }
            })
            // The point view is hidden on every bind, whatever the item.
            pointView.visibility = View.INVISIBLE
        }
    }



    interface FilterListClickListener{
        fun onItemClick(item: FilterItem)
    }
}
