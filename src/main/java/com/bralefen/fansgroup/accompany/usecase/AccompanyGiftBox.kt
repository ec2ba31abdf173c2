/*
 * Describes one gift box: its icon, optional title and toast, display state, and optional list of
 * gifts inside.
 */
package com.bralefen.fansgroup.accompany.usecase

data class AccompanyGiftBox(val icon: String,
                            val titleText: String?,
                            val state: AccompanyGiftState,
                            val clickToast: String?,
                            val giftInfos: List<GiftInfo>?)
