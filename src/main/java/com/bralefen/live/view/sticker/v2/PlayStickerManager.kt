/*
 * Keeps a sticker overlay inside a container in step with sync data and controls whether the
 * overlay is shown. updateStickers stores the latest data and removes views whose data is no
 * longer listed. For each listed item it converts the proportional position to pixels within the
 * listener's display area, then rebinds an equal existing view or adds a new one. updateProgram
 * manages one ProgramStickerViewWatcher in the same container: it is created on the first
 * non-empty program list and removed when the list is empty. The container is visible only when
 * suppressed, programHidden and panelHidden are all false, otherwise INVISIBLE, and each setter
 * re-applies that rule.
 */
package com.bralefen.live.view.sticker.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import com.bralefen.detail.view.ScrollController
import com.bralefen.live.pannel.program.ProgramSyncData
import com.bralefen.live.view.sticker.v2.StickerSyncData.StickerSyncItemData
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils

class PlayStickerManager {

    private val container: RelativeLayout
    private val listener: PlayStickerListener

    constructor(stickerContainer: RelativeLayout, stickerListener: PlayStickerListener) {
        this.container = stickerContainer
        this.listener = stickerListener
    }

    private var stickerSyncData: StickerSyncData? = null
    private var scrollController: ScrollController? = null
    private var programWatcher: ProgramStickerViewWatcher? = null

    /**
     * reset sets this back to false, while programHidden and panelHidden keep their values through
     * reset.
     */
    private var suppressed = false
    private var programHidden = false
    private var panelHidden = false

    fun setScrollController(scrollController: ScrollController?) {
        this.scrollController = scrollController
    }

    fun setProgramHidden(hidden: Boolean) {
        programHidden = hidden
        if (hidden || panelHidden) {
            setContainerVisible(false)
        } else if (!suppressed) {
            setContainerVisible(true)
        }
    }

    fun setPanelHidden(hidden: Boolean) {
        panelHidden = hidden
        if (hidden || programHidden) {
            setContainerVisible(false)
        } else if (!suppressed) {
            setContainerVisible(true)
        }
    }

