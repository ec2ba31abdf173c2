/*
 * Response body for requestGameCode: the code handed to the listener, plus expireDate.
 */
package com.bralefen.detail.sud

import com.lidroid.xutils.BaseBean

data class SudCode(
    var code: String,
    var expireDate: Long
):BaseBean()
