/*
 * Supplies the fragment's view manager and presenter from two private factories, each returning a
 * new instance per call. The fragment calls inject in onAttach, before it attaches the view
 * manager to the presenter.
 */
package com.bralefen.bossclub.privilege.mine

import com.bralefen.mvp.Factory

object MinePrivilegeInjectHelper {

    private var viewManagerFactory: Factory<MinePrivilegeContract.ViewManager> = object:
        Factory<MinePrivilegeContract.ViewManager> {
        override fun get() = MinePrivilegeViewManager()

    }

    private var presenterFactory: Factory<MinePrivilegeContract.Presenter> = object: Factory<MinePrivilegeContract.Presenter> {
        override fun get() = MinePrivilegePresenter()

    }

    /**
     * Sets the view manager before the presenter, using fresh instances on each call.
     */
    fun inject(fragment: MinePrivilegeFragment) {
        fragment.setViewManager(viewManagerFactory.get())
        fragment.setPresenter(presenterFactory.get())
    }
}
