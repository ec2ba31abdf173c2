package com.bribenor.Detector;

import android.content.Context;
import android.graphics.PointF;

import com.zalnenix.MPUtils;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.Node.*;
import com.bribenor.Utils.*;

public class DetectorUtils {
    /**
     * All 32 bits are set, so this matches every feature mask.
     */
    static public final int DETECTOR_MASK_ALL        = -1;

    /**
     * Evaluates to 1 << 28, far above the low bits used by the other RI face features.
     */
    static public final int RI_FACE_MASK_POINTS      = 1 << (Integer.SIZE-4);

    /**
     * Evaluates to 1 << 0. The following RI masks step up one bit at a time: 1<<1, 1<<2, 1<<3,
     * 1<<4.
     */
    static public final int RI_FACE_MASK_MAKEUP      = 1 << (Integer.SIZE-32);

    static public final int RI_FACE_MASK_MAKEUP_PROTECTION  = 1 << (Integer.SIZE-31);

    static public final int RI_FACE_MASK_LIQUIFY     = 1 << (Integer.SIZE-30);

    static public final int RI_FACE_MASK_LIVE        = 1 << (Integer.SIZE-29);

    static public final int RI_FACE_MASK_FACEU       = 1 << (Integer.SIZE-28);

    /**
     * Has the same value as RI_FACE_MASK_MAKEUP and MP_FACE_MESH_MASK_FACEU, so a mask only has
     * meaning for the detector it is passed to.
     */
    static public final int MP_HANDS_MASK_GESTURE    = 1 << (0);

    /**
     * Has the same value as RI_FACE_MASK_POINTS (1 << 28).
     */
    static public final int MP_FACE_MESH_MASK_POINTS = 1 << (Integer.SIZE-4);

    static public final int MP_FACE_MESH_MASK_FACEU  = 1 << (0);

    /**
     * Delivers CPU-side frames. Once onDetectingBufferReset has been called, a saved
     * getDetectingBuffer must not be used any more.
     */
    public interface OnDetectingBufferStateListener {
        /**
         * 当检测的帧图像变化时被调用，注意：onDetectingBufferAvailable 与 在onDetectingBufferReset 是的调用次数是不对等的
         * @param getDetectingBuffer 使用 getDetectingBuffer.getDetectingBuffer(OnDetectingBufferListener) 获取帧数据;
         *                           保存：为了在渲染线程获取到帧图像，因此将获取的接口保存起来，并交由渲染线程去实现获取；
         *                           保存的getDetectingBuffer对象失效由onDetectingBufferReset()触发
         *                           不保存：因onDetectingBufferAvailable()被调用时，一定是由新的图像帧；
         *                           因此在onDetectingBufferAvailable()中保存 getDetectingBuffer 对象是最佳选择
         */
        void onDetectingBufferAvailable(NodeUtils.GetDetectingBufferInterface getDetectingBuffer);

        /**
         * 与onDetectingBufferAvailable是成对调用，用来触发getDetectingBuffer失效的时间，
         * 如果onDetectingBufferAvailable中使用了保存getDetectingBuffer的行为，则必须在
         * onDetectingBufferReset中做相关的清理操作；
         */
        void onDetectingBufferReset();
    }

    /**
     * GPU counterpart of the buffer listener. The framebuffer may only be read on the rendering
     * thread.
     */
    public interface OnDetectingTextureStateListener {
        /**
         * 当检测的帧图像变化时被调用，尝试获取帧图像的操作必须放在渲染线程中
         * @param framebuffer 渲染的帧图像纹理
         */
        void onDetectingTextureAvailable(Framebuffers.Framebuffer framebuffer);

        /**
         * Called when a framebuffer passed to onDetectingTextureAvailable stops being valid.
         */
        void onDetectingTextureReset();
    }

