package com.bralefen.proom;

/**
 * Handed along with a party-room mic request by the dialog that started it: cancel() closes that
 * dialog once the request is under way or dropped.
 */
public interface ProomLinkInterface {
    void cancel();
}
