/*
 * Extends the picture post into a vote. On top of the inherited image grid it keeps the vote type,
 * the options and a close time, and shows a label summarising the options. The edit button opens
 * the vote editor with the current subject, tags, users, options and sorted photos. onNewIntent
 * reads options, type and close time from any intent that carries vote_options. buildPublishData
 * checks the subject and close time, then queues a VotePublishTask; the companion builds the
 * option text and the detail-page share URL.
 */
package com.bralefen.dynamicpublish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.dynamicpublish.bean.VotePublishData
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.dynamicpublish.task.VotePublishTask
import com.bralefen.env.AppEnvLite
import com.bralefen.h5.H5UrlConstants
import com.bralefen.location.Location
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

class ContentPublishVote : ContentPublishPicture() {
    /**
     * Every view this class adds to the layout, kept so that clearViews can detach them together.
     */
    private val views = mutableListOf<View>()

    private var optionCountView: TextView? = null

    /**
     * A value of 1 shows the single-choice label; larger values show the multiple-choice label,
     * formatted with the option count and this value.
     */
    private var voteType = 1

    private var options = ArrayList<String>()

    /**
     * Epoch milliseconds, compared against System.currentTimeMillis and sent as seconds. It stays
     * 0 until an intent supplies it.
     */
    private var closeTime: Long = 0

    private var listener2: ContentVoteListener? = null

    override fun getLayoutId() = R.layout.content_publish_vote

    /**
     * The subject is checked in buildPublishData instead, where a blank subject blocks publishing.
     */
    override fun isContentValid(content: String?): Boolean {
        return true
    }

    interface ContentVoteListener {
        fun getSubject(): String?
        fun getUsers(): ArrayList<String>
        fun onResult(intent: Intent)
        fun onCancel()
        fun getTags(): ArrayList<String>
    }

    fun setListener(listener: ContentVoteListener) {
        this.listener2 = listener
    }

    override fun onViewCreated(context: Context, topView: View) {
        addView = topView.findViewById(R.id.content_vote_add)
        grid.init(context, parentLayout, addView)
        addView?.setOnClickListener {
            onAddClick()
        }

        optionCountView = topView.findViewById(R.id.content_vote_type)

        val voteOptionBtn = topView.findViewById<View>(R.id.content_vote_edit)
        // Does nothing unless the context is an Activity. Photos are sorted into the grid's order
        // before being passed on with request code 4099.
        voteOptionBtn.setOnClickListener {
            if (context is Activity) {
                sortPhotos(grid.picPaths)
                val subject = listener2?.getSubject()
                val tags = listener2?.getTags()
                val users = listener2?.getUsers()
                val postcard = ARouter.getInstance().build("/activity/edit_vote")
                postcard.withInt("vote_from", 1)
                postcard.withString("vote_subject", subject)
                postcard.withInt("vote_type", voteType)
                postcard.withLong("vote_close_time", closeTime)
                postcard.withStringArrayList("vote_options", options)
                postcard.withStringArrayList("vote_tags", tags)
                postcard.withStringArrayList("vote_users", users)
                postcard.withString("selected_buckets", selectedBuckets)
                postcard.withInt("selected_bucket_position", selectedBucketPosition)
                postcard.withParcelableArrayList("pending_publish", photos)
                postcard.navigation(context, 4099)
            }
        }

        val cancelBtn = topView.findViewById<View>(R.id.content_vote_delete)
        // With no pictures the post is cancelled. Otherwise the sorted photos are copied into a
        // new list and handed back through onResult together with the bucket selection.
        cancelBtn.setOnClickListener {
            if (grid.picPaths.isEmpty()) {
                listener2?.onCancel()
            } else {
                val intent = Intent()
                sortPhotos(grid.picPaths)
                val contentPublishData = ArrayList(photos)
                intent.putExtra("from_type", "from_album")
                intent.putExtra("selected_buckets", selectedBuckets)
                intent.putExtra("selected_bucket_position", selectedBucketPosition)
                intent.putParcelableArrayListExtra("pending_publish", contentPublishData)
                listener2?.onResult(intent)
            }

        }

        views.add(addView!!)
        views.add(topView.findViewById(R.id.content_vote_bg))
        views.add(topView.findViewById(R.id.content_vote_option))
        views.add(topView.findViewById(R.id.content_vote_img))
        views.add(optionCountView!!)
        views.add(voteOptionBtn)
        views.add(cancelBtn)

        // Restores the label when the views are rebuilt with options already set; with no options,
        // the layout's own text stays.
        if (options.size > 0) {
            if (voteType > 1) {
                optionCountView?.text =
                    StringUtilsLite.getString(R.string.vote_multiple_choice_format, options.size, voteType)
            } else {
                optionCountView?.text =
                    StringUtilsLite.getString(R.string.vote_single_choice)
            }
        }
    }

