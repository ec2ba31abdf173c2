package com.bralefen.bean.event;

/**
 * Asks the message tab to fetch its entrance list again. Carries no data; posting an instance is
 * the whole signal.
 */
public class RefreshImEntranceEvent {
}
