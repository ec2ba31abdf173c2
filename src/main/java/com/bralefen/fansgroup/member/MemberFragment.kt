/*
 * Hosts the member list tab. It reads the anchor id, club id and joined status from its arguments
 * and asks the presenter to load members, leaving the layout and header to the view manager.
 * Resume and destroy are forwarded to the presenter.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.base.BaseFragment
import com.bralefen.fansgroup.base.FansGroupBaseFragment

class MemberFragment : BaseFragment(), FansGroupBaseFragment {
    var anchorId: String? = null
    var clubId: String? = null
    var joinedStatus = 0

    lateinit var presenter: Contract.Presenter

    lateinit var viewManager: Contract.ViewManager

    /**
     * Injection runs first so the lateinit presenter and viewManager exist before they are linked;
     * a parent fragment that implements the group interface is passed to the view manager.
     */
    override fun onAttach(context: Context) {
        InjectHelper.inject(this)
        super.onAttach(context)
        presenter.attachViewManager(viewManager)
        val gf = parentFragment as? Contract.GroupFragmentMembertInterface
        if (gf != null) {
            viewManager.setGroupFragmentListener(gf)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match newInstance; a missing joined status reads as 0.
        arguments?.let {
            anchorId = it.getString("key_anchor_id")
            clubId = it.getString("key_club_id")
            joinedStatus = it.getInt("key_joined_status")
        }
        // Loading starts here, before the view exists.
        presenter.refreshMembers(anchorId, clubId, joinedStatus)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(viewManager.getLayoutResId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the inflated root to the view manager once it exists.
        viewManager.addHeaderView(view)

    }
    /**
     * Fixed tab label.
     */
    override fun getTitle(): String {
        return "团成员"
    }

    override fun onTabChanged(index: Int) {

    }

    companion object {

        fun newInstance(anchorId: String, clubId: String, joinedStatus: Int): MemberFragment {
            val f = MemberFragment()
            val bundle = Bundle()
            bundle.putString("key_anchor_id", anchorId)
            bundle.putString("key_club_id", clubId)
            bundle.putInt("key_joined_status", joinedStatus)
            f.arguments = bundle
            return f
        }
    }

}
