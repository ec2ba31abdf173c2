package com.bralefen.video_render.widget

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.mediatools.ogre.base.MTOgreBaseLayer
import com.mediatools.ogre.base.MTOgreBaseListener
import com.mediatools.utils.MTUtils
import com.bribenor.BackgroundBaseRender
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.BitmapBaseSurface
import com.bribenor.EngineSurfaceTextureBaseSurface
import com.bribenor.FramebufferBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.TransparentBaseRender
import com.bribenor.VideoBaseSurface

/**
 * 虚拟PK
 */
class VirtualPKWidget(mVirtual3DLayerListener: IGift3DBaseListener, zOrder: Int) : BaseWidget(true, false, true) {
    /**
     * Ogre 3D layer that create() builds on the engine surface. It is destroyed in stopVirtualPK
     * and onDestroy, and before any re-creation, so only one is kept.
     */
    private var ogreLayer: MTOgreBaseLayer? = null

    /**
     * Bitmap surface for the health backdrop image. create() places it 41 px above pkY, 42 px
     * tall, across the full panel width.
     */
    private var haemalBitmapSurface: BitmapBaseSurface? = null
    /**
     * Colour fills for the left and right health bars. updateHaemalBars resizes their viewports,
     * and each fill is paired with the handle returned when it was added to the framebuffer.
     */
    private var haemalLeftBackground: BackgroundBaseRender? = null
    private var haemalRightBackground: BackgroundBaseRender? = null
    /**
     * Handles returned by addBaseRender for the health fills. create() builds a fill only while
     * its handle is null, so a repeated build reuses existing fills.
     */
    private var haemalLeftRender: BaseRender? = null
    private var haemalRightRender: BaseRender? = null

    /**
     * Health fill height and offset: fills span pkY-29 to pkY-2, inside the backdrop that starts
     * at pkY-41.
     */
    private val haemalBarHeight = 27
    private val haemalBarOffsetY = 29

    private var angerLeftBackground: BackgroundBaseRender? = null
    private var angerRightBackground: BackgroundBaseRender? = null
    private var angerLeftRender: BaseRender? = null
    private var angerRightRender: BaseRender? = null

    /**
     * Anger fill height and offset: fills span pkY-38 to pkY-30, a thin strip just above the
     * health fills.
     */
    private val angerBarHeight = 8
    private val angerBarOffsetY = 38

    /**
     * Overlay images drawn by drawDropBloodBitmap. Each surface is paired with the transparent
     * render whose alpha updateDropBloodBitmap changes.
     */
    private var leftDropBloodSurface: BitmapBaseSurface? = null
    private var leftDropBloodRender: TransparentBaseRender? = null
    private var rightDropBloodSurface: BitmapBaseSurface? = null
    private var rightDropBloodRender: TransparentBaseRender? = null
    /**
     * Widths of the current left and right drop-blood bitmaps, kept so updateDropBloodBitmap can
     * recompute the same centred x.
     */
    private var leftDropBloodWidth = 0
    private var rightDropBloodWidth = 0
    /**
     * One height is shared by both sides. Whichever bitmap drawDropBloodBitmap handles last sets
     * it, which is the right one when both are given.
     */
    private var dropBloodBitmapHeight = 0
    /**
     * Drop-blood layout: images sit 120 px left and right of the panel centre at y=pkY+300, and
     * their y is offset by up to 20 px as their value changes.
     */
    private val dropBloodDistance = 20
    private val dropBloodSpacing = 120
    private val dropBloodOffsetY = 300

    /**
     * Invade image and invade animation. Both occupy the same strip, and the animation is kept
     * above the image.
     */
    private var invadeBitmapSurface: BitmapBaseSurface? = null
    private var invadeVideoSurface: VideoBaseSurface? = null

    /**
     * Invade strip: 84 px tall starting at pkY-124, so it ends at pkY-40.
     */
    private val invadeHeight = 84
    private val invadeOffsetY = 124

    private var nameBitmapSurface: BitmapBaseSurface? = null

    /**
     * Most recent action animation. Each showVirtualPKActionName call overwrites this field.
     */
    private var actionVideoSurface: VideoBaseSurface? = null

    private var bgBitmapSurface: BitmapBaseSurface? = null

    // 3D底层的EngineSurfaceTextureBaseSurface，这里不直接进行渲染，只是作为framebufferSurface的底层
    private var engineSurfaceTexture: EngineSurfaceTextureBaseSurface? = null

    /**
     * Panel origin and size on the logical canvas, recomputed by showVirtualPK and
     * applyScreenLayout. create() derives pkHeight from the background bitmap's aspect.
     */
    private var pkX = 0
    private var pkY = 0
    private var pkWidth = 720
    private var pkHeight = 1280

    /**
     * Logical canvas size: 720x1280 for portrait targets and 1280x720 for landscape ones. The
     * framebuffer and engine surface are created at this size.
     */
    private var screenWidth = 720
    private var screenHeight = 1280

    /** 承载PK面板的帧缓冲 */
    private var framebufferSurface: FramebufferBaseSurface? = null

    fun getPkX(): Int = pkX
    fun getPkY(): Int = pkY
    fun getPkWidth(): Int = pkWidth
    fun getScreenWidth(): Int = screenWidth

    /**
     * Returns screenHeight; the pkY formulas read the canvas height through it.
     */
    fun getTargetHeight(): Int = screenHeight

    private var pkInfo: PKInfo? = null

    fun getPkInfo(): PKInfo? = pkInfo

    /**
     * Replaced by each showVirtualPK call that passes the config check. The Ogre callbacks in
     * create() forward to whichever listener is current at call time.
     */
    var listener: IGift3DBaseListener = mVirtual3DLayerListener
        private set

    /**
     * Stored so that create() can apply the mirror flag when it builds the framebuffer later.
     */
    private var liveMirror = false

    fun setPkX(pkX: Int) {
        this.pkX = pkX
    }

    fun setPkY(pkY: Int) {
        this.pkY = pkY
    }

