/*
 * Runs a native trans-muxer on the base class's worker thread. init() queues a task that calls
 * nativeInit with this object as the callback. If the handle is then valid, the task sends the
 * serialised trans-muxer info through nativeLoad. Native events come back through onNotify, which
 * posts them to m_thread and then passes them to LorriRoBase.notify. release() queues nativeDone
 * and message clearing before the base release.
 */
package com.lorriro.media;

import com.nativecore.utils.LogDebug;
import com.lorriro.base.LorriRoInfo;

public class LorriRoTransMuxer extends LorriRoBase implements LorriRoBaseListener
{
    private static final String TAG = LorriRoTransMuxer.class.getSimpleName();

    @Override
    public int init() {
        int nRet = super.init();
        if (nRet >= 0) {
            if (m_thread != null) {
                m_thread.AsyncQueueEvent(0, new Runnable() {
                   @Override
                   public void run() {
                       // init() has already returned by now; the result here is reported only
                       // through notify.
                       int nRet = 0;

                       nRet = nativeInit(m_bFormal, LorriRoTransMuxer.this);
                       if (nRet < 0) {
                           // Errors are sent as event 4 with the native return code as the value.
                           priNotifyError(nRet, "init error");
                       } else {
                           // nativeLoad is skipped, with no error reported, when the handle is not
                           // valid after a successful nativeInit.
                           if (isHandleValid()) {
                               String strInfo = LorriRoInfo.SLTransMuxerInfo.serialInfo(getMediaInfo().getTransMuxerInfo());
                               nRet = nativeLoad(mHandle, strInfo);
                               if (nRet < 0) {
                                   priNotifyError(nRet, "load error");

                               }
                           }
                       }
                   }
               });
            }
        }
        return nRet;
    }

    @Override
    public int onNotify(int i_nEvent, int i_nVal, String i_strMsg) {
        // Returns 0 at once; with no thread, the event is dropped.
        if (m_thread != null) {
            m_thread.AsyncQueueEvent(0, new Runnable() {

                // Copied into fields of the anonymous Runnable; the event is sent later on
                // m_thread rather than on the calling thread.
                int i_nEventV = i_nEvent;
                int i_nValV = i_nVal;
                String i_strMsgV = i_strMsg;

                @Override
                public void run() {
                    priNotify(i_nEventV, i_nValV, i_strMsgV);
                }
            });
        }
        return 0;
    }

    /**
     * Goes straight to LorriRoBase.notify.
     */
    private int priNotify(int i_nEvent, int i_nVal, String i_strMsg) {
        return super.notify(i_nEvent, i_nVal, i_strMsg);
    }

    /**
     * Uses event code 4, the same code the recorders in this package use for errors.
     */
    private int priNotifyError(int i_nErr, String i_strMsg) {
        return super.notify(4, i_nErr, i_strMsg);
    }

    @Override
    public int release() {
        LogDebug.i(TAG, "release enter");
        if (m_thread != null) {
            // nativeDone runs on the same thread that ran nativeInit and nativeLoad, and only when
            // the handle is valid.
            m_thread.SyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    if (isHandleValid()) {
                        nativeDone(mHandle);
                    }

                    m_thread.clearAllMsgs();
                    LogDebug.i(TAG, "release nativeDone end, begin release encoder");
                }
            });
        }
        // The base release runs after the queued native shutdown.
        super.release();

        LogDebug.i(TAG, "release ======end ");
        return 0;
    }

    /**
     * The native methods are bound through JNI; the handle they use is mHandle from the base
     * class.
     */
    private native int nativeInit(int i_nFormal, LorriRoBaseListener i_callback);
    private native int nativeLoad(long i_handle, String i_strInfo);
    private native int nativeDone(long i_handle);
}
