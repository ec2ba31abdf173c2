package com.bralefen.fansgroup.beanv2

/**
 * The price of joining or renewing a fans group: amount coins for day days.
 */
data class FansGroupPriceBean(val amount: Int, val day: Int) {
    companion object {
        /** The one price the pages offer: a renewal adds 30 days, as JoinClubParams asks. */
        @JvmField
        val PRICE_BEAN = FansGroupPriceBean(1, 30)
    }
}
