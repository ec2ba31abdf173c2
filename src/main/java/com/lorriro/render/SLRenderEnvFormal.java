/*
 * Implements the render environment on the GL thread of a BaseGLRenderer instead of the base
 * worker thread and timer. init starts the renderer, synchronously creates a screen target and a
 * SurfaceTexture-backed source, and then asynchronously wires the source and any PNG overlays onto
 * the target. Draws and size changes are queued onto that thread, and all surfaces are released
 * when the GL thread exits.
 */
package com.lorriro.render;

import android.graphics.SurfaceTexture;

import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseGLThread;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.PNGBaseSurface;
import com.bribenor.SurfaceTextureBaseSurface;
import com.lorriro.base.LorriRoInfo;

import java.util.ArrayList;

public class SLRenderEnvFormal extends SLRenderEnvBase {

	private final BaseGLRenderer                          mBaseGLRenderer = new BaseGLRenderer();
	private final ArrayList<PNGBaseSurface>               mPngs = new ArrayList<>();
	private Object mTarget;
	private SurfaceTextureBaseSurface mSource;

	/**
	 * Owns cleanup: when the GL thread exits, every PNG overlay, the source and the screen target
	 * are released and their references cleared.
	 */
	private final BaseGLThread.BaseGLThreadListener       mBaseGLThreadListener = new BaseGLThread.BaseGLThreadListener() {
		@Override
		public void onError(int type, int errorID, int param, String msg) {}
		@Override
		public void onRuntimeException(RuntimeException exception) { exception.printStackTrace(); }
		@Override
		public void onGLThreadExiting() {
			for (PNGBaseSurface png : mPngs) mBaseGLRenderer.releaseBaseSurface(png);
			mPngs.clear();
			if (null != mSource) { mBaseGLRenderer.releaseBaseSurface(mSource); mSource = null; }
			if (null != mTarget) { mBaseGLRenderer.releaseScreenSurface(mTarget); mTarget = null; }
		}
	};

	/**
	 * Publishes the source's SurfaceTexture through getSurfaceTexture while it exists and clears
	 * it when it is destroyed.
	 */
	private final SurfaceTextureBaseSurface.SurfaceTextureListener  mSurfaceTextureListener = new SurfaceTextureBaseSurface.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureCreated(SurfaceTexture texture) { SLRenderEnvFormal.this.m_surfaceTexture = texture; }
		@Override
		public void onSurfaceTextureUpdating(SurfaceTexture texture) {}
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) { SLRenderEnvFormal.this.m_surfaceTexture = null; return false; }
		@Override
		public void onFrameAvailable(SurfaceTexture texture) {}
	};

	private void createSurfaces(final int fps) {
		mTarget = mBaseGLRenderer.newScreenSurface(fps, null, true);
		mSource = new SurfaceTextureBaseSurface();
		mSource.init(null, mSurfaceTextureListener);
	}

	private void configureRender(LorriRoInfo.SLRenderInfo renderInfo, Object object) {
		final int vw = renderInfo.getViewWidth(), vh = renderInfo.getViewHeight();
		mBaseGLRenderer.setScreenSurface(mTarget, object);
		mBaseGLRenderer.setScreenSurfaceSize(mTarget, vw, vh);
		BaseSurface target = mBaseGLRenderer.getScreenBaseSurface(mTarget);
		final int sw = renderInfo.getSrcWidth(), sh = renderInfo.getSrcHeight();
		// The source size is set only when both source dimensions are positive; otherwise the
		// source keeps its own size.
		if (sw > 0 && sh > 0) mSource.setSurfaceSize(sw, sh);
		mBaseGLRenderer.addBaseRender(mSource, target, false);
		mSource.setViewportOnTarget(target, BaseRender.DisplayMode.CLIP, 0, 0, vw, vh);
		if (renderInfo.IsHasBitmaps()) {
			for (LorriRoInfo.SLRenderInfo.SLRenderBitmapInfo bitmapInfo : renderInfo.getBitmapList()) {
				PNGBaseSurface pngBaseSurface = new PNGBaseSurface();
				int ret = pngBaseSurface.init(bitmapInfo.getUrl());
				// A bitmap whose init fails is skipped, so it is never tracked for release.
				if (ret < 0) continue;
				mPngs.add(pngBaseSurface);
				mBaseGLRenderer.addBaseRender(pngBaseSurface, target, true);
				// Offsets and sizes are fractions of the view, with y flipped. On a 1000x500 view,
				// offx 0.1, offy 0.2 and width 0.3 give x 100, y (1-0.2)*500 = 400 and width 300.
				pngBaseSurface.setViewportOnTarget(target, BaseRender.DisplayMode.FIT, (int)(bitmapInfo.getOffx() * vw), (int)((1 - bitmapInfo.getOffy()) * vh), (int)(bitmapInfo.getWidth() * vw), (int)(bitmapInfo.getHeight() * vh));
			}
		}
	}

	private void setSourceSize(int width, int height) {
		mSource.setSurfaceSize(width, height);
	}

	private void drawFrame(long timestamp) {
		// The timestamp is multiplied by 1,000,000, so 5 becomes 5,000,000.
		mBaseGLRenderer.drawScreenBaseSurface(mTarget, timestamp * 1000 * 1000);
	}

	@Override
	public int init(LorriRoInfo.SLRenderInfo renderInfo, Object object) {
		boolean isTimerDraw = renderInfo.isUseTimer();
		// The frame rate is 15 when timer drawing is requested and 0 otherwise, and it is passed
		// to the screen surface.
		int fps = (isTimerDraw ? 15 : 0);
		int ret = mBaseGLRenderer.init(true, mBaseGLThreadListener, null, isTimerDraw);
		if (ret < 0) throw new RuntimeException("mBaseGLRenderer.init() error!");
		// The surfaces must exist before configureRender is queued, hence the blocking call.
		// Configuration itself runs later and reads renderInfo as it is at that time.
		mBaseGLRenderer.syncQueueEvent(() -> createSurfaces(fps));
		mBaseGLRenderer.queueEvent(() -> configureRender(renderInfo, object));
		return 0;
	}

	@Override
	public int release() { mBaseGLRenderer.release(); return 0; }

	@Override
	public void setSrcWidthHeight(int width, int height) { mBaseGLRenderer.queueEvent(() -> setSourceSize(width, height)); }

	@Override
	public int syncDraw(final long timestamp) { mBaseGLRenderer.syncQueueEvent(() -> drawFrame(timestamp)); return 0; }

}
