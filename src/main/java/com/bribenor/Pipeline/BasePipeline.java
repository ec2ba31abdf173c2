/*
 * Owns or borrows a BaseGLRenderer and routes pipeline work onto its GL thread. init starts a
 * private renderer when none was shared. On the renderer thread it records the work thread, the
 * listener and the normalized frame rate, then opens mRendererLock and runs the subclass callback.
 * release shuts the lock, runs unInit on the renderer thread and frees only a renderer this object
 * created. The public run and post methods all go through mRendererLock, and mLock keeps init and
 * release from overlapping.
 */
package com.bribenor.Pipeline;

import android.content.Context;

import com.zalnenix.MPEGLManager;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseGLThread;
import com.bribenor.Utils.*;

import java.lang.ref.WeakReference;

public abstract class BasePipeline {
    private static final String TAG = "bribenor.Pipeline.BasePipeline";
    public static final int MSG_ID_UNKNOWN = -1;

    protected Thread mWorkThread;
    protected PipelineUtils.PipelineListener mListener;
    protected int mFrameRate;

    /**
     * True when the renderer was passed in; that renderer is shared, so release must not free it.
     */
    protected final boolean mShardedRenderer;
    protected final BaseGLRenderer mRenderer;
    protected final WeakReference<Context> mWeakContext;

    protected BasePipeline(Context context, BaseGLRenderer sharedRenderer) {
        mWeakContext = new WeakReference<>(context);
        if (sharedRenderer != null) {
            mShardedRenderer = true;
            mRenderer = sharedRenderer;
        } else {
            mShardedRenderer = false;
            mRenderer = new BaseGLRenderer();
        }
    }

    private final Object mLock = new Object();

    /**
     * Returns 1 if already initialized, -1 if the private renderer fails to start, and otherwise
     * run's result (0 when run is null); a negative result from run tears everything down through
     * release.
     */
    protected int init(final PipelineUtils.PipelineListener listener, int frameRate, BaseUtils.Run run) {
        synchronized (mLock) {
            // mWorkThread is set only by setup on the renderer thread, so a non-null value means
            // an earlier init is still live.
            if (mWorkThread != null) {
                LogDebug.e(TAG, "init() error! (mWorkThread != null)");
                return 1;
            }

            if (!mShardedRenderer) {
                int ret = mRenderer.init(true, new BaseGLThread.BaseGLThreadListener() {
                    @Override
                    public void onRuntimeException(RuntimeException e) {
                        BaseUtils.OnRuntimeExceptionListener rtel = mListener;
                        if (rtel != null) {
                            rtel.onRuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(int what, int arg1, int arg2, String info) {
                        // Errors from the private renderer are reported with what forced to 1,
                        // while arg1, arg2 and info pass through unchanged.
                        BasePipeline.this.onError(1, arg1, arg2, info);
                    }

                    @Override
                    public void onGLThreadExiting() {

                    }
                }, (shareContext, flags) -> new MPEGLManager(shareContext));
                if (ret < 0) {
                    return -1;
                }
            }

            // setup runs before the lock opens so that onWorkThread and mListener are valid for
            // the first task any caller queues.
            mRenderer.syncQueueEvent(() -> setup(listener, frameRate));

            mRendererLock.open();

            int ret = 0;
            if (run != null) {
                ret = run.run();
                if (ret < 0) {
                    release();
                }
            }
            return ret;
        }
    }

    protected void onError(int what, int arg1, int arg2, String info) {
        // The local copy keeps unInit, which nulls mListener, from causing a null dereference
        // between the check and the call.
        BaseUtils.OnErrorListener erl = mListener;
        if (erl != null) {
            erl.onError(what, arg1, arg2, info);
        }
    }

    private void setup(final PipelineUtils.PipelineListener listener, int frameRate) {
        mWorkThread = mRenderer.getWorkThread();

        mListener = listener;

        // The raw rate is normalized by getFrameRate, and subclasses read the normalized
        // mFrameRate.
        mFrameRate = BaseGLRenderer.getFrameRate(frameRate);
    }

    protected boolean onWorkThread() {
        return Thread.currentThread() == mWorkThread;
    }

    public void postOnPipelineThread(final Runnable r) {
        mRendererLock.userRequest(() -> queueOnGLThread(r));
    }

    public void release() {
        synchronized (mLock) {
            if (mWorkThread != null) {
                // Reverses the open done in init before teardown starts, so the gate around the
                // run and post methods is shut while unInit runs.
                mRendererLock.close(false);

                mRenderer.syncQueueEvent(this::unInit);

                // A shared renderer belongs to its owner and is left running.
                if (!mShardedRenderer) {
                    mRenderer.release();
                }
            }
        }
    }

    public void runOnPipelineThread(Runnable runnable) {
        runOnPipelineThread(runnable, MSG_ID_UNKNOWN);
    }

    public void runOnPipelineThread(Runnable runnable, int what) {
        mRendererLock.userRequest(() -> runOnGLThread(runnable, what));
    }

    /**
     * Returns the renderer's int result for request; callers pass a Runnable cast to Object.
     */
    public int runOnPipelineThreadSynchronously(final Object request) {
        return mRendererLock.userRequest(() -> runSynchronouslyOnGLThread(request));
    }

    /**
     * Runs on the renderer thread from release. Overrides free their own resources and then call
     * super, which clears mWorkThread so a later init is allowed.
     */
    protected void unInit() {
        mFrameRate = 0;
        mListener = null;
        mWorkThread = null;
    }

    private final ServiceLock mRendererLock = new ServiceLock();

    private void queueOnGLThread(final Runnable r) {
        mRenderer.queueEvent(r);
    }

    private void runOnGLThread(final Runnable r, int what) {
        mRenderer.runOnGLThread(r, what);
    }

    private int runSynchronouslyOnGLThread(final Object request) {
        return mRenderer.runOnGLThreadSynchronously(request);
    }
}
