/*
 * Drives the mine-privilege page: attachView stores the view manager and registers itself with it.
 * refresh then loads data through MinePrivilegeUseCase and pushes the loading, error or
 * rendered-page state to that view manager. Every call uses the same view manager, so attachView
 * must run before refresh or showLabel.
 */
package com.bralefen.bossclub.privilege.mine

import com.bralefen.bossclub.AnchorHelper
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.privilege.PrivilegeParams
import com.bralefen.bossclub.router.BossClubController
import com.bralefen.utils.LivingLog

class MinePrivilegePresenter : MinePrivilegeContract.Presenter {

    private val useCase = MinePrivilegeUseCase()
    /**
     * Set only by attachView; because the property is lateinit, any use before that throws.
     */
    private lateinit var mPrivilegeViewManager: MinePrivilegeContract.ViewManager
    private var anchorHelper: AnchorHelper? = null

    override fun refresh(roomInfo: RoomInfo, index: Int, chat: GroupChat?, controller: BossClubController?) {
        refreshData(roomInfo, index, chat, controller)
    }

    override fun attachView(viewManager: MinePrivilegeContract.ViewManager) {
        this.mPrivilegeViewManager = viewManager
        viewManager.setPresenter(this)
    }

    override fun showLabel(avatar: String, label: BossClubLabelView.BossClubLabel) {
        mPrivilegeViewManager.setAvatarAndLabel(avatar, label)
    }

    override fun onDestroy() {
        LivingLog.debug(TAG, "onDestroy()")
    }

    fun refreshData(roomInfo: RoomInfo, index: Int, chat: GroupChat?, controller: BossClubController?) {
        mPrivilegeViewManager.setLoadingVisible(true)
        mPrivilegeViewManager.setErrorVisible(false)
        // Without an anchorHelper the request carries an empty id list.
        val exposeId = anchorHelper?.getAnchorUids() ?: listOf()
        useCase.execute(PrivilegeParams(roomInfo.roomId, exposeId)) {
            // The first branch handles a failure by logging it and showing the error view; the
            // second renders the page with the caller's index, chat and controller.
            it.fold(
                {
                    LivingLog.error(TAG, "load failed:" + it)
                    mPrivilegeViewManager.setErrorVisible(true)
                },
                { mPrivilegeViewManager.renderPage(it, index, chat, controller) }
            )
            // Runs after either branch, so loading is hidden on success and on failure.
            mPrivilegeViewManager.setLoadingVisible(false)
        }
    }

    companion object {
        val TAG: String = MinePrivilegePresenter::class.java.simpleName
    }

}
