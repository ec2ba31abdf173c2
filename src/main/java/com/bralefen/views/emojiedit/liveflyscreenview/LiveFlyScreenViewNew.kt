/*
 * Shows a horizontally scrolling list of fly-screen items, fetched from the wallet fly-screen
 * endpoint, and keeps the checked item in step with the check bean held by FlyCommentManager.
 * requestFlyBeans stops overlapping loads with the loading flag, shows a spinning loading image,
 * drops club, vip_club and noble items inside a proom, and hands the result to applyFlyBeans.
 * applyFlyBeans sums the free counts, picks the checked item through selectIfCurrent or falls back
 * to the first entry, then gives the list to the adapter and notifies the listener. selectFlyId
 * and checkFlyId move the selection to a given fly id, loading the list first when that id is not
 * present.
 */
package com.bralefen.views.emojiedit.liveflyscreenview

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.XpackConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.proom.ProomHelper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils

/**
 * 全面屏横滑fly item recycleview
 */
class LiveFlyScreenViewNew @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null
    private var adapter: LiveFlyScreenAdapter? = null
    /**
     * Null until the first non-empty load, so the contains checks in selectFlyId return false
     * before then and trigger a request.
     */
    private var flyBeans: ArrayList<FlyBean>? = null
    private var listener: LiveFlyScreenAdapter.Listener? = null
    /**
     * True while a request is in flight; requestFlyBeans returns at once during that time, and
     * both response callbacks reset it.
     */
    private var loading: Boolean = false
    private var loadingView: ImageView? = null
    /**
     * Built on first access, which comes from startLoading after init has found loadingView, so
     * the drawable is set on that view once; stays null when the resource is not an
     * AnimationDrawable.
     */
    private val animationLoading: AnimationDrawable? by lazy {
        val drawable = ResourcesCompat.getDrawable(
                context.resources, com.qihoo.qchatkit.R.drawable.white_live_loading_anim, null)
        var temp: AnimationDrawable? = null
        if (drawable is AnimationDrawable) {
            val r = drawable
            temp = r
        }
        if (temp != null) {
            loadingView?.setImageDrawable(temp)
        }
        temp
    }
    private val animationDrawable: AnimationDrawable?
        get() {
            return animationLoading
        }

    private var titleView: TextView? = null

    private var iconView: ImageView? = null


    init {
        // Inflated with this view as parent, so the ids below, including the loading image looked
        // up on this view, all come from that layout.
        val inflate = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.ao0, this)
        titleView = inflate.findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.yo)
        iconView = inflate.findViewById<ImageView>(com.kailintv.xiaotuailiao.R.id.b7w)
        recyclerView = inflate.findViewById<RecyclerView>(com.kailintv.xiaotuailiao.R.id.d1y)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = LiveFlyScreenAdapter()
        recyclerView?.adapter = adapter
        loadingView = findViewById<ImageView>(com.qihoo.qchatkit.R.id.iv_loading)
    }


    /**
     * An empty list clears the stored check bean and returns before setFlyBeans, so the adapter
     * keeps its old data and the listener is not called.
     */
    private fun applyFlyBeans(list: ArrayList<FlyBean>) {
        if (list.isEmpty()) {
            FlyCommentManager.getInstance().setFlyScreenCheckBean(null)
            return
        }
        var checked = false
        var sumFreeCount = 0
        // Free counts are summed over every entry, but selectIfCurrent runs only until it first
        // returns true; for free_num 2, 0, 3 the sum is 5 even if the selection settles at index
        // 0.
        for (index in list.withIndex()) {
            sumFreeCount += index.value.free_num
            if (!checked) {
                checked = selectIfCurrent(index.value, index.index, list[0])
            }
        }
        // Reached when no entry matched the saved fly id and no reset case fired, for example when
        // the saved fly is no longer in the list.
        if (!checked) {
            setCheckedFly(list[0])
        }
        UserUtils.setFlyFreeNum(sumFreeCount)
        setFlyBeans(list)
        listener?.onFlyItemClicked()
    }

    private fun requestFlyBeans(publicRoomId: String?, anchorUid: String?, onComplete: (() -> Unit)?) {
        if (loading) {
            return
        }
        // Without a network no request is sent and a toast is shown instead.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            loading = false
            ToastUtils.showToast(context, StringUtils.getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        val listener = object : ModelRequestListener<FlyBeanListBean> {
            override fun onFailure(httpError: HttpError?, i: Int, s: String?, flyScreenBean: FlyBeanListBean?) {
                loading = false
                stopLoading()
                if (s != null) {
                    ToastUtils.showToast(context, s)
                }
            }

            override fun onAsyncResponse(response: FlyBeanListBean?) {
            }

            override fun onResponse(response: FlyBeanListBean?) {
                loading = false
                stopLoading()
                var listFilter = response?.flyscreen_list
                if (listFilter == null) {
                    // A missing list goes through onFailure with a null message, so loading stops
                    // without a toast.
                    onFailure(null, 0, null, null)
                    return
                }
                // club, vip_club and noble items are not offered in a proom
                if (ProomHelper.isInProom()) {
                    listFilter = listFilter.filterTo(ArrayList<FlyBean>()) {
                        !TextUtils.equals(it.type, "club") && !TextUtils.equals(it.type, "vip_club")
                                && !TextUtils.equals(it.type, "noble")
                    }
                }
                applyFlyBeans(listFilter)
                // onComplete runs only on success, after the new list has been applied.
                onComplete?.invoke()
            }

        }
        // Flag and spinner are set just before the request is queued; onFailure or onResponse
        // clears both.
        loading = true
        startLoading()
        val map = HashMap<String, String>()
        // The channel goes into the URL query, while the remaining values are sent as security
        // post parameters.
        map["f"] = XpackConfig.channel
        val url = HttpUtils.appendParams(HttpConstant.WALLET.FLY_SCREEN_LIST, map)
        val request = SecurityPostModelRequest(url, listener)
        request.addSecurityPostParameter("platform", "3")
        request.addSecurityPostParameter("start", "0")
        request.addSecurityPostParameter("length", "100")
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        request.addSecurityPostParameter("public_room_id", publicRoomId)
        request.addSecurityPostParameter("anchor_uid", anchorUid)
        HttpClient.addRequest(request)

    }

    /**
     * Returns true once the selection is settled for this list. Example: saved flyid matches
     * list[1], user level suffices and the item is unlocked; index 0 returns false, index 1 is
     * marked checked and saved with position 1.
     */
    private fun selectIfCurrent(mFlyBean: FlyBean, position: Int, bean: FlyBean): Boolean {
        var cb = false
        var checked = false
        val flyScreenCheckBean = FlyCommentManager.getInstance().flyScreenCheckBean
        // The reset flag is consumed by the first call, so it causes one fallback to the first
        // entry.
        if (FlyCommentManager.isNeedResetCheck()) {
            FlyCommentManager.setNeedResetCheck(false)
            cb = true
        } else if (flyScreenCheckBean?.mFlyBean != null) {
            val manager = flyScreenCheckBean.mFlyBean
            // A saved fly whose level limit exceeds the user's level, or whose new entry is
            // locked, sends the selection back to the first entry.
            if (manager.flyid == mFlyBean.flyid &&
                    (manager.limituserlevel > UserUtilsLite.getUserLevel() || mFlyBean.isLockState())) {
                cb = true
            }
        } else {
            cb = true
        }
        if (cb) {
            // Here the first entry of the list (bean) is selected, not mFlyBean.
            setCheckedFly(bean)
        } else if (flyScreenCheckBean?.mFlyBean?.flyid == mFlyBean.flyid) {
            // Same fly as saved: the new entry replaces the saved bean and its position in the new
            // list is stored and persisted.
            mFlyBean.isCheck = true
            checked = true
            val currentCheckBean = FlyCommentManager.getInstance().flyScreenCheckBean
            currentCheckBean.mFlyBean = mFlyBean
            currentCheckBean.position = position
            FlyCommentManager.getInstance().saveFlyScreenCheckBean(currentCheckBean)
        }
        return cb || checked

    }


    /**
     * Replaces the manager's check bean with a new one at position 0 and persists it; isCheck on
     * other items is left as it is.
     */
    private fun setCheckedFly(mFlyBean: FlyBean) {
        mFlyBean.isCheck = true
        FlyCommentManager.getInstance().setFlyScreenCheckBean(FlyScreenCheckBean().apply {
            this.mFlyBean = mFlyBean
            position = 0
        })
        FlyCommentManager.getInstance().saveFlyScreenCheckBean(FlyCommentManager.getInstance().flyScreenCheckBean)
    }

    private fun startLoading() {
        LivingLog.debug("LiveFlyScreenViewNew", "startLoading")
        val rotate = animationDrawable
        if (rotate != null) {
            rotate.start()
        }
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Marks only entries with this flyid as checked and sets the manager's check bean with page 0
     * and the entry's index, without calling saveFlyScreenCheckBean.
     */
    private fun checkFlyId(flyId: Int) {
        flyBeans?.forEachIndexed { index, flyBean ->
            flyBean.isCheck = flyBean.flyid == flyId
            if (flyBean.isCheck) {
                val flyScreenCheckBean = FlyScreenCheckBean()
                flyScreenCheckBean.mFlyBean = flyBean
                flyScreenCheckBean.page = 0
                flyScreenCheckBean.position = index
                FlyCommentManager.getInstance().setFlyScreenCheckBean(flyScreenCheckBean)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    fun refreshFlyBeans(publicRoomId: String?, anchorUid: String?) {
        // Passes an empty callback, so nothing runs after the reload beyond applyFlyBeans.
        requestFlyBeans(publicRoomId, anchorUid) {

        }
    }

    /**
     * Hides the loading image and stops its animation; called from both response callbacks.
     */
    fun stopLoading() {
        if (loadingView != null) {
            loadingView?.visibility = View.GONE
        }
        val rotate = animationDrawable
        if (rotate != null) {
            rotate.stop()
        }
    }

    fun getTitleView(): TextView? {
        return titleView
    }

    fun getIconView(): ImageView? {
        return iconView
    }


    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun selectFlyId(publicRoomId: String?, anchorUid: String?, flyId: Int) {
        val flyBean = FlyBean().apply {
            this.flyid = flyId
        }
        // The probe bean holds only flyid, so whether contains finds a match depends on FlyBean's
        // equality.
        if (flyBeans?.contains(flyBean) == true) {
            checkFlyId(flyId)
        } else {
            // If a load is already in flight, this request is dropped and the callback never runs.
            requestFlyBeans(publicRoomId, anchorUid, onComplete = {
                if (flyBeans?.contains(flyBean) == true) {
                    checkFlyId(flyId)
                }
            })
        }
    }

    /** Barrage turned off: no fly stays selected. */
    fun clearSelectedFly() {
        flyBeans?.forEach { it.isCheck = false }
        FlyCommentManager.getInstance().setFlyScreenCheckBean(null)
        adapter?.notifyDataSetChanged()
    }

    fun setFlyBeans(flyscreenList: ArrayList<FlyBean>) {
        // Empties the previous list object before the reference is replaced; the adapter receives
        // the new list.
        flyBeans?.clear()
        flyBeans = flyscreenList
        adapter?.setDatas(flyscreenList)
    }

    fun setListener(listener: LiveFlyScreenAdapter.Listener?) {
        // The same listener also gets onFlyItemClicked from applyFlyBeans after each non-empty
        // load.
        this.listener = listener
        adapter?.listener = listener
    }
}
