package com.bralefen.eastat

/** Orders topics by where they first stand in the text. */
class TagComparator : Comparator<SortTag> {
    override fun compare(o1: SortTag, o2: SortTag): Int = o1.index.compareTo(o2.index)
}
