/*
 * Fills a nearby-people card with a person's avatar, name, status, sex and age, signature or
 * moments hint, up to three moment thumbnails and up to five labels. bind accepts only a
 * NearbyPeople that has an entity and keeps it in currentPeople, which the root click handler and
 * isLive then read. Three MomentViewWrapper objects each own a cover and a play icon and pass
 * cover clicks to the same listener. refreshAvatarRatio reads isLive, so it reflects whichever
 * person was bound last.
 */
package com.bralefen.main.nearby.people

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.manager.ImageUrlManager
import com.bralefen.nearby.live.R
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.NumberUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.LivePowerRoundedView
import com.bralefen.views.SexAgeView

/**
 * 附近卡片的人view
 */
class PeopleViewHolder(
    val listener: Listener?, view: View
) : AbstractPeopleViewHolder(view) {
    companion object {
        /**
         * Kept on the companion so callers can get the layout id without having a holder instance.
         */
        val layoutId: Int
            get() {
                return R.layout.q
            }
    }

    /**
     * The listener is nullable; when it is null, taps on the card and on its covers do nothing.
     */
    interface Listener {
        fun onPeopleClick(people: NearbyPeople, view: View, position: Int)
        fun onMomentClick(feed: RenderFeeds, view: View)
    }

    private val liveAvatarView: LivePowerRoundedView = view.findViewById(R.id.D)
    private val avatarView: GoldBorderRoundedView = view.findViewById(R.id.a)
    private val nameText: TextView = view.findViewById(R.id.H)
    private val liveIcon: ImageView = view.findViewById(R.id.G)
    private val statusText: TextView = view.findViewById(R.id.R)
    private val sexAgeView: SexAgeView = view.findViewById(R.id.T)
    private val signatureText: TextView = view.findViewById(R.id.U)
    private val feedFirst: ImageView = view.findViewById(R.id.l)
    private val playIconFirst: ImageView = view.findViewById(R.id.M)
    private val playIconSecond: ImageView = view.findViewById(R.id.N)
    private val playIconThird: ImageView = view.findViewById(R.id.O)
    private val feedSecond: ImageView = view.findViewById(R.id.m)
    private val feedThird: ImageView = view.findViewById(R.id.n)
    private val onlineIcon: ImageView = view.findViewById(R.id.s)
    private val rootView: View = view.findViewById(R.id.g)

    /**
     * Null until the first bind that gets past its early returns; while null, root clicks are
     * ignored and isLive reports true.
     */
    private var currentPeople: NearbyPeople? = null
    private val labelViews: List<TextView>
    private val busyText: String
    /**
     * The list order gives each wrapper its index 0 to 2, which bind uses to pick rounded corners.
     */
    private val momentWrappers: List<MomentViewWrapper>

    private val maxWidth: Int

    private val momentsText: CharSequence

    init {
        sexAgeView.setTextSizeSp(9)

        rootView.setOnClickListener(::onRootClick)
        val normalWidth = view.context.resources.getDimensionPixelOffset(R.dimen.f)
        maxWidth = view.context.resources.getDimensionPixelOffset(R.dimen.g)

        momentsText = view.context.resources.getText(R.string.i)
        momentWrappers = listOf(
            MomentViewWrapper(feedFirst, playIconFirst, listener),
            MomentViewWrapper(feedSecond, playIconSecond, listener),
            MomentViewWrapper(feedThird, playIconThird, listener)
        )
        labelViews = listOf(
            view.findViewById(R.id.y),
            view.findViewById(R.id.z),
            view.findViewById(R.id.A),
            view.findViewById(R.id.B),
            view.findViewById(R.id.C)
        )
        busyText = view.context.resources.getString(R.string.h)
    }

    override fun bind(people: SealedNearbyPeople, holder: FeedViewHolder) {
        // Items that are not NearbyPeople, or that have no entity, return here and leave the views
        // showing their previous content.
        val local = people as? NearbyPeople ?: return
        val entity = local.entity ?: return

        val position = this.bindPosition
        this.bindPosition = position
        currentPeople = people as NearbyPeople

        val authorInfo = entity.user
        // The online dot shows only for online status 1 with no live id; for example onlineStatus
        // 1 with liveId 5 gives GONE.
        onlineIcon.visibility = if (entity.onlineStatus == 1 && entity.liveId == 0) View.VISIBLE else View.GONE
        liveAvatarView.setAvatar(authorInfo, authorInfo.avatar)
        avatarView.showWithFallback(authorInfo, authorInfo.avatar, 0, null)

        nameText.text = authorInfo.verifiedName

        liveIcon.visibility = if (entity.liveId == 0) View.GONE else View.VISIBLE
        // A non-zero live id swaps in the live avatar; the plain avatar becomes INVISIBLE rather
        // than GONE, so it keeps its layout space.
        if (entity.liveId != 0) {
            liveAvatarView.visibility = View.VISIBLE
            avatarView.visibility = View.INVISIBLE
            liveIcon.visibility = View.GONE
        } else {
            liveAvatarView.visibility = View.GONE
            avatarView.visibility = View.VISIBLE
        }

        // Distance alone is shown unless both distance and online text are non-empty; for example
        // "1km" with an empty online text shows just "1km".
        var status: CharSequence? = entity.distance
        val context = statusText.context
        if (!entity.distance.isNullOrEmpty() && !entity.onlineText.isNullOrEmpty()) {
            status = context.getString(R.string.j, entity.distance ?: "", entity.onlineText ?: "")
        }
        statusText.text = status
        nameText.maxWidth = if (liveIcon.visibility == View.VISIBLE) maxWidth else maxWidth

        sexAgeView.setSexAge(authorInfo.gender, getAge(authorInfo))
        // Read after setSexAge because that call can change the view's visibility; a hidden sex
        // view feeds the label fallback below.
        val showSex = sexAgeView.visibility != View.GONE

        var hasMoment = false

        // With moments the fixed moments text is shown; otherwise the signature template gets
        // verifiedDes, or busyText when verifiedDes is null or empty.
        val momentText = if (entity.showMoments()) {
            hasMoment = true
            momentsText
        } else {
            val textFill = authorInfo.verifiedDes.takeIf { !it.isNullOrEmpty() } ?: busyText
            signatureText.context.getString(R.string.k, textFill)
        }
        signatureText.text = momentText

        // Feeds beyond the third are ignored and spare slots are hidden; for example two feeds
        // bind wrappers 0 and 1 and hide wrapper 2.
        if (hasMoment) {
            entity.renderFeeds?.let { feeds ->
                for (i in momentWrappers.indices) {
                    if (i < feeds.size) {
                        momentWrappers[i].bind(feeds[i], i)
                    } else {
                        momentWrappers[i].hide()
                    }
                }
            }
        } else {
            momentWrappers.forEach {
                it.hide()
            }
        }

        // The single placeholder label is used only when the sex view is hidden and the person has
        // no labels.
        setLabels(if (!showSex && entity.labels.isEmpty()) listOf("未知") else entity.labels)
    }

    fun refreshAvatarRatio() {
        liveAvatarView.setLivingEffect(isLive, 1.2f)
    }

    // true unless a bound person is known to be not live
    val isLive: Boolean
        get() {
            return currentPeople == null || currentPeople?.entity?.liveId != 0
        }

    var bindPosition = -1

    private fun onRootClick(view: View) {
        currentPeople?.let {
            listener?.onPeopleClick(it, view, bindPosition)
        }
    }

    private fun getAge(auchorBean: AuchorBean): Int {
        // The birthday is parsed with the fixed pattern yyyy-MM-dd before the age is taken from
        // it.
        return NumberUtils.getAgeFromDate("yyyy-MM-dd", auchorBean.birthday)
    }

    private fun setLabels(labels: List<String>){
        // Only the first five labels can show, one per label view; the leftover views are set to
        // GONE.
        val size = labels.size
        labelViews.forEachIndexed { index, textView ->
            if (index < size) {
                textView.visibility = View.VISIBLE;
                textView.text = labels[index]
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Drives one thumbnail slot: it loads the cover, toggles the play icon and remembers the bound
     * feed for clicks.
     */
    class MomentViewWrapper(
        private val coverView: ImageView,
        private val playIconView: ImageView,
        private val listener: Listener?
    ) {
        private var feed: RenderFeeds? = null
        private val cornerRadius: Float

        init {
            // Converted from 6dp once per wrapper and reused for every bind.
            cornerRadius = Resource.dpToPx(6f)
            coverView.setOnClickListener(::onCoverClick)
        }

        private fun onCoverClick(view: View) {
            // Before the first bind the feed is null and the tap is dropped; hide clears no feed,
            // but it makes the cover GONE.
            feed?.let { listener?.onMomentClick(it, view) }
        }

        fun hide() {
            coverView.visibility = View.GONE
            playIconView.visibility = View.GONE
        }

        fun bind(renderFeeds: RenderFeeds, index: Int) {
            // Index 0 rounds the left corners and index 2 the right ones, so three covers form one
            // rounded strip; for example index 2 gives tl 0, tr 6dp, bl 0, br 6dp.
            val tl = if (index == 0) cornerRadius else 0f
            val tr = if (index == 2) cornerRadius else 0f
            val bl = if (index == 0) cornerRadius else 0f
            val br = if (index == 2) cornerRadius else 0f
            feed = renderFeeds
            coverView.visibility = View.VISIBLE
            // This local shadows the field, which keeps the whole RenderFeeds for the click
            // callback.
            val feed = renderFeeds.feed
            if (feed is VideoFeed) {
                playIconView.visibility = View.VISIBLE
                GlideImageLoader.getInstance().loadGranularCorners(
                    ImageUrlManager.getSizedUrl(feed.image, 3, true),
                    coverView, tl, tr, bl, br, R.drawable.d
                )
            } else if (feed is ImageFeed) {
                playIconView.visibility = View.GONE
                // For image feeds, renderFeeds.position picks which image to show, so it must be a
                // valid index into images.
                GlideImageLoader.getInstance().loadGranularCorners(
                    ImageUrlManager.getSizedUrl(feed.images[renderFeeds.position].image, 3, true),
                    coverView, tl, tr, bl, br, R.drawable.d
                )
            }
        }
    }
}
