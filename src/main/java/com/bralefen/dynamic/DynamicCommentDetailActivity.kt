/*
 * Full-screen host for the feed comment detail fragment. launchActivity packs the feed and comment
 * identifiers into Intent extras, and onCreate reads them back under the same keys. It then reuses
 * a fragment the system restored or creates a new one. The activity closes when the fragment asks
 * to go to comments.
 */
package com.bralefen.dynamic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.video.widget.FeedCommentDetailFragment
import com.kailintv.xiaotuailiao.R

class DynamicCommentDetailActivity : BaseFragmentActivity(), FeedCommentDetailFragment.OnToCommentListener {

    private var fragment: FeedCommentDetailFragment? = null

    companion object {
        /**
         * The extra keys written here must match those read in onCreate; a null style arrives
         * there as 0.
         */
        @JvmStatic
        fun launchActivity(
            context: Context,
            style: Int?,
            feedId: String?,
            feedType: String?,
            reviewId: String?,
            feedAuthorId: String?,
            from: String = "",
            scrollCommentId: String = ""
        ) {
            val intent = Intent()
            intent.putExtra("style", style);
            intent.putExtra("feed_id_key", feedId);
            intent.putExtra("feed_type", feedType);
            intent.putExtra("review_id_key", reviewId);
            intent.putExtra("feed_author_id", feedAuthorId);
            intent.putExtra("from", from);
            intent.putExtra("scroll_comment_id", scrollCommentId)
            intent.setClass(context, DynamicCommentDetailActivity::class.java);
            context.startActivity(intent);
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_comment_detail)

        if (intent == null) {
            finish()
            return
        }

        // Missing feed, type and review ids stay null, while the author id, source and scroll
        // target fall back to empty strings.
        val style = intent.getIntExtra("style", 0)
        val feedId = intent.getStringExtra("feed_id_key")
        val feedType = intent.getStringExtra("feed_type")
        val reviewId = intent.getStringExtra("review_id_key")
        val feedAuthorId = intent.getStringExtra("feed_author_id") ?: ""
        val from = intent.getStringExtra("from") ?: ""
        val scrollCommentId = intent.getStringExtra("scroll_comment_id") ?: ""

        // After recreation the fragment manager restores the fragment into the container. Reusing
        // it avoids adding a second copy on top.
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? FeedCommentDetailFragment
        fragment = restored ?: FeedCommentDetailFragment.newInstance(style, feedId, feedType, reviewId, feedAuthorId, from, scrollCommentId)
        // Called on both paths, so a restored fragment also reports back to this new activity
        // instance.
        fragment?.setToCommentClickListener(this)
        fragment?.changeSystemFitsWindows(true)
        if (restored == null) {
            val trans = supportFragmentManager.beginTransaction()
            trans.add(R.id.fragment_container, fragment!!).commit()
        }
    }

    /**
     * Finishes regardless of the flag passed in.
     */
    override fun toComment(isReviewboolean: Boolean) {
        finish()
    }
}
