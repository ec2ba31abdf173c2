/*
 * Couples a hardware video encoder with a render environment. init reads the destination video
 * settings, builds the encoder, then builds a render environment that draws into the encoder's
 * input surface, and exposes that environment's SurfaceTexture so a producer can feed frames.
 * Callers then set the source size, call syncDraw per frame with a timestamp, signal end of stream
 * with setEncoderEOF, and finally call release. Each forwarding method checks its field for null,
 * so calls made before a successful init do nothing.
 */
package com.lorriro.media;

import android.graphics.SurfaceTexture;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.lorriro.base.LorriRoInfo;
import com.lorriro.codec.SLHWEncodeAsyncCtrl;
import com.lorriro.render.SLRenderEnvBase;

//渲染+编码
public class SLRenderEncoder {
    private static final String TAG = SLRenderEncoder.class.getSimpleName();
    private SLHWEncodeAsyncCtrl m_videoEncoder = null;
    private SLRenderEnvBase m_renderEnv = null;
    private SurfaceTexture m_surfaceTexture = null;

    /**
     * Null until init has built the render environment and that environment's init returned a
     * non-negative result.
     */
    public SurfaceTexture getSurfaceTexture()
    {
        return m_surfaceTexture;
    }
    //设置编码器参数以及渲染环境的参数
    public int init(LorriRoInfo mediaInfo, video_cap_interf vid_cap_interf, int renderType)
    {

        LorriRoInfo.LorriRoDstVideoInfo dstInfo = mediaInfo.getDstVideoInfo();
        int m_nVideoWidth = dstInfo.getVideoWidth();
        int m_nVideoHeight = dstInfo.getVideoHeight();
        int m_nVideoBitRate = dstInfo.getVideoBPS();
        int videoFrameRate = dstInfo.getVideoFrameRate();
        int videoKeyFrameVal = dstInfo.getVideoKeyval();
        int videoEncType = dstInfo.getVideoEncType();

        // 编码初始化
        if ( (m_nVideoWidth > 0) && (m_nVideoHeight > 0) && (m_nVideoBitRate > 0) && (videoFrameRate > 0 && videoKeyFrameVal >= -1)) {
            // Only encoder types 0 and 1 are accepted, and a callback sink is required; any other
            // type or a null sink returns -1 without logging.
            if ((videoEncType == 0 || videoEncType == 1) && vid_cap_interf != null) {
                int ret = 0;
                int ret1 = 0;
                m_videoEncoder = new SLHWEncodeAsyncCtrl();
                ret = m_videoEncoder.init(vid_cap_interf, m_nVideoWidth, m_nVideoHeight, m_nVideoBitRate,
                        videoFrameRate, videoKeyFrameVal, videoEncType);
                if (ret >= 0) {
                    LogDebug.i(TAG, "create encoder success");
                    // The render environment is created after the encoder because its init takes
                    // the encoder's input surface as its draw target.
                    m_renderEnv = SLRenderEnvBase.createRenderEnv(renderType);
                    ret1 = m_renderEnv.init(mediaInfo.getRenderInfo(), m_videoEncoder.getSurface());
                    if(ret1 >= 0)
                    {
                        m_surfaceTexture = m_renderEnv.getSurfaceTexture();
                    }
                    // The render environment's result is returned as is. If it is negative, both
                    // objects stay assigned, so release is still needed to free them.
                    return ret1;
                } else {
                    LogDebug.e(TAG, "openLiveEncodeInternal() error! mLiveEncoder.init() = " + ret);
                    m_videoEncoder.release();
                    m_videoEncoder = null;
                    return -1;
                }
            }
        } else {
            LogDebug.i(TAG, "encode init param err");
        }

        return -1;
    }
    public int release()
    {
        // The render environment goes first because it draws into the encoder's surface. Each
        // field is nulled, so a second call skips the work.
        if(m_renderEnv != null)
        {
            m_renderEnv.release();
            m_renderEnv = null;
        }

        if(m_videoEncoder != null)
        {
            m_videoEncoder.release();
            m_videoEncoder = null;
        }

        return 0;
    }
    public void setEncoderEOF()
    {
        if(m_videoEncoder != null)
        {
            m_videoEncoder.set_eof();
        }
    }

    public void setSrcWidthHeight(int width,int height)
    {
        if(m_renderEnv != null)
        {
            m_renderEnv.setSrcWidthHeight(width,height);
        }
    }
    //同步调用阻塞当前线程
    public int syncDraw(final long timestamp)
    {
        if(m_renderEnv != null)
        {
            m_renderEnv.syncDraw(timestamp);
        }

        return 0;
    }
}
