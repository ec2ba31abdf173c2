/*
 * Shows a three-second countdown over the live preview: a random caption plus an image that
 * changes as the seconds fall, ending in a scale-and-fade animation. onResume decides whether to
 * run it, startCountdown picks an immediate or 500 ms delayed start from stored share settings,
 * and prepareTimer builds a TimerTask whose ticks are posted to handler and drive
 * remainingSeconds. When hosted by HardLiveActivity, the preview is paused as the timer starts and
 * stopped when the animation ends, after which endCallback fires. The timer and task are created
 * lazily and nulled on every cancel, so prepareTimer must run before each start.
 */
package com.bralefen.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailintv.xiaotuailiao.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownFragNew extends Fragment {
    private TextView countdownTextView;

    private ImageView countdownImage;

    private Context appContext;

    /**
     * Captions from the string array; onViewCreated picks one at random.
     */
    private String[] countdownTexts = null;

    private String countdownText;

    private View rootView;

    private OnCountdownEndCallback endCallback;

    /**
     * When false, onResume skips the countdown and reports its end at once.
     */
    private boolean enabled = true;

    private boolean skipCountdown;
    private boolean hasResumed;
    private boolean shareReady;

    /**
     * Set as soon as a start runs; after that, onResume reports the end instead of counting again.
     */
    private boolean timerStarted;

    TimerTask countdownTask;
    Timer countdownTimer;

    public interface OnCountdownEndCallback {
        void onCountdownEnd();
    }

    /**
     * Seconds left. Each tick lowers it by one, 3 to 2 to 1 to 0, and the tick that reaches 0
     * plays the end animation.
     */
    int remainingSeconds = 3;

    /**
     * Created with the fragment; timer ticks are posted here so view changes run on its thread
     * rather than on the Timer thread.
     */
    Handler handler = new Handler();

    /**
     * Scales the view from 1x to 2x about its centre while fading it out over 600 ms.
     * AnimationSet(false) lets the scale keep its own accelerating interpolator, and fill-after
     * leaves the view enlarged and transparent when done.
     */
    private void playEndAnimation(final View v,Animation.AnimationListener listener) {
        final AnimationSet s = new AnimationSet(false);

        ScaleAnimation scaleAnim = new ScaleAnimation(1, 2, 1, 2,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);

        scaleAnim.setInterpolator(new AccelerateInterpolator());
        scaleAnim.setFillAfter(true);
        alphaAnim.setFillAfter(true);

        s.addAnimation(scaleAnim);
        s.setFillAfter(true);
        s.setDuration(600);
        s.addAnimation(alphaAnim);

        s.setAnimationListener(listener);
        // 开始执行动画
        v.startAnimation(s);
    }

    /**
     * Delayed start used by startCountdown; it does the same work as startTimer.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            timerStarted = true;
            notifyCountdownStart();
            try {
                // The first tick comes after one second, then one per second. Timer.schedule
                // throws if the task was already scheduled or the timer cancelled; that is caught
                // and only printed.
                countdownTimer.schedule(countdownTask, 1000, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void startTimer() {
        timerStarted = true;
        // Drops a pending delayed start so the same task is not scheduled a second time.
        handler.removeCallbacks(startRunnable);
        notifyCountdownStart();
        try {
            countdownTimer.schedule(countdownTask, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCountdownFinished() {
        if (getActivity() != null && getActivity() instanceof HardLiveActivity) {
            HardLiveActivity activity = (HardLiveActivity) getActivity();
            activity.stopPreview();
        }
    }

    /**
     * Builds the timer and a fresh tick task before a start.
     */
    private void prepareTimer() {

        if (countdownTimer == null) {
            countdownTimer = new ShadowTimer("\u200bcom.bralefen.live.CountdownFragNew");
        }

        // An existing task means a countdown is already set up or running, so it is left
        // untouched.
        if (countdownTask != null) {
            return;
        }

        // A finished run left the count at 0: restore 3, clear the end animation's fill-after and
        // show the first image.
        if (remainingSeconds != 3) {
            remainingSeconds = 3;
            countdownImage.clearAnimation();
            countdownImage.setImageResource(R.drawable.btg);
        }

        countdownTask =  new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the Timer's thread, so the step is posted to handler.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Trace from 3: the tick at 1 s gives 2 and swaps in the second image 500
                        // ms later. The tick at 2 s gives 1 and swaps in the third image a second
                        // later. The tick at 3 s gives 0 and falls through to the end animation.
                        remainingSeconds--;
                        if (remainingSeconds == 2 && countdownImage != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    countdownImage.setImageResource(R.drawable.btf);
                                }
                            }, 500);
                            return;
                        }
                        if (remainingSeconds == 1 && countdownImage != null) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    countdownImage.setImageResource(R.drawable.bte);
                                }
                            }, 1000);
                            return;
                        }
                        playEndAnimation(countdownImage, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                countdownTextView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Both are nulled so the next prepareTimer builds new ones; a
                                // cancelled Timer or TimerTask cannot be scheduled again.
                                if (countdownTask != null) {
                                    countdownTask.cancel();
                                    countdownTask = null;
                                }

                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                                notifyCountdownFinished();
                                if (endCallback != null) {
                                    endCallback.onCountdownEnd();
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    private void notifyCountdownStart() {
        if (getActivity() != null && getActivity() instanceof HardLiveActivity) {
            HardLiveActivity activity = (HardLiveActivity) getActivity();
            activity.pausePreview();
        }
    }

    /**
     * Stops any countdown and drops the timer and task so a later start rebuilds them; parts
     * already null are skipped.
     */
    public void cancelTimer() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void setEndCallback(OnCountdownEndCallback endCallback) {
        this.endCallback = endCallback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSkipCountdown(boolean skipCountdown) {
        this.skipCountdown = skipCountdown;
    }


    /**
     * Prepares the timer, then starts it now or after 500 ms; hiddenText also hides the caption.
     * The start waits only when the stored share key is set, is neither "empty" nor "weibo",
     * share_status is still -1, and onResume has not run before. For example, share "x" with
     * status -1 on the first resume waits 500 ms, while status 0 starts at once.
     */
    public void startCountdown(boolean hiddenText) {
        prepareTimer();
        if (hiddenText) {
            countdownTextView.setVisibility(View.GONE);
        }
        // -1 is the default when no share status has been stored.
        int status = PreferenceManagerLite.getInt("share_status", -1);
        String share = PreferenceManagerLite.getStringValue("prepare_default_share");
        // No share key, or the value "empty", counts as ready; otherwise only status 1 does.
        if (!TextUtils.isEmpty(share)) {
            if (share.equals("empty")) {
                shareReady = true;
            } else {
                shareReady = (status == 1);
            }
        } else {
            shareReady = true;
        }
        if (shareReady) {
            startTimer();
        } else {
            if (hasResumed) {
                startTimer();
            } else if ("weibo".equals(share)) {
                startTimer();
            } else if (status != -1) {
                startTimer();
            } else {
                Log.d("CountdownFragNew", "ClickDelay 500");
                handler.postDelayed(startRunnable, 500);
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.a8h,container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes a pending delayed start and stops the timer so no tick reaches the destroyed
        // views.
        handler.removeCallbacks(startRunnable);
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CountdownFragNew", "getActivity()=" + this.getActivity());
        appContext = getActivity().getApplicationContext();

        // Already started or disabled: report the end right away instead of counting again.
        if (timerStarted || !enabled) {
            if (endCallback != null) {
                endCallback.onCountdownEnd();
            }
            return;
        }

        if (!skipCountdown) {
            startCountdown(false);
            // Set after startCountdown, so the first resume still sees false and may delay its
            // start.
            if (!hasResumed)
                hasResumed = true;
        } else {
            if (endCallback != null) {
                endCallback.onCountdownEnd();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        countdownTextView = (TextView) view.findViewById(R.id.cjg);
        countdownImage = (ImageView) view.findViewById(R.id.cje);
        countdownTexts = getResources().getStringArray(R.array.d);

        if (countdownTexts != null) {
            // Index in [0, length); with three captions it is 0, 1 or 2.
            int index = new Random().nextInt(countdownTexts.length);
            countdownText = countdownTexts[index] ;
        }

        countdownTextView.setText(countdownText);
        super.onViewCreated(view, savedInstanceState);
    }
}
