package com.bralefen.detail.Comment;

/**
 * Hears what becomes of a room's share red packet, by its ts id: its dialog dismissed, the packet
 * received or removed, opened, the share done or cancelled. Each caller hears only the steps it
 * cares about; the rest do nothing.
 */
public interface OpenShareRedPacketListener {
    default void onPacketDismissed(String tsId) {
    }

    default void onPacketReceived(String tsId) {
    }

    default void onRedPacketRemoved(String tsId) {
    }

    default void onOpenSuccess(String tsId) {
    }

    default void onShareSuccess(String tsId) {
    }

    default void onShareCancel(String tsId) {
    }
}
