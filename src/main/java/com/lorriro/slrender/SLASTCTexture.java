/*
 * Loads a file laid out as a 16-byte ASTC header followed by compressed blocks, and uploads it as
 * a GL_TEXTURE_2D texture. init opens the file and hands the header to priParseHeader, which fills
 * the format, size and payload-length fields. init then checks that header plus payload match the
 * file length before it reads the body and calls glCompressedTexImage2D. The resulting id is kept
 * in mTextureID and m_texture_id until release deletes it. init and release make GL calls, so they
 * need a current GL context on the calling thread.
 */
package com.lorriro.slrender;

import android.opengl.GLES20;
import android.opengl.GLES31Ext;

import com.nativecore.utils.LogDebug;
import com.rendering.utils.ShaderUtils;
import com.shader.GlUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SLASTCTexture {

    private static final String TAG = SLASTCTexture.class.getSimpleName();

    /**
     * Holds -12345 until init creates a texture; release deletes only when this is positive, so
     * the initial value never reaches glDeleteTextures.
     */
    private int mTextureID = -12345;
    /**
     * Output array filled by ShaderUtils.s_genTexId and later passed to glDeleteTextures.
     */
    private int[] m_texture_id = new int[1];
    private int m_width = 0;
    private int m_height = 0;
    private int m_internalformat = 0;
    /**
     * Byte length of the compressed payload: 16 bytes per block times the block count computed in
     * priParseHeader.
     */
    private int m_encodedSize = 0;

    private static final int s_headerSize = 16;

    private int getHeight() {
        return m_height;
    }

    private int getWidth() {
        return m_width;
    }

    /**
     * Reads the block dimensions from bytes 4 to 6 and three 24-bit sizes from bytes 7 to 15, and
     * stores the matching ASTC format, width, height and payload length in fields. It reads by
     * absolute index, so the buffer position is untouched, and it returns 0 in every case.
     */
    private int priParseHeader(ByteBuffer imgBuffer) {
        int ret = 0;
        int i = 4;
        int tmpVal;
        int block_x = (int) imgBuffer.get(i++);
        int block_y = (int) imgBuffer.get(i++);
        int block_z = (int) imgBuffer.get(i++);
        // Any block size not matched below, for example 7x7, keeps this 6x6 format.
        m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_6x6_KHR;

        if (4 == block_x) {
            m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_4x4_KHR;
        } else if (5 == block_x) {
            if (4 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_5x4_KHR;
            } else if (5 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_5x5_KHR;
            }
        } else if (6 == block_x) {
            if (5 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_6x5_KHR;
            } else if (6 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_6x6_KHR;
            }
        } else if (8 == block_x) {
            if (5 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_8x5_KHR;
            } else if (6 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_8x6_KHR;
            } else if (8 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_8x8_KHR;
            }
        } else if (10 == block_x) {
            if (5 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x5_KHR;
            } else if (6 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x6_KHR;
            } else if (8 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x8_KHR;
            } else if (10 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x10_KHR;
            }
        } else if (12 == block_x) {
            if (10 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_12x10_KHR;
            } else if (12 == block_y) {
                m_internalformat = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_12x12_KHR;
            }
        }
        //get dimensions
        tmpVal = imgBuffer.get(i++) & 0xFF;
        int dim_x1 = imgBuffer.get(i++) & 0xFF;
        int dim_x2 = imgBuffer.get(i++) & 0xFF;

        int dim_y1 = imgBuffer.get(i++) & 0xFF;
        int dim_y2 = imgBuffer.get(i++) & 0xFF;
        int dim_y3 = imgBuffer.get(i++) & 0xFF;

        int dim_z1 = imgBuffer.get(i++) & 0xFF;
        int dim_z2 = imgBuffer.get(i++) & 0xFF;
        int dim_z3 = imgBuffer.get(i++) & 0xFF;
        m_width = priGetValFrom3byte(tmpVal, dim_x1, dim_x2);
        m_height = priGetValFrom3byte(dim_y1, dim_y2, dim_y3);
        int dim_z = priGetValFrom3byte(dim_z1, dim_z2, dim_z3);

        //get number of blocks
        int nBlocksX = (m_width + block_x - 1) / block_x;
        int nBlocksy = (m_height + block_y - 1) / block_y;
        int nBlocksz = (dim_z + block_z - 1) / block_z;

        //get size
        m_encodedSize = (nBlocksX) * (nBlocksy) * (nBlocksz) * 16;
        return ret;
    }

    public int getTextureId() {
        return mTextureID;
    }

    /**
     * Returns 0 on success and a negative value when the file cannot be opened or read, the header
     * is short, the size check fails, or a texture or GL step fails. The stream is closed
     * afterwards whenever it was opened.
     */
    public int init(String path) {
        int ret = 0;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (IOException e) {
            LogDebug.e(TAG, "readFileBuf: e");
            ret = -1;
        }

        if (null != inputStream) {
            try {
                // available() is taken as the whole file length for the size check below, and is
                // read before any bytes are consumed.
                int totalSize = inputStream.available();
                byte[] header = new byte[s_headerSize];

                int miniRet = inputStream.read(header);
                if (miniRet != s_headerSize) {
                    ret = -1;
                } else {
                    // The header is copied into a direct buffer so priParseHeader can read it by
                    // index.
                    ByteBuffer headerBuf = ByteBuffer.allocateDirect(s_headerSize).order(ByteOrder.nativeOrder());
                    headerBuf.put(header, 0, s_headerSize).position(0);
                    miniRet = priParseHeader(headerBuf);
                    if (miniRet >= 0) {
                        // The do-while(false) block lets each failing step break out early,
                        // leaving its negative code in miniRet for ret.
                        do {
                            // A file whose length differs from header plus computed payload is
                            // rejected before any GL object is created.
                            if (m_encodedSize + s_headerSize != totalSize) {
                                LogDebug.i(TAG, "m_encodedSize: " + m_encodedSize
                                        + " totalSize: " + totalSize
                                        + " is not match ");
                                miniRet = -1;
                                break;
                            }
                            // glCompressedTexImage2D takes the pixels from a direct buffer, so the
                            // body is read into an array and copied there.
                            ByteBuffer bodyBuf = ByteBuffer.allocateDirect(m_encodedSize).order(ByteOrder.nativeOrder());
                            byte[] body = new byte[m_encodedSize];
                            inputStream.read(body);
                            bodyBuf.put(body, 0, m_encodedSize).position(0);
                            mTextureID = ShaderUtils.s_genTexId(1, m_texture_id);
                            if (mTextureID < 0) {
                                miniRet = -1;
                                break;
                            }
                            miniRet = ShaderUtils.s_setTexParam(1);
                            if (miniRet >= 0) {
                            } else {
                                break;
                            }
                            // upload the compressed image as level 0
                            GLES20.glCompressedTexImage2D(
                                    GLES20.GL_TEXTURE_2D,
                                    0,
                                    m_internalformat,
                                    m_width,
                                    m_height,
                                    0,
                                    m_encodedSize,
                                    bodyBuf);
                            // A negative result from checkGlError is treated as a failed upload
                            // and ends the block.
                            miniRet = GlUtil.checkGlError("glCompressedTexImage2D 2d");
                            if (miniRet >= 0) {
                            } else {
                                break;
                            }

                            // Unbinding after the upload keeps later GL_TEXTURE_2D calls elsewhere
                            // from changing this texture.
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                            LogDebug.i(TAG, "width: " + m_width + " height: " + m_height);
                        } while (false);
                    }
                    ret = miniRet;
                }
            } catch (IOException e) {
                LogDebug.e(TAG, "readFileBuf: e");
                ret = -1;
            }
        }

        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogDebug.e(TAG, "readFileBuf: e");
            }
        }
        return ret;
    }

    /**
     * Deletes the GL texture only when init produced a positive id, so calling it before init
     * makes no GL call.
     */
    public void release() {
        if (mTextureID > 0) {
            GLES20.glDeleteTextures(1, m_texture_id, 0);
        }
    }

    /**
     * Assembles a little-endian 24-bit value: bytes 0x20, 0x03, 0x00 give 0x000320, which is 800.
     */
    private int priGetValFrom3byte(int dim_z1, int dim_z2, int dim_z3) {
        return dim_z1 | dim_z2 << 8 | dim_z3 << 16;
    }

}
