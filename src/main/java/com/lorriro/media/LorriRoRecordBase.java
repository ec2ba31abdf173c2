/*
 * Base recorder that sends encoded video and audio into a muxer it creates during init(). The
 * muxer is made only after the superclass init succeeds, and it is set up and started through
 * initMuxer(). Capture callbacks turn their flags into the muxer's flag values and pass the data
 * to setData(). Release frees the muxer before the superclass, so any capture call after that sees
 * a null muxer and returns 0.
 */
package com.lorriro.media;

import android.os.Environment;

import com.nativecore.utils.LogDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base for recorders that feed encoded video and audio into an LorriRoMuxer created during init().
 */
public class LorriRoRecordBase extends LorriRoBase
{
    private static final String TAG = LorriRoRecordBase.class.getSimpleName();

    protected LorriRoMuxer  m_muxer = null;
    protected int                       m_bufferSize;
    protected ByteBuffer                m_buffer;

    private boolean m_bIsTestUpload = true;
    private FileOutputStream m_outputStream = null;
    private String m_strFile = "";
    private byte[] m_upload_data = null;
    private int     m_upload_size = 0;

    /**
     * Grows only and never shrinks: with a 1024-byte buffer, a request for 512 keeps it, while a
     * request for 4096 allocates a new 4096-byte direct buffer. Old contents are not copied over.
     */
    protected void reTryCreateBuffer(int i_nSize)
    {
        if(m_bufferSize < i_nSize) {
            m_bufferSize = i_nSize;
            m_buffer = null;
            m_buffer = ByteBuffer.allocateDirect(m_bufferSize);
        }
    }

    /**
     * Needs init() to have set m_muxer; on a null muxer this throws.
     */
    protected int initMuxer(){ return m_muxer.init();}

    @Override
    public int init() {
        int nRet = super.init();
        if (nRet >= 0) {
            // Created only after super.init() succeeds. If the created object is not an
            // LorriRoMuxer, the cast throws. A null result leaves m_muxer null, which subclasses
            // check.
            m_muxer = LorriRoMuxer.class.cast(createLorriRo(3, m_bFormal));
        }
        // Logs only on success; a failed super.init() returns its negative code unchanged.
        if (nRet >= 0) {
            LogDebug.i(TAG, "init end====");
        }
        return nRet;
    }

    /**
     * Returns 0 and drops the data while no muxer exists.
     */
    protected int onCapVideo(ByteBuffer o_buffer, int i_nBufferSize,
                             long i_ulPts, long i_ulDts, int i_nFlags)
    {
        if (m_muxer != null) {
            // Bit 0x1 wins over every other bit: with flags 0x11 the data goes out with pts and
            // dts zeroed and muxer flag 8. Otherwise flags 0x10 maps to 48 and flags 0 maps to 16.
            if ((i_nFlags & 0x00000001) != 0) {
                return m_muxer.setData(o_buffer, i_nBufferSize, 0L, 0L, 8);
            }
            return m_muxer.setData(o_buffer, i_nBufferSize, i_ulPts, i_ulDts,
                    (((i_nFlags & 0x00000010) != 0) ? 48 : 16));
        }
        return 0;
    }

    protected int onCapAudio(ByteBuffer o_buffer, int i_nBufferSize,
                             long i_ulPts, int i_nFlags)
    {
        // Logs every audio buffer.
        LogDebug.i(TAG,"capcb audio cap size " + i_nBufferSize + " time " + i_ulPts + " i_nFlag " + i_nFlags);
        if (m_muxer != null) {
            // Audio has no separate decode time, so the pts is passed as both pts and dts, and the
            // flags are passed through unchanged.
            return m_muxer.setData(o_buffer, i_nBufferSize, i_ulPts, i_ulPts, i_nFlags);
        }
        return 0;
    }

    @Override
    public int release()
    {
        // Clearing m_muxer first makes later onCapVideo/onCapAudio calls no-ops. The return value
        // is 0 whatever the muxer or superclass release did.
        if(null != m_muxer) {
            m_muxer.release();
            m_muxer = null;
        }

        m_buffer = null;

        super.release();
        return 0;
    }

    private void test_upload_h264(ByteBuffer o_buffer, int i_nBufferSize)
    {
        try
        {
            if(!m_bIsTestUpload)
                return;
            if(m_outputStream == null)
            {
                m_strFile = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".264";
                m_outputStream = new FileOutputStream(m_strFile);
            }

            if( m_outputStream != null)
            {
                if(i_nBufferSize > m_upload_size)
                {
                    m_upload_data = null;
                    m_upload_data = new byte[i_nBufferSize];
                    m_upload_size  = i_nBufferSize;
                    LogDebug.i(TAG,"upload size " + i_nBufferSize);
                }
                LogDebug.i(TAG,"get m_upload_data " + i_nBufferSize + " capability " + o_buffer.capacity());
                o_buffer.get(m_upload_data,0,i_nBufferSize);
                try {
                    m_outputStream.write(m_upload_data, 0, i_nBufferSize);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                o_buffer.rewind();
            }
        }
        catch (IOException e)
        {
           throw new RuntimeException(e);
        }
    }
}
