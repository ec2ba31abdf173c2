/*
 * Renders a frame-sequence animation for any number of sprites at once into this surface's
 * framebuffer, using a config string handed to TexturePackerConfigInfo. init parses the config
 * into a list of Frame entries and sets up GL resources if an EGL context is current; otherwise
 * onInitGLResource sets them up later. It then starts a timer that ticks once per animation frame.
 * Each tick moves every sprite on by one frame, drops finished sprites and raises mSpritesUpdated,
 * and onDrawSurface redraws all sprites only when that flag is set. mSpritesLock guards the sprite
 * list and the flag, which the timer thread and the GL thread share.
 */
package com.lorriro.bribenor;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseFilter.BaseFilter2;
import com.bribenor.BaseFilter.BaseFilter3;
import com.bribenor.BaseGLUtils;
import com.bribenor.BaseRender;
import com.bribenor.FramebufferBaseSurface;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列帧渲染
 * */
public class TexturePackerBaseSurface extends FramebufferBaseSurface {
    private static final String TAG = "bribenor."+TexturePackerBaseSurface.class.getSimpleName();
    /**
     * Non-null marks the surface as initialized, and init returns 1 while it is set.
     */
    private TexturePackerConfigInfo mConfig = null;
    /**
     * Holds one entry per animation frame, indexed by Sprite.index. It is filled once in
     * parasTexturePacker and cleared on failure or release.
     */
    private final List<Frame> mFrames = new ArrayList<>();
    private Filter mFilter = null;
    private BaseTimer mBaseTimer = null;
    private final ArrayList<Sprite> mSprites = new ArrayList<>();
    /**
     * The timer sets this when it processed at least one sprite, and a draw clears it, so
     * onDrawSurface can skip redrawing when nothing advanced. Removing the last sprite also sets
     * it, so the next draw clears the framebuffer to transparent.
     */
    private boolean mSpritesUpdated = false;
    private final Object mSpritesLock = new  Object();

    /**
     * 初始化 OpenGL 资源。
     */
    private void initGLResource() {
        // Without a parsed config there is nothing to load, so calls made before a successful init
        // or after release do nothing.
        if (mConfig != null) {
            long nowtime = System.currentTimeMillis();
            mConfig.onInitGLResource();
            LogDebug.i(TAG, "initGLResource, total time spent: "
                    + (System.currentTimeMillis() - nowtime) + "ms");
            // The filter is created only once; a later call while it exists only reloads the
            // config's GL resources.
            if (mFilter == null) {
                if (mConfig.astc) {
                    //astc需要预乘
                    mFilter = new Filter("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            "uniform mat4 vertexMatrix;\n" +
                            "uniform mat4 textureMatrix;\n" +
                            "varying vec2 textureCoordinate;\n" +
                            "void main() {\n" +
                            "    gl_Position = vertexMatrix * position;\n" +
                            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                            "}",
                            "varying highp vec2 textureCoordinate;\n" +
                                    "uniform sampler2D inputImageTexture;\n" +
                                    "void main() {\n" +
                                    "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
                                    "    gl_FragColor = vec4(src.rgb * src.a, src.a);\n" +
                                    "}");
                } else {
                    // The no-argument constructor keeps BaseFilter3's own shaders.
                    mFilter = new Filter();
                }

                // Filter.init creates the VAO from mConfig, so the config's GL resources must be
                // loaded first, as done above.
                mFilter.init();
            }
        }
    }

    /**
     * 解析配置文件信息
     * */
    private int parasTexturePacker(String cfgs) {
        long nowtime = System.currentTimeMillis();
        mConfig = new TexturePackerConfigInfo();
        // mConfig is already assigned at this point, so on any -1 the caller (init) releases it
        // and clears mFrames.
        if (mConfig.init(cfgs) < 0) {
            return -1;
        }

        // The rate is truncated to int before the check, so a rate of 0.5 counts as 0 and is
        // rejected. The same int value later sets the timer period.
        if ((int) mConfig.frame_rate <= 0) {
            return -1;
        }

        if (mConfig.frameCount <= 0) {
            return -1;
        }

        if (mConfig.effect_infosSize <= 0) {
            return -1;
        }

        // Each frame's size, triangle count, vertex offset and texture slot are copied from the
        // native config once, so drawing does not query it per frame.
        for (int idx = 0; idx < mConfig.frameCount; idx++) {
            mFrames.add(new Frame(mConfig.frameWidth(idx),
                    mConfig.frameHeight(idx), mConfig.frameTrigCount(idx), mConfig.frameVertOffset(idx), mConfig.frameTexIndex(idx)));
        }

        LogDebug.i(TAG, "parasTexturePacker, total time spent: "
                + (System.currentTimeMillis() - nowtime) + "ms");
        return 0;
    }

