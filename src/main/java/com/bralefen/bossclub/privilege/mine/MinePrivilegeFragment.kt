/*
 * Shows a privilege page inside the boss club screens, with a view manager that inflates and binds
 * the layout and a presenter that loads and shows data. The order of calls matters. onAttach
 * injects both objects and attaches the view manager to the presenter, onCreateView reads the args
 * from the bundle filled by newInstance, and onViewCreated binds views and wires the close, group
 * chat and retry actions. The presenter refreshes on every resume and on retry. Each refresh uses
 * the room info, the inactive days, the shared view model's current group chat and the controller.
 */
package com.bralefen.bossclub.privilege.mine

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.router.BossClubController
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.views.common.ViewError
import kotlinx.android.parcel.Parcelize

class MinePrivilegeFragment : BaseFragment() {

    /**
     * Parcelable so it can be stored in the arguments bundle under the key that newInstance writes
     * and onCreateView reads.
     */
    @Parcelize
    data class MinePrivilegeArgs(
        val roomInfo: RoomInfo,
        val avatar: String,
        val label: BossClubLabelView.BossClubLabel,
        val inActiveDays: Int
    ) : Parcelable

    // Nearest parent fragment implementing BossClubRouter, otherwise the activity if it does
    val router: BossClubRouter? by lazy {
        var parent: Fragment? = parentFragment
        while (null != parent && (parent !is BossClubRouter)) {
            parent = parent.parentFragment
        }

        (parent as? BossClubRouter) ?: (activity as? BossClubRouter)
    }

    /**
     * Resolved on first access. If findSharedViewModel returns null, getGroupChat yields null and
     * group chat changes from the container view are dropped.
     */
    val sharedBossClubViewModel: SharedBossClubViewModel? by lazy {
        findSharedViewModel()
    }

    // Nearest parent fragment implementing BossClubController, otherwise the activity if it does
    val controller: BossClubController? by lazy {
        var parent: Fragment? = parentFragment
        while (null != parent && (parent !is BossClubController)) {
            parent = parent.parentFragment
        }

        (parent as? BossClubController) ?: (activity as? BossClubController)
    }

    /**
     * Reading this before onCreateView or setArgs throws UninitializedPropertyAccessException.
     */
    private lateinit var args: MinePrivilegeArgs

    /**
     * Assigned by MinePrivilegeInjectHelper in onAttach, and every later callback relies on it
     * being set.
     */
    private lateinit var viewManager: MinePrivilegeContract.ViewManager

    /**
     * Assigned in onAttach together with the view manager, and the later lifecycle callbacks and
     * the retry handler call it without checks.
     */
    private lateinit var presenter: MinePrivilegeContract.Presenter

    /**
     * Held only between onViewCreated and onDestroyView, so the fragment keeps no view reference
     * after its view is gone.
     */
    private var errorView: View? = null


    private fun onCloseClick(view: View) {
        router?.close()
    }

    /**
     * Retry handler of the error view. It issues the same refresh call as onResume.
     */
    private fun onRefreshClick(view: View) {
        presenter.refresh(args.roomInfo, args.inActiveDays, getGroupChat(), controller)
    }

    fun getArgs() = args

    /**
     * Current group chat in the shared view model, or null when the view model or its value is
     * missing.
     */
    fun getGroupChat() = sharedBossClubViewModel?.groupChat?.value

    fun getPresenter() = presenter

    fun getViewManager() = viewManager

    fun setArgs(args: MinePrivilegeArgs) {
        this.args = args
    }

    fun setPresenter(presenter: MinePrivilegeContract.Presenter) {
        this.presenter = presenter
    }

    fun setViewManager(viewManager: MinePrivilegeContract.ViewManager) {
        this.viewManager = viewManager
    }

    /**
     * Injection and attachView run before super.onAttach, so the presenter and view manager exist
     * for all later callbacks. Each attach replaces both with new instances.
     */
    override fun onAttach(context: Context) {
        MinePrivilegeInjectHelper.inject(this)

        presenter.attachView(viewManager)

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! throws if the arguments are null or hold no parcelable under this key, so the
        // fragment must be created through newInstance.
        args = arguments?.getParcelable("key_boss_club_mine_privilege")!!
        return inflater.inflate(viewManager.getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.onDestroy()
    }

    /**
     * Runs on every resume, including the first, so the data reloads each time the fragment
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        presenter.refresh(args.roomInfo, args.inActiveDays, getGroupChat(), controller)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager.bindViews(view)

        view.findViewById<View>(R.id.btn_close).setOnClickListener(this::onCloseClick)

        val privilegeContainerView: MinePrivilegeContainerView = view.findViewById(R.id.mine_privilege_container)
        // Writes the container's group chat into the shared view model, so the next refresh reads
        // it through getGroupChat.
        privilegeContainerView.groupChatListener = object : MinePrivilegeContainerView.OnGroupChatChanged {
            override fun onGroupChatChanged(groupChat: GroupChat) {
                sharedBossClubViewModel?.groupChat?.run {
                    value = groupChat
                }
            }

        }

        // The label comes from args and is shown once per view creation, not on each refresh.
        presenter.showLabel(args.avatar, args.label)

        view.findViewById<ViewError>(R.id.view_error).apply {
            retryButton.setOnClickListener(this@MinePrivilegeFragment::onRefreshClick)
            errorView = this
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        errorView = null
    }

    companion object {

        /**
         * This is the only shown creation path that fills the arguments bundle that onCreateView
         * requires.
         */
        @JvmStatic
        fun newInstance(
            args: MinePrivilegeArgs
        ) = MinePrivilegeFragment().apply {
            arguments = Bundle().apply {
                putParcelable("key_boss_club_mine_privilege", args)
            }
        }

    }
}
