/*
 * Shows a feed's comments in a bottom sheet dialog whose single container (R.id.aru) holds one of
 * two child fragments: the comment list or the detail view of one comment. Switching between them
 * finds the target child by tag, hides the fragment kept in currentFragment, then shows the target
 * or adds a new one, and records it as current. Back presses while the detail view is showing
 * return to the list instead of closing the sheet. The feed arguments come from the Bundle built
 * by newInstance and are read in onCreate. The children call back into this fragment, which
 * forwards comment totals to an outside listener and the event bus, and forwards detail data
 * changes to the list.
 */
package com.bralefen.video.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bralefen.bean.FeedUpdateInfo
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.manager.EventBusManager
import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R

/**
 * The implemented listener interfaces are how the list and detail children reach back into this
 * dialog; each child gets `this` as its listener whenever it is shown.
 */
class FeedCommentDialogFragment : BottomSheetDialogFragment(),
    FeedCommentDetailFragment.OnToCommentListener, FeedCommentFragment.OnToCommentDetailListener,
    com.bralefen.video.widget.OnCommentTotalChangeListener, CommentDetailChangeAware {
    companion object {
        private val TAG: String = "FeedCommentDialogFragment"

        @JvmStatic
        fun getFragmentTag(): String {
            return TAG
        }

        /**
         * The bundle keys written here must match the ones read in onCreate and rewritten by
         * setFeedArguments.
         */
        @JvmStatic
        fun newInstance(
            feed_id_key: String,
            feed_type: String,
            style: Int,
            feed_author_id: String,
            from: String
        ): FeedCommentDialogFragment {
            val fragment = FeedCommentDialogFragment()
            val args = Bundle()
            args.putString("feed_id_key", feed_id_key)
            args.putString("feed_type", feed_type)
            args.putInt("fragment_style", style)
            args.putString("feed_author_id", feed_author_id)
            args.putString("comment_from", from)
            fragment.arguments = args
            return fragment
        }
    }

    private var feedId: String = ""
    private var feedType: String = ""
    private var feedAuthorId: String = ""
    /**
     * The statistics label for the feed. onCreate derives it from feedType, and reportFeedReply
     * sends it.
     */
    private var analyticsType: String = "video"
    private var commentFrom: String = ""
    private var fragmentStyle = 0
    private var bottomSheetListener: OnBottomSheetDialogFragmentListener? = null
    private var commentTotalChangeListener: OnCommentTotalChangeListener? = null
    /**
     * The child fragment that is visible now. It is hidden before another child is shown, and
     * FeedCommentDialog.onBackPressed reads it.
     */
    private var currentFragment: Fragment? = null
    /**
     * This flag only reaches FeedCommentFragment when the list fragment is first created, so it
     * must be set before the list is first shown.
     */
    private var showCommentFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.tj)
        feedId = arguments?.getString("feed_id_key") ?: ""
        feedType = arguments?.getString("feed_type") ?: ""
        // A bundle that exists but lacks the key gives 0 from getInt, which is the same as the
        // fallback.
        fragmentStyle = arguments?.getInt("fragment_style") ?: 0
        feedAuthorId = arguments?.getString("feed_author_id") ?: ""
        commentFrom = arguments?.getString("comment_from") ?: ""
        analyticsType = resolveFeedType(feedType)
    }

    // Maps the feed type code to the label used in statistics.
    private fun resolveFeedType(feedType: String): String {
        // For example, "16" gives "vote", and any code not listed gives "video".
        return when (feedType) {
            "3" -> "image"
            "4" -> "video"
            "5" -> "replay"
            "16" -> "vote"
            "17" -> "text"
            else -> "video"
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The inner dialog subclass is used so that back presses can be intercepted; context!!
        // requires the fragment to be attached.
        return FeedCommentDialog(context!!, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates the dialog before onCreateView runs. ADJUST_NOTHING stops the
        // sheet from resizing when the keyboard opens.
        dialog!!.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        return inflater.inflate(R.layout.an_, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet always starts on the comment list, without animation.
        showCommentList(false)
    }

    override fun onCommentDetailRequested(
        comment: FeedCommentItem,
        from: String?,
        rpt_relateId: String?,
        rpt_traceId: String?,
        rpt_cct: String?,
        inpackage: String?,
        groupFrom: String?,
        audit_enter_time: Long,
        isMonitor: Boolean,
        monitor_parentid: String?,
        monitor_commentid: String?,
        monitor_replyid: String?
    ) {
        // A detail fragment that already exists is reused: it gets the new report arguments and
        // comment, then is shown. Otherwise a new one is built and added.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.at, R.anim.av)
        var fragment = childFragmentManager.findFragmentByTag("FeedCommentDetailFragment")
        // The current fragment is hidden before the null check, so with no existing detail
        // fragment any current fragment is hidden.
        hideCurrentFragment(fragmentTransaction, fragment)
        if (fragment == null) {
            fragment = FeedCommentDetailFragment.newInstance(
                fragmentStyle,
                feedId,
                feedType,
                from,
                rpt_relateId,
                rpt_traceId,
                rpt_cct,
                inpackage,
                groupFrom,
                audit_enter_time,
                isMonitor,
                monitor_parentid,
                feedAuthorId,
                monitor_commentid,
                monitor_replyid
            ).also {
                it.setToCommentListener(this)
                it.setComment(comment)
            }
            fragmentTransaction.add(R.id.aru, fragment, "FeedCommentDetailFragment")
        } else {
            (fragment as FeedCommentDetailFragment).updateArguments(
                from,
                rpt_relateId,
                rpt_traceId,
                rpt_cct,
                inpackage,
                groupFrom,
                audit_enter_time,
                isMonitor,
                monitor_parentid,
                feedAuthorId,
                monitor_commentid,
                monitor_replyid
            )
            fragment.setToCommentListener(this)
            fragment.setComment(comment)
            fragmentTransaction.show(fragment)
        }
        setCurrentFragment(fragment)
        // Unlike commit(), this does not throw once state is saved, but the change can be lost if
        // the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * The new total goes to the outside listener and is also posted on the event bus as a
     * FeedUpdateInfo for this feedId, with -1L and the total as a Long.
     */
    override fun onCommentTotalChanged(commentTotal: Int) {
        commentTotalChangeListener?.onTotalChanged(commentTotal)
        EventBusManager.getInstance().getEventBus().post(
            FeedUpdateInfo(
                feedId,
                -1L,
                commentTotal.toLong()
            )
        )
    }

    /**
     * Builds the transaction that returns to the list; the slide animation is applied only when
     * anim is true.
     */
    public override fun showCommentList(anim: Boolean) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        if (anim) {
            fragmentTransaction.setCustomAnimations(R.anim.ax, R.anim.az)
        }
        var fragment = childFragmentManager.findFragmentByTag("FeedCommentFragment")
        // If no fragment has been recorded as current, a detail fragment the manager already holds
        // is adopted, so that it is hidden behind the list.
        if (currentFragment == null) {
            currentFragment = childFragmentManager.findFragmentByTag("FeedCommentDetailFragment")
        }
        hideCurrentFragment(fragmentTransaction, fragment)
        if (fragment == null) {
            fragment = FeedCommentFragment.newInstance(
                feedId,
                feedType,
                fragmentStyle,
                feedAuthorId,
                showCommentFlag
            )
            (fragment as FeedCommentFragment).setDetailListener(this)
            fragment.setTotalChangeListener(this)
            fragmentTransaction.add(R.id.aru, fragment, "FeedCommentFragment")
        } else {
            (fragment as FeedCommentFragment).setDetailListener(this)
            fragment.setTotalChangeListener(this)
            fragmentTransaction.show(fragment)
        }
        setCurrentFragment(fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun getFeedId(): String {
        return feedId
    }

    private fun setCurrentFragment(fragment: Fragment?) {
        currentFragment = fragment
    }

    inner class FeedCommentDialog(context: Context, theme: Int) :
        BottomSheetDialog(context, theme) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            window?.setWindowAnimations(com.qihoo.qchatkit.R.style.DialogAnimation)
        }

        override fun onBackPressed() {
            // From the detail view, back returns to the list with animation. Otherwise the default
            // behaviour dismisses the sheet.
            if (currentFragment is FeedCommentDetailFragment) {
                showCommentList(true)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // The outside listener is notified after the base class has handled the dismissal.
        bottomSheetListener?.onDismiss()
    }

    private fun hideCurrentFragment(
        fragmentTransaction: FragmentTransaction?,
        targetFragment: Fragment?
    ) {
        // No hide is queued when the target is already current, so showing the current fragment
        // again leaves it visible.
        if (currentFragment != null && currentFragment != targetFragment) {
            fragmentTransaction?.hide(currentFragment!!)
        }
    }

    /**
     * Logs a "feed_reply" event with the type label from onCreate, the source passed in as
     * commentFrom, and the feed id.
     */
    fun reportFeedReply() {
        val typeRemark = analyticsType
        EventAgentWrapper.onEvent(
            context, "feed_reply", hashMapOf(
                "type" to (typeRemark),
                "from" to commentFrom,
                "relateid" to getFeedId()
            )
        )
    }

    /**
     * Three superclass steps from this class reach DialogFragment, the declaring class of
     * mShownByMe; a different base class would change where the field is looked up. It returns
     * true and does nothing if the dialog is already shown; otherwise it calls show and returns
     * false.
     */
    fun showIfNotShown(manager: FragmentManager): Boolean {
        // Reads the private mShownByMe flag of the base dialog fragment.
        var fi = javaClass.superclass.superclass.superclass.getDeclaredField("mShownByMe")
        fi.isAccessible = true
        var isShown = fi.getBoolean(this)
        if (isShown) {
            return true
        }

        show(manager, TAG)
        return false
    }

    /**
     * The fields and the arguments bundle are updated together, so a later onCreate reads the same
     * values. commentFrom is written only to the bundle, and with no bundle only the fields
     * change.
     */
    fun setFeedArguments(feedId: String, feedType: String, feedAuthorId: String,  from:String) {
        this.feedId = feedId
        this.feedType = feedType
        arguments?.putString("feed_id_key", feedId)
        arguments?.putString("feed_type", feedType)
        this.feedAuthorId = feedAuthorId
        arguments?.putString("feed_author_id", feedAuthorId)
        arguments?.putString("comment_from", from)
    }

    /**
     * Changes reported from the detail view are passed to the list fragment when it exists and
     * implements CommentDetailChangeAware; otherwise they are ignored.
     */
    override fun onCommentDataChanged(
        hasMore: Boolean,
        comments: List<FeedCommentItem>,
        commentId: String,
        total: Int,
        timestamp: Long,
        isReply: Boolean
    ) {
        (childFragmentManager.findFragmentByTag("FeedCommentFragment") as? CommentDetailChangeAware)
            ?.onCommentDataChanged(hasMore, comments, commentId, total, timestamp, isReply)
    }

    fun setBottomSheetListener(onBottomSheetDialogFragmentListener: OnBottomSheetDialogFragmentListener) {
        bottomSheetListener = onBottomSheetDialogFragmentListener
    }

    fun setCommentTotalChangeListener(onCommentTotalChange: OnCommentTotalChangeListener) {
        commentTotalChangeListener = onCommentTotalChange
    }

    fun setShowCommentFlag(flag: Boolean) {
        showCommentFlag = flag
    }

    /**
     * The outside callback registered through setCommentTotalChangeListener to receive the comment
     * total.
     */
    interface OnCommentTotalChangeListener {
        fun onTotalChanged(total: Int)
    }
}
