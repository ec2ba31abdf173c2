package com.bralefen.bossclub.bottom

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import kotlinx.android.parcel.Parcelize

/**
 * The bar of a member who has stopped sending gifts: as the active bar, with the days since the last
 * gift. A tap opens the member's privilege page, where the membership is activated again.
 */
class InActiveFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boss_club_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottom = requireArguments().getParcelable<BottomInActiveArgs>(KEY_ARGS)!!.bottom
        bindBottom(view, bottom, getString(R.string.boss_club_unsend_gift_day_format, bottom.unSuffixDays.toString()))
    }

    companion object {
        private const val KEY_ARGS = "key_boss_club_bottom_inactive"

        @JvmStatic
        fun newInstance(args: BottomInActiveArgs) = InActiveFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
        }

        @Parcelize
        data class BottomInActiveArgs(val bottom: InActiveBottom) : Parcelable
    }
}