    override fun onNewIntent(context: Context, intent: Intent) {
        // The parent's picture handling runs first. Vote fields change only when vote_options is
        // present, and a missing vote_close_time then resets closeTime to 0.
        super.onNewIntent(context, intent)
        if (intent.hasExtra("vote_options")) {
            options = intent.getStringArrayListExtra("vote_options")!!
            voteType = intent.getIntExtra("vote_type", 1)

            if (voteType > 1) {
                optionCountView?.text =
                    StringUtilsLite.getString(R.string.vote_multiple_choice_format, options.size, voteType)
            } else {
                optionCountView?.text =
                    StringUtilsLite.getString(R.string.vote_single_choice)
            }

            closeTime = intent.getLongExtra("vote_close_time", 0)
        }
    }

    override fun clearViews() {
        for (view in views) {
            parentLayout?.removeView(view)
        }
        // Emptying the list means the next clearViews only detaches views registered after a
        // rebuild.
        views.clear()
        grid.clearItems()
    }

    override fun buildPublishData(content: String?,
                         tags: ArrayList<String>,
                         users: ArrayList<String>,
                         shareUrl: String?,
                         shareChannel: ShareManager.ShareChannel?,
                         force: Boolean,
        isPrivate: Boolean): TextPublishData? {
        // A null or blank subject ends here with a toast and no task.
        if (content.isNullOrBlank()) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.vote_subject_empty)
            return null
        }

        // the vote has to stay open for at least 4200 seconds from now
        if ((closeTime - System.currentTimeMillis()) / 1000 < 4200) {
            // For example, a close time one hour ahead gives 3600 seconds and lands here; an unset
            // closeTime of 0 gives a negative value and lands here too.
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.vote_close_time_too_short)
            return null
        }

        // Sorting puts the photos in the grid's current order before they are attached.
        sortPhotos(grid.picPaths)

        val publishData = VotePublishData()
        publishData.photos = photos
        publishData.content = content
        publishData.tags = tags
        publishData.users = users
        publishData.shareChannel = shareChannel
        publishData.voteType = voteType
        publishData.options = options
        // Milliseconds are converted to seconds for the published data.
        publishData.closeTime = closeTime / 1000
        publishData.shareUrl = shareUrl
        publishData.isPrivate = isPrivate
        publishData.location = "${Location.getLatitude()},${Location.getLongitude()}"
        publishData.city = Location.getCity()
        publishData.province = Location.getProvince()
        publishData.address = Location.getAddress()
        publishData.hasShareUrl = !shareUrl.isNullOrEmpty()
        val task: PublishTask = VotePublishTask(publishData)
        task.setForce(force)
        // Queued directly, without the removeTask call that the video post makes first.
        DynamicPublishManager.getInstance().addTask(task)
        return publishData
    }

    companion object {
        /**
         * A non-empty option list replaces voteSubject with numbered options: ["Red", "Blue"]
         * builds "1.Red;2.Blue;" and then drops the last semicolon, giving "1.Red;2.Blue". An
         * empty list returns voteSubject unchanged.
         */
        fun buildSubject(voteSubject: String, options: List<String>): String {
            var subject = voteSubject
            if (options.isNotEmpty()) {
                val sb = StringBuilder()
                options.forEachIndexed { index, s ->
                    sb.append("${index + 1}.$s;")
                }
                if (sb.length > 1) {
                    sb.deleteCharAt(sb.length - 1)
                }
                subject = sb.toString()
            }
            return subject
        }

        /**
         * Values are appended as given, without URL encoding. For example, ids v1, a2 and u3 give
         * VOTE_DETAIL followed by ?relateId=v1&authorId=a2&userId=u3.
         */
        fun buildShareUrl(voteId: String, authorId: String, userId: String): String {
            return H5UrlConstants.VOTE_DETAIL +
                    "?relateId=$voteId" +
                    "&authorId=$authorId" +
                    "&userId=$userId"
        }
    }
}
