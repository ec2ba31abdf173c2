/*
 * Groups the pipeline's callback and detector-access interfaces; it holds no state.
 */
package com.bribenor.Pipeline;

import com.bribenor.Detector.*;
import com.bribenor.Utils.*;

/**
 * The interfaces of a pipeline.
 */
public class PipelineUtils {

    /**
     * Adds the source surface's new size to the error and runtime-exception callbacks it inherits.
     */
    public interface PipelineListener extends BaseUtils.OnErrorListener, BaseUtils.OnRuntimeExceptionListener {
        void onSourceSurfaceSizeChanged(int width, int height);
    }

    /**
     * The detectors a pipeline offers to its effects.
     */
    public interface DetectorsInterface {
        DetectorUtils.MPFaceMeshDetectorInterface getMPFaceMeshDetectorInterface();

        DetectorUtils.MPHandsDetectorInterface getMPHandsDetectorInterface();

        DetectorUtils.FUFaceDetectorInterface getFUFaceDetectorInterface();

        DetectorUtils.RIFaceDetectorInterface getRIFaceDetectorInterface();
    }
}
