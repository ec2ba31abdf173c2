/*
 * Keeps a pool of GL framebuffers, each rendering into one RGBA texture that is wrapped by two
 * AppTextureFrame objects sharing that texture id. obtainFramebuffer sizes a target from the
 * camera orientation, reuses a free older entry of the same size or allocates a new one, and
 * appends the result so the list stays ordered from oldest to newest. getPreviousFramebuffer and
 * the in-use checks read that same list, and the release methods walk it. Every method that
 * creates, deletes or binds GL objects must run on a thread with a current GL context.
 */
package com.zalnenix;

import android.opengl.GLES20;

import com.google.mediapipe.framework.AppTextureFrame;
import com.bribenor.BaseGLUtils;
import com.bribenor.Utils.*;

import java.util.ArrayList;

public class MPFramebuffers {
    private final ArrayList<MPFramebuffer> framebuffers = new ArrayList<>();

    protected MPFramebuffer obtainFramebuffer(BaseUtils.ImageBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        int height;
        int width;
        // For orientation 0 or 180 the image sides are swapped: a 640x480 buffer gives height 640
        // and width 480, while at 90 it gives height 480 and width 640.
        int orientation = BaseUtils.getCameraDisplayOrientation(buffer);
        if (orientation == 0 || orientation == 180) {
            height = buffer.imageWidth;
            width = buffer.imageHeight;
        } else {
            height = buffer.imageHeight;
            width = buffer.imageWidth;
        }
        if (height <= 0 || width <= 0) {
            return null;
        }

        MPFramebuffer fb = null;
        boolean release = false;
        // the most recently added framebuffer is never reused
        for (int i = 0; i < framebuffers.size() - 1; ++i) {
            MPFramebuffer item = framebuffers.get(i);
            // An entry is free only when neither frame is held by a consumer and its refCount is
            // not positive; breaking right after remove keeps the index loop from skipping or
            // overrunning.
            if (!item.firstFrame.getInUse() && !item.secondFrame.getInUse() && item.refCount <= 0) {
                fb = framebuffers.remove(i);
                fb.refCount = 0;
                break;
            }
        }
        // The flag really means "reuse": it is set only for a free entry of matching size, while a
        // mismatched entry has its GL objects deleted and is dropped, because it was already
        // removed from the list.
        if (fb != null) {
            if (fb.height != height || fb.width != width) {
                fb.releaseResources();
            } else {
                release = true;
            }
        }
        // Reached when no entry was free or the free one was the wrong size.
        if (!release) {
            fb = new MPFramebuffer(height, width);
        }
        // Both frames are stamped with the buffer's time, so consumers of either frame see the
        // same frame time.
        fb.timestamp = buffer.timestamp;
        fb.firstFrame.setTimestamp(fb.timestamp);
        fb.secondFrame.setTimestamp(buffer.timestamp);
        // Appending makes this the newest entry, which the next reuse scan skips and which moves
        // the previous newest into the getPreviousFramebuffer slot.
        framebuffers.add(fb);
        return fb;
    }

    /**
     * Returns the second-to-last entry, the framebuffer obtained just before the newest one, or
     * null when fewer than two exist.
     */
    protected MPFramebuffer getPreviousFramebuffer() {
        int index = framebuffers.size();
        MPFramebuffer fb = null;
        if (index >= 2) {
            fb = framebuffers.get(index - 2);
        }
        return fb;
    }

    /**
     * True if any pooled framebuffer's second frame is still held.
     */
    protected boolean isSecondFrameInUse() {
        boolean inUse = false;
        for (MPFramebuffer fb : framebuffers) {
            if (fb.secondFrame.getInUse()) {
                inUse = true;
                break;
            }
        }
        return inUse;
    }

    protected boolean isFirstFrameInUse() {
        boolean inUse = false;
        for (MPFramebuffer fb : framebuffers) {
            if (fb.firstFrame.getInUse()) {
                inUse = true;
                break;
            }
        }
        return inUse;
    }

    /**
     * releaseResources blocks until every frame is released, so this can wait on consumers before
     * the list is cleared.
     */
    protected void deleteAll() {
        for (MPFramebuffer fb : framebuffers) {
            fb.releaseResources();
        }
        framebuffers.clear();
    }

    /**
     * Frees only the frame wrappers; the textures and framebuffers stay pooled for reuse.
     */
    protected void releaseSecondFrames() {
        for (MPFramebuffer fb : framebuffers) {
            fb.secondFrame.release();
        }
    }

    protected void releaseFirstFrames() {
        for (MPFramebuffer fb : framebuffers) {
            fb.firstFrame.release();
        }
    }

    /**
     * One framebuffer object with a single color texture; both frames point at the same texture,
     * so a write shows through either one.
     */
    public static class MPFramebuffer {
        int refCount = 0;
        int[] framebufferIds;
        int[] textureIds;
        int width;
        int height;
        AppTextureFrame firstFrame, secondFrame;
        long timestamp;

        MPFramebuffer(int h, int w) {
            height = h;
            width = w;
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            BaseGLUtils.checkGLError("glGenTextures()");

            framebufferIds = new int[1];
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            BaseGLUtils.checkGLError("glGenFramebuffers()");

            // The current binding is saved and restored further down, so building a framebuffer
            // does not change what the caller has bound.
            int[] cFB = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, cFB, 0);

            // init texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            BaseGLUtils.checkGLError("glActiveTexture()");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            BaseGLUtils.checkGLError("glBindTexture()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            BaseGLUtils.checkGLError("glTexParameteri()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            BaseGLUtils.checkGLError("glTexParameteri()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            BaseGLUtils.checkGLError("glTexParameteri()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            BaseGLUtils.checkGLError("glTexParameteri()");
            // A null data pointer allocates uninitialized storage that later rendering fills.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, height, width, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            BaseGLUtils.checkGLError("glTexImage2D()");

            // init framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
            BaseGLUtils.checkGLError("glBindFramebuffer()");
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[0], 0);
            BaseGLUtils.checkGLError("glFramebufferTexture2D()");

            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            BaseGLUtils.checkGLError("glCheckFramebufferStatus()");
            // An incomplete framebuffer aborts construction with a RuntimeException carrying the
            // GL status code.
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException("glCheckFramebufferStatus, status: " + status);
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cFB[0]);
            BaseGLUtils.checkGLError("glBindFramebuffer(0)");

            firstFrame = new AppTextureFrame(textureIds[0], height, width);
            secondFrame = new AppTextureFrame(textureIds[0], height, width);
        }

        /**
         * Waits for consumers to release each frame, then deletes the GL objects; nulling each
         * field makes a second call skip the parts already freed.
         */
        void releaseResources() {
            try {
                if (firstFrame != null) {
                    firstFrame.waitUntilReleased();
                    firstFrame = null;
                }
                if (secondFrame != null) {
                    secondFrame.waitUntilReleased();
                    secondFrame = null;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            if (framebufferIds != null) {
                GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
                BaseGLUtils.checkGLError("glDeleteFramebuffers()");
                framebufferIds = null;
            }
            if (textureIds != null) {
                GLES20.glDeleteTextures(1, textureIds, 0);
                BaseGLUtils.checkGLError("glDeleteTextures()");
                textureIds = null;
            }
            // A zero size never matches a positive requested size.
            width = height = 0;
            refCount = 0;
        }
    }
}
