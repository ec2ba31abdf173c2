/*
 * Exercises the asynchronous encoder end to end: it starts an SLHWEncodeAsyncCtrl with fixed
 * 360x640, 2 Mbps, 30 fps H.264 settings, draws a still image through SLRenderEnv onto the
 * encoder's input surface, and appends every chunk the listener receives to a .264 file in
 * external storage. Because the encoder sends its header chunk before any frame, the file begins
 * with the parameter sets and then the frames. setEof ends input so the encoder drains and reports
 * onEof; release closes the encoder before the render environment.
 */
package com.lorriro.codec;

import android.os.Build;
import android.os.Environment;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.rendering.shader.BitmapTexture;
import com.rendering.utils.CopyShaderEx;
import com.lorriro.render.SLRenderEnv;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SLHWEncodeAsyncDemo {
    private static final String TAG = SLHWEncodeAsyncDemo.class.getSimpleName();
    private SLHWEncodeAsyncCtrl             m_encoder      = null;
    /**
     * 0 selects H.264 in SLHWEncodeAsync.
     */
    private static final int m_nType = 0;
    private static final int m_nWidth = 360;
    private static final int m_nHeight = 640;
    private static final int m_nBitRate = 2000000;
    private static final int m_nFrameRate = 30;
    /**
     * A positive key interval leaves m_bTotalKey false, so the encoder prepends the header to
     * every key frame.
     */
    private static final int m_nKeyInterval = 1;

    /**
     * When false, test_upload_h264 writes nothing.
     */
    private boolean    m_bIsTestUpload = true;
    private FileOutputStream m_outputStream  = null;
    private String           m_strFile       = "";
    /**
     * Reusable copy array that grows to the largest chunk seen so far.
     */
    private byte[]        m_upload_data = null;
    private int              m_upload_size = 0;

    /**
     * Appends i_nUploadSize bytes from the buffer to the output file, opening a file named by the
     * current time in milliseconds on first use. The copy array only grows: chunk sizes 30, 5030
     * and 1200 allocate 30, then 5030, then reuse it. IO failures are rethrown unchecked, so they
     * propagate into the listener callback.
     */
    private void test_upload_h264(ByteBuffer buf_data, int i_nUploadSize) {
        do {
            if(m_bIsTestUpload != true)
                break;
            if(m_outputStream == null)
            {
                m_strFile = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".264";
                try {
                    m_outputStream = new FileOutputStream(m_strFile);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if(m_outputStream == null)
                break;
            //get data
            if(i_nUploadSize > m_upload_size)
            {
                m_upload_data = null;
                m_upload_data = new byte[i_nUploadSize];
                m_upload_size = i_nUploadSize;
                LogDebug.i(TAG, "upload size " + i_nUploadSize);
            }
            LogDebug.i(TAG, "get m_upload_data " + i_nUploadSize + " capability " + buf_data.capacity());
            // Reading starts at the buffer's current position, which the encoder sets before
            // calling the listener; the rewind after the write resets the position to 0 for later
            // readers.
            buf_data.get(m_upload_data, 0, i_nUploadSize);
            //write
            try {
                m_outputStream.write(m_upload_data, 0, i_nUploadSize);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            ((Buffer) buf_data).rewind();
        } while ((false));
    }
    private SLRenderEnv m_env;
    public int init()
    {

        //api 18
        if(Build.VERSION.SDK_INT < 18)
        {
            LogDebug.e(TAG, "api not support mediacodec encode sdk " + Build.VERSION.SDK_INT);
            return -1;
        }
        //start encoder
        m_encoder = new SLHWEncodeAsyncCtrl();
        // onCapEs receives the header chunk first, then each frame, and writes each to the file.
        int nRet = m_encoder.init(new video_cap_interf() {
            @Override
            public int onCapEs(ByteBuffer byte_buf, int i_nLen, long i_nPts, long i_nReal, int flags) {
                test_upload_h264(byte_buf, i_nLen);
                LogDebug.i(TAG, "onCapEs size " + i_nLen + " pts " + i_nPts + " flags " + flags);
                return 0;
            }

            @Override
            public int onErr(int i_nErr) {
                LogDebug.i(TAG, "onErr");
                return 0;
            }

            @Override
            public int onEof() {
                LogDebug.i(TAG, "onEof");
                return 0;
            }

            @Override
            public int onFlag(int flag) {
                return 0;
            }
        }, m_nWidth, m_nHeight, m_nBitRate, m_nFrameRate, m_nKeyInterval, m_nType);

        // init returns 0 even if the encoder open fails inside its task, so this check only
        // catches API and argument errors.
        if(nRet < 0)
            return nRet;
        //test render
        m_env = new SLRenderEnv();
        // getSurface is read right after init; it is the encoder's input surface only if the open
        // task has completed by then, otherwise null.
        m_env.init(true, m_nWidth, m_nHeight, m_encoder.getSurface());
        m_env.addCallback(new SLRenderEnv.glDrawCallback() {
            private BitmapTexture texture;
            private CopyShaderEx m_shader;

            @Override
            public int nodraw() {
                return 0;
            }

            @Override
            public int init() {
                //bitmap
                texture = new BitmapTexture();
                // The image is loaded from a fixed path on the device.
                texture.init("/mnt/sdcard/4.jpg");
                //shader
                m_shader = new CopyShaderEx(1);
                m_shader.init(1, 1);
                return 0;
            }

            @Override
            public int draw() {
                // Each draw copies the same texture, so every encoded frame shows the same
                // picture.
                m_shader.draw(texture.getTextureId());
                return 0;
            }

            @Override
            public int release() {
                if(m_shader != null)
                {
                    m_shader.release();
                    m_shader = null;
                }
                if(texture != null)
                {
                    texture.release();
                    texture = null;
                }

                return 0;
            }
        });

        return 0;
    }
    /**
     * The encoder is closed before the render environment that draws into its surface.
     */
    public void release()
    {
        //encoder
        if(m_encoder != null)
        {
            if(Build.VERSION.SDK_INT >= 16)
                m_encoder.release();
            m_encoder = null;
        }
        if(m_env != null)
            m_env.release();
    }
    /**
     * Completion shows up later as the onEof log line from the listener.
     */
    public void setEof()
    {
        if(m_encoder != null)
        {
            LogDebug.i(TAG, "seteof enter");
            m_encoder.set_eof();
        }
    }
}