    /**
     * The returned constant tells the caller which pixel layout the listener consumed.
     */
    public interface OnDetectingBufferListener {
        /**
         * 当检测的帧图像数据准备好时被调用，也可能已经是前一帧的，因此尽量使用此回调释放资源，而非填充资源
         * @param imageBuffer 帧图像数据
         * @return 使用rgb的buffer，为 ImageBuffer.FORMAT_RGB
         * @return 使用对齐stride的rgb的buffer，为 ImageBuffer.FORMAT_RGB_STRIDE_32
         * @return 使用nv12的buffer，为 ImageBuffer.FORMAT_NV12
         * @return 使用对齐stride的nv12的buffer，为 ImageBuffer.FORMAT_NV12_STRIDE_8
         */
        int onDetectingBuffer(BaseUtils.ImageBuffer imageBuffer);
    }

    public interface RIFaceDetectorInterface {
        /**
         * 将人脸检测注册给系统，如果注册失败，系统将会立即清除人脸注册状态，并使在人脸检测接口提供的视频帧中可能被设置为空
         * @param modelPath 人脸模型的路径
         * @param mask {@link #RI_FACE_MASK_POINTS} 原始点信息{@link com.reconova.ReCFaceDetector.PointDetectPoints}
         *             {@link #RI_FACE_MASK_MAKEUP} 用于彩妆的特征点信息
         *             {@link #RI_FACE_MASK_LIQUIFY} 用于彩妆的特征信息
         *             {@link #RI_FACE_MASK_LIVE} 用于人脸活体使用的特征信息
         *             {@link #RI_FACE_MASK_FACEU} 用于人脸变形使用的特征信息
         * @return 0 - 需要等待{@link NodeUtils.NodesHub.OnRenderStateListener#onFirstFrameRenderFinished()}后才能获取人脸检测状态等接口 Or
         *         负数 - 人脸检测初始化失败，系统将会立即清除人脸注册状态，并在人脸检测接口提供空
         */
        int openRIFaceDetection(String modelPath, int mask);

        /**
         * 当某一功能不需要使用时，将其停止
         * @param mask {@link #RI_FACE_MASK_POINTS} 原始点信息{@link com.reconova.ReCFaceDetector.PointDetectPoints}
         *             {@link #RI_FACE_MASK_MAKEUP} 用于彩妆的特征点信息
         *             {@link #RI_FACE_MASK_LIQUIFY} 用于彩妆的特征信息
         *             {@link #RI_FACE_MASK_LIVE} 用于人脸活体使用的特征信息
         *             {@link #RI_FACE_MASK_FACEU} 用于人脸变形使用的特征信息
         */
        void closeRIFaceDetection(int mask);

        /**
         * 获取人脸信息
         * @param timestamp 时间戳，-1表示使用最新的时间戳
         * @return >= 0的返回值为人脸数量，否则为错误值，参照 RowImageFormatConverter定义
         */
        int getRIFacesInfo(long timestamp, FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos);

        /**
         * Same as the overload above. When onlyFullyDetected is set, only a frame matching the
         * timestamp exactly is used, instead of the nearest one.
         */
        int getRIFacesInfo(long timestamp, FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos, boolean onlyFullyDetected);

        /**
         * 获取人脸检测结果在原始图像上的人脸检测结果的范围和原始图像范围的伸缩比例
         * @return 人脸检测结果的范围和原始图像范围的伸缩比例
         */
        int getRIFaceScale();

        /**
         * 获取人脸信息
         * @param timestamp 时间戳，-1表示使用最新的时间戳
         * @param faceIdx 第 faceIdx 张人脸的信息
         * @param pois 人脸检测结果的信息，pois 的数据格式参照： FaceQualIntf::PointDetectPoints
         *             pois.length == FaceQualIntf::PointDetectPoints.size();
         */
        boolean getFace(long timestamp, int faceIdx, PointF[] pois);
    }