    fun setPkWidth(pkWidth: Int) {
        this.pkWidth = pkWidth
    }

    fun setScreenWidth(screenWidth: Int) {
        this.screenWidth = screenWidth
    }

    fun setScreenHeight(screenHeight: Int) {
        this.screenHeight = screenHeight
    }

    /**
     * Z-order reported to the engine through getZOrderValue; it starts at the constructor value.
     */
    private var zOrder11 = zOrder

    /**
     * Set when showVirtualPK meets a zero-sized target. onTargetEvent then replays the stored
     * PKInfo through showVirtualPK instead of only relaying out. It is volatile so a write from
     * one thread is seen by a reader on another.
     */
    @Volatile
    private var needsReshow = false

    /**
     * 虚拟PK数据类
     */
    class PKInfo(
        val config: String,
        val bgBitmap: Bitmap?,
        val nameBitmap: Bitmap?,
        val haemalBg: Bitmap?,
        val invadeBitmap: Bitmap?,
        val invadeAnimPath: String?, // 外敌大动画路径
        val haemalL: FloatArray?,
        val haemalR: FloatArray?,
        val haemalVL: Float,
        val haemalVR: Float,
        val angerL: FloatArray?,
        val angerR: FloatArray?,
        val angerVL: Float,
        val angerVR: Float,
        val px: Float,
        val py: Float,
        val pwidth: Float,
        val pheight: Float,
        val targetScreenSurface: TargetScreenSurface
    )

    /**
     * 显示Virtual PK
     *
     * @param config        PK工程文件
     * @param bgBitmap      背景大图
     * @param nameBitmap    PK名称图片
     * @param haemalBitmap  血条背景
     * @param invadeBitmap  外敌图片
     * @param invadeAnimPath 外敌展示动画路径
     * @param haemalL       左侧主播血量数组
     * @param haemalR       右侧主播血量数组
     * @param haemalVL      左侧主播虚血填充比例
     * @param haemalVR      右侧主播虚血填充比例
     * @param angerL        左侧主播气量数组
     * @param angerR        右侧主播气量数组
     * @param angerVL       左侧主播虚气填充比例
     * @param angerVR       右侧主播虚气填充比例
     * @param x             对组scene区域x
     * @param y             对组scene区域y
     * @param width         对组scene区域宽
     * @param height        对组scene区域高
     * @param listener      礼物监听器
     * @param targetScreenSurface 目标surface
     */
    fun showVirtualPK(
        config: String,
        bgBitmap: Bitmap?,
        nameBitmap: Bitmap?,
        haemalBitmap: Bitmap?,
        invadeBitmap: Bitmap?,
        invadeAnimPath: String?,
        haemalL: FloatArray?,
        haemalR: FloatArray?,
        haemalVL: Float,
        haemalVR: Float,
        angerL: FloatArray?,
        angerR: FloatArray?,
        angerVL: Float,
        angerVR: Float,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        listener: IGift3DBaseListener,
        targetScreenSurface: TargetScreenSurface
    ): Boolean {
        /**
         * The Exception is only built to attach the caller's stack trace to the log entry; it is
         * never thrown.
         */
        LivingLog.logWithThrowable(TAG, "showVirtualPK config=$config", Exception("log"))
        /**
         * An invalid config fails before pkInfo or listener are replaced. The failure (4096, -1,
         * "") therefore goes to the previously set listener.
         */
        if (!MTUtils.isValidString(config)) {
            this.listener.onNotify(4096, -1, "")
            return false
        }
        // 首先记录以下base数据
        pkInfo = PKInfo(
            config, bgBitmap, nameBitmap, haemalBitmap, invadeBitmap, invadeAnimPath,
            haemalL, haemalR, haemalVL, haemalVR, angerL, angerR, angerVL, angerVR,
            x, y, width, height, targetScreenSurface
        )
        /**
         * pkInfo and listener are stored before the size check, so a deferred show can be replayed
         * later from onTargetEvent.
         */
        this.listener = listener

        // 目标surface宽高为0时，等待尺寸变化后重新显示
        if (targetScreenSurface.surfaceWidth == 0 || targetScreenSurface.surfaceHeight == 0) {
            LivingLog.log(TAG, "showVirtualPK targetScreenSurface.getWidth() == 0 || targetScreenSurface.getHeight() == 0")
            // Nothing is built yet. Once the target reports a size, onTargetEvent sees the flag
            // and calls showVirtualPK again with the stored values.
            needsReshow = true
            return false
        }
        needsReshow = false

        /**
         * The widget is detached now and re-added by the GL task below. That task also clears
         * framebufferSurface, and create() builds only while no framebuffer exists, so the panel
         * is then rebuilt from scratch.
         */
        VideoRenderEngine.removeWidget(this, true)
        VideoRenderEngine.runOnGlThread {
            // 1. 释放framebufferSurface并置null
            if (framebufferSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(framebufferSurface)
                framebufferSurface = null
            }

            // 2. 重新计算目标宽高比例
            var displayMode: DisplayMode = DisplayMode.FULL
            var w = targetScreenSurface.surfaceWidth
            var h = targetScreenSurface.surfaceHeight
            var left = 0
            var top = 0

            // Worked example for a landscape target with x=0.25, y=0.2, width=0.5, height=0.3: the
            // canvas is 1280x720, pkX=320, pkY=720*0.8-720*0.3=360 and pkWidth=640.
            if (w > h) {
                setScreenWidth(1280)
                setScreenHeight(720)
                setPkX((getScreenWidth() * x).toInt())
                setPkY((getTargetHeight() * (1 - y) - getTargetHeight() * height).toInt())
                setPkWidth((screenWidth * width).toInt())
            } else {
                setScreenWidth(720)
                setScreenHeight(1280)
                // In portrait, x is truncated to an Int without being scaled by the canvas width,
                // and the panel spans the full 720 width.
                setPkX(x.toInt())
                setPkY((getTargetHeight() * (1 - y) - getTargetHeight() * height).toInt())
                setPkWidth(screenWidth)
            }
            val rateScreen = screenHeight * 1.0f / screenWidth
            val target = h * 1.0f / w
            // Ratios are height/width. For a 1080x2400 portrait target, rateScreen=1.78 and
            // target=2.22, so h=1280*1080/720=1920 and top=(2400-1920)/2=240, giving
            // Rect(0,240,1080,2160) with FULL. A relatively wider target such as 2400x1080
            // (0.45<0.5625) keeps its full rect and uses CLIP. Equal ratios keep the full rect
            // with FULL.
            if (target > rateScreen) {
                var hResult: Int
                if (w > h) {
                    hResult = (screenWidth * h * 1.0f / screenHeight).toInt()
                    w = hResult
                    left = (targetScreenSurface.surfaceWidth - hResult) / 2
                } else {
                    hResult = (screenHeight * w * 1.0f / screenWidth).toInt()
                    h = hResult
                    top = (targetScreenSurface.surfaceHeight - hResult) / 2
                }
            } else if (target < rateScreen) {
                displayMode = DisplayMode.CLIP
            }

            // 3. 调用addWidgetWithLayout重新添加
            VideoRenderEngine.addWidgetWithLayout(
                this,
                targetScreenSurface,
                Rect(left, top, left + w, top + h),
                displayMode
            )
        }
        /**
         * true only means the rebuild was queued, not that the panel is already on screen.
         */
        return true
    }

