/*
 * Draws one row of up to two room-type cells, each a container whose tag holds its bound room
 * bean. bindRooms fills the text, tags and new-markers. updateSelection then restyles both cells
 * from their tags, so it has an effect only after binding. A click on a cell reads the tag back
 * and reports the room's name and content to selectListener.
 */
package com.bralefen.personparty.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.personparty.info.PersonalPrepareInfo
import com.bralefen.personparty.listener.IPersonalSelectListener

class PersonalRoomTypeItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var firstContainer: RelativeLayout? = null
        private set

    private var leftIcon: ImageView? = null

    var leftTitle: TextView? = null
        private set

    var leftNewMark: ImageView? = null
        private set

    var secondContainer: RelativeLayout? = null
        private set

    var rightIcon: ImageView? = null
        private set

    var rightTitle: TextView? = null
        private set

    private var rightNewMark: ImageView? = null

    var selectListener: IPersonalSelectListener? = null

    /**
     * When true, updateSelection draws every bound cell in the active style, whatever name it is
     * given.
     */
    var selectable = false

    init {
        LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.ap2, this, true).apply {
            firstContainer = findViewById(com.kailintv.xiaotuailiao.R.id.bv6)
            leftIcon = findViewById(com.qihoo.qchatkit.R.id.left_icon)
            leftTitle = findViewById(com.kailintv.xiaotuailiao.R.id.bv8)
            leftNewMark = findViewById(com.kailintv.xiaotuailiao.R.id.cxn)
            firstContainer?.setOnClickListener(this@PersonalRoomTypeItemView)
            secondContainer = findViewById(com.kailintv.xiaotuailiao.R.id.d9u)
            rightIcon = findViewById(androidx.media.R.id.right_icon)
            rightTitle = findViewById(com.kailintv.xiaotuailiao.R.id.d9x)
            rightNewMark = findViewById(com.kailintv.xiaotuailiao.R.id.cxo)
            secondContainer?.setOnClickListener(this@PersonalRoomTypeItemView)
        }
    }

    /**
     * A null left room leaves the left cell as it was. A null right room hides the right cell with
     * INVISIBLE, which keeps its space, so the left cell keeps the same width. Only the right icon
     * is loaded here; the left icon is loaded only through updateSelection.
     */
    fun bindRooms(
        leftRoom: PersonalPrepareInfo.RoomGroupBean.RoomBean?,
        rightRoom: PersonalPrepareInfo.RoomGroupBean.RoomBean?
    ) {
        if (leftRoom != null) {
            leftTitle?.text = leftRoom.content
            firstContainer?.tag = leftRoom
            leftNewMark?.visibility = if (leftRoom.isNew()) VISIBLE else GONE
        }
        // Evaluated before the null check, so the marker is also hidden when the right room is
        // missing.
        rightNewMark?.visibility = if (rightRoom?.isNew() == true) VISIBLE else GONE
        if (rightRoom == null) {
            secondContainer?.visibility = INVISIBLE
        } else {
            secondContainer?.visibility = VISIBLE
            GlideImageLoader.getInstance().loadWithPlaceholder(rightRoom.icon, rightIcon!!, com.bralefen.byteeffect.R.drawable.head_default)
            rightTitle?.text = rightRoom.content
            secondContainer?.tag = rightRoom
        }
    }

    /**
     * Returns early for a container that has no room tag. The container background must be a
     * GradientDrawable or the cast throws, and its fill color is changed in place.
     */
    private fun applyRoomStyle(container: View?, icon: ImageView?, activeName: String) {
        val bean = (container?.tag as? PersonalPrepareInfo.RoomGroupBean.RoomBean) ?: return
        //激活状态
        if (TextUtils.equals(bean.name, activeName) || selectable) {
            val drawable = container.background as GradientDrawable
            if (TextUtils.isEmpty(bean.background)) {
                drawable.setColor(Color.parseColor("#ff3ca3"))
            } else {
                if (bean.background.contains("#")) {
                    drawable.setColor(Color.parseColor(bean.background))
                } else {
                    drawable.setColor(Color.parseColor("#ff3ca3"))
                }
            }
            container.background = drawable
            GlideImageLoader.getInstance().loadWithPlaceholder(bean.icon, icon!!, com.bralefen.byteeffect.R.drawable.head_default)
        } else {
            val drawable = container.background as GradientDrawable
            drawable.setColor(Color.parseColor("#f6f8f9"))
            container.background = drawable
            GlideImageLoader.getInstance().loadWithPlaceholder(bean.unselected_icon, icon!!, com.bralefen.byteeffect.R.drawable.head_default)
        }
    }

    fun updateSelection(name: String) {
        applyRoomStyle(firstContainer, leftIcon, name)
        applyRoomStyle(secondContainer, rightIcon, name)
    }

    /**
     * The cast needs the clicked container to carry a bound room. A room with an empty name is
     * ignored.
     */
    override fun onClick(v: View?) {
        val tag = v?.tag as PersonalPrepareInfo.RoomGroupBean.RoomBean
        if (!TextUtils.isEmpty(tag.name)) {
            selectListener?.onValueSelected(tag.name, tag.content)
        }
    }
}
