/*
 * Bottom dialog that lists the user's NORMAL coupons for an order and lets one be selected.
 * newInstance stores the order amount and current coupon code in the arguments. onCreate reads
 * them back and registers on the event bus, and onViewCreated hands them to the list view, wires
 * its listener and starts loading. Selecting a coupon asks the list view to compute the discount
 * for the order amount, while deselecting posts a CouponCancelEvent, which this fragment also
 * receives and answers by clearing the list's selection.
 */
package com.bralefen.payment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bralefen.constant.ConstConfig
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.payment.bean.CouponBean
import com.bralefen.payment.bean.CouponCancelEvent
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.BottomDialogFragment
import com.bralefen.views.TextViewWithFont
import com.bralefen.views.common.ViewError
import com.kailintv.xiaotuailiao.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CouponListDialogFragment : BottomDialogFragment() {

    private var listView: CouponListView? = null
    private var errorView: ViewError? = null

    private var couponCode = ""
    private var orderAmount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check avoids registering twice, because EventBus throws on a second
        // registration of the same subscriber. The registration is kept until onDestroy.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        setStyle(STYLE_NORMAL, R.style.CouponDialogStyle)
        // These keys must match the ones written in newInstance. A missing argument gives an empty
        // string.
        couponCode = arguments?.getString("coupon_code") ?: ""
        orderAmount = arguments?.getString("order_amount") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the dialog from resizing or moving when the soft keyboard appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return inflater.inflate(R.layout.dialog_coupon_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    /**
     * Runs on the main thread for every CouponCancelEvent on the bus, including the one this
     * fragment posts when a coupon is deselected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(couponCancelEvent: CouponCancelEvent?) {
        listView?.clearSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.coupon_header_text).text = ConstConfig.replaceBrandText(PreferenceManager.getCouponHeaderText())
        view.findViewById<ImageView>(R.id.coupon_tip_icon).setOnClickListener { onTipClick(it) }
        view.findViewById<TextView>(R.id.coupon_rule).setOnClickListener { onRuleClick(it) }

        errorView = view.findViewById(com.qihoo.qchatkit.R.id.error_view)
        errorView?.setErrorType(0)
        // Retry reloads the same NORMAL status as the first load.
        errorView?.retryView?.setOnClickListener { view -> onNormalFilterClick(view) }

        view.findViewById<TextViewWithFont>(R.id.coupon_close).setOnClickListener { view ->
            onCloseClick(view)
        }
        listView = view.findViewById(R.id.coupon_list_view)
        // These properties are set before loadCoupons runs, so the first load sees them.
        // couponCodeFilter receives the order amount.
        listView?.listType = 0
        listView?.selectedCouponCode = couponCode
        listView?.couponCodeFilter = orderAmount
        listView?.listener = object : CouponListView.Listener {
            override fun onCouponsEmpty() {
            }

            override fun onCouponSelected(couponInfo: CouponBean) {
                // The coupon's selection is toggled first, so the isSelected check below reads the
                // new state.
                listView?.toggleSelection(couponInfo)
                if (couponInfo.isSelected) {
                    listView?.calculateDiscount(orderAmount, couponInfo.couponCode)
                } else {
                    EventBusManager.getInstance().getEventBus().post(CouponCancelEvent())
                }
            }

            override fun onDiscountCalculated(leastConsumeAmount: Float, couponCode: String) {
            }

            // The list and error views take turns: each callback shows one and hides the other.
            override fun onCouponsLoaded() {
                errorView?.visibility = View.GONE
                listView?.visibility = View.VISIBLE
            }

            override fun onNetworkUnavailable() {
                errorView?.visibility = View.VISIBLE
                listView?.visibility = View.GONE
            }
        }
        listView?.loadCoupons("NORMAL")
    }

    private fun onTipClick(view: View) {
        val nonVipTips = PreferenceManager.getNonVipTips()
        if (!TextUtils.isEmpty(nonVipTips)) {
            ToastUtils.showTextToast(this.activity, nonVipTips)
        }
    }

    private fun onRuleClick(view: View) {
        // Does nothing when the list view has no schema or the schema is empty. Otherwise it opens
        // the page as a transparent dialog three quarters of the screen high.
        listView?.schema?.takeIf { it.isNotEmpty() }?.let {
            var mSubscriptH5 = JumpUtils.SubscriptH5Inner.create(it)
            mSubscriptH5.setDialogMode(true)
            mSubscriptH5.setTransparent(true)
            mSubscriptH5.setHeightRatio(0.75f)
            mSubscriptH5.start()
        }
    }

    private fun onNormalFilterClick(view: View) {
        listView?.loadCoupons("NORMAL")
    }

    private fun onCloseClick(view: View) {
        // Dismisses even after the host's state has been saved, without throwing.
        dismissAllowingStateLoss()
    }

    companion object {

        /**
         * Passes the order amount and coupon code through the arguments Bundle, so onCreate can
         * read them back after the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(orderRmb: String,
                        couponCode: String): CouponListDialogFragment {
            var fragment = CouponListDialogFragment()
            val args = Bundle()
            args.putString("order_amount", orderRmb)
            args.putString("coupon_code", couponCode)

            fragment.arguments = args
            return fragment
        }
    }
}
