/*
 * Converts a source media URL into an output file: native code decodes the source, SLRenderEncoder
 * re-encodes the video, and the inherited muxer writes the result. init() queues encoder setup,
 * nativeInit and nativeLoad on the inherited m_thread. Native then reports media info as notify id
 * 1, and priNotifyProc configures the muxer and calls nativeStart. Frames arrive through
 * onVideoDraw, encoded video leaves through m_interf, and audio is pulled in onDataAvail. End of
 * stream runs from native id 6 to setEncoderEOF, from the codec's onEof to the muxer's setEOF, and
 * from the muxer's id 6 to the base listener as id 6.
 */
package com.lorriro.media;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.lorriro.base.SLFastConversionListener;
import com.lorriro.base.LorriRoInfo;
import com.lorriro.media.json.LorriRoJsonInfo;
import com.utils.thread.BaseThreadEx;

import java.nio.ByteBuffer;

public class LorriRoFastConversion  extends  LorriRoRecordBase implements SLFastConversionListener, LorriRoBaseListener
{
    private static final String  TAG = LorriRoScreenRecord.class.getSimpleName();
    /**
     * Created on m_thread inside init's queued task and released and nulled in release(). Every
     * user checks it for null, because init's task may have stopped early or not run yet.
     */
    private SLRenderEncoder      m_renderEncoder = null;
    /**
     * m_size, m_pts and m_flag are read by onDataAvail as the length, timestamp and flag of the
     * audio chunk to pull from native.
     */
    private int                  m_size          = 0;
    private long                 m_pts           = 0;
    private int                  m_flag          = 0;

    /**
     * Runs on m_thread, queued from onNotify, which drops the returned value. Id 1 sets up and
     * starts the output, id 6 marks encoder end of stream, and every other id is ignored and
     * returns 0.
     */
    private int                  priNotifyProc (final int id, final int value, final String desc)
    {
        int   iRet = 0;
        if (id == 1)
        {
            // desc carries the source's media description as JSON. Its size, track presence and
            // audio bitrate fill in what the configured destination info lacks.
            final  LorriRoJsonInfo  mediaInfo = LorriRoJsonInfo.deserialInfo(desc);
            if (m_muxer == null)
            {
                iRet = -1;
                LogDebug.e(TAG, "muxer is null error");
            } else
            {
                if (m_renderEncoder != null)
                {
                    //create muxer
                    LorriRoInfo.SLMuxerInfo   muxerInfo = m_muxer.getMediaInfo().getMuxerInfo();
                    muxerInfo.setVidWidth(m_mediaInfo.getDstVideoInfo().getVideoWidth());
                    muxerInfo.setVidHeight(m_mediaInfo.getDstVideoInfo().getVideoHeight());
                    muxerInfo.setVidFrameRt(m_mediaInfo.getDstVideoInfo().getVideoFrameRate());
                    muxerInfo.setVidBitRt(m_mediaInfo.getDstVideoInfo().getVideoBPS());
                    muxerInfo.setAudSampleRate(m_mediaInfo.getDstAudioInfo().getAudSampleRate());
                    muxerInfo.setAudChannels(m_mediaInfo.getDstAudioInfo().getAudChannels());
                    muxerInfo.setAudBitRt(mediaInfo.getAudBitRt());

                    // The encoder gets the decoded source size here, while its view size was set
                    // to the destination size in init.
                    m_renderEncoder.setSrcWidthHeight(mediaInfo.getWidth(), mediaInfo.getHeight());
                    // mux track: 0 audio and video, 2 audio only, 1 video only
                    if (mediaInfo.isHaveAudio() && mediaInfo.isHaveVideo())
                    {
                        muxerInfo.setMuxTrack(0);
                    } else if (mediaInfo.isHaveAudio())
                    {
                        muxerInfo.setMuxTrack(2);
                    } else if (mediaInfo.isHaveVideo())
                    {
                        // If the source reports neither audio nor video, setMuxTrack is never
                        // called, and the muxer info keeps whatever track value it already held.
                        muxerInfo.setMuxTrack(1);
                    }
                    // Uses the audio style that init copied into the fast conversion info from the
                    // destination audio settings, so the muxer and the native loader agree on it.
                    muxerInfo.setAudStyle(m_mediaInfo.getFastCvsInfo().getAudStyle());
                    muxerInfo.setDstUrl(m_mediaInfo.getDstUrl());

                    // The listener must be in place before initMuxer so completion can be caught.
                    // Each muxer notification is moved onto m_thread, and only id 6 is handled,
                    // passed on as id 6 with value 0.
                    m_muxer.setBaseListener(new LorriRoBaseListener() {
                        @Override
                        public int onNotify(final int id, final int value, final String desc) {
                            m_thread.AsyncQueueEvent(0, new Runnable() {
                                @Override
                                public void run() {
                                    if (id == 6)
                                    {
                                        LogDebug.i(TAG, "muxer notify complete");
                                        if (m_baseListener != null)
                                        {
                                            m_baseListener.onNotify(6, 0,"fase cvt complete");
                                        }
                                    }
                                }
                            });

                            return 0;
                        }
                    });

                    // A negative result from initMuxer or nativeStart is passed to the base
                    // listener as id 4, value -1. nativeStart runs only after the muxer is ready,
                    // so the stream it starts has somewhere to go.
                    iRet = initMuxer();
                    if (iRet < 0)
                    {
                        if (m_baseListener != null)
                        {
                            m_baseListener.onNotify(4, -1,"initMuxer error");
                        }
                    } else
                    {
                        LogDebug.i(TAG, "create Muxer enter");
                        // With no valid native handle, start is skipped silently and iRet keeps
                        // the muxer's non-negative result.
                        if (isHandleValid()) {
                            iRet = nativeStart(mHandle);
                            if (iRet < 0) {
                                if (m_baseListener != null) {
                                    m_baseListener.onNotify(4, -1, "start error");
                                }
                            }
                        }
                    }
                } else
                {
                     iRet = -1;
                    LogDebug.e(TAG,"render encoder is null error");
                }
            }
        }else if (id == 6)
        {
            //source fully decoded, signal eof to the encoder
            LogDebug.i(TAG, "fast cvt eof");
            if (m_renderEncoder != null) m_renderEncoder.setEncoderEOF();
        }
        return iRet;
    }

