/*
 * Shows a host seat and a vertical list of audience users for a room, both fed from the shared
 * AuchorPool singleton. Instances come from create, which adjusts the layout's bottom margin, then
 * builds the view and binds expressions. createView finds the child views and registers listeners
 * on AuchorPool and on the layout manager; follow and emoticon events go to the seat when they
 * match currentUser and to the adapter by uid otherwise. Prop updates for "users" and "sort" write
 * into AuchorPool, and every applyProp ends in refreshAnchorList, which reloads the adapter and
 * the count badge. markInitialized clears the pool caches and detaches the anchor list listener.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.view.ScrollController
import com.bralefen.h5plugin.bean.EmoticonInfo
import com.bralefen.proom.PRoomAnchorListListener
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.views.VisibleLottieAnimationView
import com.bralefen.proom.virtualview.adapter.AuchorRvAdapter
import com.bralefen.proom.virtualview.bean.PSortBean
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDyAnchorListProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.proom.wight.HjRecyclerView
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Logger
import com.bralefen.utils.cache.AuchorPool
import com.bralefen.views.GoldBorderRoundedView
import com.kailintv.xiaotuailiao.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * The constructor is private, so every instance goes through create.
 */
class ProomAuchorListView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyAnchorListProps>(layoutManager) {

    companion object {

        private var sharedContext: Context? = null
        val logger = Logger(javaClass.name)

        /**
         * fixListHeight runs before initView, so the adjusted bottom is already in props when
         * initView receives them.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyAnchorListProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomAuchorListView {
            initContext(context)
            val auchorListView = ProomAuchorListView(layoutManager)

            auchorListView.fixListHeight(props)
            auchorListView.initView(context, props, group)
            auchorListView.bindExpressions(props.expressions)
            return auchorListView
        }

        fun initContext(context: Context?) {
            // Keeps the application context rather than the caller's, so this static field does
            // not hold an Activity; a null context sets it to null.
            sharedContext = context?.applicationContext
        }
    }

    /**
     * All view fields stay null until createView runs, which is why they are read with safe calls.
     */
    var recyclerView: HjRecyclerView? = null

    var seatView: View? = null
    var avatarView: GoldBorderRoundedView? = null
    var audioIconView: ImageView? = null
    var tagView: AppCompatTextView? = null
    var titleView: AppCompatTextView? = null
    var nicknameView: AppCompatTextView? = null
    var countView: AppCompatTextView? = null

    /**
     * The user bound to the seat; it is set only by bindUser with a non-null user and is never
     * reset to null in this class. It adds one to the count and decides whether follow and
     * emoticon events go to the seat or to the adapter.
     */
    var currentUser: ProomUser? = null
    var lottieView: VisibleLottieAnimationView? = null
    var linkAnimView: ImageView? = null
    var emojiView: ImageView? = null
    var selectBgView: View? = null

    /**
     * Built on first use; a tap on a row whose item is a ProomUser sends the same notifyUserSeat
     * call as a tap on the seat view.
     */
    val adapter by lazy {
        AuchorRvAdapter().also { adapter ->
            adapter.setOnItemClickListener { quickAdapter, _, position ->
                val item = quickAdapter.getItem(position)
                if (item is ProomUser) {
                    layoutManager.notifyUserSeat(item, 1)
                }
            }
        }
    }

    /**
     * Gson maps the JSON to EmoticonInfo; a null object, bean or sender does nothing. The seat
     * shows the emoticon when the sender is currentUser, and any other sender is passed to the
     * adapter by uid.
     */
    private fun bindEmojiInfo(obj: JSONObject?) {
        if (obj != null) {
            val json = obj.toString()
            val bean = Gson().fromJson(json, EmoticonInfo::class.java)
            if (null != bean) {
                val user = bean.sender
                if (null != user) {
                    val u = currentUser
                    if (null != u && u.sameUser(user)) {
                        emojiView?.visibility = View.VISIBLE

                        bean.emoticon?.run {
                            LivingLog.debug("bindEmojiInfo", "ProomAuchorListView try load emotion:$animation,duration:$duration")
                            // Returning false from both callbacks lets Glide carry on with its
                            // default handling of the target.
                            GlideImageLoader.getInstance().loadImage(animation, emojiView!!, overrideWidth = -1, overrideHeight = -1, listener = object : RequestListener<Drawable> {
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                    LivingLog.debug("bindEmojiInfo", "ProomAuchorListView onResourceReady!!!")
                                    // Hide the emoticon again once its duration has elapsed
                                    GlobalScope.launch(Dispatchers.Main) {
                                        // With a null or non-positive duration the emoticon stays
                                        // visible; a duration of 3000 hides it after 3000 ms.
                                        val time = duration?.toLong()
                                        if (time!=null && time >0) {
                                            delay(time)
                                            emojiView?.visibility = View.GONE
                                        }
                                    }
                                    return false
                                }

                            })
                        }
                    } else {
                        adapter.setEmotionByUid(user, bean)
                    }
                }
            }
        }
    }


