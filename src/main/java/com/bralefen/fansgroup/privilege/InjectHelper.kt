/*
 * Supplies the privilege screen's collaborators. injectFragment fills a fragment's view manager
 * and presenter from factories whose lambdas construct new instances. chargeInterface forwards
 * payment and recharge requests to the package-level InjectHelper in com.bralefen.fansgroup.
 */
package com.bralefen.fansgroup.privilege

import android.content.Context

import com.bralefen.fansgroup.charge.ChargeInterface
import com.bralefen.mvp.Factory

object InjectHelper {

    private var viewManagerFactory = Factory<FansGroupOfPrivilegeContract.ViewManager> { FansGroupOfPrivilegeViewManager() }

    private var presenterFactory = Factory<FansGroupOfPrivilegeContract.Presenter> { FansGroupOfPrivilegePresenter() }

    fun injectFragment(fragment: FansGroupPrivilegeFragment) {
        fragment.viewManager = viewManagerFactory.get()
        fragment.presenter = presenterFactory.get()
    }

    var chargeInterface: ChargeInterface = object : ChargeInterface {
        override fun requestPayment(context: Context) {
            // Because of the safe call, nothing happens when the outer chargeInterface is null.
            com.bralefen.fansgroup.InjectHelper.chargeInterface?.requestPayment(context)
        }

        override fun startRecharge(context: Context) {
            com.bralefen.fansgroup.InjectHelper.chargeInterface?.startRecharge(context)
        }
    }
        private set
}
