/*
 * Footer list item carrying the count shown in the footer tip text.
 */
package com.bralefen.live.audience.adapter

data class FooterTip(val maxCount: Int) : AudienceItem()
