/*
 * Wraps a BaseBannerInfo as a closed set of banner kinds, exposing its fields under display names
 * and tracking when it was last shown.
 */
package com.bralefen.feeds.banner

import com.engine.gson.Ignore

sealed class BannerItem(private val info: BaseBannerInfo) {
    @Ignore
    private var lastShownTime: Long = 0

    /**
     * True once more than 10,000 ms have passed since updateShowTime; before any update the stored
     * time is 0, so it is true.
     */
    open fun isShowTimeExpired(): Boolean {
        return System.currentTimeMillis() - lastShownTime > 10_000
    }

    open fun updateShowTime() {
        lastShownTime = System.currentTimeMillis()
    }

    /**
     * id is read from info.url, and imageUrl from info.target.
     */
    val id: String
        get() {
            return info.url
        }
    val tag: String?
        get() {
            return info.title
        }
    val imageUrl: String
        get() {
            return info.target
        }
    val extra: String?
        get() {
            return info.secondSource
        }
    val linkUrl: String?
        get() {
            return info.page
        }
    val subtitle: String?
        get() {
            return info.firstSource
        }
    val title: String?
        get() {
            return info.adParams
        }
}
