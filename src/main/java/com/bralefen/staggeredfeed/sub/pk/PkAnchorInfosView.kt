/*
 * Holds four item rows and binds PK entries to them in list order. It can also show and place each
 * row over a region taken from a map of segment index to Region. All rows start hidden in
 * initView. bindInfos hides every row and refills their texts, so rows become visible only through
 * layoutByRegions. That method shows each row whose index is a key in the map and sizes it to the
 * region's bounding box minus the margins.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.content.Context
import android.graphics.Rect
import android.graphics.Region
import android.util.AttributeSet
import android.util.SparseArray
import android.view.ViewGroup

import com.bralefen.base.CustomConstraint
import com.bralefen.staggeredfeed.R
import com.bralefen.utils.DisplayUtils

class PkAnchorInfosView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): CustomConstraint(context, attrs, defStyleAttr) {

    private val startMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.pk_anchor_info_start_margin)
    private val bottomMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.pk_anchor_info_bottom_margin)
    private val endMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.pk_anchor_info_end_margin)

    private var firstItem: PkAnchorInfosItemView? = null
    private var secondItem: PkAnchorInfosItemView? = null
    private var thirdItem: PkAnchorInfosItemView? = null
    private var fourthItem: PkAnchorInfosItemView? = null

    /**
     * Rows are stored in index order 0 to 3, so a list index and a region key both select a row by
     * position. The list is null until initView runs.
     */
    private var itemViews: MutableList<PkAnchorInfosItemView?>? = null

    override fun getLayoutId(): Int = R.layout.pk_anchor_infos

    override fun initView() {
        itemViews = ArrayList()
        firstItem = findViewById(R.id.pk_anchor_info_1)
        firstItem?.visibility = GONE
        itemViews?.add(firstItem)
        secondItem = findViewById(R.id.pk_anchor_info_2)
        secondItem?.visibility = GONE
        itemViews?.add(secondItem)
        thirdItem = findViewById(R.id.pk_anchor_info_3)
        thirdItem?.visibility = GONE
        itemViews?.add(thirdItem)
        fourthItem = findViewById(R.id.pk_anchor_info_4)
        fourthItem?.visibility = GONE
        itemViews?.add(fourthItem)
    }

    fun bindInfos(list: List<PKInfo>?) {
        // A null or empty list returns before hiding anything, so earlier texts and visibility
        // stay as they were.
        if (list.isNullOrEmpty() || itemViews == null) {
            return
        }
        val size = list.size
        itemViews!!.forEach { it?.visibility = GONE }
        // Entries past the fourth are ignored. For example, six infos bind only rows 0 to 3.
        for (i in 0 until size) {
            if (i < (itemViews?.size ?: 0)) {
                itemViews?.get(i)?.bindInfo(list[i])
            }
        }
    }

    fun layoutByRegions(regionMap: SparseArray<Region>) {
        val items = itemViews ?: return
        // Every row is hidden first, so rows whose index has no region in this map stay hidden.
        items.forEach { it?.visibility = GONE }

        val size = regionMap.size()
        for (i in 0 until size) {
            val position = regionMap.keyAt(i)
            val region = regionMap.valueAt(i)

            val rect = Rect()
            region.getBounds(rect)

            if (position < (itemViews?.size ?: 0)) {
                val item = itemViews?.get(position) ?: return
                item.visibility = VISIBLE
                // Example: bounds left=100 and right=300, with both margins 8 px, give x=108 and
                // width 200-8-8=184.
                item.x = (rect.left + startMargin).toFloat()

                val params = item.layoutParams as ViewGroup.MarginLayoutParams? ?: return
                params.width = rect.width() - startMargin - endMargin
                params.bottomMargin = bottomMargin
                item.layoutParams = params
            }
        }
    }
}
