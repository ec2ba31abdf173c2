package com.bralefen.bossclub.bottom

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.privilege.mine.MinePrivilegeFragment
import kotlinx.android.parcel.Parcelize

/**
 * The bar of an active member at the foot of the boss club page: avatar, nickname, member label and
 * the score still missing to the next level. A tap opens the member's privilege page.
 */
class ActiveFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boss_club_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottom = requireArguments().getParcelable<BottomActiveArgs>(KEY_ARGS)!!.bottom
        bindBottom(view, bottom, getString(R.string.boss_club_next_level_score, bottom.nextLevelScore.toString()))
    }

    companion object {
        private const val KEY_ARGS = "key_boss_club_bottom_active"

        @JvmStatic
        fun newInstance(args: BottomActiveArgs) = ActiveFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
        }

        @Parcelize
        data class BottomActiveArgs(val bottom: ActiveBottom) : Parcelable
    }
}

/** Fills the member's bar; a tap on it opens the member's privilege page. */
internal fun Fragment.bindBottom(view: View, bottom: BossClubBottom, hint: String) {
    GlideImageLoader.getInstance().loadImage(bottom.avatar, view.findViewById<ImageView>(R.id.bottom_avatar))
    view.findViewById<TextView>(R.id.bottom_nickname).text = bottom.nickName
    view.findViewById<BossClubLabelView>(R.id.bottom_label).bindLabel(bottom.label)
    view.findViewById<TextView>(R.id.bottom_hint).text = hint
    view.setOnClickListener { openMinePrivilege(bottom.privilegeArgs) }
}

/**
 * The privilege page takes the place of the boss club page in the dialog that holds it, on the
 * dialog's back stack, so back returns to the club page.
 */
private fun Fragment.openMinePrivilege(args: MinePrivilegeFragment.MinePrivilegeArgs) {
    val clubPage = parentFragment ?: return
    clubPage.parentFragmentManager.beginTransaction()
        .replace(clubPage.id, MinePrivilegeFragment.newInstance(args))
        .addToBackStack(null)
        .commitAllowingStateLoss()
}
