/*
 * Holds the parsed remark map, which is null when the response had no data object.
 */
package com.bralefen.user.net

class UserRemarkListPullResult (val  remarkMaps: Map<String, String>?)
