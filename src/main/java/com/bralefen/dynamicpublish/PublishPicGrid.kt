/*
 * Arranges picture thumbnails in rows of three inside a ConstraintLayout, each with a delete icon
 * on its corner, followed by an add button. init must run first, because it stores the container,
 * the add button and the pixel sizes. setPics then rebuilds one image/delete holder per path.
 * relayout chains each item to its left and upper neighbours through a ConstraintSet, applied with
 * a transition. A delete tap finds the holder's index, removes that holder's views, relays out the
 * grid and drops the matching path. When no holders remain, the empty listener is called with 0.
 */
package com.bralefen.dynamicpublish

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

import com.engine.glide.GlideImageLoader

import java.util.LinkedList

class PublishPicGrid {
    /**
     * Paths in display order. Index i matches holders[i] because setPics and the delete handler
     * update both lists at the same index.
     */
    var picPaths = LinkedList<String>()
        private set
    private var container: ConstraintLayout? = null
    private var addButton: View? = null
    private var itemSize = 0
    /**
     * Constraint target for items in the first row or first column.
     */
    private var parentId: Int = R.id.layout_pics
    private var cornerRadius = 0f
    private var deleteIconSize = 0
    /**
     * leftMargin and rightMargin are never set beyond 0. relayout uses them as the margins of the
     * first column and the first row, so those sit flush with the anchor.
     */
    private var leftMargin = 0
    private var topMargin = 0
    private var rightMargin = 0
    private var bottomMargin = 0
    private var holders: List<PublishPhotoViewHolder> = emptyList()
    private var onEmptyListener: ((Int) -> Any)? = null
    fun init(context: Context, container: ConstraintLayout?, addButton: View?) {
        val res = context.resources
        this.container = container
        this.addButton = addButton
        itemSize = res.getDimensionPixelSize(R.dimen.publish_pic_size)
        cornerRadius = res.getDimensionPixelSize(R.dimen.publish_pic_corner).toFloat()
        deleteIconSize = res.getDimensionPixelSize(R.dimen.publish_pic_delete_size)
        topMargin = res.getDimensionPixelSize(R.dimen.publish_pic_margin)
        bottomMargin = topMargin
    }

    fun setPics(context: Context, pics: List<String>) {
        // An empty list returns early and leaves the current items and paths as they were.
        if (pics.isEmpty()) {
            return
        }
        val parent = container ?: return
        picPaths = LinkedList(pics)
        // Old views are removed before the new ones are added, so the container never holds both
        // sets.
        clearItems()
        val holders = ArrayList<PublishPhotoViewHolder>()
        for (s in picPaths) {
            holders.add(buildPicItem(context, parent, s))
        }
        this.holders = holders
        relayout()
    }

    fun clearItems() {
        val parent = container ?: return
        for (holder in holders) {
            for (view in holder.views) {
                parent.removeView(view)
            }
        }
        holders = emptyList()
    }

    private fun buildPicItem(
        context: Context,
        parent: ConstraintLayout,
        s: String
    ): PublishPhotoViewHolder {
        val image = ImageView(context).apply {
            id = ViewCompat.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(itemSize, itemSize)
            if (!TextUtils.isEmpty(s)) {
                GlideImageLoader.getInstance().loadRoundedImage(
                    s,
                    this,
                    cornerRadius.toInt(),
                    0,
                    120,
                    120
                )
            }

        }.also { parent.addView(it) }

        val delete = ImageView(context).apply {
            id = ViewCompat.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(deleteIconSize, deleteIconSize)
            setImageResource(R.drawable.publish_pic_delete)
        }.also { parent.addView(it) }

        // The index is read before removePicAt shrinks holders. For example, deleting the second
        // of three pictures gives index 1, keeps holders 0 and 2, then removes picPaths[1]. The
        // empty listener therefore runs while picPaths still holds the last path.
        delete.bindClick {
            val index = indexOfItem(it)
            removePicAt(index)
            if (picPaths.size > index) {
                picPaths.removeAt(index)
            }
        }

        return PublishPhotoViewHolder(image, delete)
    }

    private fun removePicAt(index: Int) {
        val parent = container ?: return
        // Despite its name, this list collects every holder except the one at index. An index of
        // -1 keeps them all.
        val removed = mutableListOf<PublishPhotoViewHolder>()
        holders.forEachIndexed { i, holder ->
            if (i == index) {
                holder.views.forEach {
                    parent.removeView(it)
                }
            } else {
                removed.add(holder)
            }
        }

        holders = removed
        relayout()
        if (holders.isEmpty()) {
            onEmptyListener?.invoke(0)
        }
    }

    /**
     * Returns -1 when no holder owns the clicked view.
     */
    private fun indexOfItem(view: View): Int {
        holders.forEachIndexed { index, holder ->
            if (holder.containsView(view)) {
                return index
            }
        }

        return -1
    }

