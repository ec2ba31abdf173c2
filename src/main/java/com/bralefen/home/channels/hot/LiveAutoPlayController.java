/*
 * Runs muted, time-limited live previews inside a scrolling feed list. Each scan gives a player to
 * the first qualifying large cell or top carousel. When an experiment flag is on, it also gives
 * one player to a left grid cell and one to a right grid cell in the same row. The scans run when
 * scrolling settles or a layout reports a zero scroll delta, and they pick cells by measuring
 * child bounds. Player and SEI callbacks move shared state fields so that a cell hears of its
 * first frame only after both events have arrived. Two main-thread handlers hold the stop, guide,
 * attach and auto-jump tasks, and the release paths clear them all at once.
 */
package com.bralefen.home.channels.hot;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.event.AutoJumpIntoLivingEvent;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.face.ImChatUitl;
import com.bralefen.home.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.staggeredfeed.StaggeredTopCarouselView;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.qihoo.qchat.utils.AppEnv;

import java.util.HashSet;
import java.util.Set;

/**
 * Serves a RecyclerView in three roles: as a scroll listener it triggers the scans, as a recycler
 * listener it frees players of recycled holders, and as a child attach listener it stops cells
 * that leave the window.
 */
public class LiveAutoPlayController extends RecyclerView.OnScrollListener implements RecyclerView.RecyclerListener, RecyclerView.OnChildAttachStateChangeListener {

    private int screenHeight = DisplayUtils.getScreenWidth();

    /**
     * Milliseconds after a big-grid first frame before stopBigGridRunnable removes the preview.
     * The same value is passed to playLive and playLive2.
     */
    private int stopBigGridDelay = 30000;
    /**
     * Length of a grid-cell preview once its first frame is handled. onLeftFirstFrame and
     * onRightFirstFrame swap the short start timer for this one.
     */
    private int stopPlayDelay = 20000;
    /**
     * Window a grid cell gets to reach its handled first frame. The stop task is posted with this
     * delay at attach, so a stream that never finishes the frame/SEI handshake is stopped about 5
     * s later.
     */
    private int startPlayDelay = 5000;
    /**
     * Used twice: the guide appears this long after a handled first frame and is hidden this long
     * after it appears.
     */
    private int guideDelay = 5000;

    /**
     * Relate ids of big-grid feeds that already rendered a first frame. Both scans skip these ids,
     * so a feed previews at most once until clearPlayedFeeds. Only the big-grid listener adds to
     * the set.
     */
    private Set<String> playedFeedIds = new HashSet<>();
    /**
     * One player reused across big cells. checkAndPlay creates it lazily and moves it between
     * parents.
     */
    private BralefenPlayView bigGridPlayView;
    /**
     * Big cell that currently holds bigGridPlayView. All big-grid listener callbacks are routed to
     * it.
     */
    private HotFeedBigGridView currentBigGridView;
    private BralefenPlayView carouselPlayView;
    private HotFeedTopCarouselView topCarouselView;

    private BralefenPlayView rightPlayView;
    private HotFeedGridView rightGridView;
    private BralefenPlayView leftPlayView;
    private HotFeedGridView leftGridView;
    private View guideView;

    /**
     * Holds the stop, guide and delayed-attach tasks, plus the 800 ms release from resetAfterJump.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from mainHandler so handlePause can cancel only the pending auto-jump and leave
     * the preview timers running.
     */
    private Handler jumpHandler = new Handler(Looper.getMainLooper());

    private int rightFrameState = 0;//0默认，1已收到第一帧，2已收到SEI，3已渲染推动第一帧
    /**
     * Same 0 to 3 meaning as rightFrameState, for the top carousel.
     */
    private int topFrameState = 0;
    /**
     * Same 0 to 3 meaning as rightFrameState, for the left grid cell.
     */
    private int leftFrameState = 0;

    /**
     * Set when a right guide is scheduled, and cleared when the right slot is stopped, reassigned
     * or reset. While it is true, onLeftFirstFrame schedules no left guide.
     */
    private boolean rightGuideShowing = false;

