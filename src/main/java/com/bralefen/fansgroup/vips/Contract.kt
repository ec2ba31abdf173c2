package com.bralefen.fansgroup.vips

import android.view.View
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult

/**
 * The fans group's VIP tab: the presenter loads the nine seats, the view manager shows them.
 */
interface Contract {

    interface Presenter {
        fun init(anchorId: String, userId: String?)

        fun loadVip()

        fun onMemberItemClick(position: Int, member: FansGroupVipMember)

        fun onNoVipClick(position: Int, noVipMember: NoMemberPlaceHolder)

        fun attachView(viewManager: ViewManager)

        /** 1 the viewer is the anchor, 2 anyone else. */
        fun getViewerRole(): Int

        fun getAnchorId(): String
    }

    interface ViewManager {
        fun getLayoutId(): Int

        fun attachPresenter(presenter: Presenter)

        fun initView(view: View)

        fun bindMembers(vipMembers: List<AbstractVipMember>, editable: Boolean)

        fun onVipNameModified(result: ModifyVipNameResult)

        fun setNavigator(navigator: FansGroupNavigator?)

        fun onDetach()

        fun onDestroy()
    }
}
