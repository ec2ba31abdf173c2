package com.bralefen.kmusic.helper;

/**
 * An activity that owns the room's music player, so the fragments it hosts can play and stop
 * tracks through it.
 */
public interface MusicPlayerDelegate {
    KMusicPlayer getMusicPlayer();
}
