/*
 * Mutable record for one dance effect: its key, name and icon, its url, and flags for its download
 * and file-check state.
 */
package com.bralefen.live.hd.danceeffect.bean

import com.lidroid.xutils.BaseBean

class DanceEffectInfo: BaseBean() {
    var key: String = ""
    var name: String? = ""
    var icon: String? = ""
    var url: String? = ""
    var isDownloaded = false
    var isFileChecked = false
    var isDownloading = false
    var isLamp = false
    // 支持变形
    var supportTransform = false
}
