/*
 * Keeps at most one native context for the process, and guards creation and teardown with one lock
 * so concurrent callers see a consistent state.
 */
package com.lorriro.media;

import com.nativecore.utils.LogDebug;

public class LorriRoContextSingleton {
    private static final String TAG = "LorriRoContextSingleton";
    private static LorriRoContext m_context;
    private static final Object m_sync = new Object();

    public static int init(boolean i_bFormal) {
        synchronized (m_sync) {
            int iRet = 0;
            // A second init while a context exists returns 0 without initializing again, even if a
            // different formal flag is passed.
            if (null == m_context) {
                do {
                    m_context = new LorriRoContext();
                    LogDebug.i(TAG, "context init enter");
                    iRet = m_context.init(i_bFormal);
                    if (iRet < 0) {
                        LogDebug.i(TAG, "context init error");
                        // Dropping the failed context lets a later init try again, and the
                        // negative code is returned to the caller.
                        m_context = null;
                        break;
                    }
                    LogDebug.i(TAG, "context init success");
                } while (false);
            } else {
                LogDebug.i(TAG, "context is already init, direct return");
            }

            return iRet;
        }
    }

    public static int uninit() {
        synchronized (m_sync) {
            int iRet = 0;
            if (null != m_context) {
                LogDebug.i(TAG, "context uninit enter");
                // The native result is ignored, and uninit returns 0, also when no context exists.
                m_context.uninit();
                m_context = null;
                LogDebug.i(TAG, "context uninit end");
            }

            return iRet;
        }
    }
}
