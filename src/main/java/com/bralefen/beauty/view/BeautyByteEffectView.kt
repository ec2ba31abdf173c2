/*
 * Drives the beauty and filter panel: tab selections switch between the effect list and the filter
 * list, item clicks choose the item the slider edits, and slider moves write values into that item
 * and report them through an IEffectCallback. The child views are wired in init, but the slider
 * and its container arrive later through bindProgressBar. The handlers share selectedItem,
 * currentFilter, filterMode and defaultPanel: clicks set them, and the slider handlers read them
 * to decide what to write or save. Behaviour also forks on BeautyEffectManager's basic beauty
 * type.
 */
package com.bralefen.beauty.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bralefen.baseui.R
import com.bralefen.beauty.callback.IEffectCallback
import com.bralefen.beauty.manager.BeautyEffectManager
import com.bralefen.beauty.manager.EffectDataManager
import com.bralefen.beauty.manager.FilterDataManager
import com.bralefen.beauty.manager.LocalParamDataManager
import com.bralefen.beauty.model.EffectButtonItem
import com.bralefen.beauty.model.FilterItem
import com.bralefen.beauty.model.TabItem

open class BeautyByteEffectView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), BeautyTabLayoutView.BeautyTabSelectListener, BeautyListView.BeautyListClickListener, FilterListView.FilterListClickListener, BeautyProgressBar.OnProgressChangedListener {
    var tabLayout: BeautyTabLayoutView? = null
        private set
    var effectList: BeautyListView? = null
        get() = field
        private set
    var childList: BeautyListView? = null
        private set
    var filterList: FilterListView? = null
        private set
    private var progressBar: BeautyProgressBar? = null
    private var progressLayout: RelativeLayout? = null
    /**
     * Filled once at construction; a group's selected child becomes the slider target only if it
     * is in this set, and the non-basic leaf click sends the whole set to onComposerItemsChanged.
     */
    val selectedItems: HashSet<EffectButtonItem> = BeautyEffectManager.getLocalItems()
    /**
     * The item the slider edits in effect mode; onProgressChanged ignores drags while it is null
     * or its type is negative.
     */
    private var selectedItem: EffectButtonItem? = null
    private var callback: IEffectCallback? = null
    private var filterMode: Boolean = false
    private var currentFilter: FilterItem = FilterItem(-1, R.string.t1, R.drawable.T)
    /**
     * True while the top-level list is showing; onCloseClicked uses it to choose between a full
     * reset and going back one level.
     */
    private var defaultPanel: Boolean = true
    val isFilterMode: Boolean
        get() = filterMode

    init {
        // layoutId is open and is read during construction, before subclass fields are
        // initialised, so an override must not depend on subclass state, as the landscape
        // variant's constant does not.
        val rootView = LayoutInflater.from(context).inflate(layoutId, this, true)
        tabLayout = rootView.findViewById<View>(R.id.n) as BeautyTabLayoutView?
        tabLayout?.tabSelectListener = this
        effectList = rootView.findViewById<View>(R.id.l) as BeautyListView?
        effectList?.clickListener = this
        childList = rootView.findViewById<View>(R.id.m) as BeautyListView?
        childList?.clickListener = this
        filterList = rootView.findViewById<View>(R.id.T0) as FilterListView?
        filterList?.setClickListener(this)
    }

    open val layoutId: Int
        get() = R.layout.f

    open val isLandscape: Boolean
        get() = false

    fun refreshTabs() {
        // Basic type shows only the visible tabs; other types show all tab items.
        tabLayout?.setTabs(BeautyEffectManager.getInstance().isBasicBeautyType().let { if (it) BeautyEffectManager.getVisibleTabs() else BeautyEffectManager.getTabItems() }, isLandscape)
    }

    fun refreshLists() {
        effectList?.refresh()
        childList?.refresh()
        filterList?.refresh()
    }

