/*
 * Draws game bitmaps into an offscreen framebuffer sized faceDetWidth by faceDetHeight, which is
 * mirrored onto the live surface and the small-video surface of VideoRenderEngine. create builds
 * that framebuffer once. updateGameBitmap then runs on the GL thread: it decodes each bitmap file
 * into a surface cached by path, and adds a renderer that places the bitmap on the framebuffer,
 * keyed by id plus path. The two maps are shared between updateGameBitmap and onDestroy. release
 * frees only the framebuffer, while onDestroy frees the cached bitmap surfaces and empties the
 * renderer map.
 */
package com.bralefen.video_render.widget

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.bralefen.info.BitmapBean
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BitmapBaseSurface
import com.bribenor.FramebufferBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SquareTexturesBaseRender

class GameWidget(private var zOrder4: Int, private var liveMirror: Boolean, val faceDetWidth : Int,
                 val faceDetHeight : Int) : BaseWidget(true, true, true) {

    /**
     * The offscreen target that every game bitmap is drawn into. It is null before create and
     * after release, and getSurface hands it to the base widget.
     */
    private var framebufferSurface: FramebufferBaseSurface? = null

    /**
     * Decoded bitmap surfaces keyed by file path, so an image file used by several beans is
     * decoded once and shared.
     */
    private val bitmapSurfaces: HashMap<String, BitmapBaseSurface> = HashMap()

    /**
     * Renderers keyed by the bean id joined with its path; for example, id 3 and path /a.png give
     * "3/a.png". One bitmap surface can therefore feed several renderers under different ids.
     */
    private val renderers: HashMap<String, SquareTexturesBaseRender> = HashMap()

    override fun getZOrderValue(): Int = zOrder4

    override fun setZOrderValue(zOrder: Int) {
        zOrder4 = zOrder
    }

    fun isLiveMirror(): Boolean {
        return  liveMirror
    }

    override fun create() : Boolean{
        val ret = super.create()

        // The guard makes a repeated create keep the existing framebuffer and not register the
        // mirror targets a second time.
        if (framebufferSurface == null) {
            val fbSurface = FramebufferBaseSurface()
            framebufferSurface = fbSurface
            fbSurface.init(null, faceDetWidth * 1, faceDetHeight * 1)
            fbSurface.setBackgroundColor(0f, 0f, 0f, 0f)
            // The framebuffer is mapped onto both the live and small-video surfaces, and is
            // flipped when liveMirror was set at construction.
            fbSurface.setMirroredOnTarget(
                VideoRenderEngine.liveSurface.getBaseSurface(),
                isLiveMirror()
            )
            fbSurface.setMirroredOnTarget(
                VideoRenderEngine.smallVideoSurface.getBaseSurface(),
                isLiveMirror()
            )
        }

        return ret
    }

    override fun getSurface(): SourceBaseSurface? {
       return framebufferSurface
    }

    override fun release() {
        if (framebufferSurface == null) {
            return
        }
        // Only the framebuffer is freed here; the bitmap surfaces and renderers stay cached until
        // onDestroy.
        VideoRenderEngine.glRenderer.releaseBaseSurface(framebufferSurface)
        framebufferSurface = null
    }

    override fun onDestroy() {
        // Bitmap surfaces are released through the engine's GL renderer, while the renderer map
        // below is only cleared.
        bitmapSurfaces.forEach {
            if (it.value != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(it.value)
            }
        }
        bitmapSurfaces.clear()
        renderers.clear()

        super.onDestroy()
    }

    fun updateGameBitmap(b: List<BitmapBean>?) {
        // A null or empty list leaves the current placement untouched rather than clearing it.
        if(b == null || b.isEmpty()) {
            return
        }
        // The work is posted to the engine handler and then onto the GL thread, so surface
        // creation and render changes happen after this call returns.
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {

                // Every previously added renderer is released first, before the new list is laid
                // out.
                renderers.forEach {
                    if (it.value != null) {
                        it.value!!.release()
                    }
                }

                for (bitmapBean in b) {
                    if(bitmapBean == null) {
                        continue
                    }
                    if (TextUtils.isEmpty(bitmapBean.url)) {
                        continue
                    }
                    var bmSurface = bitmapSurfaces[bitmapBean.url]
                    var render = renderers["${bitmapBean.id}${bitmapBean.url}"]
                    if (bmSurface == null) {
                        // If a file cannot be decoded, the whole update returns here, so beans
                        // after it in the list are not placed.
                        val bm = BitmapFactory.decodeFile(bitmapBean.url) ?: return@runOnGlThread
                        bmSurface = BitmapBaseSurface()
                        bmSurface.init(bm, true)
                        bitmapSurfaces[bitmapBean.url] = bmSurface
                    }
                    // A new render is added for each bean whenever the framebuffer exists; only
                    // without a framebuffer does the renderer cached in the map get repositioned.
                    if (framebufferSurface != null) {
                        render = VideoRenderEngine.glRenderer.addBaseRender(bmSurface,
                            framebufferSurface, true) as SquareTexturesBaseRender
                    }
                    if (render == null) {
                        continue
                    }
                    renderers["${bitmapBean.id}${bitmapBean.url}"] = render

                    // The y anchor is measured from the opposite edge. For example, with
                    // faceDetHeight 640 and y 100 the anchor is 540.
                    render.setAnchorOnTarget(
                        (bitmapBean.x * 1),
                        (faceDetHeight - bitmapBean.y) * 1)
                    render.setSizeOnTarget(bitmapBean.width, bitmapBean.height)
                    render.setRotateOnTarget(bitmapBean.rotate)
                }
            }
        }
    }

}
