/*
 * Copies a source SurfaceTexture's frames unchanged onto an output surface through a GL context.
 * open builds the context on the given object, creates the texture source, and publishes it in
 * m_surfaceTexture for the producer. draw latches the newest frame, applies its transform, and
 * presents it. close frees the shader, source and context in the reverse of their creation order.
 */
package com.lorriro.render;

import android.graphics.SurfaceTexture;

import com.rendering.shader.SurfaceTextureManager;
import com.rendering.utils.CopyShaderEx;

import net.melraro.gdxImpl.AndroidEGLImpl;

/**
 * The plain render env: the source's SurfaceTexture copied as it is onto the view (the object
 * given to open), on the env's thread.
 */
public class SLRenderEnvSimple extends SLRenderEnvBase {
	private AndroidEGLImpl mEgl;
	private SurfaceTextureManager mSource;
	private CopyShaderEx mShader;
	private final float[] mTexMatrix = new float[16];

	@Override
	public int open(Object i_object) {
		mEgl = new AndroidEGLImpl();
		int ret = mEgl.init(null, i_object);
		if (ret < 0) {
			return ret;
		}
		mSource = new SurfaceTextureManager();
		mSource.init();
		SurfaceTexture texture = mSource.getSurfaceTexture();
		// A source size is applied only when both sides are positive; otherwise the texture keeps
		// its default buffer size.
		if (texture != null && m_renderInfo.getSrcWidth() > 0 && m_renderInfo.getSrcHeight() > 0) {
			texture.setDefaultBufferSize(m_renderInfo.getSrcWidth(), m_renderInfo.getSrcHeight());
		}
		m_surfaceTexture = texture;
		mShader = new CopyShaderEx(1);
		mShader.init(0, 1);
		return 0;
	}

	@Override
	public int draw(long timestamp) {
		// Before open, after close, or while the source is not ready, draw returns 0 and draws
		// nothing.
		if (mEgl == null || mSource == null || !mSource.IsReady()) {
			return 0;
		}
		android.opengl.GLES20.glViewport(0, 0, m_renderInfo.getViewWidth(), m_renderInfo.getViewHeight());
		mSource.getSurfaceTexture().updateTexImage();
		// The matrix is read after updateTexImage, because it describes the frame just latched.
		mSource.getSurfaceTexture().getTransformMatrix(mTexMatrix);
		mShader.setTextureMat(mTexMatrix);
		mShader.draw(mSource.getTextureId());
		mEgl.swapBuffers();
		return 0;
	}

	@Override
	public int close() {
		if (mShader != null) {
			mShader.release();
			mShader = null;
		}
		if (mSource != null) {
			mSource.release();
			mSource = null;
		}
		m_surfaceTexture = null;
		if (mEgl != null) {
			mEgl.release();
			mEgl = null;
		}
		return 0;
	}
}
