package com.lorriro.media;

import android.view.Surface;

import com.utils.thread.BaseThreadEx;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

/**
 * Runs a LorriRoPlayer on its own worker thread. The constructor starts the thread, init creates
 * the player on it, and every later call queues a task there, so the player is touched only from
 * that thread. Player failures reach the listener as NOTIFY_DEFAULT_ERROR, with the error code as
 * value. Native notifications are re-queued before reaching the listener. An optional timer polls
 * the position and reports it as NOTIFY_GETCURPOS. done() tears everything down and releases the
 * thread.
 */
public class LorriRoPlayerCtrl extends BaseThreadEx implements SLPlayerListener {
    private static final String TAG = "LorriRoPlayerCtrl";
    private LorriRoPlayer m_player;
    private SLPlayerListener m_listener;
    private BaseTimer m_timer;

    public LorriRoPlayerCtrl() {
        m_player = null;
        m_listener = null;
        m_timer = null;
        // super.start() is called directly because start() below is overridden to queue the
        // player's start instead.
        super.start();
    }

    private void priClearThreadMsg() {
        super.clearAllMsgs();
    }

    /**
     * Called from the timer's task, so the player read is moved onto the worker thread. The result
     * goes out through onNotify with the position as value and an empty string, and is queued once
     * more before it reaches the listener.
     */
    private void priGetCurrentPos() {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int curPos = m_player.getCurrentPos();
                    String strPos = "";
                    onNotify(LorriRoNotify.NOTIFY_GETCURPOS, curPos, strPos);
                }
            }
        });
    }

    /**
     * Runs on the worker thread and calls the listener directly, not through onNotify's queue.
     */
    private void priNotifyError(final int errCode) {
        if (m_listener != null) {
            String info = "PlayerCtrl Notify error";
            m_listener.onNotify(LorriRoNotify.NOTIFY_DEFAULT_ERROR,
                    errCode, info);
        }
    }

    /**
     * Returns 0 at once, and nativeInit's result is reported later only as an error notification.
     * Tasks queued before this one runs find m_player null and do nothing.
     */
    public int init() {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                m_player = new LorriRoPlayer();
                m_player.setListener(LorriRoPlayerCtrl.this);
                int iRet = m_player.init();
                if (iRet < 0) {
                    priNotifyError(iRet);
                }
            }
        });
        return 0;
    }

    @Override
    public int start() {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int iRet = m_player.start();
                    if (iRet < 0) {
                        priNotifyError(iRet);
                    }
                }
            }
        });
        return 0;
    }

    /**
     * The timer is stopped first, so no more position polls get queued. Then the player is
     * finished, pending messages are dropped, and super.release() runs after the queued teardown.
     * It always returns 0.
     */
    public int done() {
        SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_timer != null) {
                    m_timer.release();
                    m_timer = null;
                }
                if (m_player != null) {
                    m_player.done();
                    m_player = null;
                    priClearThreadMsg();
                }
            }
        });
        super.release();
        return 0;
    }

    public int play() {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int iRet = m_player.play();
                    if (iRet < 0) {
                        priNotifyError(iRet);
                    }
                }
            }
        });
        return 0;
    }

    public int pause() {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int iRet = m_player.pause();
                    if (iRet < 0) {
                        priNotifyError(iRet);
                    }
                }
            }
        });
        return 0;
    }

    public int resume() {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int iRet = m_player.resume();
                    if (iRet < 0) {
                        priNotifyError(iRet);
                    }
                }
            }
        });
        return 0;
    }

    public int seek(final int i_pos) {
        // Queued under id DEMUX_THREAD_MSG_SEEK through AsyncQueueClearEvent, unlike every other
        // task here, which uses id 0.
        AsyncQueueClearEvent(LorriRoNotify.DEMUX_THREAD_MSG_SEEK, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int pos = i_pos;
                    int iRet = m_player.seek(pos);
                    if (iRet < 0) {
                        priNotifyError(iRet);
                    }
                }
            }
        });
        return 0;
    }

    public void setListener(SLPlayerListener listener) {
        m_listener = listener;
    }

    public void setSpeed(final float i_tempo) {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    m_player.setSpeed(i_tempo);
                }
            }
        });
    }

    public void loadStream(final String i_loadstreamInfo) {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    m_player.loadStream(i_loadstreamInfo);
                }
            }
        });
    }

    /**
     * Uses SyncQueueEvent, unlike the other controls, but still returns 0. A failure from the
     * player shows up only as an error notification.
     */
    public int setSurface(final Surface i_surface) {
        SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_player != null) {
                    int iRet = m_player.setSurface(i_surface);
                    if (iRet < 0) {
                        priNotifyError(iRet);
                    }
                }
            }
        });

        return 0;
    }

    /**
     * Called by the player on whatever thread native uses. The notification is passed on from the
     * worker thread, and 0 is returned to native.
     */
    @Override
    public int onNotify(final int id, final int value, final String info) {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onNotify(id, value, info);
                }
            }
        });
        return 0;
    }

    /**
     * Any earlier timer is released before a new one is made, and m_timer is assigned only here
     * and cleared in done, so at most one poll timer is live. The interval goes to schedule
     * together with a 0L first argument.
     */
    public void setTimeFetchGap(final int i_millisecond) {
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (m_timer != null) {
                    m_timer.release();
                }
                m_timer = new BaseTimer();
                m_timer.schedule(new BaseTimerTask() {
                    @Override
                    public void run() {
                        priGetCurrentPos();
                    }
                }, 0L, i_millisecond);
            }
        });
    }
}
