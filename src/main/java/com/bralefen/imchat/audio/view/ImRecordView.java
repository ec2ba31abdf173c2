/*
 * The group chat's hold-to-talk button, taking the private chat's listener instead.
 * setAudioActionListener wraps that listener in a group listener that passes each of the five
 * gestures on unchanged.
 */
package com.bralefen.imchat.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.imchat.audio.ImAudioActionListener;
import com.qihoo.qchatkit.audio.GroupImAudioActionListener;
import com.qihoo.qchatkit.audio.view.GroupImRecordView;

/**
 * The private chat's hold-to-talk button: the same button as the group chat's, telling its
 * gestures to the private chat's recorder.
 */
public class ImRecordView extends GroupImRecordView {

    public ImRecordView(Context context) {
        super(context);
    }

    public ImRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioActionListener(final ImAudioActionListener listener) {
        // A null listener hands null to the group view rather than a wrapper around nothing.
        setAudioActionListener(listener == null ? null : new GroupImAudioActionListener() {
            @Override
            public void actionDown() {
                listener.actionDown();
            }

            @Override
            public void actionLongClick() {
                listener.actionLongClick();
            }

            @Override
            public void actionMove(boolean out) {
                // The out flag from the group view is passed on as it came.
                listener.actionMove(out);
            }

            @Override
            public void actionCancel() {
                listener.actionCancel();
            }

            @Override
            public void actionUp() {
                listener.actionUp();
            }
        });
    }
}
