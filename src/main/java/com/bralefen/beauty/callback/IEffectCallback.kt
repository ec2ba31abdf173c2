package com.bralefen.beauty.callback

import com.bralefen.beauty.model.EffectButtonItem

/**
 * Receives composer item, intensity and filter changes. Both filter paths in onFilterChanged are
 * nullable, so implementations must handle a missing old or new filter.
 */
interface IEffectCallback {
    /**
     * 更新数据
     */
    fun onDataUpdated()

    /**
     * 合成效果全部重置完成后
     */
    fun onReset()

    /**
     * 合成效果（列表）已更改
     */
    fun onComposerItemsChanged(items: Set<EffectButtonItem>)

    /**
     * 合成效果已选择
     *
     * @param item 合成效果对象
     */
    fun onItemSelected(item: EffectButtonItem)

    /**
     * 合成效果已取消选择
     *
     * @param item 合成效果对象
     */
    fun onItemDeselected(item: EffectButtonItem)

    /**
     * 合成效果项已删除
     *
     * @param item 合成效果对象
     */
    fun onItemRemoved(item: EffectButtonItem)

    /**
     * 效果强度发生变化
     *
     * @param intensity 效果强度
     */
    fun onIntensityChanged(intensity: Float)

    /**
     * 滤镜发生变化
     *
     * @param oldPath  原滤镜path
     * @param newPath  新滤镜path
     */
    fun onFilterChanged(oldPath: String?, newPath: String?)

    /**
     * 滤镜选择变化
     */
    fun onFilterSelected(filterName: String)
}