    /**
     * 更新血量
     *
     * @param haemalL  左侧主播血量数组
     * @param haemalR  右侧主播血量数组
     * @param haemalVL 左侧主播虚血填充
     * @param haemalVR 右侧主播虚血填充
     * @param angerL   左侧主播气量数组
     * @param angerR   右侧主播气量数组
     * @param angerVL  左侧主播虚气填充
     * @param angerVR  右侧主播虚气填充
     */
    fun updateHaemal(
        haemalL: FloatArray, haemalR: FloatArray,
        haemalVL: Float, haemalVR: Float,
        angerL: FloatArray, angerR: FloatArray,
        angerVL: Float, angerVR: Float
    ) {
        LivingLog.logWithThrowable(TAG, "updateHaemal haemalL=$haemalL haemalR=$haemalR", Exception("log"))
        // The arrays are captured by reference and read later on the GL thread.
        VideoRenderEngine.runOnGlThread { updateHaemalBars(haemalL, haemalR, haemalVL, haemalVR, angerL, angerR, angerVL, angerVR) }
    }

    /**
     * Each fill is skipped unless both it and framebufferSurface exist. Calls made before create()
     * or after stopVirtualPK therefore change nothing.
     */
    private fun updateHaemalBars(
        haemalL: FloatArray, haemalR: FloatArray,
        haemalVL: Float, haemalVR: Float,
        angerL: FloatArray, angerR: FloatArray,
        angerVL: Float, angerVR: Float
    ) {
        // Each side fills at most half the panel. With pkWidth=720, haemalVL=0.5 and
        // haemalVR=0.25, ld1=180 at x=pkX and ld2=90 at x=pkX+630. The left fill grows rightward
        // from the left edge and the right fill grows leftward from the right edge.
        val halfWidth = pkWidth / 2

        // 左右血条宽度
        var ld1 = (halfWidth * haemalVL).toInt()
        var ld2 = (halfWidth * haemalVR).toInt()

        if (haemalLeftBackground != null && framebufferSurface != null) {
            // Colours are updated even when the fill ends up hidden. A computed width of 0 or less
            // hides the fill instead of giving it an empty viewport; this happens for a fraction
            // of 0, a negative fraction, or one under 1/halfWidth.
            haemalLeftBackground!!.setPointsAndColors(haemalL)
            if (ld1 > 0) {
                haemalLeftBackground!!.setVisible(true)
                haemalLeftBackground!!.setViewport(
                    BaseRender.DisplayMode.FULL,
                    pkX,
                    pkY - haemalBarOffsetY,
                    ld1,
                    haemalBarHeight
                )
            } else {
                haemalLeftBackground!!.setVisible(false)
            }
        }

        if (haemalRightBackground != null && framebufferSurface != null) {
            haemalRightBackground!!.setPointsAndColors(haemalR)
            if (ld2 > 0) {
                haemalRightBackground!!.setVisible(true)
                haemalRightBackground!!.setViewport(
                    BaseRender.DisplayMode.FULL,
                    pkWidth - ld2 + pkX,
                    pkY - haemalBarOffsetY,
                    ld2,
                    haemalBarHeight
                )
            } else {
                haemalRightBackground!!.setVisible(false)
            }
        }

        // 更新气量条
        ld1 = (halfWidth * angerVL).toInt()
        ld2 = (halfWidth * angerVR).toInt()
        // The anger fills use the same scheme, reusing ld1 and ld2 with the anger fractions and
        // the thinner strip above the health fills.
        if (angerLeftBackground != null && framebufferSurface != null) {
            angerLeftBackground!!.setPointsAndColors(angerL)
            if (ld1 > 0) {
                angerLeftBackground!!.setVisible(true)
                angerLeftBackground!!.setViewport(
                    BaseRender.DisplayMode.FULL,
                    pkX,
                    pkY - angerBarOffsetY,
                    ld1,
                    angerBarHeight
                )
            } else {
                angerLeftBackground!!.setVisible(false)
            }
        }

        if (angerRightBackground != null && framebufferSurface != null) {
            angerRightBackground!!.setPointsAndColors(angerR)
            if (ld2 > 0) {
                angerRightBackground!!.setVisible(true)
                angerRightBackground!!.setViewport(
                    BaseRender.DisplayMode.FULL,
                    pkWidth - ld2 + pkX,
                    pkY - angerBarOffsetY,
                    ld2,
                    angerBarHeight
                )
            } else {
                angerRightBackground!!.setVisible(false)
            }
        }
    }

