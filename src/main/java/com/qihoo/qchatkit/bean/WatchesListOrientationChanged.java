package com.qihoo.qchatkit.bean;

/**
 * Posted on the event bus when the watch screen turns between portrait and landscape; open chat dialogs re-fit.
 */
public class WatchesListOrientationChanged {
}
