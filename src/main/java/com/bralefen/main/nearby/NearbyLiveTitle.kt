/*
 * Carries one title string, with a default used when none is passed.
 */
package com.bralefen.main.nearby

data class NearbyLiveTitle(val title : String = "附近直播")
