package com.bralefen.songhigh.selected

/**
 * An item of the selected song videos list; SongVideo is the one kind the list shows.
 */
abstract class AbstractSongVideo
