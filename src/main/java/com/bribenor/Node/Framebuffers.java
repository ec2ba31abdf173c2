/*
 * Holds a frame for GPU detectors as a plain immutable value: a texture id, its width and height,
 * and a timestamp, all fixed in the constructor.
 */
package com.bribenor.Node;

/**
 * Frames that GPU detectors read: a texture of a frame with its size and timestamp.
 */
public class Framebuffers {

    public static class Framebuffer {
        private final int mTextureId;
        private final int mWidth;
        private final int mHeight;
        private final long mTimestamp;

        /**
         * Stores the values as given, with no check on the id or the size.
         */
        public Framebuffer(int textureId, int width, int height, long timestamp) {
            mTextureId = textureId;
            mWidth = width;
            mHeight = height;
            mTimestamp = timestamp;
        }

        public int getTextureId() {
            return mTextureId;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public long getTimestamp() {
            return mTimestamp;
        }
    }
}