    /**
     * Shared by the big grid and the carousel. Firing it removes the big-grid player and hides the
     * carousel player, whichever is current.
     */
    private Runnable stopBigGridRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentBigGridView != null) {
                currentBigGridView.removePlayer();
            }
            if (topCarouselView != null) {
                topCarouselView.hidePlayer();
            }
        }
    };

    /**
     * Ends the right preview. Nulling rightGridView afterwards turns the right guide tasks and
     * buffering callbacks into no-ops.
     */
    private Runnable stopRightRunnable = new Runnable() {
        @Override
        public void run() {
            if (rightGridView != null) {
                LivingLog.debug("LiveAutoPlayController", "--stopPlayRunnableRight--currentPlayViewRight.stopPlay()");
                rightGuideShowing = false;
                rightGridView.stopPlay(false);
                rightGridView = null;
            }
        }
    };

    /**
     * Left counterpart of stopRightRunnable. It has no guide flag to clear.
     */
    private Runnable stopLeftRunnable = new Runnable() {
        @Override
        public void run() {
            if (leftGridView != null) {
                LivingLog.debug("LiveAutoPlayController", "--stopPlayRunnableLeft--currentPlayViewLeft.stopPlay()");
                leftGridView.stopPlay(false);
                leftGridView = null;
            }
        }
    };

    /**
     * Posted guideDelay after the right cell's handled first frame. It then queues its own hide
     * task another guideDelay later, so the guide stays up about 5 s.
     */
    private Runnable showRightGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (rightGridView != null) {
                LivingLog.debug("LiveAutoPlayController", "--showGuideRunnableRight--");
                showGuideView(rightGridView);
                mainHandler.removeCallbacks(hideRightGuideRunnable);
                mainHandler.postDelayed(hideRightGuideRunnable, guideDelay);
            }
        }
    };

    private Runnable showLeftGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (leftGridView != null) {
                LivingLog.debug("LiveAutoPlayController", "--showGuideRunnableLeft--");
                showGuideView(leftGridView);
                mainHandler.removeCallbacks(hideLeftGuideRunnable);
                mainHandler.postDelayed(hideLeftGuideRunnable, guideDelay);
            }
        }
    };
    /**
     * Acts on whatever cell holds the right slot when it fires. If that slot was emptied in the
     * meantime, nothing is hidden here.
     */
    private Runnable hideRightGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (rightGridView != null) {
                LivingLog.debug("LiveAutoPlayController", "--hideGuideRunnableRight--");
                hideGuide(rightGridView);
            }
        }
    };
    private Runnable hideLeftGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (leftGridView != null) {
                LivingLog.debug("LiveAutoPlayController", "--hideGuideRunnableLeft--");
                hideGuide(leftGridView);
            }
        }
    };

    /**
     * Forwards player events to currentBigGridView. Each handler reads the field at call time, so
     * events go to whichever big cell holds the shared player at that moment.
     */
    private BralefenPlayView.OnPlayStateListener bigGridPlayListener = new BralefenPlayView.OnPlayStateListener() {

        @Override
        public void onPlayFirstFrame() {
            LivingLog.debug("scott", "onPlayStateListener : onPlayFirstFrame()");
            if (currentBigGridView != null) {
                currentBigGridView.onPlayFirstFrame();
                BaseFeed baseFeed = currentBigGridView.getFeed();
                playedFeedIds.add(baseFeed.relateid);
                mainHandler.postDelayed(stopBigGridRunnable, stopBigGridDelay);
            }

        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onBufferingStart() {
            if (currentBigGridView != null) {
                // The buffering callback may come off the main thread, so the view update is
                // posted to the UI thread. The field is checked again there because it can change
                // between the post and the run.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentBigGridView != null) {
                            currentBigGridView.onBufferingStart();
                        }
                    }
                });

            }
        }

        @Override
        public void onBufferingStop() {
            if (currentBigGridView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentBigGridView != null) {
                            currentBigGridView.onBufferingStop();
                        }
                    }
                });

            }
        }

        @Override
        public void onProgress(int progress, int duration) {

        }

        @Override
        public void onError(int what, int extra) {
            if (currentBigGridView != null) {
                currentBigGridView.onError(what, extra);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPlayComplete() {
            if (currentBigGridView != null) {
                currentBigGridView.onPlayComplete();
            }
        }
    };
    /**
     * Event sink for the carousel player. Its first-frame delivery is gated by the topFrameState
     * handshake shared with carouselSeiListener.
     */
    private BralefenPlayView.OnPlayStateListener carouselPlayListener = new BralefenPlayView.OnPlayStateListener() {

        @Override
        public void onPlayFirstFrame() {
            LivingLog.debug("scott", "--\u5934\u6761\u6536\u5230\u7b2c\u4e00\u5e27-- liveId: " + (topCarouselView != null && topCarouselView.getCurrentFeed() != null
                    && topCarouselView.getCurrentFeed().relateid != null ? topCarouselView.getCurrentFeed().relateid : "") + " , topCarouselFirstFrameSei:" + topFrameState + ",thread:" + Thread.currentThread().getName());
            // Case one: the frame comes before any SEI, so the state becomes 1 and nothing is
            // shown yet; the SEI listener later finishes the handshake. Case two: the SEI came
            // first (state 2), so this call moves to 3 and notifies the view. In states 1 and 3,
            // repeat frames change nothing.
            if (topFrameState == 0) {
                topFrameState = 1;
            } else if (topFrameState == 2) {
                topFrameState = 3;
                if (topCarouselView != null) {
                    topCarouselView.onPlayFirstFrame();
                }
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onBufferingStart() {
            LivingLog.debug("scott", "--onBufferingStart--currentPlayViewRight:" + rightGridView + ",thread:" + Thread.currentThread().getName());
            if (topCarouselView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topCarouselView.onBufferingStart();
                    }
                });
            }
        }

        @Override
        public void onBufferingStop() {
            LivingLog.debug("scott", "--onBufferingStop--currentPlayViewRight:" + rightGridView + ",thread:" + Thread.currentThread().getName());
            if (topCarouselView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topCarouselView.onBufferingStop();
                    }
                });
            }
        }

        @Override
        public void onProgress(int progress, int duration) {

        }

        @Override
        public void onError(int what, int extra) {
            LivingLog.debug("scott", "--onError--currentPlayViewRight:" + rightGridView + ",what:" + what + ",extra:" + extra + ",thread:" + Thread.currentThread().getName());
            if (topCarouselView != null) {
                topCarouselView.onError(what, extra);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPlayComplete() {
            LivingLog.debug("scott", "--\u5934\u6761\u64ad\u653e\u5b8c\u6210--currentPlayViewRight:" + rightGridView + ",thread:" + Thread.currentThread().getName());
            if (topCarouselView != null) {
                topCarouselView.onPlayComplete();
            }
        }
    };

    /**
     * Same handshake as the carousel. Here the handled first frame goes to onRightFirstFrame,
     * which also arms the stop and guide timers.
     */
    private BralefenPlayView.OnPlayStateListener rightPlayListener = new BralefenPlayView.OnPlayStateListener() {

        @Override
        public void onPlayFirstFrame() {
            LivingLog.debug("LiveAutoPlayController", "--\u53f3\u4fa7\u6536\u5230\u7b2c\u4e00\u5e27--rightFirstFrameSei:" + rightFrameState + ",thread:" + Thread.currentThread().getName());
            if (rightFrameState == 0) {
                rightFrameState = 1;
            } else if (rightFrameState == 2) {
                rightFrameState = 3;
                onRightFirstFrame();
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onBufferingStart() {
            LivingLog.debug("LiveAutoPlayController", "--onBufferingStart--currentPlayViewRight:" + rightGridView + ",thread:" + Thread.currentThread().getName());
            if (rightGridView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rightGridView != null) {
                            rightGridView.onBufferingStart();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingStop() {
            LivingLog.debug("LiveAutoPlayController", "--onBufferingStop--currentPlayViewRight:" + rightGridView + ",thread:" + Thread.currentThread().getName());
            if (rightGridView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rightGridView != null) {
                            rightGridView.onBufferingStop();
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(int progress, int duration) {

        }

        @Override
        public void onError(int what, int extra) {
            LivingLog.debug("LiveAutoPlayController", "--onError--currentPlayViewRight:" + rightGridView + ",what:" + what + ",extra:" + extra + ",thread:" + Thread.currentThread().getName());
            // After the error is forwarded, the right slot is emptied, so the pending stop and
            // guide tasks find nothing to act on.
            if (rightGridView != null) {
                rightGridView.onError(what,extra);
                rightGridView = null;
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPlayComplete() {
            LivingLog.debug("LiveAutoPlayController", "--\u53f3\u4fa7\u64ad\u653e\u5b8c\u6210--currentPlayViewRight:" + rightGridView + ",thread:" + Thread.currentThread().getName());
            // Emptying the slot here also makes any later right-guide task a no-op.
            if (rightGridView != null) {
                rightGridView.onPlayComplete();
                rightGridView = null;
            }
        }
    };

    /**
     * Left counterpart of rightPlayListener. Its handled first frame goes to onLeftFirstFrame.
     */
    private BralefenPlayView.OnPlayStateListener leftPlayListener = new BralefenPlayView.OnPlayStateListener() {

        @Override
        public void onPlayFirstFrame() {
            LivingLog.debug("LiveAutoPlayController", "--\u5de6\u4fa7\u6536\u5230\u7b2c\u4e00\u5e27--leftFirstFrameSei:" + leftFrameState + ",thread:" + Thread.currentThread().getName());
            if (leftFrameState == 0) {
                leftFrameState = 1;
            } else if (leftFrameState == 2) {
                leftFrameState = 3;
                onLeftFirstFrame();
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onBufferingStart() {
            LivingLog.debug("LiveAutoPlayController", "--onBufferingStart--currentPlayViewLeft:" + leftGridView + ",thread:" + Thread.currentThread().getName());
            if (leftGridView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (leftGridView != null) {
                            leftGridView.onBufferingStart();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingStop() {
            LivingLog.debug("LiveAutoPlayController", "--onBufferingStop--currentPlayViewLeft:" + leftGridView + ",thread:" + Thread.currentThread().getName());
            if (leftGridView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (leftGridView != null) {
                            leftGridView.onBufferingStop();
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(int progress, int duration) {

        }

        @Override
        public void onError(int what, int extra) {
            LivingLog.debug("LiveAutoPlayController", "--onError--currentPlayViewLeft:" + leftGridView + ",what:" + what + ",extra:" + extra + ",thread:" + Thread.currentThread().getName());
            if (leftGridView != null) {
                leftGridView.onError(what,extra);
                leftGridView = null;
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPlayComplete() {
            LivingLog.debug("LiveAutoPlayController", "--\u5de6\u4fa7\u64ad\u653e\u5b8c\u6210--currentPlayViewLeft:" + leftGridView + ",thread:" + Thread.currentThread().getName());
            if (leftGridView != null) {
                leftGridView.onPlayComplete();
            }
        }
    };


    /**
     * Only payloads longer than 30 bytes count as the stream's SEI. Once one is accepted, the
     * listener removes itself from the player; checkAndPlay reattaches it, with a fresh state, for
     * the next play.
     */
    private BralefenPlayView.OnSeiListener carouselSeiListener = new BralefenPlayView.OnSeiListener() {
        @Override
        public void onSeiMeta(int i, long l, byte[] bytes) {
            // In states 2 and 3 the SEI half of the handshake is done, so further payloads change
            // nothing.
            if (topFrameState >= 2) return;
            if (bytes != null && bytes.length > 30) {
                LivingLog.debug("scott", "--\u5934\u6761\u6536\u5230SEI-onSeiMeta-- liveId: " + (topCarouselView != null && topCarouselView.getCurrentFeed() != null
                        && topCarouselView.getCurrentFeed().relateid != null ? topCarouselView.getCurrentFeed().relateid : "")+"  i:" + i + ",l:" + l + ",bytes.length:" + bytes.length + ",topCarouselFirstFrameSei:" + topFrameState);
                if (carouselPlayView!=null){
                    carouselPlayView.setOnSeiListener(null);
                }
                if (topFrameState == 0) {
                    topFrameState = 2;
                } else if (topFrameState == 1) {
                    topFrameState = 3;
                    // This is where the handshake finishes on the SEI side. Unlike the first-frame
                    // path, it posts the view notification to the UI thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (topCarouselView != null) {
                                topCarouselView.onPlayFirstFrame();
                            }
                        }
                    });

                }
            }
        }
    };

    /**
     * Same rules as carouselSeiListener. For cells whose isAutoPlay is true it is never attached
     * and rightFrameState starts at 2, so the first frame alone completes the handshake.
     */
    private BralefenPlayView.OnSeiListener rightSeiListener = new BralefenPlayView.OnSeiListener() {
        @Override
        public void onSeiMeta(int i, long l, byte[] bytes) {
            if (rightFrameState >= 2) return;
            if (bytes != null && bytes.length > 30) {
                LivingLog.debug("LiveAutoPlayController", "--\u53f3\u4fa7\u6536\u5230SEI-onSeiMeta--i:" + i + ",l:" + l + ",bytes.length:" + bytes.length + ",rightFirstFrameSei:" + rightFrameState);
                if (rightPlayView!=null){
                    rightPlayView.setOnSeiListener(null);
                }
                if (rightFrameState == 0) {
                    rightFrameState = 2;
                } else if (rightFrameState == 1) {
                    rightFrameState = 3;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRightFirstFrame();
                        }
                    });

                }
            }
        }
    };

    /**
     * Left counterpart of rightSeiListener, driving leftFrameState.
     */
    private BralefenPlayView.OnSeiListener leftSeiListener = new BralefenPlayView.OnSeiListener() {
        @Override
        public void onSeiMeta(int i, long l, byte[] bytes) {
            if (leftFrameState >= 2) return;
            if (bytes != null && bytes.length > 30) {
                LivingLog.debug("LiveAutoPlayController", "--\u5de6\u4fa7\u6536\u5230SEI-onSeiMeta--i:" + i + ",l:" + l + ",bytes.length:" + bytes.length + ",leftFirstFrameSei:" + leftFrameState);
                if (leftPlayView!=null){
                    leftPlayView.setOnSeiListener(null);
                }
                if (leftFrameState == 0) {
                    leftFrameState = 2;
                } else if (leftFrameState == 1) {
                    leftFrameState = 3;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLeftFirstFrame();
                        }
                    });

                }
            }
        }
    };

    /**
     * Runs once per play when the left handshake reaches state 3. It is called either directly
     * from the first-frame callback or through the UI thread from the SEI listener.
     */
    private void onLeftFirstFrame() {
        LivingLog.debug("LiveAutoPlayController", "--doLeftFirstFrame--");
        if (leftGridView != null) {
            leftGridView.onPlayFirstFrame();
            // Removing before posting ensures only one stop timer is queued, replacing the 5 s
            // start timer with the 20 s one.
            mainHandler.removeCallbacks(stopLeftRunnable);
            mainHandler.postDelayed(stopLeftRunnable, stopPlayDelay);
            // A left guide is scheduled only when no right guide is pending or showing, so the
            // right cell's guide takes priority.
            if (LiveAutoPlayManager.Companion.getInstance().canShowGuide() && !rightGuideShowing) {
                mainHandler.removeCallbacks(showLeftGuideRunnable);
                mainHandler.postDelayed(showLeftGuideRunnable, guideDelay);
            }
        }
    }

    private void onRightFirstFrame() {
        LivingLog.debug("LiveAutoPlayController", "--doRightFirstFrame--");
        if (rightGridView != null) {
            rightGridView.onPlayFirstFrame();
            mainHandler.removeCallbacks(stopRightRunnable);
            mainHandler.postDelayed(stopRightRunnable, stopPlayDelay);
            // The flag is set before posting, so a left first frame arriving in the next 5 s skips
            // its guide. Any left guide already queued is dropped as well.
            if (LiveAutoPlayManager.Companion.getInstance().canShowGuide()) {
                rightGuideShowing = true;
                mainHandler.removeCallbacks(showLeftGuideRunnable);
                mainHandler.removeCallbacks(showRightGuideRunnable);
                mainHandler.postDelayed(showRightGuideRunnable, guideDelay);
            }
        }
    }

    /**
     * Example: a list 1800 px high, with 53 dp equal to 159 px at density 3, gives a limit of
     * 1641. A cell spanning 1200 to 1700 fails, and one spanning 0 to 1500 passes. Only the
     * carousel scan uses this test.
     */
    private boolean isItemPlayable(RecyclerView rcv, View itemView) {
        int rHeight = rcv.getHeight();
        int height = itemView.getHeight();
        int top = itemView.getTop();
        int bottom = itemView.getBottom();
        // The bottom 53 dp of the list are excluded, so a cell that reaches into that strip is not
        // playable.
        int rBottom = ImChatUitl.dp2px(AppEnv.getContext(), 53F);

        rHeight = rHeight - rBottom;

        LivingLog.debug("scott", "checkCanPlay"
                + " top: " + top
                + " , bottom: " + bottom
                + " , rHeight: " + rHeight
        );
        return top >= 0 && bottom <= rHeight;
    }

    /**
     * Does nothing unless the manager's AB test flag is on. Otherwise it walks the grid cells in
     * child order. Fully visible cells in the right half fill the right slot, those in the left
     * half fill the left slot, and all other grid cells are stopped.
     */
    public void checkDoubleLivePlay(final RecyclerView recyclerView, String from) {
        if(!LiveAutoPlayManager.Companion.getInstance().isABTest()){
            return;
        }
        int childCount = recyclerView.getChildCount();
        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay-- childCount:" + childCount + ",from:" + from);
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);

        int recyclerViewHeight = recyclerView.getHeight();
        // -1000 means no row has been taken yet. The first cell taken records its top, and any
        // later qualifying cell with a different top ends the scan, so both slots come from one
        // row.
        int topFlag = -1000;
        if (from.startsWith("onScroll")) {
        }

        for (int childPos = 0; childPos < childCount; childPos++) {
            View child = recyclerView.getChildAt(childPos);
            if (child instanceof HotFeedGridView) {
                final HotFeedGridView videoFeedView = (HotFeedGridView) child;
                int top = child.getTop();
                int bottom = child.getBottom();
                int left = child.getLeft();
                int right = child.getRight();

                LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--top:" + top + ",left:" + left + ",right:" + right + ",bottom:" + bottom + ",recyclerViewHeight:" + recyclerViewHeight + ",screenWidth:" + screenWidth + ",childPos:" + childPos + ",nickname:" + videoFeedView.getPlayUsign());

                // Example with screenWidth 1080: a cell spanning 540 to 1080 horizontally and
                // lying fully inside the list height goes right. A cell spanning 0 to 540 goes
                // left. A cell cut off at the top or bottom falls through to the stop branch.
                if (top >= 0 && bottom <= recyclerViewHeight && left >= screenWidth / 2 && right <= screenWidth) {//right
                    // If this cell already holds the right slot and is playing, the whole scan
                    // returns. Cells after it are then neither assigned nor stopped.
                    if (rightGridView != null && rightGridView == videoFeedView && videoFeedView.isPlaying()) {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--currentPlayViewRight is playing break!");
                        return;
                    }
                    if (topFlag != -1000 && topFlag != top) {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--right break! topFlag:" + topFlag);
                        return;
                    }
                    topFlag = top;
                    // The old right player is stopped and its listeners are cleared, so its late
                    // callbacks cannot move the new handshake. Its stop and guide timers are
                    // cancelled as well.
                    releasePlayView(rightPlayView, rightGridView);
                    mainHandler.removeCallbacks(stopRightRunnable);
                    rightGuideShowing = false;
                    mainHandler.removeCallbacks(showRightGuideRunnable);
                    // For such a cell no new player is created, and the slot fields keep their
                    // earlier values.
                    if (videoFeedView.isForcePlay()) {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--right is \u516c\u5171\u623f!");
                    } else {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--right is ready!");
                        rightGridView = videoFeedView;
                        // A new player is built for each assignment rather than reused.
                        rightPlayView = new BralefenPlayView(rightGridView.getContext());
                        rightPlayView.setRenderMode(0);
                        rightPlayView.setOnPlayStateListener(rightPlayListener);
                        rightPlayView.setMute(true);
                        // The handshake restarts with each new player, so a leftover state 2 or 3
                        // cannot let a new stream skip its SEI wait.
                        rightFrameState = 0;

                        // Auto-play cells skip the SEI wait. State 2 means the first frame alone
                        // completes the handshake.
                        if (videoFeedView.isAutoPlay()) {
                            rightFrameState = 2;
                        } else {
                            rightPlayView.setOnSeiListener(rightSeiListener);
                        }
                        // The attach is posted instead of run inline, so it happens after this
                        // scan returns. It also starts the 5 s start timer, which a handled first
                        // frame later replaces.
                        mainHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mainHandler.postDelayed(stopRightRunnable, startPlayDelay);
                                        videoFeedView.attachPlayView(0, rightPlayView);
                                    }
                                }, 0);
                    }

                } else if (top >= 0 && bottom <= recyclerViewHeight && left >= 0 && right <= screenWidth / 2) {//LEFT
                    if (leftGridView != null && leftGridView == videoFeedView && videoFeedView.isPlaying()) {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--currentPlayViewLeft is playing break!");
                        return;
                    }
                    if (topFlag != -1000 && topFlag != top) {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--left break!topFlag:" + topFlag);
                        return;
                    }
                    topFlag = top;
                    // Left counterpart of the right-slot takeover. There is no guide flag to
                    // clear, but a queued left guide is cancelled.
                    releasePlayView(leftPlayView, leftGridView);
                    mainHandler.removeCallbacks(stopLeftRunnable);
                    mainHandler.removeCallbacks(showLeftGuideRunnable);
                    if (videoFeedView.isForcePlay()) {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--left is \u516c\u5171\u623f!");
                    } else {
                        LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--left is ready!");
                        leftGridView = videoFeedView;
                        leftPlayView = new BralefenPlayView(videoFeedView.getContext());
                        leftPlayView.setRenderMode(0);
                        leftPlayView.setOnPlayStateListener(leftPlayListener);
                        leftPlayView.setMute(true);
                        leftFrameState = 0;
                        if (videoFeedView.isAutoPlay()) {
                            leftFrameState = 2;
                        } else {
                            leftPlayView.setOnSeiListener(leftSeiListener);
                        }
                        mainHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mainHandler.postDelayed(stopLeftRunnable, startPlayDelay);
                                        videoFeedView.attachPlayView(0, leftPlayView);
                                    }
                                }, 0);
                    }
                } else {
                    // Reached by grid cells that are not fully inside the list or fit neither
                    // half.
                    LivingLog.debug("LiveAutoPlayController", "--checkDoubleLivePlay--videoFeedView.stopPlay()");
                    videoFeedView.stopPlay(false);
                }
            }
        }
    }

    /**
     * One guide view is inflated lazily, given a generated id, and the same instance is passed to
     * every cell's showPlayGuide.
     */
    private void showGuideView(HotFeedGridView videoFeedView) {
        if (guideView == null) {
            guideView = LayoutInflater.from(videoFeedView.getContext()).inflate(R.layout.hot_feed_play_guide, null, false);
            guideView.setId(ViewCompat.generateViewId());
        }
        videoFeedView.showPlayGuide(guideView);
    }

    private void hideGuide(HotFeedGridView videoFeedView) {
        videoFeedView.removePlayGuide("hideGuideView");
    }

    /**
     * Clears every pending task on both handlers first, including queued attaches and the
     * auto-jump. It then stops both grid cells and hides the carousel player. The slot fields
     * themselves are left set.
     */
    private void releaseDoublePlay(String from) {
        LivingLog.debug("LiveAutoPlayController", "--releaseDoublePlayView-- from:" + from);

        resetState();

        if (rightGridView != null) {
            rightGridView.stopPlay(false);
        }
        if (leftGridView != null) {
            leftGridView.stopPlay(false);
        }
        if (topCarouselView != null) {
            topCarouselView.hidePlayerView(false);
        }
    }

    /**
     * The cell is stopped only if it reports playing. The listeners are detached either way, so
     * the old player no longer drives this controller's state.
     */
    private void releasePlayView(BralefenPlayView bralefenPlayView, HotFeedGridView hotFeedGridView) {
        if (hotFeedGridView != null && hotFeedGridView.isPlaying()) {
            hotFeedGridView.stopPlay(false);
        }
        if (bralefenPlayView != null) {
            bralefenPlayView.setOnSeiListener(null);
            bralefenPlayView.setOnPlayStateListener(null);
        }

    }

    /**
     * Each of the four players is taken out of its parent, released and nulled. The next scan then
     * builds new ones.
     */
    public void destroyPlayViews() {
        LivingLog.debug("LiveAutoPlayController", "--destroyPlayView-- ");
        if (bigGridPlayView != null) {
            ViewParent parent = bigGridPlayView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bigGridPlayView);
            }
            bigGridPlayView.release();
            bigGridPlayView = null;
        }
        if (carouselPlayView != null) {
            ViewParent parent = carouselPlayView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(carouselPlayView);
            }
            carouselPlayView.release();
            carouselPlayView = null;
        }
        if (rightPlayView != null) {
            ViewParent parent = rightPlayView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rightPlayView);
            }
            rightPlayView.release();
            rightPlayView = null;
        }
        if (leftPlayView != null) {
            ViewParent parent = leftPlayView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(leftPlayView);
            }
            leftPlayView.release();
            leftPlayView = null;
        }
    }

    public void onHideNegativeView() {
        releaseDoublePlay("hideNegativeView");
    }

    /**
     * The release waits 800 ms on mainHandler. A resetState during that window cancels it, because
     * resetState clears mainHandler.
     */
    public void resetAfterJump() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseDoublePlay("onJump2Live");
            }
        }, 800);
    }

    /**
     * removeCallbacksAndMessages(null) drops every runnable on each handler, so all stop, guide,
     * attach and auto-jump tasks are cancelled together.
     */
    private void resetState() {
        mainHandler.removeCallbacksAndMessages(null);
        jumpHandler.removeCallbacksAndMessages(null);
        rightGuideShowing = false;
        rightFrameState = 0;
        topFrameState = 0;
        leftFrameState = 0;
    }

    /**
     * Only the pending auto-jump is cancelled. Previews and their timers keep running.
     */
    public void handlePause() {
        LivingLog.verbose("LiveAutoPlayController", "--onPause-- ");
        jumpHandler.removeCallbacksAndMessages(null);
    }

    public void handleStop() {
        releaseDoublePlay("onStop");
    }

    public void onUserVisibleChanged(boolean isUserVisible) {
        if (!isUserVisible) {
            releaseDoublePlay("setUserVisibleHint");
        }
    }

    /**
     * checkAndPlay accepts a big cell whose top lies in the range from minus this limit up to, but
     * not including, the bottom limit. Both methods return the screenHeight field, and subclasses
     * may override them.
     */
    protected int getTopLimit(View view){
        return screenHeight;
    }

    protected int getBottomLimit(View view){
        return screenHeight;
    }

    /**
     * Running sum of the vertical deltas passed to onScrolled.
     */
    private int scrollOffset = 0;
    /**
     * Cell whose adapter position the auto-jump task checks for visibility. It is set when the
     * task is created.
     */
    View autoJumpItemView;
    /**
     * Stays non-null once a jump has been scheduled, even after it runs. checkAndPlay creates a
     * new one only after clearAutoJumpRunnable nulls it.
     */
    private Runnable autoJumpRunnable;

    /**
     * Walks visible children by index. The first big cell or carousel that passes its checks gets
     * its player, and findCurrent is set. Every later candidate then has its player removed or
     * hidden. The scan returns early if the chosen cell is already the one playing.
     */
    public void checkAndPlay(final RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        LivingLog.debug("wzt-me", "onScrollStateChanged: " + childCount);
        int[] loc = new int[2];
        recyclerView.getLocationOnScreen(loc);

        // Left and right edges of the list on screen. If the list does not lie fully within 0 to
        // screenWidth, no big-grid or carousel play starts.
        int rLeft = loc[0];
        int rRight = loc[0] + recyclerView.getWidth();
        boolean findCurrent = false;
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null && view instanceof HotFeedBigGridView) {
                int top = view.getTop();
                HotFeedBigGridView gridView = (HotFeedBigGridView) view;
                LiveFeed baseFeed = gridView.getFeed();
                if (playedFeedIds.contains(baseFeed.relateid)) {
                    continue;
                }
                boolean isEverAutoJump = PreferenceManagerLite.isEverAutoJumpIntoLiving();

                // Example with a limit of 1080: tops of -500 and 900 pass, while tops of 1080 and
                // -1200 fail and the cell's player is removed.
                if (top >= -getTopLimit(recyclerView) && top < getBottomLimit(recyclerView)){
                    if(!findCurrent && rLeft >= 0 && rRight <= screenWidth){
                        if (!baseFeed.prohibit_play_in_list) {
                            if (currentBigGridView == gridView && gridView.isPlaying()) {
                                return;
                            }
                            currentBigGridView = gridView;
                            if (this.bigGridPlayView == null) {
                                this.bigGridPlayView = new BralefenPlayView(gridView.getContext());
                                this.bigGridPlayView.setRenderMode(0);
                                this.bigGridPlayView.setOnPlayStateListener(bigGridPlayListener);
                                this.bigGridPlayView.setMute(true);
                            }
                            // The shared player may still sit in an earlier cell, so it is
                            // detached from that parent before being handed over.
                            ViewParent parent = bigGridPlayView.getParent();
                            if (parent != null && parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(bigGridPlayView);
                            }

                            // An older 30 s countdown is cancelled so it cannot cut this play
                            // short. The new countdown starts at this play's first frame.
                            mainHandler.removeCallbacks(stopBigGridRunnable);
                            gridView.playLive(stopBigGridDelay, bigGridPlayView);

                            // A negative auto_entry_live_seconds disables the auto-jump.
                            // Otherwise, for a user who has never auto-jumped, one jump is
                            // scheduled; for example, 3 seconds becomes a 3000 ms delay on
                            // jumpHandler.
                            if (baseFeed.auto_entry_live_seconds >= 0 && !isEverAutoJump) {
                                if (autoJumpRunnable == null) {
                                    // The child index at scheduling time is captured and sent in
                                    // the event; it is not the adapter position.
                                    final int childPos1 = i;
                                    autoJumpRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof ViewManagerImpl.HotGridLayoutManager
                                                    && autoJumpItemView != null) {
                                                HotFragment.Companion hotFragment = HotFragment.Companion;
                                                if (!hotFragment.isPaused()) {
                                                    ViewManagerImpl.HotGridLayoutManager layoutManager = (ViewManagerImpl.HotGridLayoutManager) recyclerView.getLayoutManager();
                                                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                                    int position = layoutManager.getPosition(autoJumpItemView);
                                                    // The event is posted only if the item still lies
                                                    // between the first and last visible positions and
                                                    // the fragment is neither paused nor in the gallery.
                                                    // Otherwise the task ends without retrying.
                                                    if (position >= firstVisibleItem && position <= lastVisibleItem
                                                            && !hotFragment.isPaused() && !hotFragment.isInGallery()) {
                                                        EventBusManager.getInstance().getBus().post(new AutoJumpIntoLivingEvent(childPos1));
                                                        // Removes any other queued copy of this runnable.
                                                        jumpHandler.removeCallbacks(autoJumpRunnable);
                                                    }
                                                }
                                            }
                                        }
                                    };
                                    autoJumpItemView = gridView;
                                    jumpHandler.postDelayed(autoJumpRunnable, baseFeed.auto_entry_live_seconds * 1000);
                                }
                            }
                        } else {
                            gridView.removePlayer();
                            continue;
                        }
                    }else{
                        gridView.removePlayer();
                        continue;
                    }
                } else {
                    gridView.removePlayer();
                    continue;
                }

            } else if (view != null && view instanceof HotFeedTopCarouselView) {
                view.getTop();
                HotFeedTopCarouselView gridView = (HotFeedTopCarouselView)view;
                LiveFeed baseFeed = gridView.getCurrentFeed();
                if(baseFeed==null || playedFeedIds.contains(baseFeed.relateid)){
                    continue;
                }

                // Feeds flagged not to play in the carousel are skipped without hiding the player,
                // unlike the other failed checks.
                if(!baseFeed.playInTopCarousel){
                    LivingLog.info("scott", "LiveAutoPlayController  liveFeed.playInTopCarousel=false \u4e0d\u62c9\u6d41");
                    continue;
                }

                LivingLog.debug("scott", "left: " + rLeft + " right: " + rRight);
                // The carousel uses the stricter isItemPlayable test in place of the top and
                // bottom limits.
                if(isItemPlayable(recyclerView, view) && !findCurrent && rLeft >= 0 && rRight <= screenWidth) {

                    if (!baseFeed.prohibit_play_in_list) {
                        if (topCarouselView == gridView && gridView.isPlaying()) {
                            return;
                        }
                        topCarouselView = gridView;

                        if (this.carouselPlayView == null) {
                            this.carouselPlayView = new BralefenPlayView(gridView.getContext());
                            this.carouselPlayView.setRenderMode(0);
                            this.carouselPlayView.setOnPlayStateListener(carouselPlayListener);
                            this.carouselPlayView.setMute(true);
                        }
                        // The carousel handshake restarts with each new play.
                        topFrameState = 0;
                        // Reattaching is needed because carouselSeiListener removes itself after
                        // the first SEI it accepts.
                        this.carouselPlayView.setOnSeiListener(carouselSeiListener);
                        ViewParent parent = carouselPlayView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(carouselPlayView);
                        }

                        // The shared stop task is cancelled here as well, so a running 30 s
                        // big-grid timer cannot hide this new carousel play.
                        mainHandler.removeCallbacks(stopBigGridRunnable);
                        gridView.playLive2(stopBigGridDelay, carouselPlayView);

                    } else {
                        gridView.hidePlayer();
                        continue;
                    }
                }else{
                    gridView.hidePlayer();
                    continue;
                }
            } else {
                continue;
            }
            // Only a cell that just started a play reaches this point, because every failing
            // branch continues. Later candidates then fail the !findCurrent test.
            if (!findCurrent && view != null) {
                findCurrent = true;
            }
        }
    }

    /**
     * Lets feeds that were already previewed play again on the next scan.
     */
    public void clearPlayedFeeds() {
        playedFeedIds.clear();
    }

    /**
     * Allows checkAndPlay to schedule a new auto-jump. It does not cancel one already queued on
     * jumpHandler.
     */
    public void clearAutoJumpRunnable() {
        autoJumpRunnable = null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        View child = holder.itemView;
        // A recycled big cell drops its player view, and a recycled carousel stops playback.
        if (child instanceof HotFeedBigGridView) {
            ((HotFeedBigGridView) child).removePlayerView(false);
        }
        if (child instanceof StaggeredTopCarouselView) {
            ((StaggeredTopCarouselView) child).stopPlayback(false);
        }
        // Cleared when the recycled holder is the current cell, so the next checkAndPlay never
        // treats a recycled cell as the one already playing.
        if (child == currentBigGridView) {
            currentBigGridView = null;
        }
    }


    /**
     * Field initializers run before the constructor body, so this is set before any scan even
     * though it is declared after the methods. Both scans use it as the horizontal bound.
     */
    private int screenWidth = DisplayUtils.getScreenWidth();

    public LiveAutoPlayController() {
        DisplayUtils.getStatusBarHeight();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Cells leaving the window lose their preview: big cells remove the player view, and grid
        // cells stop.
        if (view instanceof HotFeedBigGridView) {
            ((HotFeedBigGridView) view).removePlayerView(false);
        } else if (view instanceof HotFeedGridView){
            LivingLog.debug("LiveAutoPlayController", "--onChildViewDetachedFromWindow--stopPlay()");
            ((HotFeedGridView) view).stopPlay(false);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LivingLog.verbose("LiveAutoPlayController", "--onScrollStateChanged-- newState:" + newState);
        // Scans only once scrolling settles: the big grid and carousel first, then the grid pair.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkAndPlay(recyclerView);
            checkDoubleLivePlay(recyclerView, "onScrollStateChanged");
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LivingLog.verbose("LiveAutoPlayController", "--onScrolled-- dx:" + dx + ",dy:" + dy);
        scrollOffset += dy;
        // RecyclerView reports (0, 0) after a layout pass that changes the visible range, so that
        // case rescans without waiting for a scroll to end. The grid-pair scan is not run here.
        if (dx == 0 && dy == 0) {
            checkAndPlay(recyclerView);
        }
    }
}