    public interface MPFaceMeshDetectorInterface {
        /**
         * 将人脸及眼睛检测注册给系统，如果注册失败，系统将会立即清除人脸注册状态，并使在人脸检测接口提供的视频帧中可能被设置为空
         * @param modelPath 人脸模型的路径
         * @param faceLimit 选择检测人脸的数量
         * @param mask {@link #MP_FACE_MESH_MASK_POINTS} 人脸点，{@link #MP_FACE_MESH_MASK_FACEU} 用于人脸变形使用的特征信息
         * @return 0 - 需要等待{@link NodeUtils.NodesHub.OnRenderStateListener#onFirstFrameRenderFinished()}后才能获取人脸检测状态等接口 Or
         *         负数 - 人脸检测初始化失败，系统将会立即清除人脸注册状态，并在人脸检测接口提供空
         */
        int openMPFaceMesh(String modelPath, boolean faceLimit, int mask);

        /**
         * 当某一功能不需要使用时，将其停止
         * @param mask {@link #MP_FACE_MESH_MASK_POINTS} 人脸点，{@link #MP_FACE_MESH_MASK_FACEU} 用于人脸变形使用的特征信息
         */
        void closeMPFaceMesh(int mask);

        /**
         * Gives access to the latest face-mesh landmarks.
         */
        MPUtils.LandmarksInterface getMPFaceMeshLandmarksInterface();
    }

    public interface MPHandsDetectorInterface {
        /**
         * 将手势检测注册给系统，如果注册失败，系统将会立即清除注册状态，并使在检测接口提供的视频帧中可能被设置为空
         * @param modelPath 模型的路径
         * @param handLimit 选择检测手势的数量
         * @return 0 - 需要等待{@link NodeUtils.NodesHub.OnRenderStateListener#onFirstFrameRenderFinished()}后才能获取检测状态等接口 Or
         *         负数 - 检测初始化失败，系统将会立即清除注册状态，并在检测接口提供空
         */
        int openMPHands(String modelPath, int handLimit);

        /**
         * 当某一功能不需要使用时，将其停止
         * @param mask {@link #MP_HANDS_MASK_GESTURE} 手势识别
         */
        void closeMPHands(int mask);

        /** 每只手detect后，调用，返回值是了解手势情况
         * @return 0--无手 1--剪刀 2--石头 3--布 4--1点 5--666 6--ok 7--yes 10--荷花
         */
        String getMPGesture(boolean handMirror);

        /**
         * Gives access to the latest hand landmarks.
         */
        MPUtils.LandmarksInterface getMPHandsLandmarksInterface();
    }

    public interface FUFaceDetectorInterface {
        /**
         * 将人脸注册给系统，如果注册失败，系统将会立即清除人脸注册状态，并使在人脸检测接口提供的视频帧中可能被设置为空
         * @param modelPath 人脸模型的路径
         * @param p_data 人脸模型的加密key
         * @param mask {@link #RI_FACE_MASK_FACEU} 用于人脸变形使用的特征信息
         * @return 0 - 需要等待{@link NodeUtils.NodesHub.OnRenderStateListener#onFirstFrameRenderFinished()}后才能获取人脸检测状态等接口 Or
         *         负数 - 人脸检测初始化失败，系统将会立即清除人脸注册状态，并在人脸检测接口提供空
         */
        int openFUFaceDetection(Context context, String modelPath, byte[] p_data, int mask);

        /**
         * 当某一功能不需要使用时，将其停止
         * @param mask {@link #RI_FACE_MASK_FACEU} 用于人脸变形使用的特征信息
         */
        void closeFUFaceDetection(int mask);

        /**
         * Timestamp rules are the same as for getRIFacesInfo: -1 means the latest frame, and
         * onlyFullyDetected requires an exact timestamp match.
         */
        String getFUFace(long timestamp, boolean onlyFullyDetected);
        /**
         * Returns the expression data of the first face as serialized protobuf bytes, or null when
         * no face is found.
         */
        byte[] getFUExpressionInfo(long timestamp,boolean onlyFullyDetected);
    }
}
