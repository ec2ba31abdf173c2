package com.bralefen.feeds.vote

import android.widget.TextView

/**
 * A vote's option rows: Holder keeps the mark of one row that shows whether the option is chosen.
 */
class PkVoteView {
    class Holder(val votedIcon: TextView)
}
