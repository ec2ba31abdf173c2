/*
 * Runs a render environment on its own worker thread. init copies the settings, opens the
 * environment on that thread and, when enabled, starts a timer that queues periodic draws.
 * syncDraw queues one draw and waits for it, and release closes the environment and stops the
 * thread. Subclasses override open, close and draw, which the base leaves as no-ops returning 0.
 */
package com.lorriro.render;

import android.graphics.SurfaceTexture;

import com.nativecore.utils.LogDebug;
import com.lorriro.base.LorriRoInfo;
import com.utils.thread.BaseThreadEx;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

public class SLRenderEnvBase {
	private static final String TAG = "SLRenderEnvBase";
	
	private static final int MSG_OPEN = 1;
	private static final int MSG_CLOSE = 3;
	private static final int MSG_RENDER_FRAME = 4;

	
	private BaseThreadEx				m_thread = null;
	//rendertime
	private BaseTimer 					m_timer = null;
	
	protected LorriRoInfo.SLRenderInfo	m_renderInfo = new LorriRoInfo.SLRenderInfo();
	protected SurfaceTexture            m_surfaceTexture = null;
	
	/**
	 * Type 1 gives the formal environment; any other value, including 0 or a negative number,
	 * gives the simple one.
	 */
	public static SLRenderEnvBase createRenderEnv(int type){
		if(type == 1){
			return new SLRenderEnvFormal();
		}else{
			return new SLRenderEnvSimple();
		}
	}
	
	public SurfaceTexture getSurfaceTexture(){
		return m_surfaceTexture;
	}
	
	public int init(LorriRoInfo.SLRenderInfo info,Object i_object){
		m_renderInfo.copy(info);
		this.m_thread = new BaseThreadEx();
		m_thread.start();

		// Waits until open has run on the worker thread, so the environment is ready before the
		// timer starts.
		m_thread.SyncQueueEvent(1, new Runnable() {
			
			@Override
			public void run() {
				open(i_object);			
			}
		});
		
		if(m_renderInfo.isUseTimer()){
			// The default of 15 fps gives a period of 1000/15 = 66 ms by integer division.
			int fr = 15;
			if(m_renderInfo.getTimerFr()>0){
				fr = m_renderInfo.getTimerFr();
			}
			
			m_timer = new BaseTimer();
			m_timer.schedule(new BaseTimerTask() {
				
				@Override
				public void run() {
					if(m_thread != null){
						m_thread.AsyncQueueClearEvent(MSG_RENDER_FRAME, new Runnable() {
							
							@Override
							public void run() {
								// The timestamp stays -1 unless the present-time type is 1, in
								// which case wall-clock milliseconds are passed to draw.
								long timestamp = -1;
								if(1==m_renderInfo.getPresentTimeType()){
									timestamp = System.currentTimeMillis();
								}
								draw(timestamp);
							}
						});
					}
				
				}
			}, 0, 1000/fr);
		}

		return 0;
	}
	


	public int release(){
		if(m_thread != null){
			// The timer is released on the worker thread before close runs, and the worker thread
			// itself is released only after this event returns.
			m_thread.SyncQueueEvent(MSG_CLOSE, new Runnable() {
				
				@Override
				public void run() {
					if(m_timer != null){
						m_timer.release();
						m_timer = null;
					}
					close();
					LogDebug.i("test", "20170427 sync release render run end");
				}
			});
			m_thread.release();
			m_thread = null;
		}

		return 0;
	}
	
	public int open(Object i_object){
		LogDebug.i(TAG,"base open");
		return 0;
	}
	
	public int close(){
		return 0;
	}

	public void setSrcWidthHeight(int w,int h){
		m_renderInfo.setSrcWidth(w);
		m_renderInfo.setSrcHeight(h);
	}
	
	public int syncDraw(final long timestamp){
		if(m_thread != null){
			m_thread.SyncQueueEvent(MSG_RENDER_FRAME, new Runnable() {
				
				@Override
				public void run() {
					long t1 = System.currentTimeMillis();
					int ret = draw(timestamp);
					long t2 = System.currentTimeMillis();
					LogDebug.i(TAG,"draw diff "+(t2-t1));
					// The method always returns 0; a negative draw result is only logged.
					if(ret < 0){
						LogDebug.e(TAG, " draw error ");
					}
				}
			});
		}
		return 0;
	}
	
	public int draw(long timestamp){
		return 0;
	}

}
