/*
 * Renders one group of room types: an optional header, then rows of PersonalRoomTypeItemView
 * holding two rooms each. This view registers itself as every row's select listener and passes
 * picks on to its own selectListener. updateSelection sends the chosen name down to each row so
 * the row restyles itself.
 */
package com.bralefen.personparty.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.personparty.info.PersonalPrepareInfo
import com.bralefen.personparty.listener.IPersonalSelectListener
import com.kailintv.xiaotuailiao.R

class PersonalRoomTypeView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IPersonalSelectListener {

    var titleDivider: View? = null
        private set

    var titleView: TextView? = null
        private set

    var itemsContainer: LinearLayout? = null
        private set

    var selectListener: IPersonalSelectListener? = null

    /**
     * Copied into each row when bindRoomGroup builds it, so changing it later affects only rows
     * built afterwards.
     */
    var selectable = false

    /**
     * Type selection is not used at this level; only value selections are passed on.
     */
    override fun onTypeSelected(topic: String) {

    }

    override fun onValueSelected(name: String, des: String) {
        selectListener?.onValueSelected(name, des)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ap3, this, true).apply {
            titleDivider = findViewById(R.id.cty)
            titleView = findViewById(com.qihoo.qchatkit.R.id.text_title)
            itemsContainer = findViewById(R.id.bfn)
        }
    }

    fun bindRoomGroup(info: PersonalPrepareInfo.RoomGroupBean) {
        // Cleared first so that rebinding replaces the rows instead of adding more. This also
        // keeps updateSelection's cast valid for every child.
        itemsContainer?.removeAllViews()
        //有可能没有默认标题
        //为空的时候，不显示组头
        if (TextUtils.isEmpty(info.title)) {
            titleView?.visibility = GONE
            titleDivider?.visibility = GONE
        } else {
            titleView?.visibility = VISIBLE
            titleDivider?.visibility = VISIBLE
            titleView?.text = info.title
        }
        //2列循环放
        val roomGroup = info.room
        // The size is force-unwrapped, so the group must carry a non-null room list.
        val count = roomGroup?.size!!
        if (count > 0) {
            var index = 0
            // Example: five rooms give rows (0,1), (2,3) and (4,null). In the last row, bindRooms
            // hides the right cell.
            while (index < count) {
                val room1 = roomGroup!![index++]
                val room2 = if (index < count) {
                    roomGroup[index++]
                } else {
                    null
                }
                PersonalRoomTypeItemView(context)
                    .apply {
                        selectable = this@PersonalRoomTypeView.selectable
                        bindRooms(room1, room2)
                        selectListener = this@PersonalRoomTypeView
                    }.also { itemView ->
                        itemsContainer?.addView(itemView)
                    }
            }
        }
    }

    fun updateSelection(name: String) {
        itemsContainer?.let { container ->
            val viewCount = container.childCount
            for (itemIndex in 0 until viewCount) {
                // Every child is cast to PersonalRoomTypeItemView, so itemsContainer may hold only
                // rows added by bindRoomGroup.
                container.getChildAt(itemIndex).let { (it as PersonalRoomTypeItemView).updateSelection(name) }
            }
        }
    }
}
