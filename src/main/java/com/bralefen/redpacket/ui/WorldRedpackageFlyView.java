/*
 * Shows a flying red packet while the manager's active flag is set, and hides it otherwise; a
 * check runnable polls the flag by posting itself again and again. The checks start when the view
 * is attached and stop when it is detached. After stopFly they never start again, even on a later
 * attach. Each check calls updateVisibility, which starts or cancels the looping flight and runs
 * the callback only when the visibility actually changes. A tap opens a dialog filled with the
 * manager's current packets.
 */
package com.bralefen.redpacket.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.kailintv.xiaotuailiao.R;

/**
 * The home screen's world red packet: while a world red packet is out (WorldRedPackageManager.isActive,
 * looked at once a second) a red packet flies across this strip; a tap lists the packets that are
 * out, from which the user goes to their rooms. The callback hears each change of visibility.
 */
public class WorldRedpackageFlyView extends FrameLayout {
    private static final long CHECK_INTERVAL = 1000L;
    private static final long FLY_DURATION = 6000L;

    private final ImageView packetView;
    private ObjectAnimator flyAnimator;
    private Runnable visibleChangeCallback;
    /**
     * Set only by stopFly and never cleared, so it blocks both the repost in check and the restart
     * in onAttachedToWindow.
     */
    private boolean stopped;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            updateVisibility();
            if (!stopped) {
                // The repost comes after the update, so a check that runs after stopFly queues no
                // further check.
                postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public WorldRedpackageFlyView(Context context) {
        this(context, null);
    }

    public WorldRedpackageFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        packetView = new ImageView(context);
        packetView.setImageResource(R.drawable.world_redpacket_float_default);
        addView(packetView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        // Starts hidden; the first check decides whether it shows.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WorldRedPacketFlyDialog dialog = new WorldRedPacketFlyDialog(getContext());
                dialog.setPackets(WorldRedPackageManager.getInstance().getPackets());
                dialog.show();
            }
        });
    }

    public void setVisibleChangeCallback(Runnable callback) {
        visibleChangeCallback = callback;
    }

    /** Stops the flight and the checks for good: the view is being recycled. */
    public void stopFly() {
        stopped = true;
        removeCallbacks(check);
        cancelFly();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stopped) {
            // Removing first keeps a single chain of checks if the view is attached again while a
            // check is still queued.
            removeCallbacks(check);
            post(check);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(check);
        // Detaching does not set stopped, so a later attach restarts the checks and the flight.
        cancelFly();
        super.onDetachedFromWindow();
    }

    private void updateVisibility() {
        int visibility = WorldRedPackageManager.isActive ? VISIBLE : GONE;
        if (visibility == VISIBLE) {
            startFly();
        } else {
            cancelFly();
        }
        // The callback runs only on a real change, not on every tick that finds the same state.
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (visibleChangeCallback != null) {
                visibleChangeCallback.run();
            }
        }
    }

    private void startFly() {
        // An existing animator means the flight is already running. A width of 0 means the view
        // has not been laid out yet, as when it was gone until this tick; the next check a second
        // later tries again.
        if (flyAnimator != null || getWidth() == 0) {
            return;
        }
        // Flies from just left of the strip, one packet width off screen, to its right edge. For
        // example, a 60 px packet in a 720 px strip goes from -60 to 720 every 6 seconds,
        // repeating forever.
        flyAnimator = ObjectAnimator.ofFloat(packetView, View.TRANSLATION_X,
                -packetView.getWidth(), getWidth());
        flyAnimator.setDuration(FLY_DURATION);
        flyAnimator.setInterpolator(new LinearInterpolator());
        flyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flyAnimator.start();
    }

    private void cancelFly() {
        if (flyAnimator != null) {
            flyAnimator.cancel();
            // Clearing the field lets the next startFly build a new animator from the widths at
            // that time.
            flyAnimator = null;
        }
    }
}
