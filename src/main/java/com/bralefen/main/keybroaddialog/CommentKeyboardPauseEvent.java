package com.bralefen.main.keybroaddialog;

/**
 * Posted when the screen under a comment keyboard pauses; type 1: a live room went to the
 * background, so the room's keyboard closes.
 */
public class CommentKeyboardPauseEvent {
    public int type;
}
