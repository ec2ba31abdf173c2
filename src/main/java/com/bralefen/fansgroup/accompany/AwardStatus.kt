package com.bralefen.fansgroup.accompany

/**
 * The outcome of collecting the accompany award: AwardSuccess or AwardFailure, each carrying its
 * own data; the type itself holds nothing.
 */
sealed class AwardStatus
