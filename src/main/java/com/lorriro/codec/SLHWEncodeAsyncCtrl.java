/*
 * Runs an SLHWEncodeAsync on a dedicated BaseThreadEx so every call this class makes into the
 * encoder comes from that one thread. init validates arguments, starts the thread and queues the
 * open task with SyncQueueEvent; set_eof and adjust_bitrate are queued with AsyncQueueEvent and do
 * nothing until the open has succeeded. release queues the close task before tearing the thread
 * down. Open failures reach the caller only through the listener's onErr, since init returns 0
 * once the task is queued.
 */
package com.lorriro.codec;

import android.os.Build;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.utils.thread.BaseThreadEx;

public class SLHWEncodeAsyncCtrl {

    private static final String TAG = SLHWEncodeAsyncCtrl.class.getSimpleName();
    private video_cap_interf  m_listen = null;
    private BaseThreadEx m_thread = null;
    private SLHWEncodeAsync m_encoder = null;
    private Surface        m_surface = null;
    /**
     * Set only after a successful open and cleared first on close; queued eof and bitrate tasks
     * check it so they skip a failed or closed encoder.
     */
    private boolean        m_bReady  = false;
    /**
     * Ids passed with each queued task.
     */
    private static final int MSG_OPEN   = 1;
    private static final int MSG_SETEOF = 2;
    private static final int MSG_ADJUSTBITS = 3;
    private static final int MSG_CLOSE  = 5;

    public Surface getSurface()
    {
        return m_surface;
    }
    /**
     * Rejects API below 21, a null listener and the same bad arguments SLHWEncodeAsync.init
     * rejects, returning -1 before any thread starts.
     */
    public int init(video_cap_interf listen, int i_nWidth, int i_nHeight, int i_nBitRate, int i_nFrameRate, int i_nKeyInterval, int i_nType)
    {
        //api 21
        if(Build.VERSION.SDK_INT < 21)
        {
            LogDebug.e(TAG, "api not support mediacodec encode sdk " + Build.VERSION.SDK_INT);
            return -1;
        }
        if(listen == null)
            return -1;
        //check
        if(i_nWidth <= 0 || i_nHeight <= 0 || i_nBitRate <= 0 || i_nFrameRate <= 0 || i_nKeyInterval < -1)
        {
            LogDebug.i(TAG, "encode init param err");
            return -1;
        }
        m_listen = listen;
        //start thread
        m_thread = new BaseThreadEx();
        m_thread.start();

        //open
        m_thread.SyncQueueEvent(MSG_OPEN, new Runnable() {
            @Override
            public void run() {
                m_encoder = new SLHWEncodeAsync();
                //listen
                m_encoder.set_listen(m_listen);
                //start init
                int nRet = m_encoder.init(i_nType, i_nWidth, i_nHeight, i_nBitRate, i_nFrameRate, i_nKeyInterval);
                if(nRet < 0)
                {
                    LogDebug.e(TAG, "init error");
                    if(m_listen != null)
                        m_listen.onErr(-1);
                }
                else
                {
                    // The surface is only set after a successful open; getSurface returns null
                    // until then and again after close.
                    m_surface = m_encoder.getInputSurface();
                    m_bReady  = true;
                    LogDebug.i(TAG, "open encoder success");
                }
            }
        });
        return 0;
    }
    /**
     * Returns 0 even when no thread exists or the queued task later skips.
     */
    public int set_eof()
    {
        if(m_thread != null)
        {
            m_thread.AsyncQueueEvent(MSG_SETEOF, new Runnable() {
                @Override
                public void run() {
                    if(m_encoder == null)
                        return;
                    if(m_bReady == false)
                        return;
                    if(Build.VERSION.SDK_INT >= 18)
                    {
                        m_encoder.set_eof();
                    }
                }
            });
        }
        return 0;
    }

    public int release()
    {

        if(m_thread != null)
        {
            //close
            m_thread.SyncQueueEvent(MSG_CLOSE, new Runnable() {
                @Override
                public void run() {
                    // Readiness is cleared first so any eof or bitrate task still queued after
                    // this one finds the encoder closed.
                    m_bReady = false;
                    if(m_encoder != null)
                    {
                        m_surface = null;
                        if(Build.VERSION.SDK_INT >= 16)
                            m_encoder.release();
                        m_encoder = null;
                    }
                    LogDebug.i(TAG, "encoder release");
                }
            });

            //release
            m_thread.release();
            m_thread = null;
            LogDebug.i(TAG, "thread release");
        }
        return 0;
    }
    /**
     * Queued with AsyncQueueEvent; the change is skipped before a successful open and below API
     * 19.
     */
    public int adjust_bitrate(int targetBitrate) {
        if(m_thread != null)
        {
            m_thread.AsyncQueueEvent(MSG_ADJUSTBITS, new Runnable() {
                @Override
                public void run() {
                    if(m_encoder == null)
                        return;
                    if(m_bReady == false)
                        return;
                    if(Build.VERSION.SDK_INT >= 19)
                    {
                        m_encoder.adjust_bitrate(targetBitrate);
                    }
                }
            });
        }
        return 0;
    }
}
