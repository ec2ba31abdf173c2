/*
 * Shows the user's coupons in a vertical RecyclerView, and fetches the coupons and discount
 * results from the wallet server. loadCoupons posts a signed request, keeps the returned schema
 * and list, and reports the outcome through Listener. updateCoupons feeds the local coupons list
 * and the adapter from the same data. toggleSelection and clearSelection flip isSelected on those
 * beans and refresh only the rows that changed. calculateDiscount sends its own request and posts
 * the parsed result on the event bus rather than calling the listener.
 */
package com.bralefen.payment

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.XpackConfig
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.network.utils.EncryptBean
import com.bralefen.payment.bean.CouponBean
import com.bralefen.payment.bean.CouponBeanList
import com.bralefen.payment.bean.PayCouponBean
import com.bralefen.user.UserUtilsLite
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

class CouponListView : FrameLayout {

    /**
     * Callbacks for the host screen; loadCoupons calls onNetworkUnavailable, onCouponsEmpty and
     * onCouponsLoaded, and the same listener is also handed to the adapter.
     */
    interface Listener {
        fun onDiscountCalculated(orderAmount: Float, couponCode: String)
        fun onCouponsLoaded()
        fun onCouponsEmpty()
        fun onNetworkUnavailable()
        fun onCouponSelected(bean: CouponBean)
    }

    private var recyclerView: RecyclerView? = null
    /**
     * Assigned only in the constructor; the setters below forward their state to it.
     */
    var adapter: CouponListAdapter? = null
        private set
    /**
     * Setting this also passes the listener to the adapter, so one assignment reaches both.
     */
    var listener: Listener? = null
        set(value) {
            field = value
            adapter?.setListener(value)
        }
    /**
     * loadCoupons replaces this only when a response carries a non-empty schema, so an empty one
     * keeps the previous value.
     */
    var schema = ""
    /**
     * When non-empty, updateCoupons marks the bean with this code as selected and clears the flag
     * on every other bean.
     */
    var selectedCouponCode = ""

    /**
     * Stored here and mirrored into the adapter's selectedCode.
     */
    var couponCodeFilter = ""
        set(value) {
            field = value
            adapter?.selectedCode = value
        }

    /**
     * Holds the rows in the order handed to the adapter; toggleSelection and clearSelection use
     * positions in this list as adapter positions.
     */
    val coupons = ArrayList<CouponBean>()

    /**
     * Mirrored into the adapter's style.
     */
    var listType = 0
        set(value) {
            field = value
            adapter?.style = value
        }

    /**
     * Delegates with defStyleAttr 0, the form used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflates the layout into this frame, then attaches a vertical linear layout manager and a
     * new adapter to the inner RecyclerView.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_coupon_list, this)
        recyclerView = findViewById<RecyclerView>(R.id.coupon_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = CouponListAdapter()
        recyclerView?.adapter = adapter
    }

    /**
     * Sends orderAmount and couponCode to the discount endpoint unchanged, even when they are
     * null; the channel goes in the URL as f, and the rest goes in the secured POST body.
     */
    fun calculateDiscount(amount: String?, couponCode: String?) {
        // The result is delivered through the event bus
        val listener = object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                json?.let {
                    val bean = com.bralefen.network.utils.EncryptBean<PayCouponBean>().parseString(it, PayCouponBean::class.java)
                    bean?.run {
                        // Only a zero errno posts the bean; any other errno, or a null parse
                        // result, produces no event.
                        if (this.errno == 0) {
                            EventBusManager.getInstance().getEventBus().post(this)
                        }
                    }
                }
            }

            override fun onFailure(httpError: HttpError?, errno: Int, error: String?, response: JSONObject?) {
            }
        }
        val params = HashMap<String, String>()
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.appendParams(HttpConstant.WALLET.DISCOUNT_CALCULATION, params)
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, listener)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid())
        request.addSecurityPostParameter("devicePlatform", "android")
        request.addSecurityPostParameter("orderAmount", amount)
        request.addSecurityPostParameter("couponCode", couponCode)
        HttpClient.addRequest(request)
    }

    fun loadCoupons(status: String) {
        // Without a network the request is not sent, and the host is told at once.
        if (!HttpUtilsLite.isNetworkAvailable(context)) {
            listener?.onNetworkUnavailable()
            return
        }

        val listener = object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                json?.let {
                    val couponBeanList = EncryptBean<CouponBeanList>().parseString(it, CouponBeanList::class.java)
                    couponBeanList?.run {
                        // A nonzero errno ends here with no callback.
                        if (this.errno == 0) {
                            if (!TextUtils.isEmpty(this.schema)) {
                                this@CouponListView.schema = this.schema
                            }
                            if (this.list.isEmpty()) {
                                this@CouponListView.listener?.onCouponsEmpty()
                            } else {
                                // Example: a response with three coupons replaces the local list
                                // and the adapter data, and then onCouponsLoaded fires.
                                updateCoupons(this.list as ArrayList<CouponBean>)
                                this@CouponListView.listener?.onCouponsLoaded()
                            }
                        }
                    }
                }
            }

            override fun onFailure(httpError: HttpError?, errno: Int, error: String?, response: JSONObject?) {
                // Any request failure is reported the same way as a missing network.
                this@CouponListView.listener?.onNetworkUnavailable()
            }
        }
        val params = HashMap<String, String>()
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.appendParams(HttpConstant.WALLET.COUPON_LIST, params)
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, listener)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid())
        request.addSecurityPostParameter("devicePlatform", "android")
        // Sent as couponStatus in the body; the server uses it to choose which coupons to return.
        request.addSecurityPostParameter("couponStatus", status)
        HttpClient.addRequest(request)
    }

    /**
     * Keeps a single selection: the matching coupon flips, and any other selected coupon is
     * cleared. Example: with A selected, toggling B leaves only B selected, and toggling B again
     * leaves none. Matching is by couponCode, and a null bean is ignored.
     */
    fun toggleSelection(bean: CouponBean?) {
        if (bean == null) return
        var index = 0
        coupons.forEach {
            if (it.couponCode == bean.couponCode) {
                it.isSelected = !it.isSelected
                // Payload 1 asks the adapter for a partial rebind of that row instead of a full
                // one.
                adapter?.notifyItemChanged(index, 1)
            } else if (it.isSelected) {
                it.isSelected = false
                adapter?.notifyItemChanged(index, 1)
            }
            index++
        }
    }

    /**
     * Unselects every coupon and notifies only the rows that were selected.
     */
    fun clearSelection() {
        var index = 0
        coupons.forEach {
            if (it.isSelected) {
                it.isSelected = false
                adapter?.notifyItemChanged(index, 1)
            }
            index++
        }
    }

    fun updateCoupons(coupons: ArrayList<CouponBean>?) {
        // Cleared first, so a null argument leaves the local list empty and does not touch the
        // adapter.
        this.coupons.clear()
        coupons?.run {
            // When selectedCouponCode is empty, the beans keep the isSelected values they arrived
            // with.
            if (!TextUtils.isEmpty(selectedCouponCode)) {
                this.forEach { bean ->
                    bean.isSelected = bean.couponCode == selectedCouponCode
                }
            }
            // The adapter and the local list get the same list in the same order, which keeps
            // their positions aligned.
            adapter?.updateData(this)
            this@CouponListView.coupons.addAll(this)
        }
    }
}
