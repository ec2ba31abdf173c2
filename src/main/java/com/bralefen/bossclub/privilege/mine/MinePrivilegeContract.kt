/*
 * Splits the member's privilege page into a Presenter that loads and a ViewManager that draws.
 * Each side is handed the other, through setPresenter and attachView, and onDestroy ends the
 * presenter's part.
 */
package com.bralefen.bossclub.privilege.mine

import android.view.View
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.router.BossClubController

/**
 * The member's privilege page: the presenter loads the privileges, the view manager shows them.
 */
interface MinePrivilegeContract {
    interface ViewManager {
        fun setPresenter(presenter: Presenter)

        fun getLayoutId(): Int

        fun bindViews(rootView: View)

        /**
         * groupChat and jumper may be null, and the page is drawn without them then.
         */
        fun renderPage(pageInfo: MinePrivilegePageInfo, gifViewType: Int, groupChat: GroupChat?, jumper: BossClubController?)

        fun setLoadingVisible(visible: Boolean)

        fun setErrorVisible(visible: Boolean)

        fun setAvatarAndLabel(userIconUrl: String, labelBean: BossClubLabelView.BossClubLabel)
    }

    interface Presenter {
        fun attachView(viewManager: ViewManager)

        /**
         * chat and controller may be null, as renderPage's groupChat and jumper may.
         */
        fun refresh(roomInfo: RoomInfo, index: Int, chat: GroupChat?, controller: BossClubController?)

        fun showLabel(avatar: String, label: BossClubLabelView.BossClubLabel)

        fun onDestroy()
    }
}
