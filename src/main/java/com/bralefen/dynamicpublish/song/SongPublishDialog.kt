/*
 * Shows a full-screen, non-cancelable dialog fragment in which the user edits a song name and
 * description, pre-filled from the newInstance arguments. The host activity gets the result
 * through SongPublishInteraction, which onAttach picks up only when the context implements it.
 * Confirming with both fields filled strips the line breaks, builds a temp name and one activity
 * tag from string resources, calls the host and dismisses the dialog. A blank field shows a toast
 * instead. Both the top-bar back button and the system back key finish the host activity rather
 * than just closing the dialog.
 */
package com.bralefen.dynamicpublish.song

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.bralefen.dynamicpublish.R
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView

class SongPublishDialog : DialogFragment() {

    interface SongPublishInteraction {
        fun onSongPublish(song: String, songDesc: String, tempName: String, activities: List<String>)
    }

    companion object {

        /**
         * A null song or description is stored as it is and is later passed to setText in
         * onViewCreated.
         */
        @JvmStatic
        fun newInstance(song: String?, songDesc: String?): SongPublishDialog {
            val dialog = SongPublishDialog()
            val bundle = Bundle()
            bundle.putString("song_name", song)
            bundle.putString("song_desc", songDesc)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Null when the host does not implement the interface; confirm then still dismisses the dialog
     * without reporting the result.
     */
    private var listener: SongPublishInteraction? = null

    private fun onConfirmClick(
        nameEdit: EditText,
        descEdit: EditText,
        confirmView: View,
        view: View
    ) {
        val name = nameEdit.text
        val desc = descEdit.text
        // isNullOrBlank treats whitespace-only input as missing, so a name of "  " goes to the
        // else branch.
        if (!name.isNullOrBlank() && !desc.isNullOrBlank()) {
            // Line breaks are removed, so a multi-line entry such as "a\nb" becomes "ab".
            val songName = name.toString().replace("\n", "")
            val songDesc = desc.toString().replace("\n", "")
            val tempName = confirmView.context.getString(R.string.song_publish_temp, songName)
            val activitiesList = arrayListOf(confirmView.context.getString(R.string.song_publish_tag))
            listener?.onSongPublish(songName, songDesc, tempName, activitiesList)
            dismissAllowingStateLoss()
        } else {
            // If the name is filled, the description must be the blank field; otherwise the toast
            // asks for the name, even when both fields are blank.
            if (!name.isNullOrBlank()) {
                ToastUtils.showToast(confirmView.context, "请填写歌曲简介")
            } else {
                ToastUtils.showToast(confirmView.context, "请填写歌曲名称")
            }
        }
    }

    private fun onCancelClick(view: View) {
        activity?.finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the dialog window to fill the screen once the dialog exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? SongPublishInteraction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.SongPublishDialog)
        // Together with the overridden onBackPressed, this stops the dialog from being dismissed
        // by an outside touch or the back key; back leaves the screen instead.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the theme that setStyle set in onCreate.
        return object : Dialog(activity as Context, theme) {
            override fun onBackPressed() {
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_song_publish, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the host so that the fragment no longer holds it after
        // destruction.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val songName = arguments?.getString("song_name")
        val songDesc = arguments?.getString("song_desc")
        val topBar = view.findViewById<TopBarView>(R.id.top_bar)
        topBar.titleView.setText(R.string.song_publish_title)
        topBar.leftButton.setOnClickListener { onCancelClick(it) }
        // With a translucent status bar the content starts beneath it, so the top bar is pushed
        // down by 25dp.
        if (DeviceUtils.hasTranslucentStatusBar()) {
            (topBar.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = DisplayUtils.dip2px(25F)
            }
        }

        val nameEdit = view.findViewById<EditText>(R.id.et_song_name)
        nameEdit.setText(songName)
        val descEdit = view.findViewById<EditText>(R.id.et_song_desc)
        descEdit.setText(songDesc)

        val confirmView = view.findViewById<View>(R.id.btn_confirm)
        confirmView.setOnClickListener { onConfirmClick(nameEdit, descEdit, confirmView, it) }

    }

}
