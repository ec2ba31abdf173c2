/*
 * Wires the member screen. inject gives a MemberFragment a new presenter built from a
 * GetMemberUseCase over a fresh GetMemberServiceImpl and the anchor id taken from the fans-group
 * module's InjectHelper. It also gives the fragment a ViewManagerImpl whose jump callback forwards
 * to that same module interface. Each inject call creates a new presenter and a new view manager.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.service.GetMemberServiceImpl
import com.bralefen.kotlin.GetService
import com.bralefen.mvp.Factory
import com.bralefen.mvp.GetServiceFactory

object InjectHelper {
    val serviceFactory: GetServiceFactory<GetMemberServiceParams, FansMemberListBean> =
        object : GetServiceFactory<GetMemberServiceParams, FansMemberListBean> {
            override fun get(): GetService<GetMemberServiceParams, FansMemberListBean> = GetMemberServiceImpl()
        }

    private val presenterFactory: Factory<Contract.Presenter> = object : Factory<Contract.Presenter> {
        override fun get(): Contract.Presenter = PresenterImpl(
            GetMemberUseCase(serviceFactory.get()),
            com.bralefen.fansgroup.InjectHelper.getFansGroupInterface()?.getAnchorId()
        )
    }
    private var memberInterface: ViewManagerImpl.MemberInterface =
        object : ViewManagerImpl.MemberInterface {
            override fun jumpToMember(context: Context, uid: String) {
                // When the fans-group interface is absent, the jump does nothing.
                com.bralefen.fansgroup.InjectHelper.getFansGroupInterface()?.jumpToMember(context, uid)
            }
        }

    fun inject(fragment: MemberFragment) {
        fragment.presenter = presenterFactory.get()
        fragment.viewManager = ViewManagerImpl(memberInterface)
    }
}
