/*
 * Configures a confirm-payment dialog entirely in its constructor: the action word chosen by type
 * feeds both title and message, next to the price and end date.
 */
package com.bralefen.fansgroup.charge

import android.content.Context
import androidx.core.content.ContextCompat
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.fansgroup.R
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.TimeUtils
import java.util.Date

class ChargeConfirmDialog(context:Context,type:Int,price:Int,untilDate:Date):CustomDialogNew(context){

    init {
        setCanceledOnTouchOutside(true)
        // Only type 1 yields "开通"; any other value, 0 included, yields "续费".
        val actionText = if(type == 1) "开通" else "续费"
        val dateFormat = "yyyy-MM-dd"
        val date = TimeUtils.formatDate(untilDate,dateFormat)
        // The string resource takes price, action word and the yyyy-MM-dd date, in that order.
        val msg = StringUtilsLite.getString(R.string.fansgroup_charge_confirm_content,price,actionText,date)
        setTitleText(actionText + "真爱团")
        setContentText(msg)
        setOkText("确认支付")
        setCancelText("再想想")
        okButton.setTextColor(ContextCompat.getColor(context,R.color.fansgroup_confirm_text_color))
    }
}
