/*
 * Empty marker class; WatchRoomDialogWatcher posts an instance as a bus event.
 */
package com.bralefen.base.watchroom;

public class FinishFirstCharge {
}
