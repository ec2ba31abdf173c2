/*
 * Turns raw touches on a text button into the hold-to-talk gestures of GroupImAudioActionListener
 * and keeps the button's text in step. A press posts a task timed to the platform's long-press
 * timeout; if the finger is still down when it runs, the button takes the recording look and
 * reports the long click. While recording, moves report each crossing of the button's edge, and
 * lifting reports keep or cancel by where the finger is. The host may feed the elapsed time
 * through setTime. Without a listener the view acts as a plain text view.
 */
package com.qihoo.qchatkit.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.audio.GroupImAudioActionListener;

/**
 * The group chat's hold-to-talk button: a press that lasts the long-press time starts recording;
 * letting go on the button keeps the take, letting go after sliding off it drops it. The button
 * says what letting go will do and, while recording, the seconds taken.
 */
public class GroupImRecordView extends AppCompatTextView {

    private GroupImAudioActionListener listener;
    /**
     * True from the long-press task until the gesture ends; only showRecording changes it.
     */
    private boolean recording;
    /**
     * Whether the finger was last seen off the button during recording; reset to false on each
     * press.
     */
    private boolean out;
    /**
     * Posted on each press and removed on lift or cancel, so it only runs when the hold lasts the
     * long-press time.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            showRecording(true);
            if (listener != null) {
                listener.actionLongClick();
            }
        }
    };

    public GroupImRecordView(Context context) {
        this(context, null);
    }

    public GroupImRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.im_record_hold_to_talk);
    }

    public void setAudioActionListener(GroupImAudioActionListener listener) {
        this.listener = listener;
    }

    /** Shows the button as recording or at rest. */
    public void showRecording(boolean recording) {
        this.recording = recording;
        setPressed(recording);
        setText(recording ? R.string.im_record_release_to_send : R.string.im_record_hold_to_talk);
    }

    /** Shows the time taken so far, in milliseconds. */
    public void setTime(long time) {
        // Ignored unless recording. For example, 12500 ms while the finger is off the button shows
        // the release-to-cancel text with 12 seconds, because the division drops the part below a
        // whole second.
        if (recording) {
            setText(getContext().getString(out ? R.string.im_record_release_to_cancel
                    : R.string.im_record_release_to_send) + " " + time / 1000 + "\"");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                out = false;
                listener.actionDown();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                // Consuming DOWN is what lets the view receive the MOVE, UP and CANCEL that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Off the button means beyond any edge of the view, in the view's own coordinates.
                boolean nowOut = event.getX() < 0 || event.getY() < 0
                        || event.getX() > getWidth() || event.getY() > getHeight();
                // Only a change during recording is reported, so the listener hears each crossing
                // once. Moves before the long press leave out false.
                if (recording && nowOut != out) {
                    out = nowOut;
                    setText(out ? R.string.im_record_release_to_cancel : R.string.im_record_release_to_send);
                    listener.actionMove(out);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A lift before the long-press time removes the pending task, so no recording
                // starts and neither keep nor cancel is reported.
                removeCallbacks(longPress);
                if (recording) {
                    if (out) {
                        listener.actionCancel();
                    } else {
                        listener.actionUp();
                    }
                }
                // The button returns to its resting look after every lift, whether or not it was
                // recording.
                showRecording(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                // A gesture taken away, for example by a parent view, drops the take wherever the
                // finger is.
                if (recording) {
                    listener.actionCancel();
                }
                showRecording(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
