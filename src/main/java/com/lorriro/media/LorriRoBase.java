/*
 * Base for the media job objects. A static factory turns a type code into one of three subclasses
 * and sets the formal flag on it. init starts a worker thread, notify logs an event and passes it
 * to the listener, and release frees the surface and the thread. Each instance takes an index from
 * the shared static counter when it is built.
 */
package com.lorriro.media;

import android.view.Surface;

import com.nativecore.utils.LogDebug;
import com.lorriro.base.LorriRoInfo;
import com.utils.thread.BaseThreadEx;

public class LorriRoBase extends SLBaseNativeInstance {
    private static final String TAG = "LorriRoBase";
    protected BaseThreadEx m_thread = null;
    protected LorriRoInfo m_mediaInfo = new LorriRoInfo();
    protected LorriRoBaseListener m_baseListener;
    protected Surface m_surface = null;
    protected int m_instanceIdx = 0;
    protected int m_bFormal = 1;
    protected Object m_baseSync = new Object();
    protected boolean m_bBaseReady = false;

    public LorriRoBase()
    {
        // Takes the next value of the counter shared by all native instances, so the first object
        // gets 0, the next 1, and so on.
        m_instanceIdx = SLBaseNativeInstance.getInstanceIdx();
        LogDebug.i(TAG, "instance idx is " + m_instanceIdx);
    }

    /**
     * Types 1, 2 and 3 give screen record, fast conversion and muxer. Any other value returns
     * null, and the formal flag is set only on a created object.
     */
    public static LorriRoBase createLorriRo(int iType, int i_nFormal)
    {
        LorriRoBase media = null;

        switch (iType)
        {
            case 1:
                media = new LorriRoScreenRecord();
                break;
            case 2:
                media = new LorriRoFastConversion();
                break;
            case 3:
                media = new LorriRoMuxer();
                break;
            default: {
                break;
            }
        }

        if (null != media)
        {
            media.setFormal(i_nFormal);
        }

        return media;
    }

    public void setBaseListener(LorriRoBaseListener listener)
    {
        m_baseListener = listener;
    }

    public void setFormal(int i_nFormal) {m_bFormal = i_nFormal;}

    public LorriRoInfo getMediaInfo()
    {
        return m_mediaInfo;
    }

    public int init()
    {
        int iRet = 0;

        do {
            m_thread = new BaseThreadEx();
            iRet = m_thread.start();
        }while (false);

        return iRet;
    }

    public int notify(int msg, int code1, String code2){
        LogDebug.i(TAG, "id " + msg + " value " + code1 + " desc " + code2);
        // With no listener the event is only logged and 0 is returned.
        if (m_baseListener != null)
            return m_baseListener.onNotify(msg, code1, code2);
        return 0;
    }

    public int release()
    {
        int iRet = 0;

        do {
            // The surface is released before the thread, and both fields are set to null, so a
            // second release does nothing.
            if (null != m_surface)
            {
                m_surface.release();
                m_surface = null;
            }
            if (null != m_thread)
            {
                m_thread.release();
                m_thread = null;
            }
        }while (false);

        return iRet;
    }
}
