/*
 * Plays sprite-sheet animations into the offscreen framebuffer that the base surface owns. There
 * are two setup paths. init reads effect.cfg and one TexturePacker JSON file per texture, packs
 * every frame's mesh into shared vertex/UV and index buffers, loads PNG or ASTC textures once a GL
 * context exists, and starts a timer that steps each sprite through the frames at the configured
 * rate. init2 instead hands loading and drawing to an SLRenderTogetherGift, sizes the surface from
 * it and forwards its notifications to the listener. Sprites live in one list that addSprite, the
 * timer task, onNotify and release touch only while holding mSpritesLock.
 */
package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31Ext;
import android.opengl.Matrix;

import com.hw.gles.EglCoreProxy;
import com.mediatools.base.MTJSONUtils;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseFilter.BaseFilter2;
import com.bribenor.BaseFilter.BaseFilter3;
import com.bribenor.Utils.*;
import com.bribenor.Utils.Json.*;
import com.lorriro.slrender.SLRenderBase;
import com.lorriro.slrender.SLRenderBaseListener;
import com.lorriro.slrender.SLRenderTogetherGift;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TexturePackerBaseSurface extends FramebufferBaseSurface implements SLRenderBaseListener {

    private static final String TAG = "bribenor.TexturePackerBaseSurface";
    /**
     * These are the msg values that onNotify compares against when the gift render reports an
     * event.
     */
    private static final int TOGETHER_GIFT_RENDER_ERR =         -1;     // 礼物组件ModelTog 渲染错误
    private static final int TOGETHER_GIFT_RENDER_READY =       3;      // 礼物组件ModelTog 已准备就绪
    private static final int TOGETHER_GIFT_RENDER_NEXT =        4;      // 礼物组件ModelTog 进入了下一次播放
    private static final int TOGETHER_GIFT_RENDER_COMPLETE =    5;      // 礼物组件ModelTog 播放完成

    /**
     * onNotify calls these, and the timer task calls onSpriteStoped. spriteIndex is the value
     * given to addSprite, and userId is the one stored with the first sprite that matches it, or
     * "" when no sprite matches.
     */
    public interface TexturePackerBaseSurfaceListener {
        void onError(int errCode);
        void onSpriteStoped(int spriteIndex, String userId);
        void onSpriteNext(int spriteIndex, String userId);//新一次动画播放或循环播放
    }

    /**
     * Only init2 sets this. Every caller checks it for null before use.
     */
    TexturePackerBaseSurfaceListener mListener;
    private String mPath;
    /**
     * Filled from effect.cfg by parasTexturePacker. While it is non-null, init and init2 return 1
     * without doing any work. On failure and in release it is reset to null so that setup can run
     * again.
     */
    private ConfigInfo mConfig = null;
    /**
     * Holds the frames of every texture file, sorted by the number in each frame's file name. The
     * count and offset of each entry select a triangle range in mTriangles.
     */
    private final List<Frame> mFrames = new ArrayList<Frame>();
    /**
     * Each vertex takes four floats: clip-space x and y, then u and v. Filter.init reads this
     * layout as 2 position plus 2 UV components.
     */
    private FloatBuffer mVerticesAndUVs = null;
    /**
     * Each triangle takes three indices, already shifted to absolute vertex positions in
     * mVerticesAndUVs.
     */
    private ShortBuffer mTriangles = null;
    /**
     * Holds one texture per effect_infos entry, in the same order, so Frame.textureIndex indexes
     * straight into it.
     */
    private int[] mTextures = null;
    private Filter mFilter = null;
    private BaseTimer mBaseTimer = null;

    private final ArrayList<Sprite> mSprites = new ArrayList<Sprite>();
    /**
     * The timer task sets this on any tick that finds at least one sprite.
     */
    private boolean mSpritesUpdated = false;
    /**
     * Guards mSprites across the timer thread, the render callback and callers of addSprite and
     * release.
     */
    private final Object mSpritesLock = new Object();

    /**
     * Holds the 16-byte ASTC file header: the block dimensions at bytes 4 to 6, then the x, y and
     * z sizes as three 3-byte little-endian fields. The bytes are kept raw and signed, so readers
     * must mask them with 0xFF.
     */
    private static class ASTCHeader {
        byte blockdim_x;
        byte blockdim_y;
        byte blockdim_z;
        byte[] xsize = new byte[3];
        byte[] ysize = new byte[3];
        byte[] zsize = new byte[3];

        /**
         * The array needs at least 16 bytes or an ArrayIndexOutOfBoundsException is thrown. Bytes
         * 0 to 3 are not read.
         */
        public ASTCHeader(byte[] bytes) {
            blockdim_x = bytes[4];
            blockdim_y = bytes[5];
            blockdim_z = bytes[6];

            xsize[0] = bytes[7];
            xsize[1] = bytes[8];
            xsize[2] = bytes[9];

            ysize[0] = bytes[10];
            ysize[1] = bytes[11];
            ysize[2] = bytes[12];

            zsize[0] = bytes[13];
            zsize[1] = bytes[14];
            zsize[2] = bytes[15];
        }
    }

    /**
     * Reads the whole file and copies everything after the header into a direct buffer. It then
     * picks the compressed GL format from the block size and uploads mip level 0 into textureID.
     * If the file cannot be read, it only logs, and the texture is left without an image.
     */
    private void loadASTCTexture(String filePath, int textureID) {
        long file0 = System.currentTimeMillis();
        byte[] data = BaseUtils.readFileToByteArray(filePath);
        long file1 = System.currentTimeMillis();
        LogDebug.i(TAG, "loadASTCTexture(), readFileToByteArray time spent: " + (file1 - file0) + "ms");

        if (data == null) {
            LogDebug.e(TAG, "loadASTCTexture() error! (readFileToByteArray(" + filePath + ") == null || isRecycled())");
            return;
        }

        int blockdim_x, blockdim_y;
        int bitness;
        int x, y;

        ByteBuffer imageByteBuffer;
        ASTCHeader astcHeader = null;

        // The file must be at least 16 bytes long. A shorter file gives a negative length, which
        // allocateDirect rejects with an IllegalArgumentException.
        int offset = 16; // the first 16 bytes of ASTC file is the header
        int length = data.length - offset;
        imageByteBuffer = ByteBuffer.allocateDirect(length).order(ByteOrder.LITTLE_ENDIAN);
        // Rewinding to 0 after put makes GL read the payload from its first byte.
        imageByteBuffer.put(data, offset, length).position(0);

        astcHeader = new ASTCHeader(data);

        long file2 = System.currentTimeMillis();
        LogDebug.i(TAG, "loadASTCTexture(), allocateDirect time spent: " + (file2 - file1) + "ms");

        blockdim_x = astcHeader.blockdim_x;
        blockdim_y = astcHeader.blockdim_y;

        // Each size is a 24-bit little-endian value. For example, the bytes 0x00, 0x04, 0x00 give
        // 0 + (4 << 8) = 1024. The mask stops a byte such as 0x80 from sign-extending to -128
        // before the shift.
        x = (astcHeader.xsize[0] & 0xFF) + ((astcHeader.xsize[1] & 0xFF) << 8) + ((astcHeader.xsize[2] & 0xFF) << 16);
        y = (astcHeader.ysize[0] & 0xFF) + ((astcHeader.ysize[1] & 0xFF) << 8) + ((astcHeader.ysize[2] & 0xFF) << 16);

        // blockdim_x chooses the family and blockdim_y the member within it; for example x=8, y=6
        // selects the 8x6 format. A pair that is not listed leaves the value at -1.
        bitness = -1;
        if(blockdim_x == 4) {
            bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_4x4_KHR;
        } else if(blockdim_x == 5) {
            if(blockdim_y == 4) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_5x4_KHR;
            } else if(blockdim_y == 5) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_5x5_KHR;
            }
        } else if(blockdim_x == 6) {
            if(blockdim_y == 5) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_6x5_KHR;
            } else if(blockdim_y == 6) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_6x6_KHR;
            }
        } else if(blockdim_x == 8) {
            if(blockdim_y == 5) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_8x5_KHR;
            } else if(blockdim_y == 6) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_8x6_KHR;
            } else if(blockdim_y == 8) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_8x8_KHR;
            }
        } else if(blockdim_x == 10) {
            if(blockdim_y == 5) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x5_KHR;
            } else if(blockdim_y == 6) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x6_KHR;
            } else if(blockdim_y == 8) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x8_KHR;
            } else if(blockdim_y == 10) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_10x10_KHR;
            }
        } else if(blockdim_x == 12) {
            if(blockdim_y == 10) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_12x10_KHR;
            } else if(blockdim_y == 12) {
                bitness = GLES31Ext.GL_COMPRESSED_RGBA_ASTC_12x12_KHR;
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        BaseGLUtils.checkGLError("glBindTexture()");
        // Specify the texture to be ASTC format
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, bitness, x, y, 0, length, imageByteBuffer);
        BaseGLUtils.checkGLError("glCompressedTexImage2D()");

        long file3 = System.currentTimeMillis();
        LogDebug.i(TAG, "loadASTCTexture(), glCompressedTexImage2D time spent: " + (file3 - file2) + "ms");
    }

    /**
     * Decodes the file into a Bitmap, uploads it to textureID and then recycles it, because the
     * pixels now live on the GPU. A decode failure is only logged.
     */
    private void loadPNGTexture(String filePath, int textureID) {
        long file0 = System.currentTimeMillis();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        long file1 = System.currentTimeMillis();
        LogDebug.i(TAG, "loadPNGTexture(), decodeFile time spent: " + (file1 - file0) + "ms");

        if ((bitmap != null) && !bitmap.isRecycled()) {
            BaseGLUtils.texImage2D(textureID, bitmap);
            long file2 = System.currentTimeMillis();
            LogDebug.i(TAG, "loadPNGTexture(), texImage2D time spent: " + (file2 - file1) + "ms");
            bitmap.recycle();
        } else {
            LogDebug.e(TAG, "loadPNGTexture() error! (BitmapFactory.decodeFile(" + filePath + ") == null || isRecycled())");
        }
    }

    /**
     * Creates the textures and the filter lazily, each guarded by a null check. This lets init
     * (when a context exists) and onInitGLResource both call it without creating anything twice.
     */
    private void initGLResource() {
        boolean isASTC = false;

        if (mTextures == null) {
            mTextures = BaseGLUtils.genTextures(mConfig.effect_infos.size(), BaseGLUtils.TextureType.TEXTURE_2D);
            for (int i = 0; i < mConfig.effect_infos.size(); ++i) {
                TexInfo texInfo = mConfig.effect_infos.get(i);

                // Texture names are joined straight onto mPath, so the path must already end with
                // a separator.
                String filePath = mPath + texInfo.texture;
                // The extension is matched case-insensitively. A file with any other extension
                // gets a texture name but no image.
                if (filePath.toLowerCase().endsWith("png")) {
                    loadPNGTexture(filePath, mTextures[i]);
                } else if (filePath.toLowerCase().endsWith("astc")) {
                    loadASTCTexture(filePath, mTextures[i]);
                    isASTC = true;
                }
            }
        }

        if (mFilter == null) {
            // ASTC atlases get a fragment shader that multiplies rgb by alpha; its body is the
            // same as Filter.PRE_MULTIPLY_FRAGMENT_SHADER_2D. PNG atlases use the base class's
            // default shaders.
            if (isASTC) {
                String VERTEX_SHADER_2D =
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 vertexMatrix;\n" +
                        "uniform mat4 textureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = vertexMatrix * position;\n" +
                        "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                        "}";

                String FRAGMENT_SHADER_2D =
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "void main() {\n" +
                        "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    gl_FragColor = vec4(src.rgb * src.a, src.a);\n" +
                        "}";

                mFilter = new Filter(VERTEX_SHADER_2D, FRAGMENT_SHADER_2D);
            } else {
                mFilter = new Filter();
            }

            // The 2 and 2 match the four-float stride that setVerticesAndUVs writes: x, y, then u,
            // v.
            mFilter.init(mVerticesAndUVs, 2, 2, mTriangles);
        }
    }

    /**
     * Releases the filter before the textures it samples. Both fields are set to null so that the
     * next initGLResource builds them again.
     */
    private void releaseGLResource() {
        if (mFilter != null) {
            mFilter.release();
            mFilter = null;
        }

        if (mTextures != null) {
            BaseGLUtils.deleteTextures(mTextures);
            mTextures = null;
        }
    }

    /**
     * Starting at triIndex, writes three indices per triangle, adding verOffset so that a frame's
     * local indices point into the global vertex array. For example, if a frame's vertices start
     * at 10, its triangle (0,1,2) becomes (10,11,12). The results are narrowed to short, so
     * positions above 32767 do not fit.
     */
    private void setTriangles(short[] triangles, int triIndex, List<List<Integer>> plistTriangles, int verOffset) {
        for (int i = 0; i < plistTriangles.size(); ++i) {
            triangles[(triIndex + i) * 3 + 0] = (short) (plistTriangles.get(i).get(0) + (short) verOffset);
            triangles[(triIndex + i) * 3 + 1] = (short) (plistTriangles.get(i).get(1) + (short) verOffset);
            triangles[(triIndex + i) * 3 + 2] = (short) (plistTriangles.get(i).get(2) + (short) verOffset);
        }
    }

    /**
     * Maps pixel positions to clip space with x/fw*2-1 and 1-y/fh*2, which flips y. For example,
     * with fw=200 and fh=100, the point (50,25) becomes (-0.5, 0.5). UVs become u/rw and 1-v/rh,
     * where rw and rh are the atlas size. Returns -1 when the two lists differ in length,
     * otherwise 0.
     */
    private int setVerticesAndUVs(float[] vertices, int verIndex, float fw, float fh,
                                   List<List<Integer>> plistVertices, float rw, float rh,
                                   List<List<Integer>> plistVerticesUV) {
        if (plistVertices.size() != plistVerticesUV.size()) {
            return -1;
        }
        for (int i = 0; i < plistVertices.size(); ++i) {
            vertices[(verIndex + i) * 4 + 0] = plistVertices.get(i).get(0) / fw * 2.f - 1.f;
            vertices[(verIndex + i) * 4 + 1] = 1.f - plistVertices.get(i).get(1) / fh * 2.f;
            vertices[(verIndex + i) * 4 + 2] = plistVerticesUV.get(i).get(0) / rw;
            vertices[(verIndex + i) * 4 + 3] = 1.f - plistVerticesUV.get(i).get(1) / rh;
        }
        return 0;
    }

    /**
     * offset is the number of triangles that come before this frame in mTriangles, counted in
     * triangles rather than indices, and count is how many it owns. width and height are the
     * frame's source size, used for FIT scaling.
     */
    private static class Frame {
        public int index;  // 帧序号，由文件名解析
        public int width;
        public int height;
        public int count;
        public int offset;
        public int textureIndex; // 记录贴图id

        public Frame(String filename, int w, int h, int c, int o, int texIndex) {
            this.index = getIndexFromName(filename);
            this.width = w;
            this.height = h;
            this.count = c;
            this.offset = o;
            this.textureIndex = texIndex;
        }

        /**
         * Returns '\0' past the end of the string, so the digit loop stops there with no separate
         * bounds test.
         */
        private char charAt(String str, int i) {
            if (i < str.length()) {
                return str.charAt(i);
            } else {
                return '\0';
            }
        }

        /**
         * Parses the run of digits right after the first underscore. For example, "fire_012.png"
         * gives 12. A name with no underscore, or with no digit after it such as "a_b1", throws a
         * RuntimeException.
         */
        private int getIndexFromName(String filename) {
            int ndx = filename.indexOf('_');
            if (ndx >= 0) {
                ++ndx;
                char ch = charAt(filename, ndx);
                if ((ch >= '0') && (ch <= '9')) {
                    int v = 0;
                    do {
                        v = v * 10 + (ch - '0');
                        ++ndx;
                        ch = charAt(filename, ndx);
                    } while ((ch >= '0') && (ch <= '9'));
                    return v;
                }
            }
            throw new RuntimeException("unable to get index from name.");
        }
    };

    /**
     * Builds one VAO over the shared mesh buffers. For each sprite it sets the viewport to the
     * sprite's rectangle and draws only the triangle range of that sprite's current frame.
     */
    private static class Filter extends BaseFilter3 {
        public static final String PRE_MULTIPLY_FRAGMENT_SHADER_2D =
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(src.rgb * src.a, src.a);\n" +
                "}";

        private final float[] mVertexMatrix = new float[16];
        private final float[] mTextureMatrix = new float[16];

        /**
         * GL_FALSE (0) means no VAO exists. init returns -1 if creation yields this value.
         */
        private int mVAO = GLES20.GL_FALSE;
        /**
         * These four fields cache the last viewport size and frame size, so the vertex matrix is
         * rebuilt only when one of them changes.
         */
        private int mViewportWidth = 0;
        private int mViewportHeight = 0;
        private int mSurfaceWidth = 0;
        private int mSurfaceHeight = 0;

        public Filter() {
        }

        public Filter(String vertexShaderSource, String fragmentShaderSource) {
            super(vertexShaderSource, fragmentShaderSource);
        }

        @Override
        public int init(FloatBuffer vertexBuffer, int vertexCount, int uvCount, ShortBuffer triangleBuffer) {
            // The base init must build the program first, because the texture matrix location used
            // below belongs to it.
            int res = super.init();
            if (res != 0) {
                return res;
            }

            mVAO = createVertexArrayObject(vertexBuffer, vertexCount, uvCount, triangleBuffer);
            if (mVAO == GLES20.GL_FALSE) {
                return -1;
            }

            // In column-major order, setting element 5 to -1 and element 13 to 1 maps v to 1 - v.
            // This undoes the flip applied in setVerticesAndUVs: atlas row 25 of height 100 is
            // stored as 0.75 and sampled at 0.25.
            Matrix.setIdentityM(mTextureMatrix, 0);
            mTextureMatrix[5] = -1.f;
            mTextureMatrix[13] = 1.f;

            setFloatMatrix4(mTextureMatrixLocation, mTextureMatrix);
            return 0;
        }

        /**
         * Draws only sprites in the START state. prevTexture starts at 0, which glGenTextures
         * never returns, so the first drawn sprite always binds its texture; after that, a bind
         * happens only when the texture changes. Blending is enabled only while the VAO is bound.
         */
        private void drawSprites(ArrayList sprites, boolean flipY, int h, List frames, int[] textures) {
            int prevTexture = 0;// 记录纹理
            GLES30.glBindVertexArray(mVAO);
            BaseGLUtils.checkGLError("glBindVertexArray()");
            onEnableBlend();
            for (Sprite sprite : (ArrayList<Sprite>) sprites) {
                if (sprite.state == Sprite.SPRITE_STATE_START) {
                    int x = sprite.x;
                    int y = sprite.y;
                    // Turns a top-left y into GL's bottom-left origin. For example, with h=1000,
                    // y=100 and height 200, the viewport y is 700.
                    if (flipY) {
                        y = h - (y + sprite.height);
                    }
                    GLES20.glViewport(x, y, sprite.width, sprite.height);
                    BaseGLUtils.checkGLError("glViewport()");
                    // This relies on the sorted frame numbers being exactly 0 to frameCount-1, so
                    // that the frame counter is also a list position.
                    Frame frame = (Frame) frames.get(sprite.index);
                    // 绑定纹理
                    if (prevTexture != textures[frame.textureIndex]) {
                        prevTexture = textures[frame.textureIndex];
                        BaseFilter2.bindTexture(mImageTexture, textures[frame.textureIndex]);
                    }

                    if ((mViewportWidth != sprite.width) || (mViewportHeight != sprite.height)
                            || (mSurfaceWidth != frame.width) || (mSurfaceHeight != frame.height)) {
                        mViewportWidth = sprite.width;
                        mViewportHeight = sprite.height;
                        mSurfaceWidth = frame.width;
                        mSurfaceHeight = frame.height;

                        Matrix.setIdentityM(mVertexMatrix, 0);
                        // Uses FIT scaling so the frame keeps its own aspect ratio inside the
                        // sprite's viewport.
                        BaseRender.multiply2DScaleMatrix(BaseRender.DisplayMode.FIT, mViewportWidth, mViewportHeight,
                                mSurfaceWidth, mSurfaceHeight, mVertexMatrix);
                        if (flipY) {
                            // Negating elements 1, 5, 9 and 13 negates the matrix's output y,
                            // which flips the drawn frame vertically.
                            mVertexMatrix[1] = -mVertexMatrix[1];
                            mVertexMatrix[5] = -mVertexMatrix[5];
                            mVertexMatrix[9] = -mVertexMatrix[9];
                            mVertexMatrix[13] = -mVertexMatrix[13];
                        }
                        setFloatMatrix4(mVertexMatrixLocation, mVertexMatrix);
                    }

                    onDrawTriangles(frame.count, frame.offset);
                }
            }

            onDisableBlend();
            GLES30.glBindVertexArray(0);
            BaseGLUtils.checkGLError("glBindVertexArray()");
        }

        /**
         * The sprite list, frames and textures are captured and drawn inside the base filter's
         * draw callback.
         */
        public void onDraw(final ArrayList<Sprite> sprites, final List<Frame> frames, final int[] textures, final boolean flipY, final int h) {
            onDraw(() -> {
                drawSprites(sprites, flipY, h, frames, textures);
            });
        }

    }

    /**
     * Works in two passes over the same file order. The first pass builds the Frame list and
     * running vertex and triangle totals, recording each frame's triangle offset, then checks
     * frameCount and sorts. The second pass writes the geometry in the same order, so the recorded
     * offsets still hold after the sort. Returns -1 on any parse or consistency failure and 0 on
     * success; mFrames may be left partly filled, which init clears.
     */
    private int parasTexturePacker() {
        long file0 = System.currentTimeMillis();
        String strConfig = BaseUtils.readFileToString(mPath + "effect.cfg");
        long file1 = System.currentTimeMillis();
        LogDebug.i(TAG, "parasTexturePacker, readFileToString effect.cfg time spent: " + (file1 - file0) + "ms");

        mConfig = MTJSONUtils.fromJson(strConfig, ConfigInfo.class);
        long file2 = System.currentTimeMillis();
        LogDebug.i(TAG, "parasTexturePacker, fromJson effect.cfg time spent: " + (file2 - file1) + "ms");
        if (mConfig == null) {
            return -1;
        }
        if (mConfig.effect_infos.size() <= 0) {
            return -1;
        }
        // The truncated rate must be positive because init divides 1000 by it. A rate of 0.5
        // becomes 0 and is rejected.
        if ((int) mConfig.frame_rate <= 0) {
            return -1;
        }

        long file3 = System.currentTimeMillis();
        LogDebug.i(TAG, "parasTexturePacker, effect.cfg， total time spent: " + (file3 - file0) + "ms");

        TexturePackerInfo[] texturePackerInfos = new TexturePackerInfo[mConfig.effect_infos.size()];
        int verCount = 0;
        int triCount = 0;
        for (int i = 0; i < mConfig.effect_infos.size(); ++i) {
            long file4 = System.currentTimeMillis();
            strConfig = BaseUtils.readFileToString(mPath + mConfig.effect_infos.get(i).cfg);
            long file5 = System.currentTimeMillis();
            LogDebug.i(TAG, "parasTexturePacker, readFileToString Frame time spent: " + (file5 - file4) + "ms");
            texturePackerInfos[i] = MTJSONUtils.fromJson(strConfig, TexturePackerInfo.class);
            long file6 = System.currentTimeMillis();
            LogDebug.i(TAG, "parasTexturePacker, fromJson Frame time spent: " + (file6 - file5) + "ms");
            if (texturePackerInfos[i] == null) {
                return -1;
            }

            long file7 = System.currentTimeMillis();
            List<TexturePackerInfo.Frame> texturePackerInfoFrames = texturePackerInfos[i].frames;
            for (int j = 0; j < texturePackerInfoFrames.size(); ++j) {
                TexturePackerInfo.Frame frame = texturePackerInfoFrames.get(j);
                // triCount is read before it is incremented, so it is the index of this frame's
                // first triangle. i ties the frame to its texture.
                mFrames.add(new Frame(frame.filename, frame.sourceSize.w, frame.sourceSize.h,
                        frame.triangles.size(), triCount, i));
                verCount += frame.vertices.size();
                triCount += frame.triangles.size();
            }
            long file8 = System.currentTimeMillis();
            LogDebug.i(TAG, "parasTexturePacker, Frame time spent: " + (file8 - file7) + "ms");
        }

        // frameCount must equal the total number of frames across all files, because Sprite.update
        // treats it as the end of the animation.
        if (mConfig.frameCount != mFrames.size()) {
            return -1;
        }

        long file9 = System.currentTimeMillis();
        LogDebug.i(TAG, "parasTexturePacker, TexturePackerInfo total time spent: " + (file9 - file3) + "ms");

        Collections.sort(mFrames, (frame1, frame2) -> frame1.index - frame2.index);

        long file10 = System.currentTimeMillis();
        LogDebug.i(TAG, "parasTexturePacker, sort time spent: " + (file10 - file9) + "ms");

        // Four floats per vertex and three shorts per triangle.
        float[] verticesAndUVs = new float[verCount * 4];
        short[] triangles = new short[triCount * 3];

        int verIndex = 0;
        int triIndex = 0;
        for (int i = 0; i < texturePackerInfos.length; ++i) {
            List<TexturePackerInfo.Frame> texturePackerInfoFrames = texturePackerInfos[i].frames;
            for (int j = 0; j < texturePackerInfoFrames.size(); ++j) {
                TexturePackerInfo.Frame frame = texturePackerInfoFrames.get(j);
                float fw = frame.sourceSize.w;
                float fh = frame.sourceSize.h;
                float rw = texturePackerInfos[i].meta.size.w;
                float rh = texturePackerInfos[i].meta.size.h;
                int res = setVerticesAndUVs(verticesAndUVs, verIndex, fw, fh, frame.vertices,
                        rw, rh, frame.verticesUV);
                if (res < 0) {
                    return -1;
                }
                // verIndex is read before it advances, so it is the global position of this
                // frame's first vertex.
                setTriangles(triangles, triIndex, frame.triangles, verIndex);
                verIndex += frame.vertices.size();
                triIndex += frame.triangles.size();
            }
        }

        // A direct buffer in native byte order is what GL reads. Floats take 4 bytes each and
        // shorts 2.
        mVerticesAndUVs = ByteBuffer.allocateDirect(verticesAndUVs.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticesAndUVs.put(verticesAndUVs);
        mVerticesAndUVs.position(0);

        mTriangles = ByteBuffer.allocateDirect(triangles.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        mTriangles.put(triangles);
        mTriangles.position(0);

        long file11 = System.currentTimeMillis();
        LogDebug.i(TAG, "parasTexturePacker, vbos time spent: " + (file11 - file10) + "ms");

        return 0;
    }

    /**
     * Returns -1 for a bad size, a null path or a parse failure, 1 if already configured, the base
     * result if that fails, and 0 otherwise. Parsing runs before the base init, so a bad config
     * leaves nothing allocated. GL objects are made now only if a context is current; otherwise
     * onInitGLResource makes them.
     */
    public int init(int w, int h, String path) {
        if ((w <= 0) || (h <= 0)) {
            return -1;
        }
        if (path == null) {
            return -1;
        }

        if (mConfig != null) {
            return 1;
        }

        mPath = path;

        int res = -1;
        try {
            res = parasTexturePacker();
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "read effect.cfg failed");
            res = -1;
        }

        if (res < 0) {
            // Clearing mConfig and mFrames lets a later init retry instead of returning 1 or
            // adding to stale frames.
            mConfig = null;
            mFrames.clear();
            return -1;
        }

        res = super.init(null, w, h);
        if (res < 0) {
            mConfig = null;
            mFrames.clear();
            return res;
        }

        if (EglCoreProxy.haveEGLContext()) {
            initGLResource();
        }

        mBaseTimer = new BaseTimer();
        // The last argument is 1000 / (int) frame_rate in milliseconds with integer division; for
        // example, 30 gives 33.
        mBaseTimer.schedule(new BaseTimerTask() {
            @Override
            public void run() {
                // Each tick advances every sprite by one frame; sprites that reach EOF are dropped
                // and reported with their spriteIndex.
                synchronized (mSpritesLock) {
                    // i advances only when a sprite is kept, because remove(i) shifts the next
                    // sprite into slot i.
                    int i = 0;
                    while (i < mSprites.size()) {
                        mSpritesUpdated = true;
                        Sprite sprite = mSprites.get(i);
                        sprite.update();
                        if (sprite.state == Sprite.SPRITE_STATE_EOF) {
                            mSprites.remove(i);
                            if (mListener != null) {
                                // The listener runs on the timer thread while mSpritesLock is
                                // still held.
                                mListener.onSpriteStoped(sprite.spriteIndex, sprite.userId);
                            }
                        } else {
                            ++i;
                        }
                    }
                }
            }
        }, 0, 1000 / (int) mConfig.frame_rate);

        return 0;
    }

    /**
     * Returns -1 for a null path or when a gift render already exists, 1 if already configured,
     * and the render's or base's error code on failure. The surface takes its size from the
     * render, and a render that fails to initialise is released at once.
     */
    public int init2(String path, TexturePackerBaseSurfaceListener listener) {
        if (path == null) {
            return -1;
        }
        if (mConfig != null) {
            return 1;
        }

        // The listener is stored before the render starts, because the render is given this object
        // and reports through onNotify, which forwards to it.
        mListener = listener;

        mPath = path;

        if(m_renderGift != null){
            return -1;
        }
        m_renderGift = (SLRenderTogetherGift) SLRenderBase.createRender(0);
        int res = m_renderGift.init(this, mPath, true);
        if (res < 0) {
            m_renderGift.release();
            m_renderGift = null;
            return res;
        }


        res = super.init(null, m_renderGift.getWidth(), m_renderGift.getHeight());
        if (res < 0) {
            mConfig = null;
            return res;
        }

        return 0;
    }

    /**
     * The sprite is always recorded locally so that onNotify can find its userId. When a gift
     * render exists, its add result is returned; otherwise 0. A repeated spriteIndex is allowed,
     * and lookups match the earliest entry.
     */
    public int addSprite(int spriteIndex, String userId) {
        Sprite sprite = new Sprite(spriteIndex, userId);
        synchronized (mSpritesLock) {
            mSprites.add(sprite);
        }
        if(m_renderGift != null){
            return m_renderGift.add(spriteIndex);
        }
        return 0;
    }

    /**
     * Saves and restores the framebuffer binding so the caller's target is unchanged. Before
     * drawing, it clears to transparent black. Returns 0 after a successful gift draw, 1 if
     * nothing was drawn but mHasTexture is set, and 2 otherwise.
     */
    @Override
    protected int onDrawSurface(long presentationTimeUs) {
        boolean isSpriteValid = false;
        int prevFramebufferId = BaseGLUtils.getBindingFramebuffer();
        BaseGLUtils.bindFramebuffer(mFramebufferCore.getFramebufferID());
        if(m_renderGift != null) {
            BaseGLUtils.clear(0.f, 0.f, 0.f, 0.f);
            int res = m_renderGift.draw();
            if (res >= 0) {
                isSpriteValid = true;
            } else {
                LogDebug.e(TAG, " draw error");
            }
        }
        BaseGLUtils.bindFramebuffer(prevFramebufferId);
        if (isSpriteValid) {
            return 0;
        } else if (mHasTexture) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected void onInitGLResource() {
        // The base resources are created first and released last, mirroring each other.
        super.onInitGLResource();
        initGLResource();
    }

    @Override
    protected void onReleaseGLResource() {
        releaseGLResource();
        super.onReleaseGLResource();
    }

    /**
     * Stops sprite updates and the render before freeing GL objects, then drops the CPU-side mesh
     * and frames. mConfig is set to null last so that init or init2 can run again.
     */
    @Override
    public void release() {
        synchronized (mSpritesLock) {
            mSprites.clear();
        }
        if (mBaseTimer != null) {
            mBaseTimer.release();
            mBaseTimer = null;
        }
        if(m_renderGift != null){
            m_renderGift.release();
            m_renderGift = null;
        }
        releaseGLResource();
        super.release();
        mVerticesAndUVs = null;
        mTriangles = null;
        mFrames.clear();
        mConfig = null;
    }

    /**
     * Non-null only after a successful init2. It switches drawing and addSprite over to the gift
     * render.
     */
    private SLRenderTogetherGift m_renderGift;
    @Override
    public int onNotify(int msg, int param, String msgValue) {
        if(mListener != null){
            String uid = "" ;
            switch (msg) {
                case TOGETHER_GIFT_RENDER_ERR: {
                    mListener.onError(param);
                }
                break;
                case TOGETHER_GIFT_RENDER_NEXT:
                    synchronized (mSpritesLock){
                        for (Sprite sprite:mSprites) {
                            if(sprite.spriteIndex == param){
                                uid = sprite.userId;
                                break;
                            }
                        }
                    }
                    mListener.onSpriteNext(param, uid);
                    break;
                case TOGETHER_GIFT_RENDER_COMPLETE:
                    synchronized (mSpritesLock){
                        for (int i = 0; i<mSprites.size(); i++) {
                            Sprite sprite = mSprites.get(i);
                            if(sprite.spriteIndex == param){
                                uid = sprite.userId;
                                mSprites.remove(i);
                                break;
                            }
                        }
                    }
                    mListener.onSpriteStoped(param, uid);
                    break;
            }
        }
        return 0;
    }

    /**
     * index starts at -1. The first update makes it 0 and the state START, and reaching frameCount
     * makes the state EOF. For example, with frameCount 3, updates give 0, 1, 2, then 3 with EOF.
     * Being a non-static inner class, it reads the enclosing mConfig.
     */
    private class Sprite {
        public static final int SPRITE_STATE_IDLE = 0;
        public static final int SPRITE_STATE_START = 1;
        public static final int SPRITE_STATE_EOF = 2;

        public int x;
        public int y;
        public int width;
        public int height;

        public int spriteIndex = -1;
        public String userId = "";
        public int state = SPRITE_STATE_IDLE;
        public int index = -1;

        public Sprite(int index, String uid){
            spriteIndex = index;
            userId = uid;
        }
        public void update() {
            ++index;
            if (index == 0) {
                state = SPRITE_STATE_START;
            } else if (index >= mConfig.frameCount) {
                state = SPRITE_STATE_EOF;
            }
        }
    }

    /**
     * texture and cfg are file names relative to mPath, for the atlas image and its TexturePacker
     * JSON.
     */
    private static class TexInfo {
        public String texture;
        public String cfg;
    }

    /**
     * Filled from effect.cfg by field name. frame_rate sets the timer period, frameCount sets the
     * animation length and the expected total number of frames, and effect_infos sets the texture
     * count.
     */
    private static class ConfigInfo {
        public String version;
        public float frame_rate;
        public float duration;
        public int frameCount;
        public int type;
        public List<TexInfo> effect_infos = new ArrayList<TexInfo>();
    }
}
