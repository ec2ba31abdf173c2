package com.bralefen.dialog

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralefen.bean.AuchorBean
import com.bralefen.user.net.UserNetHelper
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R
import kotlinx.parcelize.Parcelize

/**
 * Asks a viewer who leaves a live without following its anchor to follow first: the anchor (or,
 * in a party room, the room) with its picture and name; "follow and leave" follows the anchor, then
 * both choices tell the listener, which closes the room.
 */
class GuideFocusDialog : DialogFragment() {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.ui_dialog_guide_focus, container, false)
        val args: GuideFocusArgs? = arguments?.getParcelable(KEY_ARGS)
        val anchor = args?.auchorBean
        val proomInfo = args?.proomInfo
        val avatar = if (args?.isProom == true && proomInfo != null) proomInfo.avatar else anchor?.avatar
        val name = if (args?.isProom == true && proomInfo != null && !TextUtils.isEmpty(proomInfo.prname)) proomInfo.prname else anchor?.nickname
        GlideImageLoader.instance.loadSimple(avatar, root.findViewById<ImageView>(R.id.ui_guide_focus_avatar))
        root.findViewById<TextView>(R.id.ui_guide_focus_name).text = name ?: ""
        root.findViewById<View>(R.id.ui_guide_focus_confirm).setOnClickListener {
            if (anchor != null && !TextUtils.isEmpty(anchor.uid)) {
                UserNetHelper.followUserWithSource(anchor.uid, "", getFollowSource(), null)
            }
            dismissAllowingStateLoss()
            listener?.onConfirm()
        }
        root.findViewById<View>(R.id.ui_guide_focus_cancel).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onCancel()
        }
        return root
    }

    companion object {
        private const val KEY_ARGS = "guide_focus_args"

        val fragmentTag: String = "GuideFocusDialog"

        /** The follow source the server counts these follows under. */
        @JvmStatic
        fun getFollowSource(): String = "exit_guide_focus"

        @JvmStatic
        fun newInstance(args: GuideFocusArgs): GuideFocusDialog {
            val dialog = GuideFocusDialog()
            dialog.arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
            return dialog
        }

        /** The party room shown instead of the anchor: its picture, name and id. */
        @Parcelize
        data class GuideFocusProomInfo(val avatar: String, val prname: String, val prid: String) : Parcelable

        @Parcelize
        data class GuideFocusArgs(val isProom: Boolean, val auchorBean: AuchorBean, val proomInfo: GuideFocusProomInfo) : Parcelable
    }
}
