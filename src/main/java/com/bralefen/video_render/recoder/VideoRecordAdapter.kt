/*
 * Bridges the native capture callbacks to an IVideoRecordListener, forwarding encoded stream data,
 * end of stream, errors and flags. Each callback catches and logs exceptions thrown by the
 * listener and returns 0. Stream data may have 8 trailing bytes trimmed when most of them are
 * zero, and end of stream can close the local encoder on the GL thread.
 */
package com.bralefen.video_render.recoder

import android.util.Log
import com.bralefen.cloudcontrol.BlackWhiteList
import com.bralefen.video_render.IVideoRecordListener
import com.bralefen.video_render.engine.VideoRenderEngine
import com.interf.video_cap_interf
import java.nio.ByteBuffer

class VideoRecordAdapter(
    videoCapListener: IVideoRecordListener?,
    private val closeLocalEncoderAfterEof: Boolean
) : video_cap_interf {
    /**
     * Nullable and replaceable, and while it is null every callback is dropped.
     */
    private var listener = videoCapListener


    fun setListener(listener: IVideoRecordListener?) {
        this.listener = listener
    }

    override fun onCapEs(frame: ByteBuffer, size: Int, pts: Long, dts: Long, flag: Int): Int {
        var size1 = size
        if (BlackWhiteList.isTrimEsPaddingEnabled()) {
            // Only frames with bit 0 of flag clear and more than 8 bytes are checked.
            if (flag and 1 == 0 && size1 > 8) {
                var extraCount = 0
                var i = 0
                // Counts zero bytes among the last 8 bytes before size1.
                while (i < 8) {
                    if (frame[size1 - 1 - i] == 0.toByte()) {
                        extraCount++
                    }
                    i++
                }
                // Example: size 100 with at least 6 zeros in bytes 92 to 99 hands the listener
                // size 92, and the buffer itself is left unchanged.
                if (extraCount >= 6) {
                    // remove extra data
                    size1 -= 8
                }
            }
        }

        // Listener exceptions are caught here so they never propagate back into the native caller.
        try {
            listener?.apply {
                onCapEs(frame, size1, pts, dts, flag)
            }
        } catch (e: Exception) {
            Log.e("VideoRenderSurfaceView", "onCapEs", e)
        }

        return 0
    }

    override fun onEof(): Int {
        try {
            listener?.apply {
                onEof()
            }
        } catch (e: Exception) {
            Log.e("VideoRenderSurfaceView", "onEof", e)
        }

        // The listener is notified before the encoder close is queued onto the GL thread.
        if (closeLocalEncoderAfterEof) {
            VideoRenderEngine.runOnGlThread {
                VideoRenderEngine.glRenderer.closeLocalEncode()
            }
        }
        return 0
    }

    override fun onErr(errorCode: Int): Int {
        try {
            listener?.apply {
                onError(errorCode)
            }
        } catch (e: Exception) {
            Log.e("VideoRenderSurfaceView", "onErr $errorCode", e)
        }
        return 0
    }

    override fun onFlag(flag: Int): Int {
        try {
            listener?.apply {
                onFlag(flag)
            }
        } catch (e: Exception) {
            Log.e("VideoRenderSurfaceView", "onFlag", e)
        }
        return 0
    }


}