    /**
     * 加血
     * @param leftBitmap 左侧扣加血图
     * @param rightBitmap 右侧扣加血图
     */
    fun drawDropBloodBitmap(leftBitmap: Bitmap?, rightBitmap: Bitmap?) {
        // Nothing happens while the engine has no glRenderer.
        if (VideoRenderEngine.glRenderer != null) {
            VideoRenderEngine.runOnGlThread {
                // Any previous left image is released first, so passing null simply clears that
                // side.
                if (leftDropBloodSurface != null) {
                    leftDropBloodSurface!!.release()
                    leftDropBloodSurface = null
                    leftDropBloodRender = null
                }

                leftBitmap?.also { bitmap ->
                    leftDropBloodWidth = bitmap.width
                    dropBloodBitmapHeight = bitmap.height
                    // The image is centred 120 px left of the panel centre. With pkX=0,
                    // pkWidth=720 and a 100-px bitmap, x=360-120-50=190 and y=pkY+300.
                    val x = pkX + pkWidth / 2 - dropBloodSpacing - leftDropBloodWidth / 2
                    val y = pkY + dropBloodOffsetY
                    leftDropBloodSurface = BitmapBaseSurface()
                    leftDropBloodSurface!!.init(bitmap, true)
                    leftDropBloodRender = TransparentBaseRender()
                    VideoRenderEngine.glRenderer.addBaseRender(
                        leftDropBloodSurface,
                        leftDropBloodRender,
                        framebufferSurface,
                        true
                    )
                    // The image starts fully opaque at y+0, the spot updateDropBloodBitmap uses
                    // for a value of 1.
                    leftDropBloodRender!!.setAlpha(1f)
                    leftDropBloodSurface!!.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FIT,
                        x,
                        y,
                        leftDropBloodWidth,
                        dropBloodBitmapHeight
                    )
                    // Raised above everything already in the framebuffer, including the Ogre layer
                    // and the fills.
                    leftDropBloodSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                    leftDropBloodSurface!!.setVisibleOnTarget(framebufferSurface, true)
                }

                if (rightDropBloodSurface != null) {
                    rightDropBloodSurface!!.release()
                    rightDropBloodSurface = null
                    rightDropBloodRender = null
                }

                rightBitmap?.also { bitmap ->
                    rightDropBloodWidth = bitmap.width
                    dropBloodBitmapHeight = bitmap.height
                    // Mirror of the left placement, 120 px right of centre: a 100-px bitmap gives
                    // x=360+120-50=430.
                    val x = pkX + pkWidth / 2 + dropBloodSpacing - rightDropBloodWidth / 2
                    val y = pkY + dropBloodOffsetY
                    rightDropBloodSurface = BitmapBaseSurface()
                    rightDropBloodSurface!!.init(bitmap, true)
                    rightDropBloodRender = TransparentBaseRender()
                    VideoRenderEngine.glRenderer.addBaseRender(
                        rightDropBloodSurface,
                        rightDropBloodRender,
                        framebufferSurface,
                        true
                    )
                    rightDropBloodRender!!.setAlpha(1f)
                    rightDropBloodSurface!!.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FIT,
                        x,
                        y,
                        rightDropBloodWidth,
                        dropBloodBitmapHeight
                    )
                    rightDropBloodSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                    rightDropBloodSurface!!.setVisibleOnTarget(framebufferSurface, true)
                }
            }
        }
    }

    /**
     * 更新加血
     * @param leftValue 左侧加血百分比（0~1）
     * @param rightValue 右侧加血百分比（0~1）
     */
    fun updateDropBloodBitmap(leftValue: Float, rightValue: Float) {
        if (VideoRenderEngine.glRenderer != null) {
            VideoRenderEngine.runOnGlThread {
                // A side with no image is skipped. A value v sets alpha v and offsets y by
                // 20*(1-v) from pkY+300. For example, v=0.25 gives an offset of 15 and alpha 0.25,
                // while v=1 gives offset 0 and full opacity. Values outside 0..1 are passed
                // through unclamped.
                if (leftDropBloodSurface != null && leftDropBloodRender != null) {
                    val dx = (dropBloodDistance * (1 - leftValue)).toInt()
                    // x is recomputed from the current pk fields, so a layout change since
                    // drawDropBloodBitmap also moves the image.
                    val x = pkX + pkWidth / 2 - dropBloodSpacing - leftDropBloodWidth / 2
                    val y = pkY + dropBloodOffsetY
                    if (leftDropBloodRender != null) {
                        leftDropBloodRender!!.setAlpha(leftValue)
                    }
                    leftDropBloodSurface?.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FIT,
                        x,
                        y + dx,
                        leftDropBloodWidth,
                        dropBloodBitmapHeight
                    )
                }
                if (rightDropBloodSurface != null && rightDropBloodRender != null) {
                    val dx = (dropBloodDistance * (1 - rightValue)).toInt()
                    val x = pkX + pkWidth / 2 + dropBloodSpacing - rightDropBloodWidth / 2
                    val y = pkY + dropBloodOffsetY
                    if (rightDropBloodRender != null) {
                        rightDropBloodRender!!.setAlpha(rightValue)
                    }
                    rightDropBloodSurface?.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FIT,
                        x,
                        y + dx,
                        rightDropBloodWidth,
                        dropBloodBitmapHeight
                    )
                }
            }
        }
    }

    /**
     * 展示动作和名称
     * @param direction 动作面向方向
     * @param nameX 名称X坐标
     * @param nameY 名称Y坐标
     * @param actionPath 动作路径
     */
    fun showVirtualPKActionName(direction: Int, nameX: Int, nameY: Int, actionPath: String?) {
        // Nothing is drawn unless the panel framebuffer exists.
        VideoRenderEngine.runOnGlThread {
            if (framebufferSurface != null) {
                val videoSurface = VideoBaseSurface().also {
                    actionVideoSurface = it
                }
                // Any state change the video reports releases it through the renderer.
                videoSurface.init(actionPath, 1, object : VideoBaseSurface.VideoBaseSurfaceListener {
                    override fun onVideoStateChanged(
                        videoBaseSurface: VideoBaseSurface,
                        completedCount: Int,
                        error: Int
                    ) {
                        VideoRenderEngine.glRenderer.releaseBaseSurface(videoBaseSurface)
                    }

                    override fun onFirstFrame() = Unit
                })
                // Placement uses the video's own size, so its bottom edge lands at pkY+421+nameY.
                // With direction 0, x is measured from the right edge instead: pkX=0, pkWidth=720,
                // a 200-px video and nameX=30 give x=720-200-30=490, versus x=30 otherwise.
                var x = pkX + nameX
                var y = pkY + 421 - videoSurface.surfaceHeight + nameY
                if (direction == 0) {
                    x = pkX + pkWidth - videoSurface.surfaceWidth - nameX
                }
                // The video is added, sized and raised before being made visible, so it appears
                // over the panel contents.
                VideoRenderEngine.glRenderer.addBaseRender(videoSurface, framebufferSurface, true)
                videoSurface.setViewportOnTarget(
                    framebufferSurface,
                    BaseRender.DisplayMode.FULL,
                    x,
                    y,
                    videoSurface.surfaceWidth,
                    videoSurface.surfaceHeight
                )
                videoSurface.setZOrderAtTheTopOfTarget(framebufferSurface)
                videoSurface.setVisibleOnTarget(framebufferSurface, true)
            }
        }
    }

    /**
     * 更新外敌Bitmap
     */
    fun updateInvadeBitmap(invadeBitmap: Bitmap?) {
        LivingLog.logWithThrowable(TAG, "updateInvadeBitmap invadeBitmap=$invadeBitmap", Exception("log"))
        // The work is posted to the handler first, then queued on the GL thread. The old image is
        // released even when no framebuffer exists, which leaves no image at all.
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                if (invadeBitmapSurface != null) {
                    invadeBitmapSurface!!.release()
                    invadeBitmapSurface = null
                }

                if (framebufferSurface == null) {
                    return@runOnGlThread
                }

                invadeBitmapSurface = BitmapBaseSurface()
                invadeBitmapSurface!!.init(invadeBitmap, true)
                VideoRenderEngine.glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface, true)
                // Same placement as in create(): x=pkX, y=pkY-124, width screenWidth, height 84,
                // fitted.
                invadeBitmapSurface!!.setViewportOnTarget(
                    framebufferSurface,
                    BaseRender.DisplayMode.FIT,
                    pkX,
                    pkY - invadeOffsetY,
                    screenWidth,
                    invadeHeight
                )
                invadeBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                // create() keeps the image hidden until the animation's first frame, but here the
                // new image is shown at once.
                invadeBitmapSurface!!.setVisibleOnTarget(framebufferSurface, true)

                // Re-raising the animation keeps it above the freshly added image.
                invadeVideoSurface?.setZOrderAtTheTopOfTarget(framebufferSurface)
            }
        }
    }

    /**
     * 显示外敌入侵图片
     * @param isShow 是否显示
     */
    fun setShowInvadeBitmap(isShow: Boolean) {
        LivingLog.logWithThrowable(TAG, "setShowInvadeBitmap show=$isShow", Exception("log"))
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                // Toggles the animation and the image together; whichever one is missing is
                // skipped.
                if (framebufferSurface != null) {
                    invadeVideoSurface?.setVisibleOnTarget(framebufferSurface, isShow)
                    invadeBitmapSurface?.setVisibleOnTarget(framebufferSurface, isShow)
                }
            }
        }
    }

    /**
     * 是否开启镜像
     *
     * @param liveMirror 是否开启镜像
     */
    fun setLiveMirror(liveMirror: Boolean) {
        // The flag is stored at once so a later create() uses it. If pkInfo is set, the GL task
        // also re-applies it to the existing framebuffer for both the main target and the small
        // video surface.
        this.liveMirror = liveMirror
        VideoRenderEngine.runOnGlThread {
            val pkInfo = pkInfo ?: return@runOnGlThread
            framebufferSurface?.setMirroredOnTarget(pkInfo.targetScreenSurface.screenSurface, this@VirtualPKWidget.liveMirror)
            framebufferSurface?.setMirroredOnTarget(VideoRenderEngine.smallVideoSurface.getSurface(), this@VirtualPKWidget.liveMirror)
        }
    }

    /**
     * 停止virtual pk（需要保证所有bitmap释放及ogre layer释放）
     *
     * @param isCancelCallBack 是否需要回调通知
     */
    fun stopVirtualPK(isCancelCallBack: Boolean) {
        LivingLog.logWithThrowable(TAG, "stopVirtualPK isCancelCallBack=$isCancelCallBack", Exception("log"))
        // Teardown order inside the GL task: the Ogre layer, the bitmap and video surfaces, the
        // fills, the drop-blood and action overlays, and finally the engine surface if it holds no
        // more layers. framebufferSurface is not released here.
        VideoRenderEngine.runOnGlThread {
            if (ogreLayer != null) {
                ogreLayer!!.engineSurfaceTextureBaseSurface.destroyOgreBaseLayer(ogreLayer)
                ogreLayer = null
                // The cancel notification (-66666, -1, "") is sent only when a layer actually
                // existed and isCancelCallBack is true.
                if (isCancelCallBack) {
                    listener.onNotify(-66666, -1, "")
                }
            }

            if (bgBitmapSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(bgBitmapSurface)
                bgBitmapSurface = null
            }

            if (haemalBitmapSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(haemalBitmapSurface)
                haemalBitmapSurface = null
            }

            if (nameBitmapSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(nameBitmapSurface)
                nameBitmapSurface = null
            }

            if (invadeBitmapSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(invadeBitmapSurface)
                invadeBitmapSurface = null
            }

            if (invadeVideoSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(invadeVideoSurface)
                invadeVideoSurface = null
            }

            // Each fill has two objects, the BackgroundBaseRender and the handle addBaseRender
            // returned, and both are released.
            if (haemalLeftBackground != null) {
                haemalLeftBackground!!.release()
                haemalLeftBackground = null
            }

            if (haemalLeftRender != null) {
                haemalLeftRender!!.release()
                haemalLeftRender = null
            }

            if (haemalRightBackground != null) {
                haemalRightBackground!!.release()
                haemalRightBackground = null
            }

            if (haemalRightRender != null) {
                haemalRightRender!!.release()
                haemalRightRender = null
            }

            if (angerLeftBackground != null) {
                angerLeftBackground!!.release()
                angerLeftBackground = null
            }

            if (angerLeftRender != null) {
                angerLeftRender!!.release()
                angerLeftRender = null
            }

            if (angerRightBackground != null) {
                angerRightBackground!!.release()
                angerRightBackground = null
            }

            if (angerRightRender != null) {
                angerRightRender!!.release()
                angerRightRender = null
            }

            if (leftDropBloodSurface != null) {
                leftDropBloodSurface!!.release()
                leftDropBloodSurface = null
                leftDropBloodRender = null
            }
            if (rightDropBloodSurface != null) {
                rightDropBloodSurface!!.release()
                rightDropBloodSurface = null
                rightDropBloodRender = null
            }

            if (actionVideoSurface != null) {
                // 动画播放完会自动释放，这里先进行非空判断
                actionVideoSurface?.release()
                actionVideoSurface = null
            }

            // Releases the engine surface only if its layer count is now 0; otherwise it is kept.
            trimEngineSurface()
        }
        // Called on the calling thread right after the GL task is queued, not inside that task.
        VideoRenderEngine.removeWidget(this, true)
    }

    /**
     * 创建
     */
    override fun create(): Boolean {
        // Returns false without building anything until showVirtualPK has stored a PKInfo. While a
        // framebuffer already exists, the whole build is skipped and true is returned.
        super.create()
        val pkInfo = pkInfo ?: return false
        if (framebufferSurface == null) {
            framebufferSurface = FramebufferBaseSurface()
            // The framebuffer has the logical canvas size and clears to fully transparent, so
            // areas without content stay transparent.
            framebufferSurface!!.init(null, screenWidth, screenHeight)
            framebufferSurface!!.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.0f)
            // Mirroring is set per target, with the stored liveMirror flag applied to both the
            // main screen surface and the small video surface.
            framebufferSurface!!.setMirroredOnTarget(pkInfo.targetScreenSurface.screenSurface, liveMirror)
            framebufferSurface!!.setMirroredOnTarget(VideoRenderEngine.smallVideoSurface.getSurface(), liveMirror)

            // 背景图
            pkInfo.bgBitmap?.let { bgBitmap ->
                bgBitmapSurface = BitmapBaseSurface()
                bgBitmapSurface!!.init(bgBitmap, true)
                // Panel height follows the background's aspect: pkWidth=720 with a 750x1000 bitmap
                // gives pkHeight=720*1000/750=960, since the integer math multiplies first and
                // then divides.
                pkHeight = pkWidth * bgBitmap.height / bgBitmap.width

                VideoRenderEngine.glRenderer.addBaseRender(bgBitmapSurface, framebufferSurface, true)
                bgBitmapSurface!!.setViewportOnTarget(
                    framebufferSurface,
                    BaseRender.DisplayMode.FULL,
                    pkX,
                    pkY,
                    pkWidth,
                    pkHeight
                )
                // Surfaces are raised to the top of the framebuffer as they are added, so pieces
                // added later in this method stack over earlier ones.
                bgBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
            }

            // Ogre 3D图层
            val engineSurface = createEngineSurface(framebufferSurface)
            // An existing engine surface is reused. It covers the whole canvas from 0,0 and hosts
            // the Ogre layer.
            engineSurface?.also {
                engineSurface.setZOrderAtTheTopOfTarget(framebufferSurface)
                engineSurface.setViewportOnTarget(
                    framebufferSurface,
                    BaseRender.DisplayMode.FIT,
                    0,
                    0,
                    screenWidth,
                    screenHeight
                )
                // Any earlier layer is destroyed before a new one is created.
                if (ogreLayer != null) {
                    ogreLayer!!.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(ogreLayer)
                    ogreLayer = null
                }
                // Ogre callbacks are forwarded to the current listener; onRequireMessage passes
                // its arguments as (flags, msg).
                ogreLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON", pkInfo.config, object : MTOgreBaseListener {
                    override fun onNotify(id: Int, value: Int, desc: String): Int {
                        return listener.onNotify(id, value, desc)
                    }

                    override fun onRequireMessage(msg: String, flags: Int): String {
                        return listener.onRequireMessage(flags, msg)
                    }
                })
                // A failed layer creation and a missing engine surface both report (4096, -1, "")
                // to the listener. The rest of the panel is still built, and create() still
                // returns true.
                if (ogreLayer == null) {
                    listener.onNotify(4096, -1, "")
                }
            } ?: run {
                listener.onNotify(4096, -1, "")
            }

            haemalBitmapSurface = BitmapBaseSurface()
            haemalBitmapSurface!!.init(pkInfo.haemalBg, true)
            VideoRenderEngine.glRenderer.addBaseRender(haemalBitmapSurface, framebufferSurface, true)
            // The backdrop spans the full panel width from pkY-41 and is 42 px tall, so the health
            // and anger fills sit inside it.
            haemalBitmapSurface!!.setViewportOnTarget(
                framebufferSurface,
                BaseRender.DisplayMode.FULL,
                pkX,
                pkY - 41,
                pkWidth,
                42
            )
            haemalBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)

            // 添加左右血条的Background和Render
            if (haemalLeftRender == null) {
                // A fill is created from the colour array in pkInfo only while its render handle
                // is null.
                haemalLeftBackground = BackgroundBaseRender(pkInfo.haemalL)
                haemalLeftRender =
                    VideoRenderEngine.glRenderer.addBaseRender(haemalLeftBackground, framebufferSurface, true)
                framebufferSurface!!.setSourceRenderZOrderAtTheTop(haemalLeftBackground)
            }
            if (haemalRightRender == null) {
                haemalRightBackground = BackgroundBaseRender(pkInfo.haemalR)
                haemalRightRender =
                    VideoRenderEngine.glRenderer.addBaseRender(haemalRightBackground, framebufferSurface, true)
            }
            // Both fills are raised again after creation so they end above the backdrop even when
            // they already existed; the right fill is raised last.
            if (haemalLeftBackground != null) {
                framebufferSurface!!.setSourceRenderZOrderAtTheTop(haemalLeftBackground)
            }
            if (haemalRightBackground != null) {
                framebufferSurface!!.setSourceRenderZOrderAtTheTop(haemalRightBackground)
            }

            // 气量条
            if (angerLeftRender == null) {
                angerLeftBackground = BackgroundBaseRender(pkInfo.angerL)
                angerLeftRender =
                    VideoRenderEngine.glRenderer.addBaseRender(angerLeftBackground, framebufferSurface, true)
                framebufferSurface!!.setSourceRenderZOrderAtTheTop(angerLeftBackground)
            }
            if (angerRightRender == null) {
                angerRightBackground = BackgroundBaseRender(pkInfo.angerR)
                angerRightRender =
                    VideoRenderEngine.glRenderer.addBaseRender(angerRightBackground, framebufferSurface, true)
            }
            // After these anger fills are raised, updateHaemalBars sizes all fills from the stored
            // fractions. It needs all four arrays in pkInfo to be non-null because of the !!.
            if (angerLeftBackground != null) {
                framebufferSurface!!.setSourceRenderZOrderAtTheTop(angerLeftBackground)
            }
            if (angerRightBackground != null) {
                framebufferSurface!!.setSourceRenderZOrderAtTheTop(angerRightBackground)
            }

            // 血条进度
            updateHaemalBars(
                pkInfo.haemalL!!, pkInfo.haemalR!!,
                pkInfo.haemalVL, pkInfo.haemalVR,
                pkInfo.angerL!!, pkInfo.angerR!!,
                pkInfo.angerVL, pkInfo.angerVR
            )

            // 名称图片
            nameBitmapSurface = BitmapBaseSurface()
            // The name image is 520x100 and centred horizontally: pkWidth=720 gives x=pkX+100,
            // with y=pkY-46.
            nameBitmapSurface!!.init(pkInfo.nameBitmap, true)
            VideoRenderEngine.glRenderer.addBaseRender(nameBitmapSurface, framebufferSurface, true)
            nameBitmapSurface!!.setViewportOnTarget(
                framebufferSurface,
                BaseRender.DisplayMode.FULL,
                pkX + (pkWidth - 520) / 2,
                pkY - 46,
                520,
                100
            )
            nameBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)

            // 入侵bitmap
            if (pkInfo.invadeBitmap != null) {
                // The image is kept hidden until the invade animation delivers its first frame.
                // Without an animation path, nothing in create() shows it, which leaves that to
                // setShowInvadeBitmap or updateInvadeBitmap.
                invadeBitmapSurface = BitmapBaseSurface()
                invadeBitmapSurface!!.init(pkInfo.invadeBitmap, true)
                VideoRenderEngine.glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface, true)
                invadeBitmapSurface!!.setViewportOnTarget(
                    framebufferSurface,
                    BaseRender.DisplayMode.FIT,
                    pkX,
                    pkY - invadeOffsetY,
                    screenWidth,
                    invadeHeight
                )
                invadeBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                invadeBitmapSurface!!.setVisibleOnTarget(framebufferSurface, false)
            }

            // 入侵动画
            if (!TextUtils.isEmpty(pkInfo.invadeAnimPath)) {
                // The animation uses the invade image's spot with CLIP and is raised above it.
                // onFirstFrame reveals the image underneath, and any state change releases the
                // video.
                invadeVideoSurface = VideoBaseSurface()
                invadeVideoSurface!!.init(
                    pkInfo.invadeAnimPath,
                    1,
                    object : VideoBaseSurface.VideoBaseSurfaceListener {
                        override fun onVideoStateChanged(
                            videoBaseSurface: VideoBaseSurface,
                            completedCount: Int,
                            error: Int
                        ) {
                            VideoRenderEngine.glRenderer.releaseBaseSurface(videoBaseSurface)
                        }

                        override fun onFirstFrame() {
                            invadeBitmapSurface?.setVisibleOnTarget(
                                framebufferSurface,
                                true
                            )
                        }
                    })
                VideoRenderEngine.glRenderer.addBaseRender(invadeVideoSurface, framebufferSurface, true)
                invadeVideoSurface!!.setViewportOnTarget(
                    framebufferSurface,
                    BaseRender.DisplayMode.CLIP,
                    pkX,
                    pkY - invadeOffsetY,
                    screenWidth,
                    invadeHeight
                )
                invadeVideoSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
            }
        }
        return true
    }

    /**
     * With no PKInfo this returns false. A deferred show is replayed with the stored target
     * surface rather than the one passed in; otherwise only the layout is recomputed.
     */
    override fun onTargetEvent(targetScreenSurface: TargetScreenSurface, w: Int, h: Int): Boolean {
        val pkInfo = pkInfo ?: return false

        if (needsReshow) {
            showVirtualPK(
                pkInfo.config,
                pkInfo.bgBitmap,
                pkInfo.nameBitmap,
                pkInfo.haemalBg,
                pkInfo.invadeBitmap,
                pkInfo.invadeAnimPath,
                pkInfo.haemalL,
                pkInfo.haemalR,
                pkInfo.haemalVL,
                pkInfo.haemalVR,
                pkInfo.angerL,
                pkInfo.angerR,
                pkInfo.angerVL,
                pkInfo.angerVR,
                pkInfo.px,
                pkInfo.py,
                pkInfo.pwidth,
                pkInfo.pheight,
                listener,
                pkInfo.targetScreenSurface
            )
        } else {
            applyScreenLayout(
                targetScreenSurface,
                pkInfo.px,
                pkInfo.py,
                pkInfo.pwidth,
                pkInfo.pheight
            )
        }
        return true
    }

    /**
     * Repeats showVirtualPK's canvas and rect math but updates the existing widget in place and
     * re-fits the engine surface, without rebuilding the framebuffer. Surfaces already placed keep
     * their viewports, while later calls that read the pk fields, such as updateHaemalBars, use
     * the new values.
     */
    private fun applyScreenLayout(
        targetScreenSurface: TargetScreenSurface,
        x: Float,
        y: Float,
        width: Float,
        height: Float
    ) {
        // 1. 重新计算目标Rect和DisplayMode的比例改变位置
        var w = targetScreenSurface.surfaceWidth
        var h = targetScreenSurface.surfaceHeight
        val bWidthScreen = w > h
        var left = 0
        var top = 0

        if (bWidthScreen) {
            setScreenWidth(1280)
            setScreenHeight(720)
            setPkX((getScreenWidth() * x).toInt())
            setPkY((getTargetHeight() * (1 - y) - getTargetHeight() * height).toInt())
            setPkWidth((screenWidth * width).toInt())
        } else {
            setScreenWidth(720)
            setScreenHeight(1280)
            setPkX(x.toInt())
            setPkY((getTargetHeight() * (1 - y) - getTargetHeight() * height).toInt())
            setPkWidth(screenWidth)
        }
        var displayMode: DisplayMode = DisplayMode.FULL
        val rateScreen = screenHeight * 1.0f / screenWidth
        val targetRate = h * 1.0f / w
        if (targetRate > rateScreen) {
            if (bWidthScreen) {
                val hResult = (screenWidth * h * 1.0f / screenHeight).toInt()
                w = hResult
                left = (targetScreenSurface.surfaceWidth - hResult) / 2
            } else {
                val hResult = (screenHeight * w * 1.0f / screenWidth).toInt()
                h = hResult
                top = (targetScreenSurface.surfaceHeight - hResult) / 2
            }
        } else if (targetRate < rateScreen) {
            displayMode = DisplayMode.CLIP
        }
        LivingLog.log(TAG, "changeScreenSize screen($left, $top, $w, $h)")
        VideoRenderEngine.changeWidgetLayoutAndDisplayMode(
            this,
            Rect(left, top, left + w, top + h),
            targetScreenSurface,
            displayMode
        )
        // The engine surface was added to framebufferSurface in create(), so it is re-fitted there
        // to the possibly changed canvas size.
        engineSurfaceTexture?.setViewportOnTarget(
            framebufferSurface,
            BaseRender.DisplayMode.FIT,
            0,
            0,
            screenWidth,
            screenHeight
        )
    }

    /**
     * The engine draws this framebuffer; it is null before create() and after releaseSurface.
     */
    override fun getSurface(): SourceBaseSurface? {
        return framebufferSurface
    }

    /**
     * Dropping the framebuffer is what lets the next create() rebuild the panel.
     */
    override fun releaseSurface() {
        val fb = framebufferSurface ?: return
        VideoRenderEngine.glRenderer.releaseBaseSurface(fb)
        framebufferSurface = null
    }

    /**
     * The Ogre layer is destroyed before the base teardown; unlike stopVirtualPK, no cancel
     * notification is sent.
     */
    override fun onDestroy() {
        if (ogreLayer != null) {
            ogreLayer!!.engineSurfaceTextureBaseSurface.destroyOgreBaseLayer(ogreLayer)
            ogreLayer = null
        }
        super.onDestroy()
    }

    override fun getZOrderValue(): Int {
        return zOrder11
    }

    override fun setZOrderValue(zOrder: Int) {
        zOrder11 = zOrder
    }

    /**
     * The field becomes null only when the surface had no layers and was released.
     */
    private fun trimEngineSurface() {
        engineSurfaceTexture?.also {
            engineSurfaceTexture = releaseEngineSurfaceIfEmpty(it)
        }
    }

    // 创建Ogre图层所用的EngineSurfaceTexture，并添加到目标surface上
    private fun createEngineSurface(targetScreenSurface: BaseSurface?): EngineSurfaceTextureBaseSurface? {
        // Returns the cached surface when one exists. A new one is created at canvas size and
        // dropped to null if init returns a negative value or if addBaseRender returns null, the
        // latter also releasing it.
        val renderer = VideoRenderEngine.getEngineRenderer()

        if (renderer == null || targetScreenSurface == null) {
            Log.e(TAG, "createPositive3DSurfaceTexture() isLiveMirror:$liveMirror, mBaseEngineRenderer = $renderer", Exception(TAG))
            return null
        }

        if (engineSurfaceTexture == null) {
            engineSurfaceTexture = EngineSurfaceTextureBaseSurface(screenWidth, screenHeight, renderer)
            if (engineSurfaceTexture!!.init(null, null) < 0) {
                engineSurfaceTexture = null
            } else {
                // 如果添加失败，直接将该Surface全部释放掉
                if (VideoRenderEngine.glRenderer.addBaseRender(
                        engineSurfaceTexture,
                        targetScreenSurface,
                        true
                    ) == null
                ) {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(engineSurfaceTexture)
                    engineSurfaceTexture = null
                } else {
                    engineSurfaceTexture!!.setViewportOnTarget(
                        targetScreenSurface,
                        BaseRender.DisplayMode.FIT,
                        0,
                        0,
                        screenWidth,
                        screenHeight
                    )
                }
            }
        }
        return engineSurfaceTexture
    }

    /**
     * Null in gives null out. A surface with zero layers is released and null is returned;
     * otherwise the surface is returned unchanged.
     */
    private fun releaseEngineSurfaceIfEmpty(
        engineSurfaceTextureBaseSurface: EngineSurfaceTextureBaseSurface?
    ): EngineSurfaceTextureBaseSurface? {
        return engineSurfaceTextureBaseSurface?.let {
            if (it.layersSize == 0) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(it)
                null
            } else {
                it
            }
        }
    }

    companion object {
        private const val TAG = "VirtualPKWidget"
    }
}
