/*
 * Shows the user's coupon list. Callbacks from CouponListView decide which of the list, empty view
 * or error view is visible. When a discount is calculated, the screen opens PaymentActivity and
 * sets needRefresh, so onResume reloads the coupons when the user comes back. The rule text opens
 * the list view's schema as an in-app H5 page. Each lifecycle override is wrapped in ActivityAgent
 * trace calls.
 */
package com.bralefen.payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bralefen.base.BaseActivity
import com.bralefen.constant.ConstConfig
import com.bralefen.manager.PreferenceManager
import com.bralefen.payment.bean.CouponBean
import com.bralefen.utils.JumpUtils
import com.bralefen.views.TopBarView
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.kailintv.xiaotuailiao.R

/**
 * 优惠券列表页面
 */
class CouponListActivity : BaseActivity() {
    private var couponListView: CouponListView? = null
    private var amountView: TextView? = null
    private var ruleView: TextView? = null

    private var emptyView: ViewEmpty? = null
    private var errorView: ViewError? = null
    /**
     * Set only when leaving for payment; it causes a single reload on the next onResume.
     */
    private var needRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        val headView = findViewById<TopBarView?>(com.qihoo.qchatkit.R.id.top_bar)
        headView?.titleView?.text = getString(R.string.coupon_list_title)
        headView?.setBackVisible(true)
        emptyView = findViewById(com.qihoo.qchatkit.R.id.empty_view)
        ruleView = findViewById<TextView>(R.id.tv_coupon_rule)
        errorView = findViewById(com.qihoo.qchatkit.R.id.error_view)
        // Retry reloads the same coupon type. The listener callbacks, not this handler, hide the
        // error view once a result arrives.
        errorView?.retryButton?.setOnClickListener {
            couponListView?.loadCoupons("NORMAL")
        }
        amountView = findViewById<TextView>(R.id.tv_coupon_amount)?.apply {
            // The amount comes from preferences at creation and is not refreshed when the list
            // reloads.
            text = ConstConfig.replaceBrandText(PreferenceManager.getCouponAmount())
        }
        couponListView = findViewById(R.id.coupon_list_view)
        couponListView?.listType = 1
        couponListView?.listener = object : CouponListView.Listener {
            // Selection is ignored on this screen; only a calculated discount leads anywhere.
            override fun onCouponSelected(couponInfo: CouponBean) {
            }

            override fun onDiscountCalculated(diamond: Float, couponCode: String) {
                needRefresh = true
                val intent = Intent(this@CouponListActivity, PaymentActivity::class.java)
                // Passes the calculated diamond amount and the coupon code to the payment screen
                // as extras.
                intent.putExtra("leastConsumeAmount", diamond)
                intent.putExtra("coupon_code", couponCode)
                startActivity(intent)
            }

            override fun onCouponsLoaded() {
                // Only this callback shows amountView. The empty and error callbacks leave it in
                // whatever state it already has.
                couponListView?.visibility = View.VISIBLE
                amountView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                errorView?.visibility = View.GONE
            }

            override fun onCouponsEmpty() {
                couponListView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
                errorView?.visibility = View.GONE
            }

            override fun onNetworkUnavailable() {
                couponListView?.visibility = View.GONE
                emptyView?.visibility = View.GONE
                errorView?.visibility = View.VISIBLE
            }
        }
        // The first load starts after the listener is set, so its result reaches the callbacks
        // above.
        couponListView?.loadCoupons("NORMAL")
        ruleView?.setOnClickListener {
            // Nothing opens without the list view.
            couponListView?.schema?.let {
                // Opens the schema in an H5 page without the title bar; a null schema opens
                // nothing.
                val inner = JumpUtils.H5Inner.create(it)
                inner.setShowTitleBar(false)
                inner.start()
            }
        }
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onCreate", false)
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onRestart", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onStart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onResume", true)
        super.onResume()
        if (needRefresh) {
            // The flag is cleared after the reload, so later resumes without another payment trip
            // do not reload again.
            couponListView?.loadCoupons("NORMAL")
            needRefresh = false
        }
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bralefen.payment.CouponListActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
