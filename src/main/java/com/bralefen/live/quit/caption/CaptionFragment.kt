/*
 * Presents caption groups in a full-screen, frameless dialog and reports back to a host that
 * implements OnFragmentInteractionListener. onCreate reads the arguments written by newInstance.
 * On the first onStart, the groups are shown directly, fetched by live id through the use case, or
 * skipped with an immediate end notice. Showing hands the groups to CaptionContainerView and
 * starts its scroll, and the end of the scroll triggers onCaptionEnd. The time from onCreate to
 * onDestroy is sent as a zimu_time event.
 */
package com.bralefen.live.quit.caption

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R
import com.qihoo.utils.NetworkUtils

import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [CaptionFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class CaptionFragment : DialogFragment() {

    /**
     * The host activity implements this interface. onCaptionEnd fires when the scroll ends or no
     * captions can be shown, and onCloseRequested fires on cancel or on the close button; the
     * fragment never dismisses itself.
     */
    interface OnFragmentInteractionListener {
        fun onCaptionEnd()
        fun onCloseRequested()
    }

    private var liveId: String? = null
    private var captionGroups: List<CaptionGroup>? = null
    private var showCloseButton = false
    private var repeatAnimation = false

    private lateinit var captionView: CaptionContainerView
    private lateinit var loadingView: View
    private var listener: OnFragmentInteractionListener? = null

    /**
     * This flag makes onStart load or start the captions once per instance, not on every restart.
     */
    private var captionStarted = false


    private var openTime: Long = 0
    private var fromLive: Boolean = false

    companion object {
        /**
         * These keys must match the ones read in onCreate. A null list is left out of the bundle,
         * which makes onStart fetch the captions by live id instead.
         */
        @JvmStatic
        fun newInstance(liveId: String, list: List<CaptionGroup>? = null, showCloseBtn: Boolean = false,
                        repeatAnimation: Boolean = false, fromLive: Boolean = false): CaptionFragment {
            return CaptionFragment().apply {
                arguments = Bundle().apply {
                    putString("key_caption_live_id", liveId)
                    list?.run { putParcelableArrayList("key_caption_list", ArrayList(list)) }
                    putBoolean("key_show_close_btn", showCloseBtn)
                    putBoolean("key_repeat_animation", repeatAnimation)
                    putBoolean("key_from_live", fromLive)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This stretches the dialog window to fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every notice is
        // then dropped.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCloseRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            liveId = bundle.getString("key_caption_live_id")
            captionGroups = bundle.getParcelableArrayList("key_caption_list")
            showCloseButton = bundle.getBoolean("key_show_close_btn", false)
            repeatAnimation = bundle.getBoolean("key_repeat_animation", false)
            fromLive = bundle.getBoolean("key_from_live", false)
        }
        // Back presses and outside taps can cancel the dialog only when the close button is shown.
        isCancelable = showCloseButton
        setStyle(STYLE_NO_FRAME, R.style.CaptionDialog)
        openTime = SystemClock.elapsedRealtime()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_caption, container, false)
    }

    /**
     * Sends the milliseconds elapsed since onCreate: opened at 10000 and reported at 25500 gives
     * time "15500". The type is live or watch depending on fromLive, and a missing live id is sent
     * as an empty string.
     */
    fun reportWatchDuration() {
        val context = context
        val args = HashMap<String, String>()
        args["time"] = (SystemClock.elapsedRealtime() - openTime).toString()
        args["liveid"] = liveId ?: ""
        args["type"] = if (fromLive) "live" else "watch"
        EventAgentWrapper.onEvent(context, "zimu_time", args)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is reported on every destroy; a recreated fragment resets openTime in its own
        // onCreate.
        reportWatchDuration()
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        if (!captionStarted) {
            captionStarted = true
            val list = captionGroups
            // A passed list is shown even when it is empty, whereas an empty fetched result ends
            // at once.
            if (list != null) {
                showCaptions(list)
            } else {
                val liveId = liveId
                // With no live id or no network there is nothing to show, so the host is told the
                // captions ended.
                if (liveId != null && liveId.isNotEmpty()
                        && NetworkUtils.isNetworkConnected(context)) {
                    requestEndCaption(liveId)
                } else {
                    listener?.onCaptionEnd()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        captionView = view.findViewById(R.id.caption_container)
        captionView.repeat = repeatAnimation

        // The loading view's id comes from another module's R class.
        loadingView = view.findViewById(com.qihoo.qchatkit.R.id.loading)

        val closeBtn = view.findViewById<View>(R.id.caption_close)
        closeBtn.visibility = if (showCloseButton) View.VISIBLE else View.GONE
        // The button only forwards the request; closing is left to the host.
        closeBtn.setOnClickListener { listener?.onCloseRequested() }
    }

    private fun startCaptionAnimation(captionView: CaptionContainerView, dialog: CaptionFragment) {
        // dialog.listener is read when the scroll ends, so a fragment that is detached by then
        // notifies no one.
        captionView.startCaptionScroll {
            dialog.listener?.onCaptionEnd()
        }
    }

    private fun requestEndCaption(liveId: String) {
        // A failure and an empty result both end the captions without showing anything.
        endCaptionUseCase.execute(GetEndCaptionParams(liveId)) { either ->
            either.fold(fail@ { failure ->
                listener?.onCaptionEnd()
            }, {
                if (it.isNotEmpty()) {
                    showCaptions(it)
                } else {
                    listener?.onCaptionEnd()
                }
            })
        }
    }

    private fun showCaptions(items: List<CaptionGroup>) {
        loadingView.visibility = View.GONE
        captionView.visibility = View.VISIBLE
        captionView.setCaptionGroups(items)

        val captionView = captionView
        val dialog = this
        // The scroll is started in a post instead of directly, so startCaptionScroll runs after
        // the rows just added are queued for layout.
        captionView.post {
            startCaptionAnimation(captionView, dialog)
        }
    }

    /**
     * Created with the fragment and used only by requestEndCaption.
     */
    private val endCaptionUseCase = GetEndCaptionUseCase(GetEndCaptionServiceImpl)
}
