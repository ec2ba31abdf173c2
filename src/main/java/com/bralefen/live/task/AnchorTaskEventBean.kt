/*
 * Holds an optional open-scheme string and gives out five fixed identifier strings through
 * companion getters, so callers never hold their own literal copies.
 */
package com.bralefen.live.task

class AnchorTaskEventBean {

    var openScheme: String? = null

    /**
     * The constants are private, so these getters are the only way other code reads them, and no
     * instance is needed.
     */
    companion object{
        private const val ANCHOR_BEAUTY_PANEL = "anchor_beauty_panel"
        private const val ANCHOR_OPEN_PK_PANEL = "anchor_open_pk_panel"
        private const val ANCHOR_PROGRAM_GUIDES_PANEL = "anchor_program_guides_panel"
        private const val ANCHOR_STICKER_PANEL = "anchor_sticker_panel"
        private const val LIVE_TOOLS_TIPS = "live_tools_tips"

        fun getAnchorBeautyPanel(): String {
            return ANCHOR_BEAUTY_PANEL
        }

        fun getAnchorOpenPkPanel(): String {
            return ANCHOR_OPEN_PK_PANEL
        }

        fun getAnchorProgramGuidesPanel(): String {
            return ANCHOR_PROGRAM_GUIDES_PANEL
        }

        fun getAnchorStickerPanel(): String {
            return ANCHOR_STICKER_PANEL
        }

        fun getLiveToolsTips(): String {
            return LIVE_TOOLS_TIPS
        }
    }
}
