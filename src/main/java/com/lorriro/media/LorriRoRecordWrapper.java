/*
 * Recorder whose video comes from an SLRenderEncoder and whose output goes to the muxer made by
 * the base class. init() checks for a muxer, then queues a task on m_thread and returns. That task
 * copies destination video and audio settings into the muxer info and starts the muxer. It then
 * sets up the render encoder with m_interf as its video callback and finally sets m_bBaseReady
 * under m_baseSync. Audio reaches the muxer only while that flag is set. Errors in the queued
 * setup come back as listener event 4, not as init()'s return value.
 */
package com.lorriro.media;

import android.graphics.SurfaceTexture;
import android.os.Build;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.lorriro.base.LorriRoInfo;

import java.nio.ByteBuffer;

/**
 * Recorder driven by an SLRenderEncoder whose encoded video goes to the muxer. Unlike
 * LorriRoScreenRecord, it starts no capture source.
 */
public class LorriRoRecordWrapper extends LorriRoRecordBase
{
    private static final String TAG = LorriRoRecordWrapper.class.getSimpleName();

    /**
     * Created and released only inside tasks run on m_thread.
     */
    private SLRenderEncoder m_renderEncoder = null;

    /**
     * Handed to the render encoder. Encoded video goes through onCapEs to onCapVideo and on to the
     * muxer; flag, error and EOF callbacks are ignored.
     */
    protected video_cap_interf m_interf = new video_cap_interf()
    {
        @Override
        public int onCapEs(ByteBuffer o_buffer, int i_nBufferSize,
                           long i_ulPts, long i_ulDts, int i_nFlags)
        {
           return onCapVideo(o_buffer, i_nBufferSize, i_ulPts, i_ulDts, i_nFlags);
        }
        @Override
        public int onFlag(int i_nFlag)
        {

            return 0;
        }

        @Override
        public int onErr(int i_nErr)
        {
            return 0;
        }

        @Override
        public int onEof()
        {
            return 0;
        }
    };

    @Override
    public int init() {
        int nRet = super.init();
        if (nRet >= 0) {
            // Without a muxer, init fails with -1 and queues no setup.
            if(m_muxer == null)
            {
                nRet = -1;
            }
            else {
                // With no thread, init reports success but nothing is set up, so m_bBaseReady
                // stays false and all audio is dropped.
                if (m_thread != null) {
                    m_thread.AsyncQueueEvent(0, new Runnable() {
                        @Override
                        public void run() {
                            int nRet = 0;
                            // The muxer settings are filled in before initMuxer() so the muxer
                            // starts with the destination size, rate, bitrate, track and audio
                            // format.
                            LorriRoInfo.SLMuxerInfo muxerInfo = m_muxer.getMediaInfo().getMuxerInfo();
                            muxerInfo.setVidWidth(m_mediaInfo.getDstVideoInfo().getVideoWidth());
                            muxerInfo.setVidHeight(m_mediaInfo.getDstVideoInfo().getVideoHeight());
                            muxerInfo.setVidFrameRt(m_mediaInfo.getDstVideoInfo().getVideoFrameRate());
                            muxerInfo.setVidBitRt(m_mediaInfo.getDstVideoInfo().getVideoBPS());
                            muxerInfo.setMuxTrack(m_mediaInfo.getMediaTrack());

                            muxerInfo.setAudStyle(m_mediaInfo.getDstAudioInfo().getAudStyle());
                            muxerInfo.setAudChannels(m_mediaInfo.getDstAudioInfo().getAudChannels());
                            muxerInfo.setAudSampleRate(m_mediaInfo.getDstAudioInfo().getAudSampleRate());

                            muxerInfo.setDstUrl(m_mediaInfo.getDstUrl());

                            nRet = initMuxer();
                            // On failure the encoder is not created and the ready flag stays
                            // false.
                            if (nRet < 0) {
                                if (m_baseListener != null) {
                                    m_baseListener.onNotify(4, nRet,
                                            "init muxer error");
                                }
                            } else {
                                m_renderEncoder = new SLRenderEncoder();

                                LorriRoInfo.SLRenderInfo renderInfo = m_mediaInfo.getRenderInfo();
                                // The render settings live in the shared m_mediaInfo, which is
                                // passed to the encoder's init below, so they must be set first.
                                renderInfo.setPresentTimeType(1);
                                renderInfo.setUseSurfaceTexture(true);
                                renderInfo.setUseTimer(true);
                                //  设置渲染的输出尺寸
                                renderInfo.setViewWidth(m_mediaInfo.getDstVideoInfo().getVideoWidth());
                                renderInfo.setViewHeight(m_mediaInfo.getDstVideoInfo().getVideoHeight());

                                //传入宽高可能需要做处理
                                int nWidth = m_mediaInfo.getScreenRecordInfo().getWidth();
                                int nHeight = m_mediaInfo.getScreenRecordInfo().getHeight();
                                //设置输入尺寸，与实际的surface尺寸一样
                                renderInfo.setSrcWidth(nWidth);
                                renderInfo.setSrcHeight(nHeight);

                                // From here, encoded frames arrive through m_interf.
                                nRet = m_renderEncoder.init(m_mediaInfo, m_interf, m_bFormal);

                                if (nRet < 0) {
                                    if (m_baseListener != null) {
                                        m_baseListener.onNotify(4, nRet,
                                                "renderEncoder init error");
                                    }
                                } else {
                                    SurfaceTexture st = m_renderEncoder.getSurfaceTexture();
                                    // SurfaceTexture.setDefaultBufferSize needs API 15. On older
                                    // devices the buffer size is left at its default.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        st.setDefaultBufferSize(nWidth, nHeight);
                                    }


                                        LogDebug.i(TAG, "start end====");
                                        // Set under the same lock that onCapAudio reads, so audio
                                        // starts only once the muxer and encoder are both up.
                                        synchronized (m_baseSync) {
                                            m_bBaseReady = true;
                                        }
                                }
                            }
                        }
                    });
                }
            }
        }
        return nRet;
    }

    @Override
    public int onCapAudio(ByteBuffer o_buffer, int i_nBufferSize,
                             long i_ulPts, int i_nFlags)
    {
        // Audio that arrives before setup finishes, or after release begins, returns 0 and is
        // discarded.
        synchronized (m_baseSync) {
            if (m_bBaseReady) {
            return super.onCapAudio(o_buffer, i_nBufferSize, i_ulPts, i_nFlags);
            }
        }
        return 0;
    }

    @Override
    public int release()
    {
        // The flag is cleared first, so audio stops reaching the muxer before the muxer is
        // released.
        synchronized (m_baseSync) {
            m_bBaseReady = false;
        }
        if(m_thread != null)
        {
            // Run on m_thread, the same thread that created the encoder; pending messages on that
            // thread are then cleared.
            m_thread.SyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    if (m_renderEncoder != null) {
                        m_renderEncoder.release();
                        m_renderEncoder = null;
                    }
                    m_thread.clearAllMsgs();
                }
            });
        }
        // The superclass then releases the muxer.
        super.release();
        return 0;
    }
}
