/*
 * The response model for the LIVE_STOP request that stopRoom sends, wrapping a BaseDesc.
 */
package com.bralefen.personparty.info

import com.lidroid.xutils.BaseBean

data class PersonLiveStopInfo(val base: BaseDesc?) : BaseBean()
