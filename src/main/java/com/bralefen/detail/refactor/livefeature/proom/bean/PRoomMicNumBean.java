package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push 173: the number of seats of a party room changed. The room reads the new layout from the
 * next sync, so the push's type alone is the message; it keeps only what BasePushMessage parses.
 */
public class PRoomMicNumBean extends BasePushMessage {
}
