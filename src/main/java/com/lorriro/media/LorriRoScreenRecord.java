/*
 * Screen recorder that captures the display into a render encoder and sends the encoded output to
 * the base class's muxer. init() queues one setup task on m_thread. That task fills in the muxer
 * info, starts the muxer and sets up the encoder, then wraps the encoder's SurfaceTexture in a
 * Surface. It then starts SLScreenRecord with that Surface as its output. Readiness (m_bBaseReady
 * under m_baseSync) is set only after all of these succeed, and audio is dropped until then.
 * release() clears readiness, then frees the capture before the encoder on m_thread, then lets the
 * base release the muxer.
 */
package com.lorriro.media;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.lorriro.base.LorriRoInfo;

import java.nio.ByteBuffer;

public class LorriRoScreenRecord extends LorriRoRecordBase
{
    private static final String TAG = LorriRoScreenRecord.class.getSimpleName();

    private SLRenderEncoder m_renderEncoder = null;
    /**
     * Like the encoder, created and released only on m_thread.
     */
    private SLScreenRecord  m_screenRecord = null;

    /**
     * Callback given to the encoder: encoded video goes to onCapVideo and on to the muxer, and the
     * other callbacks do nothing.
     */
    protected video_cap_interf  m_interf = new video_cap_interf()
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
            // No muxer means -1, and no task is queued.
            if (m_muxer == null) {
                nRet = -1;
            }
            else {
                // If m_thread is null, init still returns the super.init() result, but nothing
                // ever becomes ready.
                if (m_thread != null) {
                    // init() returns before this runs, so failures below are reported only through
                    // m_baseListener with event 4.
                    m_thread.AsyncQueueEvent(0, new Runnable() {
                        @Override
                        public void run() {
                            int nRet = 0;

                            // Must be filled in before initMuxer(), which starts the muxer with
                            // these values.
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
                            if (nRet < 0) {
                                if (m_baseListener != null) {
                                    m_baseListener.onNotify(4, nRet, "init muxer error");
                                }
                            } else {
                                m_renderEncoder = new SLRenderEncoder();
                                // Render settings sit in m_mediaInfo, which the encoder init below
                                // receives, so they go in before that call.
                                LorriRoInfo.SLRenderInfo renderInfo = m_mediaInfo.getRenderInfo();
                                renderInfo.setPresentTimeType(1);
                                renderInfo.setUseSurfaceTexture(true);
                                renderInfo.setUseTimer(true);
                                renderInfo.setViewWidth(m_mediaInfo.getDstVideoInfo().getVideoWidth());
                                renderInfo.setViewHeight(m_mediaInfo.getDstVideoInfo().getVideoHeight());
                                //传入宽高可能需要做处理
                                int nWidth = m_mediaInfo.getScreenRecordInfo().getWidth();
                                int nHeight = m_mediaInfo.getScreenRecordInfo().getHeight();
                                renderInfo.setSrcWidth(nWidth);
                                renderInfo.setSrcHeight(nHeight);

                                // The encoder is given m_interf, the path by which its output
                                // comes back here.
                                nRet = m_renderEncoder.init(m_mediaInfo, m_interf, m_bFormal);

                                if (nRet < 0) {
                                    if (m_baseListener != null) {
                                        m_baseListener.onNotify(4, nRet, "renderEncoder init error");
                                    }
                                } else {
                                    SurfaceTexture st = m_renderEncoder.getSurfaceTexture();
                                    // setDefaultBufferSize is available from API 15; it sizes the
                                    // texture's buffers to the capture width and height.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        st.setDefaultBufferSize(nWidth, nHeight);
                                    }

                                    // Stored in the inherited m_surface; it feeds frames into the
                                    // encoder's SurfaceTexture.
                                    m_surface = new Surface(st);

                                    m_screenRecord = new SLScreenRecord();
                                    // Capture runs with m_thread's handler and the projection data
                                    // from the screen record info. It captures at the same width
                                    // and height given to the renderer as its source size, and
                                    // writes into m_surface.
                                    nRet = m_screenRecord.start(m_mediaInfo.getScreenRecordInfo().getMediaProjectionManager(),
                                            m_thread.getHandler(), m_mediaInfo.getScreenRecordInfo().getData(), nWidth, nHeight, m_surface);
                                    // If capture fails to start, the muxer and encoder stay
                                    // allocated and readiness stays false until release().
                                    if (nRet < 0) {
                                        if (m_baseListener != null) {
                                            m_baseListener.onNotify(4, nRet,
                                                    "screenRecord start error");
                                        }
                                    } else {
                                        LogDebug.i(TAG, "start end====");
                                        // The same lock guards the flag in onCapAudio and release,
                                        // so audio is passed only between a full start and the
                                        // start of release.
                                        synchronized (m_baseSync) {
                                            m_bBaseReady = true;
                                        }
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
        // Returns 0 and drops the audio when not ready.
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
        // Cleared first so no audio reaches the muxer while it is being released.
        synchronized (m_baseSync) {
            m_bBaseReady = false;
        }
        if(m_thread != null)
        {
            m_thread.SyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    // Capture is released before the encoder, because its output surface wraps the
                    // encoder's SurfaceTexture.
                    if(m_screenRecord != null)
                    {
                        m_screenRecord.release();
                        m_screenRecord = null;
                    }

                    if(m_renderEncoder != null)
                    {
                        m_renderEncoder.release();
                        m_renderEncoder = null;
                    }

                    // Pending messages on m_thread are cleared after both objects are gone.
                    m_thread.clearAllMsgs();
                }
            });
        }
        // The base release frees the muxer and the buffer.
        super.release();
        return 0;
    }
}
