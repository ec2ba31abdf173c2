/*
 * Loads VIP slots for one anchor and pushes them to the attached view manager. init must run
 * before any other call because anchorId is lateinit, and attachView must run before a result
 * arrives.
 */
package com.bralefen.fansgroup.vips

class PresenterImpl constructor(
    private val useCase: GetFansGroupVipUseCase
) : Contract.Presenter {

    /**
     * 当前主播的ID
     */
    private lateinit var anchorId: String
    /**
     * 当前用户的ID
     */
    private var userId: String? = null

    override fun init(
        anchorId: String,
        userId: String?
    ) {
        this.anchorId = anchorId
        this.userId = userId
    }

    private fun isSelf() = anchorId == userId

    override fun loadVip() {
        useCase.execute(GetFansGroupVipParams(anchorId = anchorId)) {
            // A failure detaches the view, while success binds the nine items together with
            // whether the viewer is the anchor.
            it.fold(
                {
                    viewManager.onDetach()
                },
                {
                    viewManager.bindMembers(it, isSelf())
                }
            )
        }
    }

    override fun onMemberItemClick(
        position: Int,
        member: FansGroupVipMember
    ) {
        loadVip()
    }

    override fun onNoVipClick(
        position: Int,
        noVipMember: NoMemberPlaceHolder
    ) {
        loadVip()
    }

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    lateinit var viewManager: Contract.ViewManager

    override fun getViewerRole(): Int {
        // Same test as isSelf, giving 1 when the user is the anchor and 2 otherwise, including
        // when userId is null.
        return if (anchorId == userId) 1 else 2
    }
    override fun getAnchorId(): String {
        return anchorId
    }

}
