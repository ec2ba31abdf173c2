package com.bralefen.live.audience.adapter

/**
 * A row of the audience list: a viewer (Audience), a club (ClubItem) or the footer (FooterTip).
 */
sealed class AudienceItem
