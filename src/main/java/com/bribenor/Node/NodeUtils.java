package com.bribenor.Node;

import android.graphics.SurfaceTexture;

import com.bribenor.Detector.*;

/**
 * The interfaces of the pipeline's nodes.
 */
public class NodeUtils {

    /**
     * The camera source of a pipeline: frames arrive either through its SurfaceTexture or as
     * buffers.
     */
    public interface SourceNodeInterface {
        /** Whether the source is drawn at all (off while only detecting). */
        void setSourceDrawing(boolean drawing);

        SurfaceTexture getSourceSurfaceTexture();

        /** Replaces the SurfaceTexture with a new one and answers it. */
        SurfaceTexture resetSourceSurfaceTexture();

        /**
         * Hands a camera frame (NV21) to the detectors; answers the buffer the camera may reuse.
         */
        byte[] setSourceBuffer(byte[] buffer, int width, int height, long timestamp, int frontCamera,
                               int deviceOrientation, int screenRotation);
    }

    /**
     * Gives a detector the current frame, through its listener, while the frame is still valid.
     */
    public interface GetDetectingBufferInterface {
        int getDetectingBuffer(DetectorUtils.OnDetectingBufferListener listener);
    }
}
