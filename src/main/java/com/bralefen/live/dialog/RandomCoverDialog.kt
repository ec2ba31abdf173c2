/*
 * Builds the cover picker in code as a bottom sheet: an optional tip line over one side-scrolling
 * row of 72 dp squares. The row is filled in a fixed order: the last cover, then each wall
 * picture, then the default cover last. Each square's click goes through pick, which reports the
 * url and position and closes the dialog. The wall data travels only in the fragment's arguments,
 * set by newInstance.
 */
package com.bralefen.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralefen.bean.WallData
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R

/**
 * Where the prepare screen's cover comes from: the last live's cover (position 0), a picture of
 * the anchor's wall (position 1, with its url) or the default cover (position 2). The pick goes to
 * the fragment that showed the dialog (or its activity) as an [OnPicClickListener].
 */
class RandomCoverDialog : DialogFragment() {

    /**
     * newUrl is empty for the default cover; wall pictures all come as position 1, so only their
     * url tells them apart.
     */
    interface OnPicClickListener {
        fun onPicClick(newUrl: String, position: Int, useLastCover: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.qihoo.qchatkit.R.style.UserMiniDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // With no wall data only the default square is shown.
        val wallData: WallData? = arguments?.getParcelable(KEY_WALL_DATA)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xCC000000.toInt())
        val padding = DisplayUtils.dip2px(12f)
        root.setPadding(padding, padding, padding, padding)
        // The tip line is added only when there is tip text.
        if (!wallData?.coverTips.isNullOrEmpty()) {
            val tips = TextView(context)
            tips.text = wallData?.coverTips
            tips.setTextColor(0xFFFFFFFF.toInt())
            root.addView(tips)
        }
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // The row sits in a horizontal scroll, so any number of wall pictures fits one line.
        val scroll = HorizontalScrollView(context)
        scroll.addView(row)
        root.addView(scroll)
        val lastCover = wallData?.lastCover
        if (!lastCover.isNullOrEmpty()) {
            // The last cover goes first and is the only choice sent with useLastCover true.
            row.addView(item(lastCover, 0) { pick(lastCover, 0, true) })
        }
        // Null entries and entries without a picture are skipped. For example, a last cover and
        // two wall pictures give four squares at positions 0, 1, 1 and 2.
        wallData?.wallDetail?.forEach { detail ->
            val img = detail?.img
            if (!img.isNullOrEmpty()) {
                row.addView(item(img, 1) { pick(img, 1, false) })
            }
        }
        // The default square is added even when the wall data is missing.
        row.addView(item(null, 2) { pick("", 2, false) })
        return root
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only from here on, so its size and place are set in onStart,
        // not in onCreateView.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Builds one 72 dp square with an 8 dp gap to its right.
     */
    private fun item(url: String?, position: Int, onClick: () -> Unit): View {
        val size = DisplayUtils.dip2px(72f)
        val image = ImageView(requireContext())
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val lp = LinearLayout.LayoutParams(size, size)
        lp.rightMargin = DisplayUtils.dip2px(8f)
        image.layoutParams = lp
        // The default cover comes from a drawable, and its url is ignored.
        if (position == 2) {
            image.setImageResource(R.drawable.cio)
        } else {
            GlideImageLoader.getInstance().loadImage(url, image, GlideImageLoader.ImageFitType.CenterCrop)
        }
        image.setOnClickListener { onClick() }
        return image
    }

    private fun pick(url: String, position: Int, useLastCover: Boolean) {
        // The parent fragment is asked first, then the activity; with neither one, the dialog
        // still closes without telling anyone.
        val listener = (parentFragment as? OnPicClickListener) ?: (activity as? OnPicClickListener)
        listener?.onPicClick(url, position, useLastCover)
        // Allowing state loss keeps a click made after the state was saved from throwing.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_WALL_DATA = "wall_data"

        @JvmStatic
        fun newInstance(wallData: WallData?): RandomCoverDialog {
            val dialog = RandomCoverDialog()
            val args = Bundle()
            // Kept in the arguments, the wall data is there again when the fragment is recreated.
            args.putParcelable(KEY_WALL_DATA, wallData)
            dialog.arguments = args
            return dialog
        }
    }
}