    /**
     * A null or empty string does nothing. Parse errors are caught here, so applyProp still
     * reaches refreshAnchorList after a bad "sort" value.
     */
    private fun saveSortInfo(s: String?) {
        try {
            if (!TextUtils.isEmpty(s)) {
                // The anonymous TypeToken subclass keeps the generic type List<PSortBean> so that
                // the JSON parser can build typed elements.
                val type: Type = object : TypeToken<List<PSortBean>>() {}.getType()
                val sortList: List<PSortBean> = JSONUtils.fromJson(s, type)
                AuchorPool.instance.putSortPositions(sortList)
                logger.log(sortList)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Counts one extra for the seat user. For example, 4 audience users plus a host shows "5";
     * with no host and a null list the count is 0 and the badge is hidden.
     */
    private fun updateCountText(list: List<ProomUser>?) {
        val count = if (currentUser != null) {
            (list?.size ?: 0) + 1
        } else {
            list?.size ?: 0
        }
        countView?.visibility = if (count > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        countView?.text = count.toString()
    }

    /**
     * A null user only hides the seat, leaving currentUser and the previous texts in place; a
     * non-null user replaces all seat content.
     */
    private fun bindUser(user: ProomUser?) {
        logger.log(user)
        if (user != null) {
            currentUser = user
            avatarView?.show(user.user, true)
            nicknameView?.text = user.user?.nickname
            tagView?.visibility = View.GONE
            titleView?.text = user.title
            titleView?.visibility = View.VISIBLE

            val linkAnim = user.user?.equipments?.activity?.link_voice?.url_animation
            // The animation view is shown only for a non-empty URL.
            linkAnimView?.visibility = if (TextUtils.isEmpty(linkAnim)) View.GONE else View.VISIBLE
            if (linkAnim != null) {
                GlideImageLoader.getInstance().loadImage(linkAnim, linkAnimView!!)
            }

            // INVISIBLE rather than GONE keeps the icon's space when the user has no link_id.
            audioIconView?.visibility = if (TextUtils.isEmpty(user.link_id)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            // Audio counts as active only when it is both open and allowed, and the background is
            // chosen from that.
            audioIconView?.setBackgroundResource(
                if (user.isOpenAudio() && user.isAllowAudio()) {
                    R.drawable.ass
                } else {
                    R.drawable.aq4
                }
            )
            // This only hides the Lottie view; it is shown again only by onFollowChanged with
            // active set to true.
            if (!(user.isOpenAudio() && user.isAllowAudio())) {
                lottieView?.visibility = View.GONE
            }
        }
        // INVISIBLE keeps the seat's space in the layout while no user is bound.
        seatView?.visibility = if (user != null) View.VISIBLE else View.INVISIBLE
    }

    override fun applyDirtyExpressions() {
        super.applyDirtyExpressions()

    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
    }

    /**
     * The "users" value itself is not parsed; a non-null, non-empty string only triggers a read of
     * users from the data center. Every prop, not only "users" and "sort", ends with a list
     * refresh.
     */
    override fun applyProp(prop: String, s: String?) {
        super.applyProp(prop, s)
        logger.log(prop, s)
        if ("users" == prop) {
            if (false == s?.isEmpty()) {
                val users = layoutManager.getDataCenter().users
                AuchorPool.instance.setUsers(users)
                // The pool picks the host after setUsers; if it returns null, the seat keeps its
                // previous user.
                AuchorPool.instance.getHostUser()?.let {
                    bindUser(it)
                }
            }
        } else if ("sort" == prop) {
            saveSortInfo(s)
        }
        refreshAnchorList()
    }

    /**
     * 修正全面屏下底部间隔的问题
     */
    fun fixListHeight(props: ProomDyAnchorListProps) {
        LogManagerLite.getInstance().logEvent("fixProomListView:realHeight = ${DisplayUtils.getRealScreenHeight()},bottom = ${props.layout?.bottom}")
        Logger.logWithTag("proom-view", "fixProomListView:realHeight = ${DisplayUtils.getRealScreenHeight()},bottom = ${props.layout?.bottom}")
        // A null bottom also passes this check, but the assignment below is skipped when layout is
        // null.
        if (DisplayUtils.getRealScreenHeight() != 0 && props.layout?.bottom != 0) {
            // Only heights strictly between 2200 and 2400 are changed. For example, a height of
            // 2340 with bottom 100 gives 100 + 60 = 160, while heights of exactly 2200 or 2400 are
            // left alone.
            if (DisplayUtils.getRealScreenHeight() < 2400 && DisplayUtils.getRealScreenHeight() > 2200) {
                val bottom = props.layout?.bottom ?: 0
                props.layout?.bottom = bottom + (2400 - DisplayUtils.getRealScreenHeight())
                LogManagerLite.getInstance().logEvent("fixProomListView:result = ${props.layout?.bottom}")
                Logger.logWithTag("proom-view", "fixProomListView:result = ${props.layout?.bottom}")
            }
        }
    }

    /**
     * 填充view的方式
     */
    override fun createView(context: Context): View? {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root has no layout params from a container; child
        // views are then looked up by id.
        val container = inflater.inflate(R.layout.gy, null) as FrameLayout
        container?.run {
            // Tapping the seat does nothing until bindUser has set currentUser.
            seatView = findViewById<View>(R.id.beo).apply {
                setOnClickListener {
                    currentUser?.run {
                        layoutManager.notifyUserSeat(this, 1)
                    }
                }
            }
            avatarView = findViewById(R.id.bji)
            audioIconView = findViewById<ImageView>(R.id.bjx)
            tagView = findViewById<AppCompatTextView>(R.id.e49)
            titleView = findViewById<AppCompatTextView>(R.id.e3y)
            selectBgView = findViewById<View>(R.id.a6o)
            nicknameView = findViewById<AppCompatTextView>(R.id.e44)
            recyclerView = findViewById(R.id.dby)
            countView = findViewById<AppCompatTextView>(R.id.e3x)
            // Tapping the count badge asks the layout listener, if one is set, to reset the
            // layout.
            findViewById<AppCompatTextView>(R.id.e3x)?.apply {
                setOnClickListener {
                    layoutManager.getLayoutListener()?.onLayoutReset()
                }
            }
            // Lottie's restart mode with a repeat count of -1 loops the animation without end.
            lottieView = findViewById<VisibleLottieAnimationView>(R.id.bi6)?.apply {
                setAnimation(R.raw.g)
                repeatMode = 1
                repeatCount = -1
            }
            linkAnimView = findViewById(R.id.bki)
            emojiView = findViewById(R.id.bhr)
        }

        // Inside run, the name adapter refers to RecyclerView's own property, so the lazy adapter
        // needs the qualified this; the local layoutManager shadows the class's layoutManager.
        recyclerView?.run {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.VERTICAL
            adapter = this@ProomAuchorListView.adapter
            setLayoutManager(layoutManager)

        }

        // Any change in the pool's result refreshes the list from the pool's audience users.
        AuchorPool.instance.setResultListener(object : AuchorPool.IResultChange {
            override fun onResultChanged(mList: List<AuchorBean>) {
                refreshAnchorList()
            }
        })
        this.layoutManager.setAnchorListListener(object : PRoomAnchorListListener {
            override fun onFollowChanged(uid: String, active: Boolean) {
                logger.log(uid, active)
                // When active, the seat shows the Lottie view in place of the title and switches
                // the selection background; inactive reverses both. Other uids update only their
                // adapter row.
                if (currentUser?.sameUser(uid) == true) {
                    if (active) {
                        GlideImageLoader.getInstance().loadResource(R.drawable.cuh, lottieView)
                        lottieView?.visibility = View.VISIBLE
                        titleView?.visibility = View.GONE
                        selectBgView?.setBackgroundResource(R.drawable.dx)
                    } else {
                        lottieView?.visibility = View.GONE
                        titleView?.visibility = View.VISIBLE
                        selectBgView?.setBackgroundResource(R.drawable.dw)
                    }
                } else {
                    adapter.setSpeakingByUid(uid, active)
                }
            }

            override fun onScrollControllerReady(viewPager: ScrollController) {
            }

            // Only the "setEmoticonInfo" action is handled, and any exception while binding it is
            // swallowed here instead of reaching the caller.
            override fun onAnchorClick(context: Context, action: String?, any: JSONObject?) {
                try {
                    when (action) {
                        "setEmoticonInfo" -> {
                            bindEmojiInfo(any)
                        }
                    }
                } catch (e: Throwable) {

                }
            }
        })

        // The scroll controller is attached only if the layout manager already has one when the
        // view is created.
        layoutManager.getScrollController()?.let {
            recyclerView?.setScrollController(it)
        }
        return container
    }

    /**
     * A null audience list leaves the adapter contents and the count badge unchanged.
     */
    fun refreshAnchorList() {
        val data = AuchorPool.instance.getAudienceUsers()
        if (data != null) {
            logger.log(currentUser, data)
            adapter.setList(data)
            updateCountText(data)
        }
    }

    override fun applyLayout(layoutBean: ProomDyLayoutBean, group: ProomViewGroup<*>?) {
        super.applyLayout(layoutBean, group)
    }


    /**
     * After the base step, pool caches are cleared and this view's listener is removed from the
     * layout manager, so follow and emoticon callbacks stop reaching it.
     */
    override fun markInitialized() {
        super.markInitialized()
        AuchorPool.instance.clearCaches()
        layoutManager.setAnchorListListener(null)
    }

    override fun initContent(context: Context, props: ProomDyAnchorListProps, group: ProomViewGroup<*>?) {

    }
}
