/*
 * Wraps a Bitmap in a BitmapBaseSurface that exists from create until releaseSurface. It keeps its
 * own z-order field in place of the base class storage.
 */
package com.bralefen.video_render.widget

import android.graphics.Bitmap
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BitmapBaseSurface
import com.bribenor.SourceBaseSurface

open class BitmapWidget(
    private var bitmap: Bitmap, private var recycleWhenRelease: Boolean,
    showInSmallVideo: Boolean, showInLiveStream: Boolean, transparent: Boolean, zOrder: Int
) : BaseWidget(showInSmallVideo, showInLiveStream, transparent) {
    private var bitmapSurface: BitmapBaseSurface? = null

    protected fun getBitmap(): Bitmap {
        return bitmap
    }

    fun getBitmapSurface(): BitmapBaseSurface? {
        return bitmapSurface
    }

    private var zOrder2: Int = zOrder

    /**
     * The fields change at once, but the surface update waits for the GL thread. Before create
     * there is no surface, so only the fields change, and create later initializes the surface
     * from them.
     */
    fun setBitmap(newBmp: Bitmap, recycle: Boolean) {
        bitmap = newBmp
        recycleWhenRelease = recycle
        VideoRenderEngine.runOnGlThread {
            getBitmapSurface()?.setBitmap(newBmp, recycle)
        }
    }
    /**
     * The surface is built and initialized before super.create adds the widget to the engine
     * cache.
     */
    override fun create(): Boolean {
        bitmapSurface = BitmapBaseSurface()

        bitmapSurface?.init(bitmap, recycleWhenRelease)
        return super.create()
    }

    override fun getSurface(): SourceBaseSurface? {
        return bitmapSurface
    }

    /**
     * The null check makes repeated calls do nothing. The surface is released through the GL
     * renderer and then dropped, so getSurface returns null.
     */
    override fun releaseSurface() {
        if (bitmapSurface == null) return
        VideoRenderEngine.getGlRenderer().releaseBaseSurface(bitmapSurface)
        bitmapSurface = null
    }

    override fun getZOrderValue(): Int {
        return zOrder2
    }

    override fun setZOrderValue(zOrder: Int) {
        this.zOrder2 = zOrder
    }
}
