/*
 * Records the screen to an MP4 file with H.264 video and AAC audio. init starts a worker thread.
 * start then opens the MP4 writer, a hardware encoder whose output goes to that writer, and a GL
 * render environment that draws into the encoder's input surface. Inside that environment it
 * creates a SurfaceTexture whose Surface receives the projected screen, and a draw callback copies
 * each new screen image to the encoder surface. Audio arrives from outside through onCapAAC and
 * set_extra. release tears down capture, renderer, encoder, writer and thread in that order.
 */
package com.lorriro.media;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.rendering.shader.SurfaceTextureManager;
import com.rendering.utils.CopyShaderEx;
import com.lorriro.codec.SLHWEncodeAsyncCtrl;
import com.lorriro.render.SLRenderEnv;
import com.utils.base.BaseRecord;
import com.utils.thread.BaseThreadEx;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SLScreenRecordMgr {
    private static final String TAG = SLScreenRecordMgr.class.getSimpleName();
    /**
     * AAC style and sample rate handed to begin_h264_aac; the audio frames themselves come from
     * outside through onCapAAC.
     */
    private static final int s_aac_style = 1;
    private static final int s_nAudSampleRt = 44100;
    private static final int s_nChannels = 1;
    private SLScreenRecord m_record = null;
    private BaseThreadEx m_thread = null;
    private SLRenderEnv m_render = null;
    private SurfaceTextureManager m_surfaceMgr = null;
    /**
     * Wraps the SurfaceTexture, is created inside the render environment during start, and is
     * handed to the screen projection as its target.
     */
    private Surface m_surface = null;
    private SLHWEncodeAsyncCtrl mVideoEncoder = null;
    private BaseRecord m_mp4_recoder = null;


    private boolean m_bIsTestUpload = true;
    private FileOutputStream m_outputStream = null;
    private String m_strFile = "";
    private byte m_upload_data[] = null;
    private int m_upload_size = 0;
    private void test_upload_h264(ByteBuffer buf, int size) {
        try {
            if (!m_bIsTestUpload)
                return;
            if (m_outputStream == null) {
                m_strFile = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".264";
                m_outputStream = new FileOutputStream(m_strFile);
            }
            if (m_outputStream != null) {
                if (size > m_upload_size) {
                    m_upload_data = null;
                    m_upload_data = new byte[size];
                    m_upload_size = size;
                    LogDebug.i(TAG, "upload size " + size);
                }
                LogDebug.i(TAG, "get m_upload_data " + size + " capability " + buf.capacity());
                buf.get(m_upload_data, 0, size);
                try {
                    m_outputStream.write(m_upload_data, 0, size);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                buf.rewind();
            }

        } catch (IOException e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * Must run before start, which returns -1 while m_thread is null. The thread's Handler later
     * receives the virtual display callbacks. Returns the thread's start result.
     */
    public int init() {
        LogDebug.i(TAG, "init enter");
        int ret = 0;
        ret = -1;
        m_thread = new BaseThreadEx();

        ret = m_thread.start();

        if (ret >= 0) {
            LogDebug.i(TAG, "init success");
        }
        return ret;
    }

    /**
     * Capture stops first, so the screen no longer feeds the surface. Then the renderer goes,
     * whose callback release frees the Surface and texture, then the encoder it draws into, then
     * the writer fed by that encoder, and last the thread.
     */
    public void release() {
        LogDebug.i(TAG, "release enter");
        if (m_record != null) {
            m_record.release();
            m_record = null;
        }
        if (m_render != null) {
            m_render.release();
            m_render = null;
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (m_mp4_recoder != null) {
            m_mp4_recoder.release();
            m_mp4_recoder = null;
        }
        if (m_thread != null) {
            m_thread.release();
            m_thread = null;
        }
        LogDebug.i(TAG, "release end");
    }

    /**
     * Forwards already-encoded AAC frames to the MP4 writer. Before start or after release, frames
     * are dropped and 0 is still returned.
     */
    public int onCapAAC(ByteBuffer buf, int offset, int size, long timestamp, int extra) {
        if (m_mp4_recoder != null) {
            LogDebug.i(TAG, "capcb audio cap aac size " + size + " time " + timestamp);
            m_mp4_recoder.onCapAAC(buf, offset, size, timestamp, extra);
        }
        return 0;
    }

    /**
     * Sink for the encoder's output. Each H.264 unit with its pts and flags goes straight to the
     * MP4 writer, and the other callbacks only log or return 0.
     */
    private video_cap_interf m_vid_upload_interf = new video_cap_interf()
    {

        @Override
        public int onCapEs(ByteBuffer data, int offset, long pts, long systime, int nExtra) {
            if (m_mp4_recoder != null) {

                m_mp4_recoder.onCapEs(data, offset, pts, systime, nExtra);
            }
            LogDebug.i(TAG, "capcb video onCap time flag " + nExtra + " size " + offset + " systime " + pts);

            return 0;
        }

        @Override
        public int onFlag(int errcode) {

            return 0;
        }

        @Override
        public int onErr(int err) {
            LogDebug.e(TAG, "capture video err " + " err " + err);
            return 0;
        }

        @Override
        public int onEof() {

            return 0;
        }


    };
    /**
     * Writer errors are only logged and completion is ignored, so callers of this class hear of
     * neither.
     */
    private BaseRecord.record_listen m_record_listen = new BaseRecord.record_listen() {
        @Override
        public void onRecordErr(int err_code, int subcode) {
            LogDebug.e(TAG, "onRecordErr what " + err_code);
        }

        @Override
        public void onRecordComplete() {

        }
    };

    /**
     * Passes audio codec configuration to the writer; it has effect only after start has created
     * the writer.
     */
    public int set_extra(ByteBuffer extra, int nLen) {
        if (m_mp4_recoder != null) {
            LogDebug.i(TAG, "20170630 audio cap set extra size " + nLen);
            m_mp4_recoder.set_extra(extra, nLen);
        }
        return 0;
    }

    public int start(MediaProjectionManager mMediaProjectionManager, Intent mResultData, int i_nWidth, int i_nHeight, String strMp4Path) {
        LogDebug.i(TAG, "start enter");
        // ret stays -1 if init was not called. Otherwise each stage's result is carried forward,
        // and a negative result skips every later stage.
        int ret = -1;
        if (m_thread != null) {
            m_mp4_recoder = new BaseRecord();

            if (m_mp4_recoder != null) {
                ret = m_mp4_recoder.init(m_record_listen);
                if (ret >= 0) {
                    // Opens the MP4 at strMp4Path for H.264 at the given size plus AAC at 44100
                    // Hz. The writer exists before the encoder is built, so onCapEs has a
                    // destination from the first output on.
                    ret = m_mp4_recoder.begin_h264_aac(s_aac_style, 0, i_nWidth, i_nHeight, s_nAudSampleRt, strMp4Path);
                    if (ret >= 0) {
                        mVideoEncoder = new SLHWEncodeAsyncCtrl();
                        final int m_nVideoWidth = i_nWidth;
                        final int m_nVideoHeight = i_nHeight;
                        // Fixed encoder settings regardless of capture size: 1843200 bps (1800 x
                        // 1024), 15 fps, key value 1 and encoder type 0.
                        int m_nVideoBitRate = 1843200;
                        int videoFrameRate = 15;
                        int videoKeyFrameVal = 1;
                        int videoEncType = 0;
                        ret = 0;
                        ret = mVideoEncoder.init(m_vid_upload_interf, m_nVideoWidth, m_nVideoHeight, m_nVideoBitRate,
                                videoFrameRate, videoKeyFrameVal, videoEncType);
                        if (ret < 0) {
                            LogDebug.e(TAG, "openLiveEncodeInternal() error! mLiveEncoder.init() = " + ret);
                            mVideoEncoder.release();
                            mVideoEncoder = null;
                            // Only this failure returns -1 directly; the MP4 writer stays open
                            // until release.
                            return -1;
                        }
                        m_render = new SLRenderEnv();

                        // The renderer draws at the capture size into the encoder's input surface.
                        m_render.init(true, i_nWidth, i_nHeight, mVideoEncoder.getSurface());
                        // Queued on the render environment so the texture is made in its GL
                        // context. The Surface it yields is passed to the projection below, so
                        // this event must have run by then.
                        m_render.SyncQueueEvent(0, new Runnable() {
                            @Override
                            public void run() {

                                m_surfaceMgr = new SurfaceTextureManager();
                                m_surfaceMgr.init();
                                // setDefaultBufferSize needs API 15; it makes projected frames
                                // arrive at the capture size rather than at the texture's default
                                // size.
                                if (Build.VERSION.SDK_INT >= 15) {
                                    m_surfaceMgr.getSurfaceTexture().setDefaultBufferSize(i_nWidth, i_nHeight);
                                }
                                m_surface = new Surface(m_surfaceMgr.getSurfaceTexture());
                            }
                        });
                        // Per-frame hook run by the render environment. init builds a copy shader,
                        // draw copies the latest screen image, and release frees the shader, the
                        // Surface and the texture.
                        m_render.addCallback(new SLRenderEnv.glDrawCallback() {
                            private CopyShaderEx m_shader = null;
                            private final float[] m_texMatrix = new float[16];

                            @Override
                            public int init() {
                                m_shader = new CopyShaderEx(1);
                                m_shader.init(0, 1);
                                return 0;
                            }

                            @Override
                            public int draw() {
                                // Until the texture manager reports ready, draw latches nothing
                                // and issues no copy.
                                if (m_surfaceMgr.IsReady()) {
                                    m_surfaceMgr.getSurfaceTexture().updateTexImage();
                                    // The transform matrix is read after updateTexImage because it
                                    // belongs to the image just latched. The shader uses it to
                                    // orient and crop that image.
                                    m_surfaceMgr.getSurfaceTexture().getTransformMatrix(m_texMatrix);
                                    m_shader.setTextureMat(m_texMatrix);
                                    m_shader.draw(m_surfaceMgr.getTextureId());
                                }
                                return 0;
                            }

                            @Override
                            public int nodraw() {
                                return 0;
                            }

                            @Override
                            public int release() {
                                if (m_shader != null) {
                                    m_shader.release();
                                    m_shader = null;
                                }
                                if (m_surfaceMgr != null) {
                                    // The Surface is released before its SurfaceTexture because it
                                    // wraps that texture.
                                    if (m_surface != null) {
                                        m_surface.release();
                                        m_surface = null;
                                    }
                                    m_surfaceMgr.release();
                                    m_surfaceMgr = null;
                                }
                                return 0;
                            }
                        });
                        m_record = new SLScreenRecord();
                        // Screen frames go into m_surface and display events post to the worker
                        // thread's Handler; the projection's result becomes start's result.
                        ret = m_record.start(mMediaProjectionManager, m_thread.getHandler(), mResultData, i_nWidth, i_nHeight, m_surface);
                        if (ret >= 0) {
                            LogDebug.i(TAG, "start end====");
                        }
                    }
                }
            }

        }
        return ret;
    }
}
