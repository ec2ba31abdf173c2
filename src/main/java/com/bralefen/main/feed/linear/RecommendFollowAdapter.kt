/*
 * Shows a horizontal row of recommended users, each with a plain avatar or a live-effect avatar, a
 * nickname, a reason and a follow button. setData stores the feed name, the user list, the feed
 * position and the follow count, then rebinds every row. onBindViewHolder gives the holder the
 * current listener and counters before bind fills the views and sets up the clicks. Each click
 * logs an event, then either sends a follow request or hands the avatar tap to the listener,
 * falling back to the live feed or profile page. Attaching a row to the window restarts its live
 * effect.
 */
package com.bralefen.main.feed.linear

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.RecommendUser
import com.bralefen.deeplink.BaseDeepLinkManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.LivePowerRoundedView
import com.bralefen.welcome.video.CheckUserIsLivingUseCase
import com.lidroid.xutils.BaseBean
import java.util.HashMap

class RecommendFollowAdapter : RecyclerView.Adapter<RecommendFollowAdapter.ViewHolder>() {

    /**
     * Stored by reference: setData swaps in the caller's list, and getRecommends returns this same
     * list, which the view indexes by adapter position for exposure reports.
     */
    private var recommends = ArrayList<RecommendUser>()
    private var listener: RecommendFollowView.Listener? = null
    private var feedName: String? = null
    private var feedPosition = 0
    /**
     * Only whether it is zero matters; click events send it as "from page" 0 or 1.
     */
    private var followCount = 0

