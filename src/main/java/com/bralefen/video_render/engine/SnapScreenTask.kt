/*
 * Requests a screenshot of a screen surface's background, scaled so the shorter side is 720
 * pixels. If the request fails, it reports null to the listener.
 */
package com.bralefen.video_render.engine

internal class SnapScreenTask(private val surface: TargetScreenSurface, private val listener: VideoRenderEngine.IScreenshotListener) : () -> Unit {
    override fun invoke() {
        val w = surface.surfaceWidth
        val h = surface.surfaceHeight
        // A zero dimension skips the request and never calls the listener; the check also prevents
        // division by zero below.
        if (w != 0 && h != 0) {
            var targetW: Int
            var targetH: Int
            // Integer math keeps the aspect ratio: 1920x1080 gives 1280x720, 1080x1920 gives
            // 720x1280, and a square takes the else branch for 720x720.
            if (w > h) {
                targetW = 720 * w / h
                targetH = 720
            } else {
                targetH = 720 * h / w
                targetW = 720
            }
            val result = VideoRenderEngine.glRenderer.getScreenshot(surface.background, 0, targetW, targetH,
                    ScreenshotCaptureListener(this.listener))
            // Any nonzero result is treated as failure and reported as null.
            if (result != 0) {
                this.listener.onScreenshot(null)
            }
        }

    }

}
