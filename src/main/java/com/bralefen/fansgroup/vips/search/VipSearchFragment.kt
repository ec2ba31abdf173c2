/*
 * Hosts the VIP search as a full-screen DialogFragment and drives its view manager and presenter
 * through the fragment lifecycle. newInstance packs the position, anchor id and member into
 * arguments. onAttach injects both collaborators and links them, and onCreate unpacks the
 * arguments into presenter.setup. The layout id comes from the view manager, and the inflated view
 * is handed back to it in onViewCreated. Pause, resume and destroy are forwarded.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.vips.AbstractVipMember
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.LockedMemberPlaceHolder
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder

class VipSearchFragment : DialogFragment() {
    /**
     * Stays -1 when the key is missing.
     */
    private var position = -1
    private var anchorId: String? = null

    lateinit var viewManager: Contract.ViewManager
    lateinit var presenter: Contract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // anchorId!! throws if key_anchor_id is absent. The interaction is the parent fragment
        // only if it implements Contract.Interaction, otherwise null.
        arguments?.let {
            position = it.getInt("key_position", -1)
            anchorId = it.getString("key_anchor_id")
            if (AbstractVipMember.isValidPosition(position)) {
                anchorId
            }
            val member = it.getParcelable<FansGroupVipMember>("key_member")
            val noMember = it.getParcelable<NoMemberPlaceHolder>("key_no_member")
            presenter.setup(
                position,
                anchorId!!,
                member,
                noMember
            )
            viewManager.setInteraction(parentFragment as? Contract.Interaction)
        }
    }

    override fun getTheme(): Int {
        return R.style.VipSearchDialog
    }

    override fun onAttach(context: Context) {
        // Injection must come first, because both lateinit fields are read right after, and
        // attachPresenter has to precede the view manager's onAttach.
        InjectHelper.inject(this)
        super.onAttach(context)
        viewManager.attachPresenter(presenter)
        viewManager.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(viewManager.getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewManager.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart because the dialog exists by then; MATCH_PARENT on both
        // sides makes it full-screen.
        dialog?.apply {
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager.onViewCreated(view)
    }

    companion object {
        @JvmStatic
        fun newInstance(position: Int, anchorId: String, member: AbstractVipMember): VipSearchFragment {
            return VipSearchFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_position", position)
                    putString("key_anchor_id", anchorId)
                    when (member) {
                        is FansGroupVipMember -> {
                            putParcelable("key_member", member)
                        }
                        is NoMemberPlaceHolder -> {
                            putParcelable("key_no_member", member)
                        }
                        is LockedMemberPlaceHolder -> {}
                    }
                }
            }
        }
    }
}
