/*
 * Holds two surface wrappers, soft and hardware, each pairing a SurfaceTextureManager with a
 * Surface built on its SurfaceTexture. m_style picks which wrapper IsReady, getSurface and
 * getTextureName use. A style other than 0 or 1, or any call after release, gives false, null or
 * -1. init() sets up the soft wrapper first and the hardware one only if that works.
 */
package com.lorriro.media;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.rendering.shader.SurfaceTextureManager;

public class SLPlayerSurface {

    private static final String TAG = SLPlayerSurface.class.getSimpleName();
    private static final int STYLE_SOFT = 0;
    private static final int STYLE_HARDWARE = 1;

    private SurfaceWapper mSurfaceSoft;
    private SurfaceWapper mSurfaceHW;
    /**
     * Starts as soft. setSurfaceStyle accepts any int without a check.
     */
    private int m_style = STYLE_SOFT;

    /**
     * Returns null for styles other than 0 and 1, and for both styles once release() has nulled
     * the wrappers.
     */
    private SurfaceWapper priGetSurfaceWapper(int i_style)
    {
        SurfaceWapper wapper = null;
        switch (i_style)
        {
            case STYLE_SOFT:
                wapper = mSurfaceSoft;
                break;
            case STYLE_HARDWARE:
                wapper = mSurfaceHW;
                break;
            default:
                break;
        }

        return wapper;
    }

    private int priInitSurface(SurfaceWapper i_wapper)
    {
        return i_wapper.init();
    }

    public SLPlayerSurface()
    {
        mSurfaceSoft = new SurfaceWapper();
        mSurfaceHW = new SurfaceWapper();
    }

    public boolean IsReady()
    {
        boolean bRet = false;

        SurfaceWapper wapper = priGetSurfaceWapper(m_style);
        if (wapper == null) {
            return false;
        }

        bRet = wapper.IsReady();

        return bRet;
    }

    public Surface getSurface()
    {
        Surface surface = null;

        SurfaceWapper wapper = priGetSurfaceWapper(m_style);
        if (wapper == null) {
           return surface;
        }

        surface = wapper.getSurface();

        return surface;
    }

    public int getSurfaceStyle()
    {
        int nRet = 0;

        nRet = m_style;

        return nRet;
    }

    /**
     * The matrix is filled only when a wrapper with a manager exists; otherwise it is left as it
     * was and -1 is returned.
     */
    public int getTextureName(float[] i_matrix)
    {
        int nRet = -1;

        SurfaceWapper wapper = priGetSurfaceWapper(m_style);
        if (wapper == null) {
            return -1;
        }

        nRet = wapper.getTextureName(i_matrix);

        return nRet;
    }

    public int init()
    {
        int nRet = -1;

        // If the soft init returns -1, the hardware wrapper is never initialised and -1 is
        // returned. Its IsReady then stays false because it has no manager.
        nRet = priInitSurface(mSurfaceSoft);

        if (nRet >= 0) {
            nRet = priInitSurface(mSurfaceHW);
        }

        return nRet;
    }

    /**
     * Both wrappers are nulled, so later getters return their defaults.
     */
    public void release()
    {
        mSurfaceSoft.release();
        mSurfaceSoft = null;
        mSurfaceHW.release();
        mSurfaceHW = null;
    }

    public void setSurfaceStyle(int i_style)
    {
        // For example, style 2 makes IsReady false, getSurface null and getTextureName -1.
        m_style = i_style;
    }

    public static class SurfaceWapper
    {
        private Surface                 m_surface;
        private SurfaceTextureManager   m_surfaceTexturMgr;

        public boolean IsReady()
        {
            boolean bRet = false;
            if (m_surfaceTexturMgr != null) {
                bRet = m_surfaceTexturMgr.IsReady();
            }
            return bRet;
        }

        public Surface getSurface() {return m_surface;}

        /**
         * updateTexImage latches the newest frame into the texture, so this must run on the thread
         * whose GL context the texture is attached to. getTransformMatrix then writes 16 floats
         * into i_matrix.
         */
        public int getTextureName(float[] i_matrix)
        {
            int nRet = -1;

            if (m_surfaceTexturMgr != null) {
                SurfaceTexture st = m_surfaceTexturMgr.getSurfaceTexture();
                st.updateTexImage();
                st.getTransformMatrix(i_matrix);

                nRet = m_surfaceTexturMgr.getTextureId();
            }
            return nRet;
        }

        /**
         * A new manager is made on each call. The Surface is created only when the manager's init
         * returns 0 or more, so on failure m_surface stays as it was.
         */
        public int init()
        {
            int nRet = -1;

            m_surfaceTexturMgr = new SurfaceTextureManager();
            nRet = m_surfaceTexturMgr.init();
            if (nRet >= 0) {
                m_surface = new Surface(m_surfaceTexturMgr.getSurfaceTexture());
            }

            return nRet;
        }

        public void release()
        {
            // The Surface is released before the manager that owns its SurfaceTexture.
            if (m_surface != null) {
                m_surface.release();
                m_surface = null;
            }

            if (m_surfaceTexturMgr != null) {
                m_surfaceTexturMgr.release();
                m_surfaceTexturMgr = null;
            }
        }
    }
}
