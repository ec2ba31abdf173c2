package com.bralefen.fansgroup

import com.bralefen.fansgroup.charge.ChargeInterface
import com.bralefen.fansgroup.charge.NoEnoughDialog
import com.bralefen.fansgroup.member.ViewManagerImpl
import com.bralefen.fansgroup.tasks.GroupChatDialogInterface
import com.bralefen.fansgroup.tasks.GroupChatInterface

/**
 * Holds the host's FansGroupInterface (the application sets it at start) and hands it out under
 * each of the roles the fans-group pages ask for. Every getter is null until it is set.
 */
object InjectHelper {

    private var fansGroupInterface: FansGroupInterface? = null

    fun setFansGroupInterface(fansGroupInterface: FansGroupInterface?) {
        this.fansGroupInterface = fansGroupInterface
    }

    fun getFansGroupInterface(): FansGroupInterface? = fansGroupInterface

    fun fgInjector(): FansGroupInterface? = fansGroupInterface

    fun getMemberInterface(): ViewManagerImpl.MemberInterface? = fansGroupInterface

    val memberInterface: ViewManagerImpl.MemberInterface?
        @JvmName("memberInterface") get() = fansGroupInterface

    val chargeInterface: ChargeInterface?
        get() = fansGroupInterface

    val groupChatDialogInterface: GroupChatDialogInterface?
        get() = fansGroupInterface

    val groupChatInterface: GroupChatInterface?
        get() = fansGroupInterface

    /** The recharge entry that NoEnoughDialog opens. */
    fun inject(): NoEnoughDialog.RequestPaymentInterface? = fansGroupInterface
}
