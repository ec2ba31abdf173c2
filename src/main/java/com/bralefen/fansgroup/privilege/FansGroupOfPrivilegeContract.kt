/*
 * Declares how a view and its presenter cooperate around a privilege list and joining a club. Once
 * bound to a ViewManager, the presenter turns refresh, checkPrivilege and joinClub calls into
 * loading, list, dialog and error updates on it, and reports join outcomes to a JoinClubCallback.
 */
package com.bralefen.fansgroup.privilege

import android.content.Context
import android.view.View
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger

interface FansGroupOfPrivilegeContract {
    //viewManager接口
    interface ViewManager : BaseViewManger<Presenter> {

        //显示特权数据
        fun showPrivileges(list : List<PrivilegesService.PrivilegeEntity>?,uid: String?, name: String?, type: Int)

        //显示加入粉丝团弹窗
        fun showJoinDialog(uid: String?, name: String?, type: Int)

        //显示加入失败弹窗
        fun showJoinError()

        fun getContext(): Context?

        val mode: Int

        fun showLoading(isLoading: Boolean)

        fun showTipAt(btn: View, msg: String?)

    }

    interface Presenter : BasePresenter {

        //加入粉丝团
        fun joinClub(uid: String?, name: String?, type: Int)

        fun checkPrivilege(uid: String?, name: String?, type: Int)

        fun refresh(uid: String?, name: String?, type: Int)

        /**
         * Call this first, because the presenter keeps the view in a lateinit field that its other
         * methods read.
         */
        fun bindViewManager(viewManager: ViewManager)

        fun setCallback(callback: JoinClubCallback)

        fun onDestroy()

    }
}