    /**
     * Null when the listener has no area yet; stickers then cannot be positioned and are skipped.
     */
    fun getDisplayRect() = this.listener?.getDisplayArea()

    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
        if (suppressed) {
            setContainerVisible(false)
        } else if (!programHidden && !panelHidden) {
            setContainerVisible(true)
        }
    }

    fun isSuppressed() = suppressed

    /**
     * Clears the stickers and the program watcher and lifts suppression, then shows the container
     * unless one of the hidden flags is set.
     */
    fun reset() {
        clearStickers()
        this.suppressed = false
        if (programHidden || panelHidden) {
            setContainerVisible(false)
        } else {
            setContainerVisible(true)
        }
    }

    fun setContainerVisible(visible: Boolean) {
        // INVISIBLE keeps the container's layout space, unlike hide, which uses GONE. Any later
        // call here makes the container visible again after hide.
        container?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 刷新贴纸数据
     */
    fun refreshStickers() {
        // Re-runs positioning with the stored data, e.g. after the display area changes. Does
        // nothing when no data is stored.
        stickerSyncData?.let { updateStickers(it) }
    }

    fun updateStickers(syncData: StickerSyncData?) {
        stickerSyncData = syncData
        LivingLog.log("xiaoming", "sticker-----------------stickerSyncData:$syncData   displayRect:${getDisplayRect()} ")
        if (syncData == null) {
            return
        }
        val stickerInfo = syncData.sticker_info ?: return
        // Re-applies the visibility rule with the current flags without changing them.
        setSuppressed(isSuppressed())

        val stickerSyncItemDataList = stickerInfo.list
        // Stale views are removed before binding, so the views collected for reuse below are only
        // ones that are still listed.
        removeStaleViews(stickerSyncItemDataList) // 移除无数据的贴纸

        updateStickerViews(stickerSyncItemDataList)
    }

    // 贴纸坐标是基于视频区域的比例，需要在此处转换为实际坐标。
    private fun updateStickerViews(stickerSyncItemDataList: ArrayList<StickerSyncItemData>?) {
        val stickerViewList = collectStickerViews()
        // Items are handled in list order and each one is brought to front, so later items end up
        // drawn above earlier ones.
        stickerSyncItemDataList?.forEach { srcStickerSyncItemData ->
            var existView: PlayStickerItemView? = findMatchingView(
                stickerViewList,
                srcStickerSyncItemData
            )
            // An item that cannot be converted, because its data or the display area is null, is
            // skipped without touching any view.
            val stickerSyncItemData = toDisplayItem(srcStickerSyncItemData)
            if (stickerSyncItemData == null) {
                return@forEach
            }
            if (existView != null) { // 复用视图
                existView.bindData(stickerSyncItemData, getTextScale())
            } else {
                existView = PlayStickerItemView(getStickerContext())
                existView.bindSticker(stickerSyncItemData, getTextScale())
                getContainer().addView(existView)
            }
            existView.bringToFront()
        }
    }

    /**
     * Builds a copy with a pixel position and leaves the source item unchanged. The video is
     * assumed to be 16:9 when the area is wider than tall, otherwise 9:16, and is scaled to cover
     * the area, with the overflowing dimension centred and cropped.
     */
    private fun toDisplayItem(data: StickerSyncItemData?): StickerSyncItemData? {
        data ?: return null
        val displayRect: Rect = getDisplayRect() ?: return null

        val item = StickerSyncItemData().apply {
            unique_id = data.unique_id
            texiao_id = data.texiao_id
            fenlei_id = data.fenlei_id
            image = data.image
            text = data.text
        }

        val top = displayRect.top.toFloat()
        val width: Float = displayRect.width().toFloat()
        val height: Float = displayRect.height().toFloat()
        val areaRatio = 1.0f * width / height

        val videoRatio = if(width > height) 16/9f else 9/16f

        val left: Float
        val right: Float
        val bottom: Float
        val position = data.position
        var l = 0.0f
        var r = 0.0f
        var t = 0.0f
        // A missing position leaves all four values at 0, which gives a zero-size rect.
        var b = 0.0f
        if (position != null) {
            l = position.left
            r = position.right
            t = position.top
            b = position.bottom
        }

        val newTop: Float
        // Example: an area of 1000×2000 gives areaRatio 0.5 and videoRatio 0.5625, so realWidth is
        // 1125 and startX is 62.5; l 0.5 then gives left 500.
        if (videoRatio > areaRatio) { // 原生内容更宽
            val realWidth = videoRatio * height
            val startX = (realWidth - width) / 2
            left = l * realWidth - startX
            newTop = t * height + top
            right = r * realWidth - startX
            bottom = b * height + top
        } else {
            val realHeight = width / videoRatio
            val startY = (realHeight - height) / 2
            left = l * width
            newTop = t * realHeight - startY + top
            right = r * width
            bottom = b * realHeight - startY + top
        }
        val rectF = RectF(left, newTop, right, bottom)
        item.position = rectF

        return item
    }

    private fun collectStickerViews(): ArrayList<PlayStickerItemView> {
        val views = arrayListOf<PlayStickerItemView>()
        val cnt = container?.childCount ?: 0
        if (cnt > 0) {
            for (i in 0 until cnt) {
                val view = container?.getChildAt(i)
                if (view is PlayStickerItemView) {
                    views.add(view)
                }
            }
        }
        return views
    }

    private fun findMatchingView(
        views: ArrayList<PlayStickerItemView>,
        srcData: StickerSyncItemData
    ): PlayStickerItemView? {
        // Compares with StickerSyncItemData's ==, so a view is reused only when its stored data
        // equals the incoming item.
        return views.find { it -> it.stickerData?.let { it == srcData } ?: false }
    }

    private fun removeStaleViews(stickerSyncItemDataList: ArrayList<StickerSyncItemData>?) {
        // Views are collected first and removed afterwards so that removal does not shift child
        // indices during the loop. With a null list, contains yields null, so nothing is removed.
        // Other child types, such as the program watcher, are kept.
        val removeViews = arrayListOf<View>()
        val cnt = container?.childCount ?: 0
        if (cnt > 0) {
            for (i in 0 until cnt) {
                val view = container?.getChildAt(i)
                if ((view is PlayStickerItemView) && stickerSyncItemDataList?.contains(view.stickerData) == false) {
                    removeViews.add(view)
                }
            }
        }
        removeViews.forEach { v -> container?.removeView(v) }
    }

    /**
     * Removes every child, including the program watcher view. Dropping the stored data means
     * refreshStickers does nothing afterwards.
     */
    fun clearStickers() {
        container?.removeAllViews()
        stickerSyncData = null

        programWatcher?.dismissDialog()
        programWatcher = null
    }

    /**
     * 更新栏目顶部挂件：数据/布局
     */
    fun updateProgram(programSyncData: ProgramSyncData?, bgUrl: String?) {
        // Null data is ignored entirely, while an empty list removes the watcher below.
        programSyncData ?: return
        setSuppressed(suppressed)

        val programItemList = programSyncData.list
        // 数据移除情况
        if (programItemList.isNullOrEmpty()) {
            programWatcher?.let { pw ->
                pw.dismissDialog()
                container?.removeView(pw)
                programWatcher = null
            }
            return
        }

        // 新增栏目数据
        if (programWatcher == null) {
            // Created once and then reused. It is added last and brought to front, so it sits
            // above the stickers that exist at that moment.
            programWatcher = ProgramStickerViewWatcher(getStickerContext()).apply {
                resetPosition()
                setScrollController(scrollController)
                setStickerListener(getListener())
                getContainer().addView(this)
                bringToFront()
            }
        }
        programWatcher?.bindPrograms(programSyncData, bgUrl)
    }

    fun getStickerContext(): Context {
        return getContainer().context
    }

    /**
     * Returns 12 unless Utils.isLandscape is false and the area is wider than tall; then it scales
     * by height/width, e.g. 1920×1080 gives 6.75. The container's context must be an Activity, or
     * the cast throws.
     */
    fun getTextScale(): Float {
        var result = 12f
        val rect: Rect? = getDisplayRect()
        if (rect != null) {
            result = if (Utils.isLandscape(getStickerContext() as Activity) || rect.width() <= rect.height()) {
                12f
            } else {
                rect.height() * 1.0f / rect.width() * 12
            }
        }
        return result
    }

    /**
     * Clears everything and then uses GONE; the three visibility flags are left unchanged.
     */
    fun hide() {
        clearStickers()
        container?.visibility = View.GONE
    }

    /**
     * Only asks the watcher to lay itself out again; does nothing when there is no watcher.
     */
    fun pauseProgram() {
        programWatcher?.relayout()
    }

    fun getContainer() = this.container
    fun getListener() = this.listener

    /**
     * getDisplayArea supplies the pixel rect that proportional sticker positions are mapped into.
     */
    interface PlayStickerListener {
        fun getDisplayArea(): Rect?

        fun onVisibilityChanged(visible: Boolean)
    }
}
