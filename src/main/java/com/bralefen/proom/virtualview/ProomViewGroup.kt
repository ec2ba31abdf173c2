/*
 * Keeps a container's logical child list apart from the Android child views it hosts. Both indexed
 * insert methods fall back to appending when the index is out of range, so -1 or any index past
 * the end adds at the end. addView does nothing when the backing view is null or is not a
 * ViewGroup.
 */
package com.bralefen.proom.virtualview

import android.view.View
import android.view.ViewGroup
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import java.util.concurrent.CopyOnWriteArrayList

abstract class ProomViewGroup<L: ProomDyViewGroupProps>(layoutManager: ProomLayoutManager): ProomBaseView<L>(layoutManager) {
  /**
   * Copy-on-write, so iterating it while children are added or removed does not throw.
   */
  val children = CopyOnWriteArrayList<ProomBaseView<*>>()

  fun addChild(index: Int, childView: ProomBaseView<*>) {
    if (index in 0..children.size) {
      children.add(index, childView)
    } else {
      children.add(childView)
    }
  }

  fun addChild(childView: ProomBaseView<*>) {
    children.add(childView)
  }

  open fun addView(index: Int, childView: View) {
    view?.takeIf { it !is ViewGroup }?.let {
      return
    }
    (view as? ViewGroup)?.let { vg ->
      if (index in 0..vg.childCount) {
        vg.addView(childView, index)
      } else {
        vg.addView(childView)
      }
    }
  }

  open fun addView(childView: View) {
    view?.takeIf { it !is ViewGroup }?.let {
      return
    }
    (view as? ViewGroup)?.let { vg ->
      vg.addView(childView)
    }
  }

  open fun clearChildren() {
    children.clear()
    layoutProps.children.clear()
  }

  fun removeChild(childView: ProomBaseView<*>) {
    children.remove(childView)
    layoutProps.children.remove(childView.layoutProps)
  }
}
