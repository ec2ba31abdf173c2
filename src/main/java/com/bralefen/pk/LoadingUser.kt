package com.bralefen.pk

/**
 * A link member whose stream is loading: the stream names it plays (sn, and snH265 for the H.265
 * stream), whether it plays over the link rather than the CDN, and whether its first frame came.
 */
class LoadingUser(var sn: String?, var snH265: String?, var link: Boolean, var firstFrame: Boolean)
