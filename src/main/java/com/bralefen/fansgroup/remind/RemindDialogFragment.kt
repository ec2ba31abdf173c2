/*
 * Shows a full-screen reminder dialog that invites the user to join an anchor's fan club, built
 * from a parcelable Remind passed through the fragment arguments. newInstance stores the Remind in
 * a Bundle, onCreate reads it back into the remind field, and onViewCreated fills the avatar,
 * name, tip and price button from it and from the shared price bean. Tapping join runs
 * JoinClubUseCase with the anchor id: a failure opens showNoEnoughDialog, and a success shows the
 * deduct toast and then dismisses. dismissRemind closes any instance found under TAG.
 */
package com.bralefen.fansgroup.remind

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.engine.glide.GlideImageLoader
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.beanv2.FansGroupPriceBean
import com.bralefen.fansgroup.charge.JoinClubParams
import com.bralefen.fansgroup.charge.JoinClubServiceImpl
import com.bralefen.fansgroup.charge.JoinClubUseCase
import com.bralefen.fansgroup.charge.showNoEnoughDialog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import kotlinx.android.parcel.Parcelize

class RemindDialogFragment: DialogFragment() {

    companion object {

        /**
         * 消除提醒窗口
         */
        @JvmStatic
        fun dismissRemind(fm: FragmentManager) {
            (fm.findFragmentByTag(TAG) as? RemindDialogFragment)?.also {
                // Unlike dismiss, this also works after the host has saved its state, where
                // dismiss would throw.
                it.dismissAllowingStateLoss()
            }
        }

        /**
         * 创建提醒窗口
         */
        @JvmStatic
        fun newInstance(remind: Remind): RemindDialogFragment {
            val bundle = Bundle()
            // Going through arguments lets the Remind survive fragment recreation; onCreate reads
            // it back under the same key.
            bundle.putParcelable(KEY_REMIND, remind)
            return RemindDialogFragment().also {
                it.arguments = bundle
            }
        }
    }

    @Parcelize
    data class Remind(
        val avatar: String,
        val name: String,
        val tipText: String,
        val anchorId: String
    ) : Parcelable

    /**
     * Set in onCreate, so reading it earlier throws.
     */
    lateinit var remind: Remind
    /**
     * Read once, when the fragment is built; the join button shows its amount and day.
     */
    val priceBean = FansGroupPriceBean.PRICE_BEAN

    private val joinClubUseCase = JoinClubUseCase(
        JoinClubServiceImpl()
    )

    // Close click
    private fun onCloseClick(fragment: RemindDialogFragment , view: View) {
        fragment.dismiss()
    }

    // Join click
    private fun joinClub(fragment: RemindDialogFragment, textView: TextView, view: View) {
        fragment.joinClubUseCase.execute(JoinClubParams(fragment.remind.anchorId, "")) {
            // The callback can arrive after the fragment has been detached, when activity would be
            // null; in that case the result is ignored.
            if(!fragment.isAdded) return@execute
            // The first lambda gets the failure value and the second gets the successful join
            // result.
            it.fold({
                showNoEnoughDialog(fragment.activity!!, it)
            }, { joinClubBean ->
                ToastUtils.showToast(textView.context, joinClubBean.deduct_toast, false)
                fragment.dismiss()
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.remind_dialog)
        // Both assertions throw if the fragment was created without newInstance.
        val remind: Remind = arguments!!.getParcelable(KEY_REMIND)!!
        this.remind = remind
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_remind_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The flags are 0 when there is no activity or window, so fullscreen is false. Because
        // infix and binds tighter than !=, the flag is masked before the comparison.
        val fullscreen: Boolean = (activity?.window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0

        // This runs in onStart, when the dialog window exists. The window is stretched to fill the
        // screen and copies the host's fullscreen flag.
        dialog!!.window?.let { window ->
            window.attributes = window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            if (fullscreen) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Destructuring takes only the first three components; anchorId is used later, in
        // joinClub.
        val(avatar, name, tipText) = remind
        view.findViewById<ImageView>(R.id.avatar).also {
            GlideImageLoader.getInstance().loadCircle(avatar, it)
        }
        // The name is truncated to length 10 before the club suffix is appended.
        view.findViewById<TextView>(R.id.name).text = "${StringUtilsLite.truncate(name, 10, true, false)}的真爱团"
        view.findViewById<TextView>(R.id.tip).text = tipText
        view.findViewById<TextView>(R.id.join).also { textView ->
            textView.text = StringUtilsLite.getString(R.string.join_club_price, priceBean.amount, priceBean.day)
            textView.setOnClickListener {
                joinClub(this, textView, it)
            }
        }

        view.findViewById<View>(R.id.close).setOnClickListener {
            onCloseClick(this, it)
        }

        // not to allow touch
        val corner = view.findViewById<View>(R.id.corner)
        // A clickable view consumes taps, so they don't pass through this area.
        corner.isClickable = true

    }
}

/**
 * dismissRemind looks up the fragment by this tag, so it only finds instances shown with the same
 * tag.
 */
private const val TAG = "RemindDialogFragment"

private const val KEY_REMIND = "key_remind"
