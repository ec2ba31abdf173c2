/*
 * Hosts the privilege screen as a fragment. onAttach has InjectHelper supply a view manager and
 * presenter, binds them, and passes the presenter a JoinClubCallback when the parent fragment
 * implements one. onCreateView reads the anchor, club and level from the arguments and inflates
 * the view manager's layout, and onViewCreated hands the view to showTipAt. The presenter
 * refreshes on every onResume, so data reloads whenever the fragment returns to the foreground.
 */
package com.bralefen.fansgroup.privilege

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bralefen.base.BaseFragment
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.utils.StringUtilsLite

class FansGroupPrivilegeFragment : BaseFragment() {

    private var anchorId: String? = null
    private var clubId: String? = null
    private var groupLevel: Int = 1
    lateinit var viewManager: FansGroupOfPrivilegeContract.ViewManager
    lateinit var presenter: FansGroupOfPrivilegeContract.Presenter

    override fun onAttach(context: Context) {
        // Fills the lateinit viewManager and presenter before anything below touches them.
        InjectHelper.injectFragment(this)
        presenter.apply {
            bindViewManager(viewManager)
            (parentFragment as? JoinClubCallback)?.let {
                setCallback(it)
            }
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        anchorId = arguments?.getString(anchorIdKey)
        clubId = arguments?.getString(clubIdKey)
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when
        // arguments are null.
        groupLevel = arguments?.getInt(groupLevelKey) ?: 1
        return inflater.inflate(viewManager.mode, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh(anchorId, clubId, groupLevel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager.showTipAt(view, anchorId)
    }

    override fun getTitle(): String = StringUtilsLite.getString(R.string.x)

    companion object {
        val anchorIdKey = "key_anchorId"
        val clubIdKey = "key_club_id"
        val groupLevelKey = "key_group_level"

        // The groupId argument is stored under clubIdKey and read back as clubId.
        fun newInstance(anchorId: String, groupId: String, groupLevel: Int): FansGroupPrivilegeFragment {
            return FansGroupPrivilegeFragment().apply {
                arguments = Bundle().apply {
                    putString(anchorIdKey, anchorId)
                    putString(clubIdKey, groupId)
                    putInt(groupLevelKey, groupLevel)
                }
            }
        }
    }
}