    @Override
    public int   init()
    {
        // The setup below runs later on m_thread. The returned value covers only super.init, and
        // failures inside the queued task end it without any notification.
        int  iRet  = super.init();
        if (iRet < 0) return iRet;
        if (m_thread != null)
        {
            m_thread.AsyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    //create  render encoder
                    m_renderEncoder = new SLRenderEncoder();
                    LorriRoInfo.SLRenderInfo   renderInfo = m_mediaInfo.getRenderInfo();
                    // Because the encoder draws from a SurfaceTexture without its own timer,
                    // frames are drawn only when native calls onVideoDraw.
                    renderInfo.setPresentTimeType(2);
                    renderInfo.setUseSurfaceTexture(true);
                    renderInfo.setUseTimer(false);
                    int   dstWidth =  m_mediaInfo.getDstVideoInfo().getVideoWidth();
                    int   dstHeight = m_mediaInfo.getDstVideoInfo().getVideoHeight();
                    renderInfo.setViewWidth(dstWidth);
                    renderInfo.setViewHeight(dstHeight);
                    // m_interf is handed to the encoder as its output sink, so encoded video goes
                    // to onCapVideo and codec end of stream goes to the muxer.
                    int iRet = m_renderEncoder.init(m_mediaInfo, m_interf, m_bFormal);
                    if (iRet < 0) return;

                    SurfaceTexture  surfaceTexture = m_renderEncoder.getSurfaceTexture();
                    // The buffer size is set only on API 15 and later, so decoded frames match the
                    // destination size. On older devices the surface keeps its default buffer
                    // size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        surfaceTexture.setDefaultBufferSize(dstWidth, dstHeight);

                    }
                    // This Surface wraps the encoder's texture and is passed to nativeLoad as the
                    // decode target.
                    m_surface = new Surface(surfaceTexture);

                    //init base listener, init codec
                    iRet = nativeInit(m_bFormal, LorriRoFastConversion.this, LorriRoFastConversion.this);
                    if (iRet < 0) {
                        return;
                    }
                    //load
                    if (isHandleValid())
                    {
                        // The fast conversion info is filled with the source URL and the
                        // destination audio format, serialized to a string, and given to
                        // nativeLoad with the surface.
                        final LorriRoInfo.SLFastConversionInfo fastCvsInfo = m_mediaInfo.getFastCvsInfo();
                        fastCvsInfo.setUrl(m_mediaInfo.getSrcUrl());
                        int auddstStyle = m_mediaInfo.getDstAudioInfo().getAudStyle();
                        fastCvsInfo.setAudStyle(auddstStyle);
                        fastCvsInfo.setAudDstChannels(m_mediaInfo.getDstAudioInfo().getAudChannels());
                        fastCvsInfo.setAudDstSampleRate(m_mediaInfo.getDstAudioInfo().getAudSampleRate());
                        String loadInfo = LorriRoInfo.SLFastConversionInfo.serialInfo(fastCvsInfo);
                        iRet = nativeLoad(mHandle, m_surface, loadInfo);
                        if (iRet < 0) {
                            return;
                        }
                    }
                    LogDebug.i(TAG, "load end====");
                }
            });
        }
        return iRet;
    }

    @Override
    public int    onDataAvail()
    {
        int   iRet = 0;
        // The fields are copied into locals at entry, and the copied length, pts and flag are what
        // reach onCapAudio. Zero or a negative size returns -1 with no native read.
        int   iLen = m_size;
        long  pts  = m_pts;
        int   flag = m_flag;
        if (iLen <= 0)
        {
            iRet = -1;
        } else {
            // The shared buffer is grown or made as needed before native writes m_size bytes into
            // it.
            reTryCreateBuffer(m_size);
            if (isHandleValid()) {
                iRet = nativeGetData(mHandle, m_buffer, m_size);
                if (iRet >= 0) {
                    // Audio is passed on only when nativeGetData returns a non-negative value.
                    // Otherwise its error code is returned as is.
                    iRet = super.onCapAudio(m_buffer, iLen, pts, flag);
                }
            }
        }
        return iRet;
    }

    @Override
    public int  onNotify(final int id, final int value, final String desc)
    {
        // Can be called from a native thread, so the work is queued on m_thread and 0 is returned
        // at once, whatever priNotifyProc later returns.
        LogDebug.i(TAG,"fast conversion id " + id + " value " + value + " desc " + desc);
        if (m_thread != null)
        {
            m_thread.AsyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    priNotifyProc(id,value,desc);
                }
            });
        }

        return 0;
    }

    @Override
    public int   onVideoDraw(long timeStamp)
    {
        int   iRet = 0;
        String  tag = TAG;
        LogDebug.i(tag,"native call back draw " + timeStamp);
        // Returns 0 without drawing if the encoder was never created or was already released.
        // Otherwise it returns syncDraw's result for this timestamp.
        if (m_renderEncoder != null)
        {
            iRet = m_renderEncoder.syncDraw(timeStamp);
        }
        LogDebug.i(tag,"native call back draw end " + timeStamp);
        return iRet;
    }

    @Override
    public int    release()
    {
        final String  tag = TAG;
        LogDebug.i(tag,"release enter");
        if (m_thread != null)
        {
            // The teardown is queued with SyncQueueEvent before super.release() runs. nativeDone
            // goes first, so native is told to finish before the encoder it draws into is
            // released.
            m_thread.SyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    if (isHandleValid())
                    {
                        nativeDone(mHandle);
                    }
                    LogDebug.i(tag,"release nativeDone end, begin release encoder");
                    //release encoder
                    if (m_renderEncoder != null)
                    {
                        m_renderEncoder.release();
                        m_renderEncoder = null;
                    }
                    // Drops events still queued on m_thread, such as pending notify or muxer
                    // end-of-stream tasks.
                    m_thread.clearAllMsgs();
                }
            });
        }
        LogDebug.i(tag,"release encoder end");

        // Always returns 0, whether or not native teardown or encoder release ran.
        super.release();

        LogDebug.i(tag,"release ======end ");
        return 0;
    }
    private native int nativeInit(int formal, LorriRoBaseListener baseListener, SLFastConversionListener conversionListener);
    private native int nativeLoad(long handle, Surface surface, final String loadInfo);
    private native int nativeGetData(long handle, ByteBuffer byteBuffer, int len);
    private native int nativeStart(long handle);
    private native int nativeDone(long handle);
    /**
     * The encoder's output sink: encoded video goes to the inherited onCapVideo, flags and errors
     * are ignored and return 0, and end of stream is forwarded to the muxer.
     */
    protected   video_cap_interf  m_interf = new video_cap_interf() {
        @Override
        public int onCapEs(ByteBuffer byteBuffer, int length, long pts, long flag, int samFlag) {
            return  onCapVideo(byteBuffer,length,pts, flag,samFlag);
        }

        @Override
        public int onFlag(int flag) {
            return 0;
        }

        @Override
        public int onErr(int error) {
            return 0;
        }
        @Override
        public int onEof()
        {
            LogDebug.i(TAG,"mediacodec video eof");
            if (m_thread != null)
            {
                // setEOF is queued on m_thread, the same thread that creates and starts the muxer,
                // and is skipped if the muxer is already gone.
                m_thread.AsyncQueueEvent(0, new Runnable() {
                    @Override
                    public void run() {
                        if (m_muxer != null)
                        {
                            LogDebug.i(TAG,"muxer set eof");
                            m_muxer.setEOF();
                        }
                    }
                });
            }
            return 0;
        }
    };

}