    /**
     * Item i attaches on the left to item i−1's right edge, or to the parent when i is a multiple
     * of 3. On top it attaches to item i−3's bottom, or to the parent for i < 3. For example, item
     * 4 sits right of item 3 and below item 1.
     */
    private fun relayout() {
        val root = container ?: return
        val leftBottom = ConstraintSet()
        leftBottom.clone(root)
        val rootId = root.id
        val items = holders.toList()
        items.forEachIndexed { index, holder ->
            val first = index % 3 == 0
            val firstLine = index < 3
            val leftId = if (first) parentId else items[index - 1].draweeView.id
            val topId = if (firstLine) parentId else items[index - 3].draweeView.id
            // The gap between columns uses topMargin, and the gap between rows uses bottomMargin.
            // init sets both to the same value.
            val leftMarginId = if (first) leftMargin else topMargin
            val topMarginId = if (firstLine) rightMargin else bottomMargin
            val viewId = holder.draweeView.id
            leftBottom.connect(viewId, ConstraintSet.LEFT, leftId, if (first) {
                ConstraintSet.LEFT
            } else {
                ConstraintSet.RIGHT
            }, leftMarginId)
            leftBottom.connect(viewId, ConstraintSet.TOP, topId, if (firstLine) {
                ConstraintSet.TOP
            } else {
                ConstraintSet.BOTTOM
            }, topMarginId)

            // Pins the delete icon to the top-right corner of its image.
            leftBottom.connect(holder.deleteView.id, ConstraintSet.RIGHT, viewId, ConstraintSet.RIGHT)
            leftBottom.connect(holder.deleteView.id, ConstraintSet.TOP, viewId, ConstraintSet.TOP)
        }

        // With no add button, relayout returns here before applyTo, so none of the item
        // constraints above take effect.
        val addBtnView = addButton ?: return
        val newPosition = items.size
        // The add button takes the slot right after the last item. At nine items it becomes
        // invisible but is still constrained.
        val maxSized = newPosition == 9
        if (maxSized) {
            addBtnView.visibility = View.INVISIBLE
            leftBottom.setVisibility(addBtnView.id, View.INVISIBLE)
        } else {
            addBtnView.visibility = View.VISIBLE
            leftBottom.setVisibility(addBtnView.id, View.VISIBLE)
        }
        // a full grid keeps the add button anchored after the last item
        val first = !maxSized && newPosition % 3 == 0
        // Worked examples: with 4 items the button sits right of items[3] and below items[1]. With
        // 9 items it anchors right of items[8] and below items[5]. With 0 items both flags are
        // true, so items.last() is never evaluated.
        val firstLine = !maxSized && newPosition < 3
        val leftId = if (first) parentId else if (maxSized) {
            items.last().draweeView.id
        } else items.last().draweeView.id
        val leftMarginId = if (first) leftMargin else topMargin
        val topId = if (firstLine) parentId else if (maxSized) {
            items[newPosition - 3 - 1].draweeView.id
        } else items[newPosition - 3].draweeView.id
        val topMarginId = if (firstLine) rightMargin else bottomMargin

        leftBottom.connect(
            addBtnView.id,
            ConstraintSet.LEFT,
            leftId,
            if (first) ConstraintSet.LEFT else ConstraintSet.RIGHT,
            leftMarginId
        )
        // The add button is also connected START/END, using the same anchor and margin as
        // LEFT/RIGHT.
        leftBottom.connect(
            addBtnView.id,
            ConstraintSet.START,
            leftId,
            if (first) ConstraintSet.START else ConstraintSet.END,
            leftMarginId
        )
        leftBottom.connect(
            addBtnView.id,
            ConstraintSet.TOP,
            topId,
            if (firstLine) ConstraintSet.TOP else ConstraintSet.BOTTOM,
            topMarginId
        )

        // The transition animates the move to the new constraints. The android.transition API
        // requires KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root)
        }
        leftBottom.applyTo(root)
    }

    /**
     * Wraps setOnClickListener so the lambda receives the clicked view, which indexOfItem then
     * looks up.
     */
    private fun ImageView.bindClick(fn: (View) -> Unit): ImageView {
        setOnClickListener {
            fn.invoke(it)
        }
        return this
    }

    /**
     * Groups a thumbnail with its delete icon so both are added, found and removed together.
     */
    class PublishPhotoViewHolder(val draweeView: ImageView, val deleteView: View) {
        val views = listOf(draweeView, deleteView)
        fun containsView(view: View): Boolean {
            return views.contains(view)
        }
    }

    /**
     * The listener's return value is ignored. The Int passed to it is always 0.
     */
    fun setOnEmptyListener(fn: ((Int) -> Any)?) {
        onEmptyListener = fn
    }
}
