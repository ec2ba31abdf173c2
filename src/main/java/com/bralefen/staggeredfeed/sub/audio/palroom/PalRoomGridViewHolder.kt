/*
 * Binds one pal-room feed item onto a square-ish grid card. bindItem records the item as
 * currentFeed and then fills in the title, the verify badge, the corner and bottom-right images,
 * the topic, the social description, the online count or host name, the background and up to three
 * circular avatars. It then attaches a click handler that reports to the Listener. The card height
 * is set to width / 1.1 in init and again after each bind. The title image loads asynchronously,
 * and its callback compares against currentFeed so a recycled holder drops a late result.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PalRoomItemLiveFeed
import com.bralefen.feeds.R.id
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.R.drawable
import com.bralefen.staggeredfeed.R.layout
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchatkit.utils.Tools

class PalRoomGridViewHolder(val view: View, private val listener: Listener) :
    FeedViewHolder(view) {

    //主题大图
    val bgImage: ImageView = view.findViewById(id.j1)

    //主题文字
    val briefInfoText: TextView = view.findViewById(id.K1)

    // 左下 图标+文字
    val verifyIcon: ImageView? = view.findViewById(id.e0)
    val verifyText: TextView? = view.findViewById(id.s2)

    //小角标
    private val cornerSmallImage: ImageView? = view.findViewById(id.d0)

    // 左下 图标+文字
    val verifyContainer: View? = view.findViewById(id.K2)

    //底部话题
    private val topicGroup: View? = view.findViewById(id.l)

    private val rbottomImage: ImageView? = view.findViewById(id.Z)
    val topicIcon: ImageView? = view.findViewById(id.a0)
    val topicText: TextView? = view.findViewById(id.V1)
    private val extraImage: ImageView? = view.findViewById(id.c0)

    val placeholderView: View? = view.findViewById(id.U1);

    val socialDescText: TextView = view.findViewById(id.T1)

    //底部观看人数
    val bottomRightText: TextView = view.findViewById(id.J1)

    val avatarIndex1: ImageView = view.findViewById(id.e1)
    val avatarIndex2: ImageView = view.findViewById(id.f1)
    val avatarIndex3: ImageView = view.findViewById(id.g1)

    /**
     * Callback for card taps; it receives the tapped view, the bound position and the feed.
     */
    interface Listener {
        fun onItemClick(view: View, position: Int, feed: LiveFeed)
    }

    /**
     * Identity of the item most recently passed to bindItem; the title-image callback uses it to
     * tell whether the holder has since been rebound.
     */
    var currentFeed: LiveFeed? = null
        private set

    /**
     * Every view is reset or set explicitly because the holder is reused across items. Title line
     * count and socialDescText padding are written by several later steps in order (author, then
     * "solo", then social description), so the last step that applies decides them.
     */
    private fun bindViewWithData(feed: PalRoomItemLiveFeed, position: Int) {
        //默认不显示头像，由有数据决定显示为1，2，3
        avatarIndex1?.visibility = View.GONE
        avatarIndex2?.visibility = View.GONE
        avatarIndex3?.visibility = View.GONE
        briefInfoText.text = feed.title ?: ""

        // Both icon and text must be non-empty; an icon with an empty text counts as unverified
        // and hides the container.
        var isVerified = false
        // With no author, the verify views are hidden and the title gets two lines and 7dp of
        // padding.
        feed.author?.let { author ->
            isVerified = !TextUtils.isEmpty(author.make_friend_verify_icon)
                    && !TextUtils.isEmpty(author.make_friend_verify_text)
            if (isVerified) {
                verifyIcon?.let {
                    GlideImageLoader.getInstance().loadFull(feed.author?.make_friend_verify_icon, it)
                }

                verifyText?.let {
                    it.text = feed.author?.make_friend_verify_text
                }
            }
        }

            // A verified author gives one title line and 0dp padding; any other case gives two
            // lines and 7dp.
            verifyContainer?.visibility = if (isVerified) View.VISIBLE else View.GONE
            briefInfoText.setLines(if (isVerified) 1 else 2)
            if (isVerified) {
                socialDescText.setPadding(0, Tools.dip2px(view.context, 0f), 0, 0)
            } else {
                socialDescText.setPadding(0, Tools.dip2px(view.context, 7f), 0, 0)
            }

        // A "solo" item forces one line and 7dp, overriding the 0dp a verified author set just
        // above.
        val businesslevel3 =  feed.feed?.feed?.business_level_3
        if(TextUtils.equals(businesslevel3,"solo")){
            briefInfoText.setLines(1)
            socialDescText.setPadding(0, Tools.dip2px(view.context, 7f), 0, 0)
        }

        // Cleared first so a reused holder never shows the previous item's description; a
        // non-empty description again forces one line and 7dp.
        socialDescText.text = ""
        val social_playing_desc: String? = feed.feed?.feed?.social_playing_desc
        if (social_playing_desc != null && !TextUtils.isEmpty(social_playing_desc)) {
            socialDescText.text = social_playing_desc
            briefInfoText.setLines(1)
            socialDescText.setPadding(0, Tools.dip2px(socialDescText.context, 7f), 0, 0)
        }

        // The image is only requested when corner_small is non-empty, and visibility follows the
        // same test.
        cornerSmallImage?.let {
            if (!TextUtils.isEmpty(feed.corner_small)) {
                GlideImageLoader.getInstance().loadFull(feed.corner_small, it)
            }
            it.visibility = if (!TextUtils.isEmpty(feed.corner_small)) View.VISIBLE else View.GONE
        }

        rbottomImage?.let {
            if (!TextUtils.isEmpty(feed.rbottom_img)) {
                GlideImageLoader.getInstance().loadFull(feed.rbottom_img, it)
            }
            // The count text shows only when there is no rbottom_img; INVISIBLE keeps its space in
            // the layout. This runs only if the layout has rbottomImage.
            bottomRightText?.visibility = if (TextUtils.isEmpty(feed.rbottom_img)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            it.visibility = if (!TextUtils.isEmpty(feed.rbottom_img)) View.VISIBLE else View.GONE
        }

        topicGroup?.let {
            if (!TextUtils.isEmpty(feed.topic)) {
                topicIcon?.let { icon ->
                    GlideImageLoader.getInstance().loadResource(drawable.a, icon)
                }

                topicText?.let { topic ->
                    topic.text = feed.topic
                }
            }

            // INVISIBLE rather than GONE, so the card keeps the topic row's height when there is
            // no topic.
            it.visibility = if (!TextUtils.isEmpty(feed.topic)) View.VISIBLE else View.INVISIBLE
        }

        //如果有图片 则添加图片标题
        if (!TextUtils.isEmpty(feed.title_img)) {
            // Characters 0 to 4 are "[图片]" (four characters), which the span in the callback
            // replaces with the image, followed by the space and the title.
            val string = SpannableString(
                "[图片] " + (feed.title
                    ?: ""))
            GlideImageLoader.getInstance()
                .loadDrawableTarget(feed.title_img, view.context, null,
                    object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            drawable: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // If the holder was rebound to another feed before the load finished,
                            // the drawable is discarded so the wrong title is not written.
                            if (currentFeed !== feed) return
                            // ImageSpan draws a drawable at its bounds, so without this the icon
                            // would have no size. DisplayUtils.dip2px is applied to 27 and 20 for width
                            // and height.
                            drawable.setBounds(0, 0, DisplayUtils.dip2px(27f), DisplayUtils.dip2px(20f))
                            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                            string.setSpan(imageSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            briefInfoText.text = string
                        }

                        // Nothing is held besides the span, so there is nothing to release here.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }
        // A missing title_img is passed as an empty string both to the tag and to
        // recordImageShown, with the fixed label "danmu".
        briefInfoText.tag = feed.title_img ?: ""
        val frescoImageLoader = FrescoImageLoader.getInstance()
        frescoImageLoader.recordImageShown(
            briefInfoText, feed.title_img ?: "", feed.title_img ?: "", briefInfoText.id, "danmu"
        )

        val avatarGroup =  feed.feed?.feed?.avatar_group;
        // Exactly one avatar plus an author shows the author's verifiedName. Otherwise the
        // watching count is shown, e.g. 120 becomes "120人在线".
        if(avatarGroup != null && avatarGroup.size == 1 && feed.author != null){
            //只有一个头像时显示主播认证名
            bottomRightText.text = feed.author.verifiedName
        }else {
            //显示正常的人数
            bottomRightText.text = "${feed.watching}人在线"
        }

        //大背景
        val socialBg: String? =  feed.feed?.feed?.social_bg;

        // With no background, bgImage is cleared.
        if (socialBg != null) {
            GlideImageLoader.getInstance().loadFull(socialBg, bgImage, null, -1, -1)
        } else {
            // Clearing cancels any pending Glide request for bgImage, so an earlier item's
            // background cannot arrive late; the drawable is then emptied.
            Glide.with(bgImage).clear(bgImage)
            bgImage.setImageDrawable(null)
        }

        //头像
        feed.feed?.feed?.avatar_group?.forEachIndexed { index, s ->
            when (index) {
                // Only indices 0–2 are handled, and extra avatars are ignored. Each index
                // overwrites the left padding of bottomRightText, so the highest index decides it:
                // one avatar gives 40dp, two give 55dp, three give 75dp.
                0 -> {
                    avatarIndex1?.let {
                        GlideImageLoader.getInstance().loadCircle(s, it, drawable.f, drawable.f)
                    }
                    setBottomPadding(40f)
                    avatarIndex1?.visibility = View.VISIBLE
                }
                1 -> {
                    avatarIndex2?.let {
                        GlideImageLoader.getInstance().loadCircle(s, it, drawable.f, drawable.f)
                    }
                    setBottomPadding(55f)
                    avatarIndex2?.visibility = View.VISIBLE
                }
                2 -> {
                    avatarIndex3?.let {
                        GlideImageLoader.getInstance().loadCircle(s, it, drawable.f, drawable.f)
                    }
                    setBottomPadding(75f)
                    avatarIndex3?.visibility = View.VISIBLE
                }
            }
        }
        setOnClick(position, feed, view)
    }

    /**
     * The position is captured at bind time, so the listener gets the value from the last bind,
     * not a freshly queried one.
     */
    private fun setOnClick(position: Int, feed: PalRoomItemLiveFeed, view: View) {
        view.setOnClickListener {
            listener?.onItemClick(it, position, feed)
        }
    }

    /**
     * Mode 20 hides the content views and shows placeholderView. Any other value shows them again
     * but leaves the avatars and verifyContainer untouched. Because bindViewWithData also sets
     * cornerSmallImage and bottomRightText visibility, whichever of the two ran last decides them.
     */
    fun applyMode(mode: Int) {
        if(mode == 20){
            placeholderView?.visibility = View.VISIBLE;
            bgImage?.visibility  = View.GONE;
            briefInfoText?.visibility = View.GONE;
            bottomRightText?.visibility = View.GONE;
            avatarIndex1?.visibility = View.GONE;
            avatarIndex2?.visibility = View.GONE;
            avatarIndex3?.visibility = View.GONE;
            extraImage?.visibility = View.GONE;
            cornerSmallImage?.visibility = View.GONE;
            verifyContainer?.visibility = View.GONE;
            socialDescText.text = "";
        }else{
            placeholderView?.visibility = View.GONE;
            bgImage?.visibility  = View.VISIBLE;
            briefInfoText?.visibility = View.VISIBLE;
            bottomRightText?.visibility = View.VISIBLE;
            extraImage?.visibility = View.VISIBLE;
            cornerSmallImage?.visibility = View.VISIBLE;
        }
    }

    companion object {
        val layoutId = layout.i
    }

    init {
        // Needs layoutParams already set on the view; for example, a width of 330 px gives a
        // height of 300.
        val layoutParams = view.layoutParams
        layoutParams.height = (layoutParams.width / 1.1f).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * currentFeed is assigned before binding so the title-image callback started inside
     * bindViewWithData compares against this item.
     */
    fun bindItem(item: PalRoomItemLiveFeed, position: Int) {
        currentFeed = item
        bindViewWithData(item, position)

        // The size is set again on each bind, using the width the view has now, on the view's
        // existing layout params.
        val layoutParams = view.layoutParams
        layoutParams.height = (layoutParams.width / 1.1f).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * Despite the name, this sets the left padding of bottomRightText from dp to px and keeps the
     * other three sides.
     */
    fun setBottomPadding(f:Float){
        view?.let {
            bottomRightText.setPadding(Tools.dip2px(it.context, f), bottomRightText.paddingTop,
                bottomRightText.paddingRight, bottomRightText.paddingBottom)
        }
    }
}
