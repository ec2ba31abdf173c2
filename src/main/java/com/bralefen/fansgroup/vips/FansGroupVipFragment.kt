package com.bralefen.fansgroup.vips

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.base.BaseFragment
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult
import com.bralefen.user.UserUtilsLite

/**
 * The fans group's VIP tab: the anchor's nine VIP seats. InjectHelper gives it its presenter and
 * view manager; the host fragment, when it is a FansGroupNavigator, opens the seat editors.
 */
class FansGroupVipFragment : BaseFragment() {

    private lateinit var presenter: Contract.Presenter
    private lateinit var viewManager: Contract.ViewManager

    fun setPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    fun setViewManager(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun onAttach(context: Context) {
        InjectHelper.inject(this)
        super.onAttach(context)
        viewManager.attachPresenter(presenter)
        presenter.init(arguments?.getString(KEY_ANCHOR_ID).orEmpty(), UserUtilsLite.getUserId())
        viewManager.setNavigator(parentFragment as? FansGroupNavigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(viewManager.getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager.initView(view)
        presenter.loadVip()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewManager.onDestroy()
    }

    override fun getTitle(): String = AppEnvLite.getContext().getString(R.string.fans_group_vip_title)

    /** A seat was renamed in the name editor. */
    fun updateVipName(result: ModifyVipNameResult) {
        viewManager.onVipNameModified(result)
    }

    /** A member was put in the seat at position. */
    fun updateVipMember(position: Int, member: FansGroupVipMember) {
        presenter.onMemberItemClick(position, member)
    }

    /** The seat at position was emptied. */
    fun updateNoMemberPlaceHolder(position: Int, noVipMember: NoMemberPlaceHolder) {
        presenter.onNoVipClick(position, noVipMember)
    }

    companion object {
        private const val KEY_ANCHOR_ID = "anchorId"

        @JvmStatic
        fun newInstance(anchorId: String) = FansGroupVipFragment().apply {
            arguments = Bundle().apply { putString(KEY_ANCHOR_ID, anchorId) }
        }
    }
}
