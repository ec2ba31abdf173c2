/*
 * Wraps an asynchronous MediaCodec video encoder (H.264 or HEVC) that takes frames from an input
 * surface and hands the compressed stream to a video_cap_interf listener. init configures the
 * codec, installs the callbacks and starts it, after which the codec drives everything through
 * those callbacks. onOutputFormatChanged captures the codec-config header into m_byteExtra. Each
 * output buffer then goes through pri_write, which sends that header once on its own, then passes
 * the frame on, prepending the header to key frames. set_eof ends input, which comes back as an
 * end-of-stream buffer and onEof; release stops and frees the codec and surface.
 */
package com.lorriro.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SLHWEncodeAsync {

    private static final String TAG = SLHWEncodeAsync.class.getSimpleName();
    public static final String ENCODER_H264_NAME = "video/avc";
    public static final String ENCODER_HEVC_NAME = "video/hevc";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private Surface    mInputSurface;
    private Surface m_surface = null;

    private MediaCodec      m_codec  = null;
    /**
     * Any non-zero value is treated as HEVC, both for the MIME type chosen in init and for the
     * header builder run on format change.
     */
    private int             mEncoderType = 0;//0 h264 1 h265
    /**
     * Codec-config header built from the output format's csd buffers; pri_write drops frames until
     * it exists, and key_copy_extra reads it from position 0 on every key frame, so its position
     * must be rewound after each read.
     */
    private ByteBuffer m_byteExtra = null;//extra
    private boolean                 m_bIsReadyExtra = false;//extra
    /**
     * Counts frames passed to the listener; with m_bTotalKey set, only the frame at count 0 gets
     * the header prepended.
     */
    private int                     m_nFrameStat    = 0;//视频帧状态
    /**
     * Set once the header has been sent as its own chunk, so it reaches the listener only once per
     * instance.
     */
    private boolean                 m_bIsWriteExtra = false;
    private video_cap_interf m_listen = null;
    /**
     * True when the key interval is 0 or -1; key_copy_extra then prepends the header to the first
     * frame only, not to every key frame.
     */
    private boolean                 m_bTotalKey     = false;
    /**
     * Counts non-empty output frames for log lines only.
     */
    private int m_statIdx       = 0;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public Surface getInputSurface() {
        return mInputSurface;
    }
    /**
     * Returns 0 on success and -1 for API below 21, bad arguments, or any exception during setup;
     * a key interval of -1 is accepted while other negative values are rejected.
     */
    public int init(int i_nType, int i_nWidth, int i_nHeight, int i_nBitRate, int i_nFrameRate, int i_nKeyInterval) {

        //安全检查
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            LogDebug.e(TAG, "api not support mediacodec encode sdk " + Build.VERSION.SDK_INT);
            return -1;
        }

        try
        {
            //初始化编码器
            MediaFormat format = null;
            //安全检查
            if(i_nWidth <= 0 || i_nHeight <= 0 || i_nBitRate <= 0 || i_nFrameRate <= 0 || i_nKeyInterval < -1)
            {
                LogDebug.i(TAG, "encode init param err");
                return -1;
            }
            // An interval of 0 or -1 makes key_copy_extra send the header with the first frame
            // only.
            if(i_nKeyInterval <= 0)
                m_bTotalKey = true;
            mEncoderType = i_nType;
            String ENCODER_NAME = ENCODER_H264_NAME;
            if(0 == i_nType)
            {
                ENCODER_NAME =  ENCODER_H264_NAME;
            }
            else
            {
                ENCODER_NAME = ENCODER_HEVC_NAME;
            }


            //版本>=18 使用新的mediacodec函数v java api
            if(Build.VERSION.SDK_INT >= 18)  {
                format = MediaFormat.createVideoFormat(ENCODER_NAME, i_nWidth, i_nHeight);
                if(format == null)
                    return -1;
                // Surface color format is required because frames arrive through
                // createInputSurface rather than through input byte buffers.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);//新的支持画面格式
                format.setInteger(MediaFormat.KEY_BIT_RATE, i_nBitRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, i_nFrameRate);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, i_nKeyInterval);

                m_codec = MediaCodec.createEncoderByType(ENCODER_NAME);
                if(m_codec == null)
                    return -1;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The callback must be installed before configure for MediaCodec to run in
                    // asynchronous mode.
                    m_codec.setCallback(new MediaCodec.Callback() {
                        @Override
                        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                            // Input comes through the surface, so input buffer slots are never
                            // filled here.
                            LogDebug.i(TAG, "asyncTest onInputBufferAvailable index " + index);
                        }

                        @Override
                        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                            LogDebug.i(TAG, "onOutputBufferAvailable index " + index);
                            ByteBuffer buf = m_codec.getOutputBuffer(index);
                            // Codec-config buffers are skipped because the header is taken from
                            // the output format in onOutputFormatChanged instead.
                            boolean bSaveData = true;
                            if(bSaveData == true)
                            {
                                //安全检查
                                if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    LogDebug.e(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                                    bSaveData = false;
                                }
                            }
                            // Empty buffers are not forwarded, but they are still released below.
                            if(info.size != 0 && bSaveData == true)
                            {
                                //设置buf
                                buf.position(info.offset);
                                // Position and limit frame exactly this frame's bytes in the codec
                                // buffer, e.g. offset 0 and size 5000 give the range 0 to 5000.
                                buf.limit(info.offset + info.size);

                                //8 normal frame, 24 key frame
                                int nFrameFlag = 8;
                                // Flag 24 is 8 plus the 0x10 bit that key_copy_extra tests to
                                // recognise key frames.
                                if(((MediaCodec.BUFFER_FLAG_KEY_FRAME & info.flags)) != 0)
                                    nFrameFlag = 24;

                                //时间修改
                                long lTimestamp = info.presentationTimeUs/1000;
                                // The microsecond presentation time above is truncated to
                                // milliseconds, e.g. 33333 us becomes 33, and is passed as both
                                // pts arguments.
                                LogDebug.i(TAG, "20230215t test2016 encodec  idx " + m_statIdx + " pts " + lTimestamp  + " size " + info.size + " flags " + nFrameFlag);
                                ++m_statIdx;

                                //write
                                pri_write(buf, info, lTimestamp, lTimestamp, nFrameFlag);
                            }

                            // Every output index must be handed back, including skipped and empty
                            // ones, or the codec runs out of output buffers; buf must not be used
                            // after this call.
                            m_codec.releaseOutputBuffer(index, false);
                            // 所有输出缓冲区已到达视频流末尾
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                LogDebug.w(TAG, "encode end of stream");
                                // This buffer arrives after set_eof has signalled end of input and
                                // the codec has drained.
                                if(m_listen != null)
                                {
                                    m_listen.onEof();
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                            LogDebug.i(TAG, "asyncTest onError ");
                            // Any codec error reaches the listener as -1; the codec is not stopped
                            // here.
                            if(m_listen != null)
                                m_listen.onErr(-1);
                        }

                        @Override
                        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                           int nRet = -1;
                            LogDebug.i(TAG, "asyncTest onOutputFormatChanged " + format);
                            // Picks the header layout by mEncoderType; a later format change
                            // replaces the header built earlier.
                            if(mEncoderType == 0)
                            {
                                nRet = write_h264_header(format);
                            }
                            else
                            {
                                nRet = write_hevc_header(format);
                            }
                        }
                    });
                }
                // createInputSurface is only allowed after configure and before start, so these
                // three calls must keep this order.
                m_codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mInputSurface = m_codec.createInputSurface();
                if(mInputSurface == null)
                    return -1;
                m_codec.start();
            }

            LogDebug.d(TAG, "mediacodecInstance encode hashcode " + hashCode() + " format: " + format);
        } catch(IllegalStateException e){
            LogDebug.e(TAG, "mediacodecInstance IllegalStateException ");
            e.printStackTrace();
            return -1;
        }
        catch(Exception e){
            LogDebug.e(TAG, "mediacodecInstance Exception ");
            e.printStackTrace();
            return -1;
        }

        //finished
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int release() {

        LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");
        //invoke Codec Detroy Code
        if(m_codec != null) {
            try {
                m_codec.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            LogDebug.i(TAG, "20150716 CodecEngineDetroy stop end");
            try {
                m_codec.release();
                m_codec = null;
                LogDebug.i(TAG, "20150716 release end");
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            //释放编码器
            if(mInputSurface != null)
            {
                LogDebug.i(TAG, "20170417 mInputSurface hash " + mInputSurface.hashCode());
                mInputSurface.release();
                mInputSurface = null;
            }

            //extra
            if(m_byteExtra != null)
            {
                m_byteExtra = null;
            }
        }
        LogDebug.i(TAG, "20150716 CodecEngineDetroy end");

        return 0;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int set_eof()
    {
        try {
            if(m_codec != null) m_codec.signalEndOfInputStream();
        } catch(IllegalStateException e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
    public void set_listen(video_cap_interf listen)
    {
        m_listen = listen;
    }


    /**
     * Scratch storage that only grows: a direct buffer holding the merged key frame plus a byte
     * array of the same nMaxSize used to assemble it.
     */
    class BUF_INFO {
        int nMaxSize;
        ByteBuffer    buf = null;
        byte[]  tmp;
    }
    private  BUF_INFO m_buf_info = null;
    /**
     * Output of key_copy_extra: either the merged scratch buffer or the codec's own buffer, with
     * the byte count the listener should read.
     */
    private  ByteBuffer    m_buf_data = null;
    private  int              m_buf_size = 0;
    /**
     * Chooses what pri_write hands to the listener. For a key frame it copies header then frame
     * into the scratch buffer: a 30-byte header and a 5000-byte frame exceed the 1024-byte
     * starting size, so both scratch buffers are reallocated to 5030 and the frame lands at
     * offsets 30 to 5029. Other frames pass through as the codec buffer.
     */
    private  int key_copy_extra(ByteBuffer data, int len, int i_nFlags)
    {
        //check
        if(m_buf_info == null)
        {
            m_buf_info = new BUF_INFO();
            m_buf_info.nMaxSize = 1024;
            m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);
            m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
            LogDebug.i(TAG, "malloc buf info " + m_buf_info.nMaxSize);
        }
        //key frame: prepend extradata, only to the first frame when every frame is a key frame
        if( (i_nFlags & 0x10) != 0 && (m_bTotalKey != true || m_nFrameStat <= 0))
        {
            //make data
            int nCapacity = m_byteExtra.capacity();
            int nNeedLen = nCapacity + len;
            if(nNeedLen > m_buf_info.nMaxSize)
            {
                //realloc
                m_buf_info.buf = null;
                m_buf_info.tmp = null;
                LogDebug.i(TAG, "realloc buf info old size " + m_buf_info.nMaxSize + " new size " + nNeedLen);
                //new
                m_buf_info.nMaxSize = nNeedLen;
                m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);
                m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
            }

            //combine
            m_byteExtra.get(m_buf_info.tmp, 0, nCapacity);
            data.get(m_buf_info.tmp, nCapacity, len);
            // The scratch buffer's limit stays at nMaxSize, so when a larger earlier allocation is
            // reused, readers must rely on m_buf_size rather than remaining().
            m_buf_info.buf.put(m_buf_info.tmp, 0, nNeedLen);
            //恢复状态
            m_byteExtra.rewind();
            data.rewind();
            // Rewinding puts the merged bytes at position 0 for the listener; the header was
            // rewound above because each later key frame copies it again.
            m_buf_info.buf.rewind();
            //data
            m_buf_data = m_buf_info.buf;
            m_buf_size = nNeedLen;

        }
        else
        {
            //直接赋值
            m_buf_data = data;
            m_buf_size = len;
            LogDebug.i(TAG, "not key frame, not copy bFrameStat " + m_nFrameStat);
        }
        return 0;
    }
    /**
     * Sends the header first if not yet sent, then the frame, and counts it. Returns -1 and drops
     * the frame while no header has been captured; the frame flag goes to the listener unchanged,
     * so key frames carrying the prepended header keep flag 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int pri_write(ByteBuffer byteStream,  MediaCodec.BufferInfo i_info, long i_orgPts, long i_newPts, int i_nFlags)
    {
        if(0 != pri_write_extradata())
            return -1;
        LogDebug.i(TAG, "test2016 write mdat pts " + i_orgPts + " size " + i_info.size);
        key_copy_extra(byteStream, i_info.size, i_nFlags);


        if(m_listen != null)
        {
            m_listen.onCapEs(m_buf_data, m_buf_size, i_orgPts, i_newPts , i_nFlags);
        }

        //统计帧信息
        ++m_nFrameStat;

        return 0;
    }
    /**
     * Returns -1 only while m_byteExtra is null; the first successful call delivers the header as
     * a chunk with pts 0 and flag 1, and later calls just return 0.
     */
    private int pri_write_extradata() {
        int nRet = -1;
        do {
            if(m_byteExtra == null)
                break;
            if(m_bIsWriteExtra != true)
            {
                //write extradata
                LogDebug.i(TAG, "test2016 write extradata size " + m_byteExtra.capacity());
                if(m_listen != null)
                {
                    m_listen.onCapEs(m_byteExtra, m_byteExtra.capacity(), 0, 0, 1);
                }
                m_bIsWriteExtra = true;
            }
            nRet = 0;
        } while ((false));
        return nRet;
    }
    /**
     * For H.264 the format carries SPS in csd-0 and PPS in csd-1; both must be present, and they
     * are joined SPS first into a new direct buffer sized to their combined capacity. Returns -1
     * if either is missing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int write_h264_header(MediaFormat format) {
        int nRet = -1;
        do {
            ByteBuffer spsb = format.getByteBuffer("csd-0");
            if(spsb == null)
                break;
            ByteBuffer ppsb = format.getByteBuffer("csd-1");
            if(ppsb == null)
                break;
            if(m_byteExtra != null)
            {
                m_byteExtra = null;
            }
            m_byteExtra = ByteBuffer.allocateDirect(spsb.capacity() + ppsb.capacity());
            if(m_byteExtra == null)
                break;
            nRet = combine_extradata(spsb, ppsb, m_byteExtra);

        } while ((false));

        if(nRet >= 0) {
            LogDebug.i(TAG, "write extra");
            m_bIsReadyExtra = true;
        }

        return nRet;
    }
    /**
     * For HEVC csd-0 already holds the whole parameter-set header, so it is copied alone into a
     * buffer of its own capacity.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int write_hevc_header(MediaFormat format) {
        int nRet = -1;
        do {
            ByteBuffer hevcb = format.getByteBuffer("csd-0");
            if(hevcb == null)
                break;
            if(m_byteExtra != null)
            {
                m_byteExtra = null;
            }
            m_byteExtra = ByteBuffer.allocateDirect(hevcb.capacity());
            if(m_byteExtra == null)
                break;

            nRet = combine_extradata(hevcb, m_byteExtra);

        } while ((false));

        if(nRet >= 0) {
            LogDebug.i(TAG, "write extra");
            m_bIsReadyExtra = true;
        }

        return nRet;
    }
    /**
     * Both overloads copy each source's backing array whole and in order, then rewind em so later
     * reads start at its first byte.
     */
    private int combine_extradata(ByteBuffer csd, ByteBuffer em) {
        em.put(csd.array());
        ((Buffer) em).rewind();
        return 0;
    }
    private int combine_extradata(ByteBuffer sps, ByteBuffer pps, ByteBuffer em) {
        em.put(sps.array());
        em.put(pps.array());
        ((Buffer) em).rewind();
        return 0;
    }
    /**
     * Changes the target bitrate of the running encoder through setParameters without
     * reconfiguring it; returns -1 only when no codec exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int adjust_bitrate(int targetBitrate) {
        if(m_codec == null) {
            LogDebug.e(TAG, "adjust bitrate fail encoder null");
            return -1;
        }
        LogDebug.i(TAG, "adjust bitrate encoder targetBitrate " + targetBitrate);
        //新的调整编码码率的方式
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, targetBitrate);
        m_codec.setParameters(params);
        return 0;
    }
}
