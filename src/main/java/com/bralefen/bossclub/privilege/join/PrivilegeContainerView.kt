/*
 * Lays out privilege icons as a vertical stack of horizontal rows with up to four cells each. Each
 * cell is inflated from item_privilege_icon, its image is loaded through the Glide loader and its
 * name is set. setIcons2 stores the list, drops the old rows and rebuilds them. onMeasure
 * recomputes the gap between cells, which only affects rows built after it runs. The icon list
 * travels through SavedState, so the rows are rebuilt after the view is recreated.
 */
package com.bralefen.bossclub.privilege.join

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.R
import com.bralefen.resources.utils.Resource

class PrivilegeContainerView : LinearLayout {
    /**
     * Holds the last list given to setIcons2. It stays null until then, and in that case the saved
     * state carries no icons.
     */
    private var icons: List<PrivilegeIcon>? = null

    /**
     * This is the right margin after every cell except the last in a row. It starts at 23dp and is
     * overwritten on every measure pass.
     */
    private var itemSpacing: Int = Resource.dpToPxInt(23)

    private var rowSpacing: Int = Resource.dpToPxInt(18)

    /**
     * Only onMeasure reads this, as the width allowed for each of the four cells.
     */
    private var horizontalPadding: Int = Resource.dpToPxInt(60)

    private val imageLoader = GlideImageLoader.getInstance()

    init {
        orientation = VERTICAL
    }

    /**
     * Both constructors require an AttributeSet; there is none that takes only a Context.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun buildRow(list: List<PrivilegeIcon>): LinearLayout {
        val layoutInflater = LayoutInflater.from(context)
        val row = LinearLayout(context)
        val lastPos = list.size - 1
        list.forEachIndexed { index, icon ->
            val child = layoutInflater.inflate(R.layout.item_privilege_icon, row, false)
            // The last cell gets no right margin, so nothing pads the end of the row.
            if (index != lastPos) {
                (child.layoutParams as MarginLayoutParams).setMargins(0, 0, itemSpacing, 0)
            }
            val img: ImageView = child.findViewById(R.id.privilege_icon)
            imageLoader.loadImage(icon.icon, img)
            val tvName: TextView = child.findViewById(R.id.privilege_name)
            tvName.text = icon.name
            row.addView(child)
        }
        return row
    }

    private fun splitRows(list: List<PrivilegeIcon>): List<List<PrivilegeIcon>> {
        // This is ceiling division by four. For example, 10 icons give 10/4 = 2, plus 1 for the
        // remainder, so 3 rows; an empty list gives 0 rows and an empty result.
        val totalRowNum = list.size / 4 + if (list.size % 4 == 0) 0 else 1
        val lastRemainder = list.size % 4
        val rows = ArrayList<List<PrivilegeIcon>>(totalRowNum)
        repeat(totalRowNum) {
            // Every row holds 4 cells except a partial last row. With 10 icons the rows hold 4, 4
            // and 2, reading indices 0-3, 4-7 and 8-9.
            val columnsInCurrentRow = if (it == totalRowNum - 1 && lastRemainder != 0) lastRemainder else 4
            val row = ArrayList<PrivilegeIcon>(columnsInCurrentRow)
            repeat(columnsInCurrentRow) { colIndex ->
                val item = list[it * 4 + colIndex]
                row.add(item)
            }
            rows.add(row)
        }
        return rows
    }

    fun setIcons2(icons: List<PrivilegeIcon>) {
        this.icons = icons
        // Old rows are removed first, so a repeated call replaces the content instead of appending
        // to it.
        removeAllViews()
        val iconList = splitRows(icons)
        iconList.forEachIndexed { index, curRowList ->
            val row = buildRow(curRowList)
            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every row, the last one included, gets a bottom margin of rowSpacing.
            params.setMargins(0, 0, 0, rowSpacing)
            addView(row, params)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure runs first so measuredWidth holds this pass's width. For example, a
        // width of 1080px with a 180px allowance gives (1080 - 720) / 3 = 120px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // spacing that spreads four fixed-width items over the measured width
        itemSpacing = (measuredWidth - horizontalPadding * 4) / 3
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state that is not this view's SavedState goes to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The superclass state is restored before the icons are rebuilt.
        super.onRestoreInstanceState(state.superState)
        // Icons are rebuilt only when the saved state carried an array.
        state.icons?.also {
            setIcons2(it.toList())
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)
        // A null list is saved as a null array, which restore then skips.
        ss.icons = icons?.toTypedArray()
        return ss
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Adds the icon array to the superclass's saved state. writeToParcel must write the fields in
     * the same order as the Parcel constructor reads them.
     */
    class SavedState : BaseSavedState {
        var icons: Array<PrivilegeIcon>? = null

        constructor(source: Parcel) : super(source) {
            // readArray returns untyped elements, so each one is cast back to PrivilegeIcon; the
            // PrivilegeIcon class loader is supplied for unmarshalling.
            icons = source.readArray(PrivilegeIcon::class.java.classLoader)?.map { it as PrivilegeIcon }?.toTypedArray()
        }

        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeArray(icons)
        }

        override fun toString(): String {
            return "SavedState(icons=${icons?.contentToString()})"
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


}