    // Three and a half items fit across the screen
    private val itemWidth =
        ((DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.lr) * 3 - DisplayUtils.getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.s1)) / 3.5).toInt()

    override fun getItemCount() = recommends.size


    override fun onBindViewHolder(holder: RecommendFollowAdapter.ViewHolder, position: Int) {
        // A recycled holder still has the values from when it was created or last bound, and
        // setData or setListener may have changed them since, so they are refreshed before bind.
        holder.updateState(listener, feedPosition, followCount)
        holder.bind(recommends[position], feedName, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendFollowAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(com.kailintv.xiaotuailiao.R.layout.zl, parent, false) as LinearLayout
        // itemWidth is the screen width minus the lr dimension three times and the s1 dimension
        // once, divided by 3.5. For example, a 1080 px screen with lr 30 and s1 12 gives (1080 -
        // 90 - 12) / 3.5 = 279.4, truncated to 279 px.
        itemView.layoutParams.width = itemWidth
        // The holder gets the listener, feed position and follow count here and again on each bind.
        return ViewHolder(itemView, listener, feedPosition, followCount)
    }

    fun getRecommends(): ArrayList<RecommendUser> {
        return recommends
    }

    fun setListener(listener: RecommendFollowView.Listener?) {
        this.listener = listener
    }

    fun setData(
        feedName: String?,
        recommends: ArrayList<RecommendUser>,
        pos: Int,
        followCount: Int
    ) {
        this.feedName = feedName
        this.recommends = recommends
        this.feedPosition = pos
        this.followCount = followCount
        // Every row is rebound, so each holder gets the new feed position and follow count through
        // updateState.
        notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This runs each time a row comes back on screen, even for rows whose live view bind has
        // hidden.
        holder.startLiveAnimation()
    }

    /**
     * Keeps its own copies of the listener, feed position and follow count, so the companion's
     * click handlers can read them from the holder they are given.
     */
    class ViewHolder(
        itemView: View,
        private var listener: RecommendFollowView.Listener?,
        private var positionInList: Int,
        private var followCount: Int
    ) : RecyclerView.ViewHolder(itemView) {

        private var powerView: LivePowerRoundedView? = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.bzh)
        private var avatarImage: ImageView? = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.j5)
        private var nicknameText: TextView? = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.el5)
        private var reasonText: TextView? = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.egt)
        private var followButton: ImageButton? = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.b5v)
        private val livingView: View = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.c3i)
        /**
         * Holds the user from the latest bind; a follow response compares against it to tell
         * whether this holder still shows that user.
         */
        private var boundUser: RecommendUser? = null

        fun updateState(listener: RecommendFollowView.Listener?, positionInList: Int, followCount: Int) {
            this.listener = listener
            this.positionInList = positionInList
            this.followCount = followCount
        }

        /**
         * Sends no request when the uid is empty. A logged-out user with a view is sent to the
         * login screen instead, and the cast there needs the view's context to be an Activity.
         */
        private fun followUser(user: RecommendUser, view: View?) {
            if (TextUtils.isEmpty(user.uid)) {
                return
            }
            if (!UserUtilsLite.isUserLogin() && view != null) {
                ActivityJumpUtils.jumpLoginActivity(view.context as Activity)
                return
            }
            UserNetHelper.followUserWithSource(
                user.uid!!,
                "",
                "",
                object : ModelRequestListener<BaseBean> {
                    override fun onFailure(
                        error: HttpError?,
                        errno: Int,
                        msg: String?,
                        response: BaseBean?
                    ) {
                        ToastUtils.showToast(
                            itemView.context,
                            StringUtils.getResString(com.kailintv.xiaotuailiao.R.string.ado),
                            false
                        )
                    }

                    override fun onAsyncResponse(bean: BaseBean) {
                    }

                    override fun onResponse(response: BaseBean) {
                        // The holder may have been rebound to another user while the request ran,
                        // so the button changes only if it still shows this user. The user's
                        // followed flag is set in any case, so a later bind shows the user as
                        // followed.
                        if (boundUser === user) {
                            followButton?.isSelected = true
                            followButton?.isEnabled = false
                        }
                        user.followed = true
                    }
                })
        }

        /**
         * Asks CheckUserIsLivingUseCase whether the user is live. A failure or a not-live result
         * opens the profile page, and a live result opens that user's live feed.
         */
        private fun processToLiveOrPersonal(
            context: Context,
            uid: String?,
            from: String,
            tabName: String
        ) {
            CheckUserIsLivingUseCase().execute(uid!!) { result ->
                result.fold({ error ->
                    openPersonalPage(context, uid)
                }) { suc ->
                    if (suc.isLiving) {
                        // The live feed is opened with the deep link's source when the app came in
                        // through a deep link, and with "video_guide" otherwise.
                        if (BaseDeepLinkManager.isFromDeepLink()) {
                            KotlinHelper.openLiveFeed(
                                context, suc.liveFeed, BaseDeepLinkManager.deepLinkFrom,
                                "", -1, null, false
                            )
                        } else {
                            KotlinHelper.openLiveFeed(
                                context, suc.liveFeed, "video_guide",
                                "", -1, null, false
                            )
                        }
                    } else {
                        openPersonalPage(context, uid)
                    }
                }
            }
        }

        private fun openPersonalPage(context: Context, uid: String?) {
            PersonalActivity.open(context, uid, "", 0)
        }

        companion object {

            /**
             * Logs the item's place in the row as "location", the feed's place as "location No."
             * and whether the follow count is zero as "from page" (0 or 1), then starts the
             * follow. Anchor_ID is added only when the uid is non-null.
             */
            private fun onFollowClick(
                user: RecommendUser,
                pos: Int,
                holder: ViewHolder,
                view: View
            ) {
                val map = HashMap<String, String>()
                user.uid?.let { map.put("Anchor_ID", it) }
                map.put("location", pos.toString())
                map.put("location No.", holder.positionInList.toString())
                map.put("from page", if (holder.followCount == 0) "0" else "1")
                EventAgentWrapper.onEvent(view.context, "click_like_followpage", map)
                holder.followUser(user, view)
            }

            private fun onPhotoClick(
                pos: Int,
                user: RecommendUser,
                holder: ViewHolder,
                feedName: String?,
                view: View,
            ) {
                val map = HashMap<String, String>()
                map.put("location", pos.toString())
                user.uid?.let { map.put("Anchor_ID", it) }
                map.put("location No.", holder.positionInList.toString())
                map.put("from page", if (holder.followCount == 0) "0" else "1")
                EventAgentWrapper.onEvent(view.context, "click_photo_likepage", map)
                // The listener's call returns a non-null Unit, so whenever a listener is set it
                // handles the tap. The elvis falls through to opening the live feed or profile
                // only when there is no listener.
                holder.listener?.onAvatarClick(
                    user.uid,
                    holder.itemView,
                    feedName,
                    user.rankNum
                ) ?: holder.openLiveOrPersonal(
                    user.uid,
                    holder.itemView
                )
            }
        }

        fun openLiveOrPersonal(
            uid: String?,
            view: View
        ) {
            processToLiveOrPersonal(
                context = view.context,
                uid = uid,
                tabName = "page_focus_tab",
                from = ""
            )
        }

        fun bind(user: RecommendUser, feedName: String?, pos: Int) {
            boundUser = user
            GlideImageLoader.getInstance()
                .loadWithPlaceholderError(
                    user.avatar,
                    avatarImage!!,
                    com.bralefen.byteeffect.R.drawable.head_default,
                    com.bralefen.byteeffect.R.drawable.head_default
                )
            powerView?.setAvatar(null, user.avatar)
            nicknameText?.text = user.nickname
            reasonText?.text = user.reason
            // A followed user shows a selected, disabled button, so the row offers no second
            // follow.
            followButton?.isSelected = user.followed
            followButton?.isEnabled = !user.followed
            // Both lambdas capture user and pos from this bind, and each bind replaces the click
            // handlers of a recycled holder.
            followButton?.setOnClickListener { onFollowClick(user, pos, this, it) }
            itemView.setOnClickListener { onPhotoClick(pos, user, this, feedName, it) }

            // Any living value that is non-null and non-zero counts as live, and the plain avatar
            // is then swapped for powerView with its live effect at 1.15f. livingView stays hidden
            // in both branches.
            if (user.living != null && user.living != 0) {
                avatarImage?.visibility = View.GONE
                livingView.visibility = View.GONE
                powerView?.visibility = View.VISIBLE
                powerView?.setLivingEffect(true, 1.15f)
            } else {
                powerView?.visibility = View.GONE
                avatarImage?.visibility = View.VISIBLE
                livingView.visibility = View.GONE
            }
        }

        fun startLiveAnimation() {
            powerView?.setLivingEffect(true, 1.15f)
        }
    }
}
