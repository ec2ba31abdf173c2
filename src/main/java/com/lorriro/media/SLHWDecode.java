/*
 * Bridges a native player to an Android MediaCodec video decoder that renders onto a Surface. A
 * caller builds the codec with slCreate, which asks the native side for codec-config data. It then
 * calls slDecode repeatedly, each call feeding one sample and trying to take one decoded frame,
 * and slRender to show or drop that frame. slFlush and slRelease reset or tear down the codec.
 * Every entry point locks the same monitor as setSurface, so surface and codec changes never
 * interleave with decoding.
 */
package com.lorriro.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.nativecore.utils.LogDebug;
import com.lorriro.codec.SLHWDecListener;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SLHWDecode extends SLBaseNativeInstance implements SLHWDecListener {
    private static final String TAG = "SLHWDecode";
    private static final int HW_RET_OK = 0;
    private static final int HW_RET_ERROR = -1;
    /**
     * Returned by slCreate and slDecode while no surface is set, so the caller can retry after
     * setSurface.
     */
    private static final int HW_RET_NEED_SURFACE = 1;
    /**
     * Means the codec had no free input buffer or no output frame yet, and the call should be
     * repeated.
     */
    private static final int HW_RET_NEED_WOULD_BLOCK = 3;
    /**
     * Returned by nativeGetMdat when input is exhausted; priInput then queues an empty
     * end-of-stream buffer instead of data.
     */
    private static final int HW_RET_PRE_EOF = 4;
    /**
     * Reported once the decoder emits its end-of-stream output buffer.
     */
    private static final int HW_RET_EOF = 5;

    private Surface m_surface = null;
    private MediaCodec m_codec = null;
    private Object m_sync = new Object();
    private ByteBuffer[] m_InputBuffers = null;
    private MediaCodec.BufferInfo m_info = null;
    /**
     * Size and timestamp of the sample nativeGetMdat just wrote; priInput reads them right after
     * that call to queue the sample.
     */
    public int m_nMdatSize = 0;
    public long m_nMdatPts = 0;
    /**
     * Index of the last output buffer passed to nativeSetOutput; priRender releases exactly this
     * buffer.
     */
    private int m_curOutIdx = 0;
    private int m_inputStatIdx = 0;
    private int m_outputStatIdx = 0;

    public void setSurface(Surface sf) {
        synchronized (m_sync) {
            m_surface = sf;
        }
    }

    @Override
    public int slCreate(int nCodecID, int i_nWidth, int i_nHeight, int i_nSPSSize, int i_nPPSSize) {
        int iRet = -1;
        // Without a native handle there is nothing to fetch codec config from, so creation fails
        // with -1.
        if (!isHandleValid())
            return iRet;

        synchronized (m_sync) {
            if (null == m_surface)
            {
                return HW_RET_NEED_SURFACE;
            }

            // An IllegalStateException from MediaCodec is logged and reported as -1, because iRet
            // keeps its initial value.
            try
            {
                iRet = priSLCreate(nCodecID, i_nWidth, i_nHeight, i_nSPSSize, i_nPPSSize);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LogDebug.e(TAG, "IllegalStateException err");
            }
        }

        return iRet;
    }

    @Override
    public int slDecode() {
        int iRet = -1;

        if (!isHandleValid())
            return iRet;

        synchronized (m_sync) {
            if (null == m_surface)
            {
                return HW_RET_NEED_SURFACE;
            }

            try
            {
                // Before a successful slCreate there is no codec, so decode reports 0 rather than
                // an error.
                if (null == m_codec)
                {
                    iRet = 0;
                }
                else
                {
                    iRet = priDecode();
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LogDebug.e(TAG, "IllegalStateException err");
            }
        }

        return iRet;
    }

    @Override
    public int slRender(boolean bRender) {
        int iRet = -1;

        synchronized (m_sync) {
            try
            {
                // Rendering with no surface or no codec does nothing and returns 0.
                if ((null == m_surface)
                    || (null == m_codec))
                {
                    iRet = 0;
                }
                else
                {
                    iRet = priRender(bRender);
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LogDebug.e(TAG, "IllegalStateException err");
            }
        }

        return iRet;
    }

    @Override
    public int slFlush()
    {
        int iRet = -1;

        synchronized (m_sync) {
            try
            {
                if (null == m_codec)
                {
                    iRet = 0;
                }
                else
                {
                    iRet = priFlush();
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LogDebug.e(TAG, "IllegalStateException err");
            }
        }

        return iRet;
    }

    @Override
    public int slRelease() {
        int iRet = -1;

        synchronized (m_sync) {
            try
            {
                if (null == m_codec)
                {
                    iRet = 0;
                }
                else
                {
                    iRet = priRelease();
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LogDebug.e(TAG, "IllegalStateException err");
            }
        }

        return iRet;
    }

    private String priMapMine(int i_nCodecID)
    {
        // Codec id 0 maps to H.264 and 1 to H.265. Any other id gives the empty string, which
        // priSLCreate treats as unsupported.
        String strMime = "";

        switch (i_nCodecID)
        {
            case 0:
            {
                strMime = "video/avc";
                break;
            }
            case 1:
            {
                strMime = "video/hevc";
                break;
            }
            default: {
                break;
            }
        }

        return strMime;
    }

    @SuppressLint("NewApi")
    private int priSLCreate(int i_nCodecID, int i_nWidth, int i_nHeight, int i_nSPSSize, int i_nPPSSize)
    {
        int iRet = -1;

        String strMime = priMapMine(i_nCodecID);
        if (strMime.equals(""))
        {
            return iRet;
        }

        if ((i_nWidth <= 0) || (i_nHeight <= 0))
        {
            LogDebug.e(TAG, "i_nWidth: " + i_nWidth + " i_nHeight: " + i_nHeight);
            return iRet;
        }

        LogDebug.i(TAG, "create codec w " + i_nWidth + " h " + i_nHeight + " cs0 " + i_nSPSSize + " cs1 " + i_nPPSSize);

        do {
            m_info = new MediaCodec.BufferInfo();
            if (null == m_info)
            {
                LogDebug.e(TAG, "m_info new fail");
                break;
            }

            MediaFormat format = MediaFormat.createVideoFormat(strMime, i_nWidth, i_nHeight);
            if (null == format)
            {
                LogDebug.e(TAG, "format null");
                break;
            }

            // A codec left from an earlier create is released first, so only one decoder is held
            // at a time.
            if (null != m_codec)
            {
                m_codec.release();
                m_codec = null;
            }

            try {
                m_codec = MediaCodec.createDecoderByType(strMime);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (null == m_codec)
            {
                LogDebug.e(TAG, "createDecoderByType fail");
                break;
            }

            // The buffers are sized by the SPS and PPS lengths passed in and handed to
            // nativeGetCSD to fill. A size of 0 passes null and skips that csd entry.
            ByteBuffer byteBufferSPS = null;
            if (i_nSPSSize > 0)
            {
                byteBufferSPS = ByteBuffer.allocateDirect(i_nSPSSize);
            }

            ByteBuffer byteBufferPPS = null;
            if (i_nPPSSize > 0)
            {
                byteBufferPPS = ByteBuffer.allocateDirect(i_nPPSSize);
            }

            // A negative native result stops creation, and the codec is released below.
            iRet = nativeGetCSD(mHandle, byteBufferSPS, byteBufferPPS);
            if (iRet < 0) {
                break;
            }

            if (i_nSPSSize > 0) {
                format.setByteBuffer("csd-0", byteBufferSPS);
            }

            if (i_nPPSSize > 0) {
                format.setByteBuffer("csd-1", byteBufferPPS);
            }

            try {
                // Configuring with the surface sends decoded frames straight to it rather than to
                // readable output buffers.
                m_codec.configure(format, m_surface, null, 0);
            }
            catch (IllegalArgumentException | IllegalStateException e)
            {
                LogDebug.i(TAG, "codec configure fail");
                e.printStackTrace();
                iRet = -1;
                break;
            }

            m_codec.start();
            // Input buffers are fetched once after start, and priInput indexes them with
            // dequeueInputBuffer results.
            m_InputBuffers = m_codec.getInputBuffers();

            LogDebug.i(TAG, "codec create end===== format  " + format);
        }while (false);

        // Any failure releases whatever codec is held, so later calls find m_codec null and take
        // their no-codec paths.
        if ((iRet < 0) && (null != m_codec))
        {
            m_codec.release();
            m_codec = null;
        }

        return iRet;
    }

    @SuppressLint("NewApi")
    private int priDecode()
    {
        // Output is polled whenever input did not fail. A would-block or pre-EOF input result
        // still goes on to priOutput, and the output result replaces it.
        int iRet = priInput();
        if (iRet >= 0)
        {
            iRet = priOutput();
        }

        return iRet;
    }

    @SuppressLint("NewApi")
    private int priInput()
    {
        int iRet = 0;

        do {
            // Timeout 0 makes the call non-blocking: with no free input buffer the method returns
            // would-block at once.
            int inIndex = m_codec.dequeueInputBuffer(0);
            if (inIndex < 0)
            {
                iRet = HW_RET_NEED_WOULD_BLOCK;
                break;
            }

            ByteBuffer buffer = m_InputBuffers[inIndex];
            if (null == buffer)
            {
                iRet = -1;
                break;
            }

            // nativeGetMdat fills the codec buffer and sets m_nMdatSize and m_nMdatPts. For
            // example, a return of 0 with size 1200 and pts 40000 queues 1200 bytes at 40000
            // microseconds.
            iRet = nativeGetMdat(mHandle, buffer);
            if (iRet < 0) {
                break;
            }
            else if (iRet == HW_RET_PRE_EOF)
            {
                m_codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            else{
                m_codec.queueInputBuffer(inIndex, 0, m_nMdatSize, m_nMdatPts, 0);
            }
            LogDebug.i(TAG, "20230215t input " + m_inputStatIdx + " size " + m_nMdatSize + " pts " + m_nMdatPts);
            // Counts queued buffers for the log, the end-of-stream buffer included.
            m_inputStatIdx ++;
        }while (false);

        return iRet;
    }

    @SuppressLint("NewApi")
    private int priOutput()
    {
        int iRet = 0;

        // Loops only to skip format-change notices. Every other result ends the loop, so at most
        // one frame is taken per call.
        while (true) {
            int outIndex = m_codec.dequeueOutputBuffer(m_info, 0);
            if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                LogDebug.i(TAG, "buffer change");
                // A buffers-changed notice is treated like no output yet, and the caller simply
                // tries again.
                iRet = HW_RET_NEED_WOULD_BLOCK;
                break;
            } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                LogDebug.i(TAG, "try again later");
                iRet = HW_RET_NEED_WOULD_BLOCK;
                break;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                LogDebug.i(TAG, "output format change" + " - New format " + m_codec.getOutputFormat());
                continue;
            } else if (outIndex < 0) {
                LogDebug.e(TAG, "outdx err: " + outIndex);
                iRet = -1;
                break;
            }

            // The end-of-stream buffer carries no frame, so it is released without rendering.
            if ((m_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                m_codec.releaseOutputBuffer(outIndex, false);
                iRet = HW_RET_EOF;
                break;
            }
            else
            {
                long presentationTimeUs = m_info.presentationTimeUs;
                // The buffer stays dequeued until slRender releases it, and another successful
                // priOutput before that overwrites this index.
                m_curOutIdx = outIndex;
                // the native result is not propagated; a delivered frame always reports OK
                nativeSetOutput(mHandle, presentationTimeUs);
                iRet = HW_RET_OK;

                LogDebug.i(TAG, "20230215t output " + m_outputStatIdx + " pts " + presentationTimeUs);
                m_outputStatIdx ++;

                break;
            }
        }

        return iRet;
    }

    @SuppressLint("NewApi")
    private int priRender(boolean bRender)
    {
        int iRet = 0;

        // True renders the held frame onto the surface and false drops it; either way the buffer
        // goes back to the codec.
        m_codec.releaseOutputBuffer(m_curOutIdx, bRender);

        return iRet;
    }

    @SuppressLint("NewApi")
    private int priFlush()
    {
        int iRet = 0;

        // Flushing discards queued input and output, so the index in m_curOutIdx no longer refers
        // to a dequeued buffer.
        m_codec.flush();
        LogDebug.i(TAG, "flush codec");

        return iRet;
    }

    @SuppressLint("NewApi")
    private int priRelease()
    {
        int iRet = 0;

        LogDebug.i(TAG, "release codec");
        // The codec is stopped before release, and clearing the field sends later calls down their
        // no-codec paths.
        m_codec.stop();
        m_codec.release();
        m_codec = null;

        return iRet;
    }


    private native int nativeGetCSD(long lHandle, ByteBuffer byteBufferSPS, ByteBuffer byteBufferPPS);
    private native int nativeGetMdat(long lHandle, ByteBuffer byteMdat);
    private native int nativeSetOutput(long lHandle, long lPTS);
}