    fun setProgressVisible(visible: Boolean) {
        progressBar?.setVisibility(if (visible) View.VISIBLE else View.GONE)
        progressLayout?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setDefaultPanel(defaultPanel: Boolean) {
        this.defaultPanel = defaultPanel
    }

    /**
     * Must run before any slider use: it registers this view as the bar's listener and stores the
     * bar and container that setProgressVisible and applyItemState touch; until then they are null
     * and do nothing.
     */
    fun bindProgressBar(landscape: Boolean, progressBar: BeautyProgressBar?, layout: RelativeLayout?) {
        effectList?.setLandscape(landscape)
        childList?.setLandscape(landscape)
        filterList?.setLandscape(landscape)
        this.progressBar = progressBar
        progressBar?.setOnProgressChangedListener(this)
        progressLayout = layout
    }

    fun setSelectedItem(item: EffectButtonItem?) {
        selectedItem = item
    }

    fun setCallback(callback: IEffectCallback?) {
        this.callback = callback
    }

    fun setFilterMode(filterMode: Boolean) {
        this.filterMode = filterMode
    }

    /**
     * Shows the filter list or the effect list according to filterMode, and always hides the child
     * list and the slider and leaves title mode.
     */
    fun resetPanel() {
        defaultPanel = true
        if (filterMode) {
            filterList?.setVisibility(View.VISIBLE)
            effectList?.setVisibility(View.GONE)
            childList?.setVisibility(View.GONE)
        } else {
            effectList?.setVisibility(View.VISIBLE)
            childList?.setVisibility(View.GONE)
            filterList?.setVisibility(View.GONE)
        }
        setProgressVisible(false)
        tabLayout?.setTitleMode(false, "")
    }

    override fun onCloseClicked() {
        if (defaultPanel) {
            callback?.onReset()
        } else {
            resetPanel()
        }
    }

    override fun onStopTrackingTouch(progressBar: BeautyProgressBar?, progress: Float, fromUser: Boolean) {
        // Parameters are saved only when a drag ends, not on each change, and only outside the
        // basic type while LocalParamDataManager is enabled.
        if (!BeautyEffectManager.getInstance().isBasicBeautyType() && LocalParamDataManager.isEnabled()) {
            if (filterMode) {
                LocalParamDataManager.saveFilterParam(currentFilter)
            } else {
                LocalParamDataManager.saveItemParams(selectedItem)
            }
        }
    }

    override fun onTabSelected(item: TabItem) {
        // A tab with index 262144 opens the filter list; any other index opens the effect list for
        // that tab. If no category or item is returned, only list visibility changes and
        // filterMode keeps its old value.
        if (item.index == 262144) {
            effectList?.setVisibility(View.GONE)
            filterList?.setVisibility(View.VISIBLE)
            if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
                val parentItem = FilterDataManager.getInstance()?.rootCategory
                if (parentItem != null) {
                    setProgressVisible(false)
                    setFilterMode(true)
                    filterList?.setFilterItem(parentItem)
                }
            } else {
                currentFilter = FilterDataManager.getInstance().selectedFilter
                val parentItem = FilterDataManager.getInstance()?.portraitCategory
                if (parentItem != null) {
                    val childItem = parentItem.selectedChild
                    // The slider is shown only for a selected child whose type is not -1;
                    // applyItemState can still hide it if that child has children or type 197888.
                    if (childItem == null || childItem.type == -1) {
                        setProgressVisible(false)
                    } else {
                        setProgressVisible(true)
                        applyItemState(childItem)
                    }
                    setFilterMode(true)
                    filterList?.setFilterItem(parentItem)
                }
            }
        } else {
            effectList?.setVisibility(View.VISIBLE)
            filterList?.setVisibility(View.GONE)
            if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
                val effectItem = EffectDataManager.getInstance()?.getActiveItem(item.index)
                if (effectItem != null) {
                    val childItem = effectItem.selectedChild
                    setProgressVisible(childItem != null && childItem.type != -1)
                    setFilterMode(false)
                    effectList?.setSelectedItem(effectItem)
                }
            } else {
                val effectItem = EffectDataManager.getInstance()?.getItemByIndex(item.index)
                if (effectItem != null) {
                    val childItem = effectItem.selectedChild
                    // Outside the basic type, the selected child becomes the slider target only if
                    // it is in selectedItems and is a leaf; otherwise the slider is hidden and
                    // selectedItem keeps its old value.
                    if (childItem == null || childItem.type == -1) {
                        setProgressVisible(false)
                    } else if (selectedItems.contains(childItem)) {
                        if (!childItem.hasChildren()) {
                            setSelectedItem(childItem)
                            setProgressVisible(true)
                            applyItemState(childItem)
                        } else {
                            setProgressVisible(false)
                        }
                    } else {
                        setProgressVisible(false)
                    }
                    setFilterMode(false)
                    effectList?.setSelectedItem(effectItem)
                }
            }
        }
    }

    override fun onItemDeselected(item: EffectButtonItem, notify: Boolean) {
        // Every value goes back to 0.5 for items with a mode and to 0 otherwise, e.g. [0.8, 0.2]
        // with a mode becomes [0.5, 0.5].
        if (notify) {
            val values = item.values
            values?.indices?.forEach { index ->
                values[index] = if (item.hasMode()) 0.5f else 0f
            }
            notifyItemValueChanged(item)
        }
    }

    override fun onItemClick(item: EffectButtonItem) {
        if (item.hasChildren()) {
            val selected = item.selectedChild
            // A null selected child fails this check because the set holds non-null items, so the
            // !! below only sees a non-null child.
            if (selectedItems.contains(selected)) {
                if (!selected!!.hasChildren()) {
                    setSelectedItem(selected)
                }
            }
            notifyLabelChanged(resolveString(item.labelResId), if (item.valueResId != 0) resolveString(item.valueResId) else "")
            val selectedChild2 = item.selectedChild
            // Loads the slider from the selected child, or from the first child when none is
            // selected; children.get(0) needs the group to have at least one child.
            if (selectedChild2 != null) {
                applyItemState(selectedChild2)
            } else {
                applyItemState(item.children.get(0))
            }
            applyItemSelection(true, item)
        } else {
            setSelectedItem(item)
            applyItemState(item)
            // Basic type reports through onItemSelected and, for items with a node, onItemRemoved;
            // other types send the whole selectedItems set, then onItemDeselected for items with a
            // node.
            if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
                notifyItemToggled(item)
                if (item.node != null) {
                    notifyItemSelected(item)
                }
            } else {
                notifySelectionChanged(selectedItems)
                if (item.node != null) {
                    notifyItemValueChanged(item)
                }
            }
            if (item.parent != null) {
                notifyLabelChanged(resolveString(item.labelResId), if (item.valueResId != 0) resolveString(item.valueResId) else "")
            }
        }
    }

    override fun onItemClick(item: FilterItem) {
        if (item.type == -1 || BeautyEffectManager.getInstance().isBasicBeautyType()) {
            setProgressVisible(false)
        } else {
            setProgressVisible(true)
        }
        item.setLocked(true)
        item.updateSelection(true)
        // A filter group opens through applyItemSelection, which sets filterMode to true because
        // the item is a FilterItem, so the child list is not swapped in.
        if (item.hasChildren()) {
            for (childItem in item.children) {
                if (childItem == currentFilter && !childItem.hasChildren()) {
                    selectedItem = childItem
                }
            }
            notifyLabelChanged(resolveString(item.labelResId), if (item.valueResId != 0) resolveString(item.valueResId) else "")
            applyItemSelection(true, item)
        } else {
            // Switching filters first unlocks and deselects the old one and saves its parameters;
            // choosing the type -1 filter also resets all filter items.
            if (item != currentFilter) {
                currentFilter.setLocked(false)
                currentFilter.updateSelection(false)
                if (item.type == -1) {
                    FilterDataManager.getInstance().resetAllItems()
                }
                if (LocalParamDataManager.isEnabled()) {
                    LocalParamDataManager.saveFilterParam(currentFilter)
                }
            }
            item.setLocked(true)
            item.setLocked(true)
            val progress = item.firstValue
            val path = item.path
            // progressBar is dereferenced with !!, so bindProgressBar must run before any leaf
            // filter is clicked.
            progressBar!!.setProgress(progress, false)
            notifyFilterPath(path)
            notifyProgressValue(progress)
            selectedItem = item
            currentFilter = item
            if (LocalParamDataManager.isEnabled()) {
                LocalParamDataManager.saveFilterParam(currentFilter)
            }
            val label = context.getString(item.labelResId)
            notifyLabelChanged(label, "")
        }
    }

    override fun onProgressChanged(progressBar: BeautyProgressBar?, progress: Float, fromUser: Boolean) {
        // Only user drags count. In effect mode a missing selectedItem or a negative type drops
        // the drag; in filter mode the value always goes to currentFilter.
        if (fromUser) {
            if (!filterMode) {
                val current = selectedItem ?: return
                if (current.type < 0) {
                    return
                }
            }
            if (progressBar != null && progressBar.getProgress() != progress) {
                progressBar.setProgress(progress, false)
            }
            if (filterMode) {
                currentFilter.firstValue = progress
                notifyProgressValue(progress)
                refreshLists()
                return
            }
            val item = selectedItem
            // Writes only to the active descendant that has a node with at least one name and at
            // least one value slot; e.g. a drag to 0.7 sets child.values[0] to 0.7, then reports
            // the selected item, not the child.
            val child = item!!.findActiveItem()
            if (child != null && child.node != null && child.node!!.names != null && child.node!!.names.size != 0 && child.values.size > 0) {
                child.values[0] = progress
                notifyItemValueChanged(item)
                refreshLists()
            }
        }
    }

    override fun onItemReset(item: EffectButtonItem) {
        callback?.onDataUpdated()
        effectList?.refresh()
        childList?.refresh()
        val parent = item.parent
        // The early return lets the repeated click decide the slider state; in every other case
        // the slider is hidden.
        if (parent != null && !parent.isVisible()) {
            // 父分组不可见时，重新点击该分组当前选中的子项
            val first = parent.selectedChild
            if (first != null) {
                onItemClick(first)
                return
            }
        }
        setProgressVisible(false)
    }

    private fun resolveString(resId: Int): String = context.resources.getString(resId)

    private fun applyItemSelection(selected: Boolean, item: EffectButtonItem?) {
        if (item == null) {
            return
        }

        // filterMode follows the item's class, so opening an effect group leaves filter mode and
        // opening a filter group enters it.
        setFilterMode(item is FilterItem)

        if (selected) {
            // Leaving the default panel makes the next close go back one level instead of
            // resetting.
            setDefaultPanel(false)

            tabLayout?.setTitleMode(true, resolveString(item.labelResId))

            if (!item.isLockedInTree) {
                // 如果未选中过，默认选中此组的第一个Item
                item.selectedChild = item.children.get(0)
            }
            if (!isFilterMode) {
                effectList?.setVisibility(View.GONE)
                childList?.setVisibility(View.VISIBLE)
                childList?.setSelectedItem(item)
            }
        } else {
            resetPanel()
        }
    }

    /**
     * Sets the slider's mode and its first leaf value, or 0 when there are none; the slider shows
     * only for leaf items whose type is neither 197888 nor -1.
     */
    private fun applyItemState(item: EffectButtonItem) {
        progressBar?.setMode(item.mode)
        val values = item.leafValues
        if (values != null && values.isNotEmpty()) {
            progressBar?.setProgress(values[0], false)
        } else {
            progressBar?.setProgress(0f, false)
        }
        if (item.type != 197888 && !item.hasChildren() && item.type != -1) {
            setProgressVisible(true)
        } else {
            setProgressVisible(false)
        }
    }

    /**
     * Each notify helper forwards to the callback method in its body and does nothing while no
     * callback is set.
     */
    private fun notifyItemValueChanged(item: EffectButtonItem) {
        callback?.onItemDeselected(item)
    }

    private fun notifyItemSelected(item: EffectButtonItem) {
        callback?.onItemRemoved(item)
    }

    private fun notifyLabelChanged(primary: String, secondary: String) {
        callback?.onFilterChanged(primary, secondary)
    }

    private fun notifyProgressValue(progress: Float) {
        callback?.onIntensityChanged(progress)
    }


    private fun notifyItemToggled(item: EffectButtonItem) {
        callback?.onItemSelected(item)
    }

    private fun notifyFilterPath(path: String) {
        callback?.onFilterSelected(path)
    }

    private fun notifySelectionChanged(items: Set<EffectButtonItem>) {
        callback?.onComposerItemsChanged(items)
    }
}
