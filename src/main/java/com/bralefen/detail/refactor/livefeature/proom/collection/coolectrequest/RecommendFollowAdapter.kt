/*
 * Shows recommended rooms in a RecyclerView; each item has an avatar or cover, the room name and
 * ID, and a collect button. updateRecommends swaps in the list with positionInList and followCount
 * and redraws everything. onCreateViewHolder sizes each item and passes the listener and those two
 * values into a ViewHolder, whose bind fills the views and wires the clicks. Tapping collect logs
 * an event and sends a collect request. Both the success and failure callbacks write the outcome
 * into the RecommendUser and restyle the button, so the state survives rebinding.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.bean.RecommendUser
import com.bralefen.env.AppEnvLite
import com.bralefen.main.feed.linear.RecommendFollowView
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.views.LivePowerRoundedView
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean

import java.util.ArrayList

class RecommendFollowAdapter() : RecyclerView.Adapter<RecommendFollowAdapter.ViewHolder>() {
    private var recommends = ArrayList<RecommendUser>()
    private var listener: RecommendFollowView.Listener? = null
    // Item width chosen so that three and a half items fit across the screen
    private val itemWidth = ((DisplayUtils.getPortraitWidth() - DisplayUtils.getDimension(R.dimen.lr) * 3 - DisplayUtils.getDimension(R.dimen.s1)) / 3.5).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ag8, parent, false) as LinearLayout
        // This replaces the inflated width. The layout params exist because inflate was given the
        // parent, even though the view is not attached.
        itemView.layoutParams.width = itemWidth
        // The listener, positionInList and followCount are read here, at creation. setListener
        // must therefore run before items are first created, because holders made earlier keep the
        // old listener.
        return ViewHolder(itemView, listener, positionInList, followCount)
    }

    override fun getItemCount(): Int {
        return recommends.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(recommends[position], position)
    }

    fun setListener(listener: RecommendFollowView.Listener?) {
        this.listener = listener
    }

    /**
     * This returns the adapter's own list, not a copy, so a caller's changes show up on the next
     * bind.
     */
    fun getRecommends(): ArrayList<RecommendUser> {
        return recommends
    }

    /**
     * The list is kept by reference. notifyDataSetChanged rebinds every visible item.
     */
    fun updateRecommends(recommends: ArrayList<RecommendUser>, positionInList: Int, followCount: Int) {
        this.recommends = recommends
        this.positionInList = positionInList
        this.followCount = followCount
        notifyDataSetChanged()
    }

    private var positionInList = 0
    private var followCount = 0

    class ViewHolder(itemView: View, private val mListener:RecommendFollowView.Listener?, positionInList: Int, followCount: Int) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: LivePowerRoundedView? = itemView.findViewById(R.id.bzh)
        private val coverImage: ImageView? = itemView.findViewById(R.id.j5)
        private val nameText: TextView? = itemView.findViewById(R.id.el5)
        private val idText: TextView? = itemView.findViewById(R.id.egt)
        private val collectButton: TextView? = itemView.findViewById(R.id.b5v)
        fun bind(user: RecommendUser, position: Int) {
            // A non-null liveid selects the avatar view with its living effect. The cover is then
            // INVISIBLE rather than GONE, so it keeps its space.
            if (user.liveid != null) {
                avatarView?.visibility = View.VISIBLE
                avatarView?.setAvatar(null, user.avatar)
                coverImage?.visibility = View.INVISIBLE
                avatarView?.setLivingEffect(true, 1.15f)
            } else {
                avatarView?.visibility = View.GONE
                coverImage?.visibility = View.VISIBLE
            }

            // The cover image is loaded in both branches, even while it is hidden. The !! throws
            // if the layout lacks that view.
            GlideImageLoader.getInstance().loadCircle(user.avatar, coverImage!!, com.bralefen.byteeffect.R.drawable.head_default)
            nameText?.text = user.prname
            idText?.text = "房间ID:" + user.prid

            // isCollect must be non-null at this point, or the !! throws.
            if (user.isCollect!!) {
                collectButton?.setBackgroundResource(R.drawable.acz)
                collectButton?.text = "已收藏"
                collectButton?.setTextColor(Color.parseColor("#AAAAAA"))
                // Disabling the button once the room is collected stops repeat requests from this
                // item.
                collectButton?.setEnabled(false)
            } else {
                collectButton?.setBackgroundResource(R.drawable.a4f)
                collectButton?.text = "收藏"
                collectButton?.setTextColor(Color.parseColor("#ffffff"))
                collectButton?.setEnabled(true)
            }

            // The click listener is reset on every bind, so a recycled holder acts on the user it
            // currently shows.
            collectButton?.setOnClickListener(View.OnClickListener { v ->
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "follow_room")
                requestCollect(user)
            })
            itemView.setOnClickListener(View.OnClickListener { v ->
                if (mListener != null) {
                    // rankNum is forwarded to the listener as it stands.
                    mListener.onUserClick(user, itemView, user.rankNum)
                }
            })
        }

        private fun requestCollect(user: RecommendUser) {
            // Without a room ID there is nothing to collect, so the tap only logs the event.
            if (TextUtils.isEmpty(user.prid)) {
                return
            }
            ProomCollectRequest.requestProomDetail(user.prid, object : ModelRequestListener<BaseBean> {
                override fun onResponse(bean: BaseBean?) {
                    // Only a non-null bean with errno 0 counts as collected. Any other response
                    // re-enables the button so the user can tap again.
                    if (bean != null && bean.errno == 0) {
                        user.isCollect = true
                    } else {
                        user.isCollect = false
                    }
                    if (user.isCollect!!) {
                        collectButton?.setBackgroundResource(R.drawable.acz)
                        collectButton?.text = "已收藏"
                        collectButton?.setTextColor(Color.parseColor("#999999"))
                        collectButton?.setEnabled(false)
                    } else {
                        collectButton?.setBackgroundResource(R.drawable.a4f)
                        collectButton?.text = "收藏"
                        collectButton?.setTextColor(Color.parseColor("#ffffff"))
                        collectButton?.setEnabled(true)
                    }
                }

                override fun onAsyncResponse(baseRequest: BaseBean) {}
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, data: BaseBean?) {
                    user.isCollect = false
                    // A failure with errno 1099 still marks the room as collected and disables the
                    // button. Every other failure leaves it uncollected and enabled.
                    if (errno == 1099) {
                        user.isCollect = true
                    }
                    if (user.isCollect!!) {
                        collectButton?.setBackgroundResource(R.drawable.acz)
                        collectButton?.text = "已收藏"
                        collectButton?.setTextColor(Color.parseColor("#999999"))
                        collectButton?.setEnabled(false)
                    } else {
                        collectButton?.setBackgroundResource(R.drawable.a4f)
                        collectButton?.text = "收藏"
                        collectButton?.setTextColor(Color.parseColor("#ffffff"))
                        collectButton?.setEnabled(true)
                    }
                }
            })
        }

    }
}
