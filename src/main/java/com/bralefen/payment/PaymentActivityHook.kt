/*
 * Makes the given recharge hint visible, with its background and a fixed customer-service message;
 * a null view is ignored.
 */
package com.bralefen.payment

import android.view.View
import android.widget.TextView
import com.kailintv.xiaotuailiao.R

object PaymentActivityHook {
    fun showRechargeHint(rechargeHint: TextView?) {
        rechargeHint?.run {
            visibility = View.VISIBLE
            setBackgroundResource(R.drawable.bg_recharge_hint)
            text = "充值需要帮助请关注微信公众号【示例客服】"
        }
    }

}