    private void releaseGLResource() {
        // The filter is released first because it holds the VAO created from the config; the
        // config then zeroes its texture array.
        if (mFilter != null) {
            mFilter.release();
            mFilter = null;
        }
        if (mConfig != null) {
            mConfig.onReleaseGLResource();
        }
    }

    /**
     * 添加一个精灵
     */
    public int addSprite(int name, int x, int y, int width, int height, SpriteStateListener listener) {
        LogDebug.e(TAG, "addSprite() x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        // A new sprite starts IDLE with index -1 and is not drawn until the next timer tick moves
        // it to frame 0.
        Sprite s = new Sprite(name, x, y, width, height, listener);
        synchronized (mSpritesLock) {
            mSprites.add(s);
        }
        // Always returns 0. Names are not checked for duplicates, so two sprites may share a name
        // and each still gets its own stop callback.
        return 0;
    }

    /**
     * 初始化配置文件
     * @param surfaceWidth : 画布宽度
     * @param surfaceHeight : 画布高度
     * @param cfgs : 配置文件cfgs字符串
     * @return 0 : 成功，<0 : 失败
     * 备注：如果已经初始化后，再次初始化返回1
     * 当在gl线程中初始化加载，会在init函数里面加载资源；
     * 否则在gl线程的onInitGLResource中加载资源
     * */
    public int init(int surfaceWidth, int surfaceHeight, String cfgs) {
        if (cfgs == null) {
            return -1;
        }

        // A second call leaves the existing config, frames and timer untouched.
        if (mConfig != null) {
            return 1;
        }

        int ret = parasTexturePacker(cfgs);
        if (ret < 0) {
            mFrames.clear();
            mConfig.release();
            mConfig = null;
            return ret;
        }

        // A failure here also undoes the parse, so a later init call can start over.
        ret = super.init(null, surfaceWidth, surfaceHeight);
        if(ret < 0){
            mFrames.clear();
            mConfig.release();
            mConfig = null;
            return ret;
        }

        if (EglCoreProxy.haveEGLContext()) {
            initGLResource();
        }

        // The timer starts only after every other step has succeeded, so a failed init leaves no
        // timer running. The period is 1000 / rate ms: at 25 fps each tick is 40 ms, and the first
        // tick runs with no delay.
        mBaseTimer = new BaseTimer();
        mBaseTimer.schedule(new BaseTimerTask() {
            @Override
            public void run() {
                // Loops by index because items are removed mid-loop: after remove(i) the next
                // sprite slides into slot i, so i is not advanced on that path.
                synchronized (mSpritesLock) {
                    int i = 0;
                    while (i < mSprites.size()) {
                        mSpritesUpdated = true;
                        Sprite sprite = mSprites.get(i);
                        sprite.update();
                        // A sprite reaches EOF on the tick after its last frame. It is removed and
                        // then its listener gets its name, with the callback running while
                        // mSpritesLock is held.
                        if (sprite.state == Sprite.SPRITE_STATE_EOF) {
                            mSprites.remove(i);
                            if (sprite.listener != null) {
                                sprite.listener.onSpriteStoped(sprite.name);
                            }
                            continue;
                        }
                        i++;
                    }
                }
            }
        }, 0, 1000 / (int) mConfig.frame_rate);

        return 0;
    }

    @Override
    protected int onDrawSurface(long surfaceTime) {
        // Returns 2, the same as "never drawn", while GL resources are not ready yet.
        if (mFilter == null) {
            return 2;
        }

        boolean hasDraw = false;
        // The previously bound framebuffer is restored afterwards, so the caller's binding is left
        // unchanged.
        int framebuffer = BaseGLUtils.getBindingFramebuffer();
        BaseGLUtils.bindFramebuffer(mFramebufferCore.getFramebufferID());
        do {
            synchronized (mSpritesLock) {
                if (mSpritesUpdated) {
                    // Cleared to transparent black before each redraw, because every sprite is
                    // redrawn from scratch at its current frame.
                    BaseGLUtils.clear(0.0f, 0.0f, 0.0f, 0.0f);
                    mFilter.onDraw(mSprites, mFrames, mConfig.textures, isVerticalFlip(),
                            getSurfaceHeight());
                    mHasTexture = true;
                    mSpritesUpdated = false;
                    hasDraw = true;
                }
            }
        } while (false);
        BaseGLUtils.bindFramebuffer(framebuffer);

        // 0 means new content was drawn. 1 means nothing is new but an earlier draw left content
        // in the framebuffer. 2 means nothing has been drawn yet.
        if (hasDraw) {
            return 0;
        } else {
            if (mHasTexture) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    protected void onInitGLResource() {
        // The base surface's resources are set up first, then the filter and the config textures.
        super.onInitGLResource();
        initGLResource();
    }

    @Override
    protected void onReleaseGLResource() {
        // Tears down in the reverse order of onInitGLResource: own resources before the base
        // surface's.
        releaseGLResource();
        super.onReleaseGLResource();
    }

    @Override
    public void release() {
        // Sprites are cleared and the timer is stopped before GL teardown, so no tick marks new
        // work during release. Sprites still pending get no onSpriteStoped call.
        synchronized (mSpritesLock) {
            mSprites.clear();
        }
        if (mBaseTimer != null) {
            mBaseTimer.release();
            mBaseTimer = null;
        }

        releaseGLResource();
        super.release();
        mFrames.clear();
        if(mConfig != null){
            mConfig.release();
            mConfig = null;
        }
    }

    public interface SpriteStateListener {
        void onSpriteStoped(int name);
    }

    /**
     * Describes one animation frame: its source size, its triangle count, its start offset into
     * the shared vertex data, and which config texture slot holds it.
     */
    private static class Frame {
        public int width = 0;
        public int height = 0;
        public int count = 0;
        public int offset = 0;
        public int textureIndex = 0;

        public Frame(int width, int height, int count, int offset, int textureIndex) {
            this.width = width;
            this.height = height;
            this.count = count;
            this.offset = offset;
            this.textureIndex = textureIndex;
        }
    }

    private class Sprite {
        public static final int SPRITE_STATE_IDLE = 0;
        public static final int SPRITE_STATE_START = 1;
        public static final int SPRITE_STATE_EOF = 2;
        public int state = SPRITE_STATE_IDLE;
        public int name = 0;
        public int index = -1;
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;
        public SpriteStateListener listener;

        public Sprite(int name, int x, int y, int width, int height, SpriteStateListener listener) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        /**
         * Called once per timer tick. Index -1 becomes 0 and the state becomes START; it stays
         * START while the frames play, and once index reaches frameCount the state becomes EOF.
         * With frameCount 3, ticks show frames 0, 1 and 2, and the fourth tick ends the sprite.
         */
        public void update() {
            this.index++;
            if (this.index == 0) {
                this.state = SPRITE_STATE_START;
            } else if (this.index >= mConfig.frameCount) {
                this.state = SPRITE_STATE_EOF;
            }
        }
    }

    /**
     * 滤镜，渲染帧
     * */
    private class Filter extends BaseFilter3 {
        public static final String PRE_MULTIPLY_FRAGMENT_SHADER_2D = "" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(src.rgb * src.a, src.a);\n" +
                "}";

        private int mVAO = 0;
        private final float[] mVertexMatrix = new float[16];
        private final float[] mTextureMatrix = new float[16];
        /**
         * These cache the last viewport and frame sizes used to build mVertexMatrix; the matrix is
         * rebuilt and uploaded only when they change.
         */
        private int mViewportWidth = 0;
        private int mViewportHeight = 0;
        private int mSurfaceWidth = 0;
        private int mSurfaceHeight = 0;

        public Filter() {
        }

        public Filter(String vertexShaderString, String fragmentShaderString) {
            super(vertexShaderString, fragmentShaderString);
        }

        @Override
        public int init() {
            int ret = super.init();
            if (ret != 0) {
                return ret;
            }

            // 创建 VAO
            mVAO = mConfig.createVertexArrayObject(mPositionLocation, mTextureCoordinateLocation);

            // The texture matrix maps t to 1 - t (column-major: element 5 scales y by -1 and
            // element 13 adds 1), flipping the image vertically once for all draws.
            Matrix.setIdentityM(mTextureMatrix, 0);
            mTextureMatrix[5] = -1.0f;
            mTextureMatrix[13] = 1.0f;

            setFloatMatrix4(mTextureMatrixLocation, mTextureMatrix);
            return 0;
        }

        /**
         * 绘制精灵组
         * @param sprites 精灵组
         * @param frames 帧组
         * @param textures 纹理组
         * @param verticalFlip 垂直翻转
         * @param surfaceHeight 画布高度
         * */
        public void onDraw(ArrayList<Sprite> sprites, List<Frame> frames, int[] textures,
                           boolean verticalFlip, int surfaceHeight) {
            onDraw(() -> {
                GLES30.glBindVertexArray(mVAO);
                BaseGLUtils.checkGLError("glBindVertexArray()");

                onEnableBlend();
                // Tracks the texture last bound in this draw, so consecutive sprites on the same
                // texture skip a rebind; the starting value 0 forces a bind for the first sprite.
                int texture = 0;
                for (Sprite sprite : sprites) {
                    // 已开始且未播放完毕，开始绘制。
                    if (sprite.state == Sprite.SPRITE_STATE_START) {
                        int left = sprite.x;
                        int top = sprite.y;
                        // GL viewports count y from the bottom, and the flip converts y from the
                        // top instead. For example, surfaceHeight 1080, y 100 and height 200 give
                        // top 780.
                        if (verticalFlip) {
                            top = surfaceHeight - (top + sprite.height);
                        }
                        // 定义viewport
                        GLES20.glViewport(left, top, sprite.width, sprite.height);
                        BaseGLUtils.checkGLError("glViewport()");

                        // The timer and the draw share mSpritesLock, so index is between 0 and
                        // frameCount-1 while the state is START.
                        Frame frame = frames.get(sprite.index);
                        // 绑定texture
                        if (texture != textures[frame.textureIndex]) {
                            texture = textures[frame.textureIndex];
                            BaseFilter2.bindTexture(mImageTexture, textures[frame.textureIndex]);
                        }

                        // 更新 vertexMatrix
                        if (mViewportWidth != sprite.width || mViewportHeight != sprite.height
                                || mSurfaceWidth != frame.width || mSurfaceHeight != frame.height) {
                            mViewportWidth = sprite.width;
                            mViewportHeight = sprite.height;
                            mSurfaceWidth = frame.width;
                            mSurfaceHeight = frame.height;
                            // Scales for the frame size inside the viewport size in FIT mode. With
                            // verticalFlip, the second row (column-major indices 1, 5, 9, 13) is
                            // negated, which mirrors y in clip space.
                            Matrix.setIdentityM(mVertexMatrix, 0);
                            BaseRender.multiply2DScaleMatrix(BaseRender.DisplayMode.FIT,
                                    mViewportWidth, mViewportHeight, mSurfaceWidth, mSurfaceHeight,
                                    mVertexMatrix);
                            if (verticalFlip) {
                                mVertexMatrix[1] = -mVertexMatrix[1];
                                mVertexMatrix[5] = -mVertexMatrix[5];
                                mVertexMatrix[9] = -mVertexMatrix[9];
                                mVertexMatrix[13] = -mVertexMatrix[13];
                            }
                            setFloatMatrix4(mVertexMatrixLocation, mVertexMatrix);
                        }
                        // 开始绘制
                        onDrawTriangles(frame.count, frame.offset);
                    }
                }
                onDisableBlend();
                GLES30.glBindVertexArray(0);
                BaseGLUtils.checkGLError("glBindVertexArray()");
            });
        }
    }
}
