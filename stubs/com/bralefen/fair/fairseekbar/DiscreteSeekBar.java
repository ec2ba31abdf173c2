// Stand-in for the outside discrete seek bar widget (com.bralefen.fair.fairseekbar.DiscreteSeekBar), which no
// registry serves: a platform SeekBar from 0 to 100 in whole steps, with the thumb and track colours applied by
// applyStyle and its changes handed to one OnProgressChangeListener.
package com.bralefen.fair.fairseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int thumbColor;
    private int progressColor;
    private int trackColor;
    private boolean colorsSet;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        colorsSet = true;
    }

    /** The colour of the part up to the thumb, then of the rest of the track. */
    public void setTrackColors(int progress, int track) {
        progressColor = progress;
        trackColor = track;
        colorsSet = true;
    }

    /** Puts the colours set so far on the bar. */
    public void applyStyle() {
        if (!colorsSet) {
            return;
        }
        setThumbTintList(ColorStateList.valueOf(thumbColor));
        setProgressTintList(ColorStateList.valueOf(progressColor));
        setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
