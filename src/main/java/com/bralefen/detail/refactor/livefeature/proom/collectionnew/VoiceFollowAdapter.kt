/*
 * Shows a horizontal strip of voice-anchor cards in a RecyclerView, each card sized so two and a
 * half fit across the screen. The adapter holds the user list and the showActions flag set by
 * setData, and passes each user and its position to ViewHolder.bind, which fills the card and
 * attaches click handlers. Those handlers send follow, unfollow and praise requests and update
 * only that card's own views from the replies, while the playback controls act on the card's
 * VoiceAnchorPlayView and the PlayListener. Listeners are given to each holder when it is created,
 * so setListeners must run before the list starts creating holders.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.engine.logfile.LogManager
import com.bralefen.bean.feed.VoiceAnchorUser
import com.bralefen.detail.refactor.livefeature.proom.bean.PraiseBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import java.util.ArrayList

class VoiceFollowAdapter : RecyclerView.Adapter<VoiceFollowAdapter.ViewHolder>() {

    /**
     * setData replaces this with the caller's own list object rather than a copy, so later edits
     * by the caller reach the adapter but are only drawn after a notify call.
     */
    private var users: ArrayList<VoiceAnchorUser> = arrayListOf()
    private var showActions = false
    private var listener: VoiceAnchorView.Listener? = null
    private var playListener: ViewHolder.PlayListener? = null
    // two and a half items fit across the screen
    private val itemWidth = ((DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixel(R.dimen.lr) * 3 -
            DisplayUtils.getDimensionPixel(R.dimen.s1)) / 2.5).toInt()

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed on so the holder's card click can report which index was tapped.
        holder.bind(users[position], showActions,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.ar5, parent, false)
        // The listeners are fixed into the holder here, and bind never replaces them, so a holder
        // created before setListeners keeps null listeners for its whole life.
        val holder = ViewHolder(view as LinearLayout, listener, playListener)
        // This overrides the inflated width with itemWidth; for example, a 1080-pixel screen with
        // lr of 30 and s1 of 10 gives (1080 - 90 - 10) / 2.5 = 392 pixels.
        holder.itemView.layoutParams.width = itemWidth
        return holder
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops any voice playing on a card as it scrolls off screen, so playback does not carry
        // on from a card that can no longer be seen.
        holder.release()
    }

    fun setListeners(listener: VoiceAnchorView.Listener?, playListener: ViewHolder.PlayListener) {
        this.listener = listener
        this.playListener = playListener
    }

    /**
     * Only recommends and showActions are used, and the whole list is redrawn on every call.
     */
    fun setData(recommends: java.util.ArrayList<VoiceAnchorUser>, pageIndex: Int, pageSize: Int, showActions: Boolean) {
        users = recommends
        this.showActions = showActions
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, private val listener: VoiceAnchorView.Listener?, private val playListener: PlayListener?) : RecyclerView.ViewHolder(itemView) {

        private var titleText: TextView? = null
        private var uidText: TextView? = null
        private var followedText: TextView? = null
        private var followIcon: ImageView? = null
        private var scoreText: TextView? = null
        private var actionLayout: LinearLayout? = null
        private var praiseAnim: LottieAnimationView? = null
        private var voicePlayView: VoiceAnchorPlayView? = null
        private var ownLayout: LinearLayout? = null
        /**
         * Set on each bind, so the card click reports the current index of a recycled holder; it
         * stays -1 until the first bind.
         */
        private var position:Int = -1

        /**
         * Gives outside code access to this card's play view.
         */
        val playView: VoiceAnchorPlayView?
            get() = voicePlayView

        init {
            titleText = itemView.findViewById(R.id.el5)
            uidText = itemView.findViewById(R.id.egt)
            followedText = itemView.findViewById(R.id.e8w)
            followIcon = itemView.findViewById(R.id.bb0)
            scoreText = itemView.findViewById(R.id.eg1)
            actionLayout = itemView.findViewById(R.id.c56)
            praiseAnim = itemView.findViewById(R.id.c8f)
            voicePlayView = itemView.findViewById(R.id.dbh)
            ownLayout = itemView.findViewById(R.id.c49)
        }

        /**
         * A live anchor gets a badge: the span from 0 to 5 covers the leading space, the
         * three-character label and the space after it, drawn white on red, and three spaces
         * separate it from the content.
         */
        private fun showRecordContent(content: String?, living: Boolean) {
            if (living) {
                val builder = SpannableString(" 直播中   $content")
                builder.setSpan(ForegroundColorSpan(Color.WHITE), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(BackgroundColorSpan(itemView.context.resources.getColor(com.qihoo.qchat.R.color.color_red_ff2398)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleText?.text = builder
            } else {
                titleText?.text = content
            }
        }

        /**
         * Only stops playback; the card's texts and handlers stay as they are until the next bind.
         */
        fun release() {
            voicePlayView?.stop()
        }

        @SuppressLint("SetTextI18n")
        fun bind(user: VoiceAnchorUser?, showActions: Boolean, position: Int) {
            // A null user leaves whatever the recycled card showed before untouched.
            if (user == null) {
                return
            }

            this.position = position
            voicePlayView?.bind(user)
            // Any nonzero living value counts as live, both here and for the card click below.
            showRecordContent(user.record_content, user.living != 0L)
            uidText?.text = "主播ID: ${user.display_uid ?: ""}"
            // This sets only the starting state; follow and cancelFollow later flip the same two
            // views from their replies without changing user.followed.
            if (user.followed) {
                followedText?.visibility = View.VISIBLE
                followIcon?.visibility = View.GONE
            } else {
                followedText?.visibility = View.GONE
                followIcon?.visibility = View.VISIBLE
            }
            // INVISIBLE rather than GONE hides the follow controls on the user's own card but
            // keeps their space, so every card keeps the same layout size.
            if (TextUtils.equals(user.uid, UserUtilsLite.getUid())) {
                ownLayout?.visibility = View.INVISIBLE
            } else {
                ownLayout?.visibility = View.VISIBLE
            }
            actionLayout?.visibility = if (showActions) View.VISIBLE else View.GONE
            scoreText?.text = NumberUtils.formatNumber(user.record_star)
            // The handlers are attached again on each bind so they capture the current user, not
            // the one a recycled holder showed earlier.
            followIcon?.setOnClickListener {
                handleFollow(user, itemView, true)
            }
            followedText?.setOnClickListener {
                handleFollow(user, itemView, false)
            }
            actionLayout?.setOnClickListener {
                handlePraise(user, itemView)
            }
            itemView.setOnClickListener {
                // Taps on cards of anchors that are not live do nothing.
                listener?.takeIf { user.living != 0L }?.run {
                    onVoiceAnchorClick(user.liveid, itemView, this@ViewHolder.position)
                }
            }
            voicePlayView?.playLayout?.setOnClickListener {
                // state 1 means the voice is playing
                LogManager.getInstance().logMessage("stopPlayVoice-----", "playState " + (voicePlayView?.state == 1))
                // If the view is not playing, the listener is told to stop, a close event is
                // posted on the event bus, and the play view hides itself.
                if (voicePlayView?.state == 1){
                    voicePlayView?.stop()
                }else{
                    playListener?.onStop()
                    EventBusManager.getInstance().getBus().post(VoicePlayViewCloseEvent())
                    voicePlayView?.hide()
                }
            }
        }

        private fun handleFollow(user: VoiceAnchorUser, view: View?, isFollow: Boolean) {
            // Without a uid no request is made. A user who is not logged in is sent to the login
            // screen and the request is skipped; with a null view the request still goes ahead.
            if (TextUtils.isEmpty(user.uid)) {
                return
            }
            if (!UserUtilsLite.isLogin() && view != null) {
                ActivityJumpUtils.jumpLoginActivity(view.context as Activity)
                return
            }
            if (isFollow)
                follow(user)
            else
                cancelFollow(user)

        }

        private fun cancelFollow(user: VoiceAnchorUser) {
            // Only errno 0 switches the card back to the not-followed state; a reply with any
            // other errno changes nothing and shows no message. The empty-string fallback is never
            // reached from handleFollow, which returns earlier on an empty uid.
            UserNetHelper.followCancel(user.uid ?: "", object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, error: String?, response: BaseBean?) {
                    ToastUtils.show(itemView.context, "取消关注失败", false)
                }

                override fun onResponse(response: BaseBean?) {
                    if (response != null && response.errno == 0) {
                        followedText?.visibility = View.GONE
                        followIcon?.visibility = View.VISIBLE
                        ToastUtils.show(itemView.context, "取消关注", false)
                    }
                }

                override fun onAsyncResponse(response: BaseBean?) {

                }
            })
        }


        private fun follow(user: VoiceAnchorUser) {
            // This follows the same flow as cancelFollow in the other direction and passes empty
            // strings for the two extra arguments; a failure shows a message from a string
            // resource.
            UserNetHelper.followUserWithSource(user.uid ?: "", "", "", object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, error: String?, response: BaseBean?) {
                    ToastUtils.show(itemView.context, StringUtils.getString(R.string.ado), false)
                }

                override fun onResponse(response: BaseBean?) {
                    if (response != null && response.errno == 0) {
                        followedText?.visibility = View.VISIBLE
                        followIcon?.visibility = View.GONE
                        ToastUtils.show(itemView.context, "关注成功", false)
                    }
                }

                override fun onAsyncResponse(response: BaseBean) {

                }
            })
        }

        /**
         * Runs the same uid and login checks as handleFollow, then sends uid and relateid as post
         * parameters to praiseUrl.
         */
        private fun handlePraise(user: VoiceAnchorUser, view: View?) {
            if (TextUtils.isEmpty(user.uid)) {
                return
            }
            if (!UserUtilsLite.isLogin() && view != null) {
                ActivityJumpUtils.jumpLoginActivity(view.context as Activity)
                return
            }
            val request: HttpRequest<*> = ModelRequest(1, HttpConstant.LIVE.praiseUrl,
                    object : ModelRequestListener<PraiseBean> {
                        override fun onFailure(e: HttpError?, errno: Int, error: String?, response: PraiseBean?) {
                            // Shows the server's error text, or a fixed message when that text is
                            // null.
                            ToastUtils.show(view?.context, error ?: "集赞失败", false)
                        }

                        // On a reply, the score text takes current_star from the server instead of
                        // counting up locally, and the praise animation plays; a null reply does
                        // nothing.
                        override fun onResponse(response: PraiseBean?) {
                            response?.run {
                                val score = current_star
                                praiseAnim?.playAnimation()
                                scoreText?.text = NumberUtils.formatNumber(score)
                                ToastUtils.show(view?.context, "成功赠送主播声鉴票，去交友电台看播可领取更多哦！", false)
                            }
                        }

                        override fun onAsyncResponse(response: PraiseBean?) {

                        }
                    })
            request.addPostParameter("uid", user.uid ?: "")
            request.addPostParameter("relateid", user.relateid ?: "")
            HttpClient.send(request)
        }


        /**
         * Called when the play view's close action runs while the voice is not playing, just
         * before the view hides.
         */
        interface PlayListener {
            fun onStop()
        }

    }

}
