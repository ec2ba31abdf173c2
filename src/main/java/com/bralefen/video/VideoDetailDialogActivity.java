package com.bralefen.video;

/**
 * The video detail pager in its own form for the time a link (LinkStateGetter) is showing: the
 * lists open this one then (VideoUtil, the song rank); it pages and plays as VideoDetailActivity.
 */
public class VideoDetailDialogActivity extends VideoDetailActivity {
}
