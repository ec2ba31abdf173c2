/*
 * Shows another group's details and lets the user apply to it. onViewCreated reads the group id,
 * finds the views, wires the apply button and starts loading the group's settings. load fetches
 * the settings and bind fills the views once the reply arrives, but only while the fragment is
 * alive. apply sends the application, and its answer either finishes the screen for a direct join
 * or locks the button as applied. Both replies check isAlive first, so nothing touches views or
 * the context after the fragment is gone.
 */
package com.bralefen.knightgroup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.base.BaseFragment
import com.bralefen.knightgroup.NetManagerUtils
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.activities.JoinSuccessGotoBelongActivity
import com.bralefen.knightgroup.activities.NeedRefreshRecruitList
import com.bralefen.knightgroup.bean.KnightGroupSettingsBean
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitApplyParams
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitApplyService
import com.bralefen.knightgroup.view.KnightGroupApplyPopup
import com.bralefen.kotlin.Failure
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

/**
 * Another knight group's page: its name, level, members and what it asks of an applicant, with
 * the button to apply. A group that takes the user in at once sends them on to their new group
 * (JoinSuccessGotoBelongActivity); an application waits for the group's leaders, and the recruit
 * list reloads (NeedRefreshRecruitList).
 */
class GroupOtherFragment : BaseFragment() {
    /**
     * Read from the arguments in onViewCreated; 0 when none was given.
     */
    private var groupId = 0
    /**
     * Assigned in onViewCreated before load starts and before the button can be clicked, so bind
     * and apply always find them set.
     */
    private lateinit var nameView: TextView
    private lateinit var levelView: TextView
    private lateinit var memberView: TextView
    private lateinit var requirementView: TextView
    private lateinit var applyView: TextView

    companion object {
        private const val KEY_GROUP_ID = "groupId"

        @JvmStatic
        fun newInstance(groupId: Int) = GroupOtherFragment().apply {
            arguments = Bundle().apply { putInt(KEY_GROUP_ID, groupId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_knight_group_other, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt gives 0 for a missing key, so a fragment made without newInstance asks
        // about group 0.
        groupId = arguments?.getInt(KEY_GROUP_ID) ?: 0
        nameView = view.findViewById(R.id.tv_other_name)
        levelView = view.findViewById(R.id.tv_other_level)
        memberView = view.findViewById(R.id.tv_other_members)
        requirementView = view.findViewById(R.id.tv_other_requirement)
        applyView = view.findViewById(R.id.tv_other_apply)
        // apply needs only groupId, so the button works before the settings have loaded.
        applyView.setOnClickListener { apply() }
        load()
    }

    private fun load() {
        NetManagerUtils.getClubSettings(groupId, object : ModelRequestListener<KnightGroupSettingsBean> {
            override fun onResponse(bean: KnightGroupSettingsBean?) {
                // A null reply leaves the views as they are. The isAlive check skips replies that
                // arrive after the fragment is gone.
                if (bean != null && isAlive) bind(bean)
            }

            override fun onAsyncResponse(bean: KnightGroupSettingsBean?) {}

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: KnightGroupSettingsBean?) {
                // Failures without a server message show nothing.
                if (isAlive && !msg.isNullOrEmpty()) ToastUtils.showToast(requireContext(), msg)
            }
        })
    }

    private fun bind(bean: KnightGroupSettingsBean) {
        // A reply without knightClub shows an empty name and level 0 instead of failing.
        nameView.text = bean.knightClub?.clubName.orEmpty()
        levelView.text = StringUtilsLite.getString(R.string.knight_belongs_level, bean.knightClub?.clubLevel ?: 0)
        memberView.text = StringUtilsLite.getString(R.string.knight_other_members, bean.memberCount)
        // A missing requirement is formatted as an empty string.
        requirementView.text = StringUtilsLite.getString(R.string.recruit_apply_requirement, bean.applyRequirement.orEmpty())
    }

    private fun apply() {
        // The reply is ignored when the fragment is no longer alive, before any view or context is
        // used.
        GroupRecruitApplyService.request(GroupRecruitApplyParams(groupId)) { result ->
            if (!isAlive) return@request
            // The first branch handles failure: it shows the server's message when it is a
            // MsgFailure and the network-unavailable text otherwise. The second branch handles
            // success.
            result.fold({ failure ->
                ToastUtils.showToast(requireContext(), (failure as? Failure.MsgFailure)?.msg
                    ?: StringUtilsLite.getString(R.string.network_unavailable))
            }, { answer ->
                val bus = EventBusManager.getInstance().getBus()
                // joined true means the user is already in the group, so the host activity
                // finishes and the user is sent on to their group. Any other answer is treated as
                // a pending application.
                if (answer.optBoolean("joined")) {
                    bus.post(JoinSuccessGotoBelongActivity())
                    activity?.finish()
                } else {
                    // Disabling the button stops a second application from this page. The popup is
                    // anchored to the button, and the recruit list is told to reload so it shows
                    // the new state.
                    applyView.isEnabled = false
                    applyView.setText(R.string.recruit_applied)
                    KnightGroupApplyPopup(activity).showAt(applyView)
                    bus.post(NeedRefreshRecruitList())
                }
            })
        }
    }
}
