/*
 * Renders one tag chip and decides, on each bind, which click handler its background gets. bindTag
 * stores the tag, sets the delete icon's visibility and the styling, then picks a handler from the
 * tag's fields and the shared TagManager state. Own kind-0 tags under maxCount only show a toast,
 * edit mode uses onSelectClick, and tags outside the selected list use onSelectLimitClick. Both
 * selection handlers flip the background's selected flag, copy it into the tag and the text, and
 * report to the listener. bindTag must run before any click or setSelected call, since mTag is
 * lateinit.
 */
package com.bralefen.tagging.views

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.base.BaseApplication
import com.bralefen.tagging.bean.Tag
import com.bralefen.tagging.bean.TagManager
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * 自定义标签item
 */
class MyTagItemView : ConstraintLayout {
    /**
     * Receives add, selection and selected-list clicks; when null, clicks still toggle state but
     * nothing is reported.
     */
    private var itemSelectedListener: UnsetTagContainerLayoutNew.OnItemSelectedListener? = null
    lateinit var delImg: ImageView
    lateinit var mTag: Tag
    lateinit var tagBg: ConstraintLayout
    lateinit var tagName: TextView


    constructor(context: Context) : super(context) {
        inflate(context, R.layout.anu, this)
        initView()
    }

    private fun initView() {

        tagBg = findViewById<ConstraintLayout>(R.id.dqu)
        tagName = findViewById<TextView>(R.id.dr9)
        delImg = findViewById<ImageView>(R.id.dqy)
    }

    fun setItemSelectedListener(itemSelectedListener: UnsetTagContainerLayoutNew.OnItemSelectedListener?) {
        this.itemSelectedListener = itemSelectedListener
    }


    fun bindTag(tag: Tag, drawDelIcon: Boolean) {
        mTag = tag
        // The delete icon is shown only when drawDelIcon is set and edit mode is on.
        if (drawDelIcon) {
            if (TagManager.editMode) {
                delImg.visibility = View.VISIBLE
            } else {
                delImg.visibility = View.GONE
            }
        } else {
            delImg.visibility = View.GONE
        }
        tagName.text = mTag.label
        // Add-style tags restyle the text with a drawable and a fixed text color; all other tags
        // get the chip background instead.
        if (mTag.add) {
            tagName.setBackgroundResource(R.drawable.agt)
            tagName.setTextColor(-0x666667)
        } else {
            tagBg.setBackgroundResource(R.drawable.dz)
        }

        //自己的kind为0的标签，次数未达上限时点击只提示
        if (mTag.isMe && mTag.kind == 0 && mTag.count < TagManager.maxCount) {
            tagBg.setOnClickListener {
                showMaxCountToast(
                    it
                )
            }
            // getColor(int, Theme) exists only from API 23 (M); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tagName.setTextColor(resources.getColor(com.qihoo.qchatkit.R.color.tag_not_click_text_color, null))
            } else {
                tagName.setTextColor(resources.getColor(com.qihoo.qchatkit.R.color.tag_not_click_text_color))
            }
        } //可以点击的情况：编辑模式 ｜｜ 非已选列表项
        else if (TagManager .editMode) {
            tagBg.setOnClickListener { onSelectClick(it) }
        } else if (!mTag.isSelectedListItem) {
            tagBg.setOnClickListener { onSelectLimitClick(it) }
        }
    }

    private fun showMaxCountToast(view: View) {
        ToastUtils.showToast(BaseApplication.getContext(),resources.getString(R.string.akm, TagManager .maxCount))
    }

    //编辑模式 需要校验上限
    private fun onSelectClick(v: View) {
        // Selected-list items are only reported through onSelectedListItemClick and add tags
        // through onAddClick; only the remaining tags go through the limit check before toggling.
        if (!mTag.isSelectedListItem) {
            if (mTag.add) {
                if (itemSelectedListener != null) {
                    itemSelectedListener!!.onAddClick()
                }
            } else {
                // 可以点击的条件：选中数未达上限 或 选中数为上限且kind为1并已锁定
                // 或 选中数为上限且标签为选中状态（可以取消选中）
                if (TagManager.selectedCount < 5 || (TagManager.selectedCount == 5 && mTag.kind == 1 && TagManager.selectLocked) || (TagManager.selectedCount == 5 && mTag.selected)) {
                    // The click view is tagBg, so its flag is flipped first and then copied into
                    // the tag and the text, and the listener then sees the new state.
                    v.isSelected = !v.isSelected
                    mTag.selected = v.isSelected
                    tagName.isSelected = v.isSelected
                    if (itemSelectedListener != null) {
                        itemSelectedListener!!.onItemSelected(mTag, mTag.position)
                    }
                } else {
                    // Example: with selectedCount 5 and an unselected kind-0 tag, the toast shows
                    // 5 and nothing changes; with selectedCount 4, any tag toggles.
                    ToastUtils.showToast(
                        BaseApplication.getContext(),resources.getString(R.string.ciu, TagManager.selectedCount)
                    )
                }
            }
        } else {
            if (itemSelectedListener != null) {
                itemSelectedListener!!.onSelectedListItemClick(mTag)
            }
        }
    }

    //非编辑模式 校验已选数量上限
    private fun onSelectLimitClick(v: View) {
        // Outside edit mode the limit comes from selectedTags.size, not selectedCount: with 3 tags
        // already listed, an unselected tag is refused, while a selected one can still be toggled
        // off.
        if (TagManager .selectedTags.size >= 3 && !mTag.selected) {
            ToastUtils.showToast(BaseApplication.getContext(),resources.getString(R.string.ciu, TagManager.selectedTags .size))
        } else {
            v.isSelected = !v.isSelected
            mTag.selected = v.isSelected
            tagName.isSelected = v.isSelected
            if (itemSelectedListener != null) {
                itemSelectedListener!!.onItemSelected(mTag, mTag.position)
            }
        }
    }

    /**
     * Selection is read from the text view, which both click handlers and setSelected keep in
     * step.
     */
    override fun isSelected(): Boolean {
        return tagName.isSelected
    }

    /**
     * Updates the tag, text and background together but does not notify the listener, nor does it
     * call super.setSelected. Calling it before bindTag throws, since mTag is lateinit.
     */
    override fun setSelected(isSelect: Boolean) {
        mTag.selected = isSelect
        tagName.isSelected = isSelect
        tagBg.isSelected = isSelect
    }
}
